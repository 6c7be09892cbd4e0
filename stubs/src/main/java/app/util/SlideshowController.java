package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the social SDK's app-event logger: events are written to
 * the log under TAG, with the application id when there is one.
 */
public class SlideshowController {
    public static final String TAG = "AppEvents";

    public final Context context;
    public final String appId;

    public SlideshowController(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void logEvent(Bundle parameters, String eventName) {
        Log.i(TAG, (appId == null ? "" : appId + " ") + eventName + (parameters == null ? "" : " " + parameters));
    }
}
