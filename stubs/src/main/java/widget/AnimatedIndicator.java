package widget;

import android.animation.Animator;

/**
 * Stand-in for an indeterminate progress indicator driven by one repeating animator: reset() puts
 * the indicator back to its start before the next cycle.
 */
public class AnimatedIndicator {
    public Animator animator;
    public float fraction;

    public void reset() {
        fraction = 0f;
    }
}
