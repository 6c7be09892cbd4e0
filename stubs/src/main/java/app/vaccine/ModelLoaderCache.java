package app.vaccine;

/**
 * Stand-in for the image library's cache of model loaders, with its
 * size.
 */
public class ModelLoaderCache {
    public final int size;

    public ModelLoaderCache(int size) {
        this.size = size;
    }
}
