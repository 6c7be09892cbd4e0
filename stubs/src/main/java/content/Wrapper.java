package content;

/**
 * Stand-in for the support library's content info: the platform view it
 * wraps.
 */
public class Wrapper {
    public final PlatformInfo info;

    public Wrapper(PlatformInfo info) {
        this.info = info;
    }
}
