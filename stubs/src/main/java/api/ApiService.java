package api;

import android.view.View;

import appcompat.ThemeColors;

/**
 * Stand-in for the design library's colour helper: the colour that a
 * theme attribute resolves to in the view's context, 0 when the theme has none.
 */
public final class ApiService {

    private ApiService() {
    }

    public static int resolveColor(View view, int attr) {
        // Gives 0 when the theme lacks the attribute, where the design library's
        // MaterialColors.getColor throws IllegalArgumentException.
        return ThemeColors.getColor(view.getContext(), attr);
    }
}
