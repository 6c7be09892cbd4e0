package analytics;

/**
 * Stand-in for a measurement library feature flag with its default.
 */
public final class Flag {
    public static final Flag SESSION_START = new Flag("session_start", true);
    public static final Flag AIB_EXTRA = new Flag("session_aib", true);
    public static final Flag SSR_EXTRA = new Flag("session_ssr", false);

    public final String name;
    public final boolean defaultValue;

    public Flag(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
