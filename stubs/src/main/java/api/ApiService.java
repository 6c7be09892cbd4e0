package api;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for the design library's colour helper (renamed by the shrinker): the colour that a
 * theme attribute resolves to in the view's context, 0 when the theme has none.
 */
public final class ApiService {

    private ApiService() {
    }

    public static int resolveColor(View view, int attr) {
        TypedValue value = new TypedValue();
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId == 0) {
            return value.data;
        }
        return Build.VERSION.SDK_INT >= 23 ? view.getContext().getColor(value.resourceId)
                : view.getResources().getColor(value.resourceId);
    }
}
