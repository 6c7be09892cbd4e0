package app.calendar;

import android.net.Uri;

import app.backup.ResultCallback;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import jp.quadevik.android.vcscheduler.ui.MainActivity;

/**
 * The main screen's callback for its background work: the photo picked for the header, the result
 * of the BackupTask run on each resume, and the end of the cloud login (uploadCalendar).
 */
public final class CalendarSyncCallback implements ResultCallback, UriCallback {

    public final MainActivity activity;

    public CalendarSyncCallback(MainActivity activity) {
        this.activity = activity;
    }

    /** The cropped photo becomes the selected child's avatar. */
    @Override
    public void onUriSelected(Uri uri) {
        UserProfile profile = ScheduleManager.getSelectedUser();
        if (profile != null && profile.copyAvatarFrom(activity, uri)) {
            activity.updateChildHeader();
        }
    }

    /** Result of the task started in onResume; nothing on this screen depends on it yet. */
    @Override
    public void onResult(String result) {
    }

    /** Called when the cloud login of MainActivity.onStop ends; error is null on success. */
    public void uploadCalendar(Exception error) {
    }
}
