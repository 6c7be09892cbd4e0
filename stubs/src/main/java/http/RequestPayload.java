package http;

/**
 * Stand-in for the HTTP client's request body type (renamed by the shrinker).
 */
public abstract class RequestPayload {
}
