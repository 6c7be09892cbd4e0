package app.analytics;

import android.os.Build;

/**
 * Stand-in for the analytics SDK's client description, sent with each upload (the
 * SDK's own class is not available).
 */
public final class SdkInfo {

    /** Client name, SDK version and platform version. */
    public static final String clientInfo = "sn=analytics-android;sv=1.0;pv=" + Build.VERSION.SDK_INT;

    private SdkInfo() {
    }
}
