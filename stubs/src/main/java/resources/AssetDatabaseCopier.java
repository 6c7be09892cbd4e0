package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;

/**
 * Stand-in for the support library's resource loader: a colour list
 * resource in the context's theme.
 */
public final class AssetDatabaseCopier {

    private AssetDatabaseCopier() {
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColorStateList(id) : context.getResources().getColorStateList(id);
    }
}
