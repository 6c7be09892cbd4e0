package app.auth;

/**
 * Stand-in for the social SDK's install-referrer callback type (renamed by the shrinker).
 */
public interface ReferrerHandler {
}
