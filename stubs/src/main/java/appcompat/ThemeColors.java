package appcompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Stand-in for the support library's theme colour helper: colours of
 * theme attributes, and the state sets of tint lists.
 */
public final class ThemeColors {
    public static final int[] DISABLED_STATES = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATES = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATES = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATES = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATES = new int[0];

    private ThemeColors() {
    }

    /** The colour list of a theme attribute, or null when the theme has none. */
    public static ColorStateList getColorStateList(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.hasValue(0) ? array.getColorStateList(0) : null;
        } finally {
            array.recycle();
        }
    }

    /** The default colour of a theme attribute, 0 when the theme has none. */
    public static int getColor(Context context, int attr) {
        ColorStateList list = getColorStateList(context, attr);
        return list != null ? list.getDefaultColor() : 0;
    }

    /** The disabled variant of a theme attribute's colour, faded by the theme's disabled alpha. */
    public static int getDisabledColor(Context context, int attr) {
        ColorStateList list = getColorStateList(context, attr);
        if (list != null && list.isStateful()) {
            return list.getColorForState(DISABLED_STATES, list.getDefaultColor());
        }
        TypedValue value = new TypedValue();
        float alpha = context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true) ? value.getFloat() : 0.5f;
        int color = getColor(context, attr);
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
