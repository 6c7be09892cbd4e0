package animation;

/**
 * Stand-in for the animation utilities:
 * linear interpolation between two values.
 */
public final class Interpolator {

    private Interpolator() {
    }

    /** The value at fraction (0 gives start, 1 gives end). */
    public static float lerp(float fraction, int start, int end) {
        return start + fraction * (end - start);
    }
}
