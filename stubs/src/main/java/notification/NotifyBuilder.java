package notification;

import android.app.PendingIntent;
import android.os.Bundle;

import vaccine.schedule.notify.RegisterCallback;

import java.util.ArrayList;

/**
 * Stand-in for the support library's notification builder: the parts of
 * a notification collected before the platform builder is filled.
 */
public class NotifyBuilder {
    /** Longest text a notification keeps. */
    public static final int MAX_LENGTH = 5120;

    public ArrayList actions = new ArrayList();
    public int color;
    public int visibility;
    public boolean allowGeneratedActions;
    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public Bundle extras;
    public RegisterCallback style;

    public static CharSequence limitLength(CharSequence text) {
        if (text == null || text.length() <= MAX_LENGTH) {
            return text;
        }
        return text.subSequence(0, MAX_LENGTH);
    }

    public void setStyle(RegisterCallback style) {
        this.style = style;
    }
}
