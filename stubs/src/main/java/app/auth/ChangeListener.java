package app.auth;

/**
 * Stand-in for the social SDK's access-token change listener type; only
 * held by TokenRefreshState.
 */
public interface ChangeListener {
}
