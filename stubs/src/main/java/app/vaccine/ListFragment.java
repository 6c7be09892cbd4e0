package app.vaccine;

/**
 * Stand-in for the image library's cache of model loaders, with its
 * size.
 */
public class ListFragment {
    public final int size;

    public ListFragment(int size) {
        this.size = size;
    }
}
