package android.support.v4.media.session;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's settings reader (merged under this name by the shrinker).
 */
public final class a_2 {

    /** Preferences file and key of the upload period in milliseconds. */
    static final String PREFS = "analytics_settings";
    static final String UPLOAD_PERIOD = "upload_period";

    private a_2() {
    }

    /** The configured upload period in ms; -1 when none is set. */
    public static long k(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(UPLOAD_PERIOD, -1L);
    }
}
