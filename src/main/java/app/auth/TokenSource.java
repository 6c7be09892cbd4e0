package app.auth;

/**
 * Declares a source exposing a token's type and value as strings.
 */
public interface TokenSource {
    String getTokenType();

    String getTokenValue();
}
