package app.compat;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Stand-in for the support library's app-ops helpers; delegates to the
 * platform AppOpsManager.
 */
public final class AppOpsHelper {

    private AppOpsHelper() {
    }

    /** The app op guarding the permission, or null when it has none. */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    /** Notes the op on behalf of the package; MODE_IGNORED without a manager. */
    public static int getOpMode(AppOpsManager manager, String op, String packageName) {
        if (manager == null) return AppOpsManager.MODE_IGNORED;
        return manager.noteProxyOpNoThrow(op, packageName);
    }
}
