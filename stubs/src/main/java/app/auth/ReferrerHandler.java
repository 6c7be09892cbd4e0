package app.auth;

/**
 * Stand-in for the social SDK's install-referrer callback type.
 */
public interface ReferrerHandler {
}
