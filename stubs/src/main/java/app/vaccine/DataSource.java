package app.vaccine;

/**
 * Stand-in for the image library's model-loader factory: makes the
 * loader for a registry's request.
 */
public interface DataSource {

    RequestHandler createRequest(Request request);
}
