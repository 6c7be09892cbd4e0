package content;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the support library's colour resource accessor.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(Context context, int id) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(id) : context.getResources().getColor(id);
    }
}
