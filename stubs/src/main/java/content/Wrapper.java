package content;

/**
 * Stand-in for the support library's content info: the platform view it
 * wraps.
 */
public class Wrapper {
    public final ContentInfoView info;

    public Wrapper(ContentInfoView info) {
        this.info = info;
    }
}
