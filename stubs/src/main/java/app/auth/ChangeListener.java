package app.auth;

/**
 * Stand-in for the social SDK's access-token change listener type (renamed by the shrinker); only
 * held by TokenRefreshState.
 */
public interface ChangeListener {
}
