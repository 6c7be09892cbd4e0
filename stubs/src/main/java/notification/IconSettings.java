package notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Stand-in for the support library's large-icon call on the notification builder; before API 23
 * only "no icon" can be set.
 */
public final class IconSettings {

    private IconSettings() {
    }

    public static void setLargeIcon(Notification.Builder builder, Icon icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setLargeIcon(icon);
        } else if (icon == null) {
            builder.setLargeIcon((Bitmap) null);
        }
    }
}
