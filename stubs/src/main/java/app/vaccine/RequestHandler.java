package app.vaccine;

/**
 * Stand-in for the image library's model loader (renamed by the shrinker).
 */
public interface RequestHandler {
}
