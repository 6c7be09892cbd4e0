package ripple;

import android.content.res.ColorStateList;

/**
 * Stand-in for the design library's ripple colour helper: no colour
 * means a transparent ripple.
 */
public final class RippleColors {

    private RippleColors() {
    }

    public static ColorStateList toRippleColor(ColorStateList color) {
        return color != null ? color : ColorStateList.valueOf(0);
    }
}
