package loader;

import app.vaccine.RequestHandler;

/**
 * Stand-in for the image library's model loader that wraps another factory.
 */
public class HolderRequestHandler implements RequestHandler {
    public final Object factory;

    public HolderRequestHandler(Object factory) {
        this.factory = factory;
    }
}
