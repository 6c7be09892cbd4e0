package app.vaccine;

/**
 * Stand-in for the image library's model loader.
 */
public interface RequestHandler {
}
