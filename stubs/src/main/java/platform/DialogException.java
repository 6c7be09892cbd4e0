package platform;

import android.app.PendingIntent;

import analytics.ServiceClient;

/**
 * Stand-in for the play-services connection failure message: the
 * client, the error code, how to resolve it and a message.
 */
public class DialogException {
    public final ServiceClient client;
    public final int errorCode;
    public final PendingIntent resolution;
    public final String message;

    public DialogException(ServiceClient client, int errorCode, PendingIntent resolution, String message) {
        this.client = client;
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.message = message;
    }
}
