package app.instant;

import android.content.Context;

/**
 * Stand-in for the support library's instant-app check (renamed by the shrinker).
 */
public final class InstantAppChecker {

    private InstantAppChecker() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
