package app.compat;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Stand-in for the support library's API 29 app-ops helpers; delegates
 * to the platform.
 */
public final class AppOpsApi29Helper {

    private AppOpsApi29Helper() {
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /** The op's mode for the uid and package; MODE_IGNORED without a manager. */
    public static int checkOp(AppOpsManager manager, String op, int uid, String packageName) {
        // Without a manager this gives MODE_IGNORED, where the support library's API 29 helper
        // returns MODE_ERRORED.
        if (manager == null) return AppOpsManager.MODE_IGNORED;
        return manager.unsafeCheckOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
