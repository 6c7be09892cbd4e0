package app.vaccine;

/**
 * Stand-in for the image library's model loader over a loader list.
 */
public class ListHandler implements RequestHandler {
    public final ListFragment source;
    public final int kind;

    public ListHandler(ListFragment source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
