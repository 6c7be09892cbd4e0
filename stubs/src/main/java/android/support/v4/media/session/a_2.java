package android.support.v4.media.session;

import android.content.Context;

/**
 * Stand-in for two roles under this one name: the analytics SDK's settings
 * reader (k), and the base of the app's API callbacks, told the reply body (o) or the error
 * message (n).
 */
public class a_2 {

    /** Preferences file and key of the upload period in milliseconds. */
    static final String PREFS = "analytics_settings";
    static final String UPLOAD_PERIOD = "upload_period";

    public a_2() {
    }

    /** The request failed; message says why. */
    public void n(String message) {
    }

    /** The request succeeded with this parsed body. */
    public void o(Object data) {
    }

    /** The configured upload period in ms; -1 when none is set. */
    public static long k(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(UPLOAD_PERIOD, -1L);
    }
}
