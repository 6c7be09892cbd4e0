package notification;

import android.app.Notification;

/**
 * Stand-in for the support library's notification builder calls of API 29.
 */
public final class ActionSettings {

    private ActionSettings() {
    }

    public static void setAllowGeneratedActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata metadata) {
        builder.setBubbleMetadata(metadata);
    }
}
