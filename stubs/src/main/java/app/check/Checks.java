package app.check;

/**
 * Stand-in for the support library's precondition helper (renamed by the shrinker).
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }
}
