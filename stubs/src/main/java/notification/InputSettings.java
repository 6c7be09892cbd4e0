package notification;

import android.app.Notification;

/**
 * Stand-in for the support library's notification builder call of API 24.
 */
public final class InputSettings {

    private InputSettings() {
    }

    public static void setRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        builder.setRemoteInputHistory(history);
    }
}
