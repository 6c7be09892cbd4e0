/*
 * Supplies the reminder channel under a fixed id and registers broadcast receivers as not
 * exported. buildChannel reads the channel name through App.appContext, which must already be set
 * when it runs.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;

/**
 * The reminders' notification channel, and receiver registration on API 33 and later, where the
 * export flag is required.
 */
public final class NotificationHelper {

    /** The channel VaccineNotifier posts to. */
    public static final String CHANNEL_ID = "channel_1";

    private NotificationHelper() {
    }

    /** Nothing to prepare on the platform API; the channel is built in one step. */
    public static void prepareChannel() {
    }

    public static NotificationChannel buildChannel() {
        // Android keeps a channel's user settings by its id, so changing CHANNEL_ID makes a
        // separate channel on installed devices.
        return new NotificationChannel(CHANNEL_ID, App.appContext.getString(R.string.notify_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Only the app itself sends the broadcasts received here. */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Broadcasts from other apps are not delivered. A package-targeted one from this app, like
        // BackupService's result, still arrives.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
