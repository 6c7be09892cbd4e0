package app.auth;

/**
 * Stand-in for the social SDK's token-refresh callback type (renamed by the shrinker); only held
 * by TokenRefreshState.
 */
public interface RequestContext {
}
