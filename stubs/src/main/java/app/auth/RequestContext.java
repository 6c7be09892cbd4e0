package app.auth;

/**
 * Stand-in for the social SDK's token-refresh callback type; only held
 * by TokenRefreshState.
 */
public interface RequestContext {
}
