package app.vaccine;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's configuration holder: the values
 * that ScheduleManager.initAnalytics sets for the upload service.
 */
public final class AssetDatabaseCopier {

    public static Context context;
    public static String appId;
    public static String appKey;
    public static String serverUrl;

    private AssetDatabaseCopier() {
    }
}
