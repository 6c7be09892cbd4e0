package app.instant;

import android.content.Context;

/**
 * Stand-in for the support library's instant-app check.
 */
public final class InstantAppChecker {

    private InstantAppChecker() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
