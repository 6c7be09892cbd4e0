/*
 * Carries three asynchronous results of MainActivity into follow-up work. onResult may chain a
 * second BackupTask, guarded by a shared-preferences flag. uploadCalendar reads the whole local
 * database into one VaccinationRequestData and serialises it with ApiCall.GSON. It then copies the
 * top-level JSON fields onto a KiiObject and saves it through KiiTaskExecutor without waiting for
 * the save.
 */
package app.calendar;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.backup.BackupTask;
import app.backup.ResultCallback;
import app.schedule.model.EventOverride;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import jp.co.belnovan.wm.data.VaccinationRequestData;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import net.ApiCall;

import com.brivelor.cloud.async.executor.KiiStorageTask;
import com.brivelor.cloud.async.executor.KiiTaskExecutor;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.KiiUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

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
        // If no user is selected, or the copy fails, the header is left as it was.
        if (profile != null && profile.copyAvatarFrom(activity, uri)) {
            activity.updateChildHeader();
        }
    }

    /**
     * Result of the task started in onResume ("4"): after an app update it has set
     * KEY_FORCED_MASTER_UPDATE, and the vaccine master is downloaded ("5", no progress shown) for
     * the engine's next load; the flag stays until a download has succeeded.
     */
    @Override
    public void onResult(String result) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean("KEY_FORCED_MASTER_UPDATE", false)) {
            BackupTask task = new BackupTask(activity, error -> {
                // commit writes the cleared flag synchronously inside the task's callback. A
                // non-empty error leaves the flag set, so the next resume tries the download
                // again.
                if (TextUtils.isEmpty(error)) prefs.edit().putBoolean("KEY_FORCED_MASTER_UPDATE", false).commit();
            });
            task.showDialog = false;
            task.execute(new String[]{"5"});
        }
    }

    /**
     * Called when the cloud login of MainActivity.onStop ends; error is null on success. The area,
     * the children and their calendar rows then go, as the fields of a VaccinationRequestData, to
     * the user's object "calendar" in bucket "vaccination", replacing what an earlier stop sent.
     */
    public void uploadCalendar(Exception error) {
        KiiUser user = KiiUser.getCurrentUser();
        // Both a null error and a logged-in user are needed; otherwise nothing is built or sent.
        if (error != null || user == null) return;
        DatabaseHelper helper = DatabaseHelper.getInstance(activity.getApplicationContext());
        VaccinationRequestData request = new VaccinationRequestData();
        request.registory = request.new Registory(registryNumber(helper, "area"), registryNumber(helper, "preference"));
        request.children = new ArrayList<>();
        request.data = new ArrayList<>();
        // All children go into one request. Their calendar rows are flattened into the single data
        // list and keep their own userId to show which child they belong to.
        for (Object c : helper.getAllChildren()) {
            UserProfile child = (UserProfile) c;
            request.children.add(request.new Child(child.sex, child.birthDate, child.userId));
            for (Object r : helper.getCalendarByUser(child.userId).values()) {
                EventOverride row = (EventOverride) r;
                request.data.add(request.new Data(row.label, row.displayState, row.userId, row.objectId,
                        row.makerIndex, row.visibility, row.modified));
            }
        }
        KiiObject object = KiiObject.createByUri(Uri.parse(user.bucket("vaccination").toUri() + "/objects/calendar"));
        try {
            // The round trip through Gson and JSONObject turns the request into top-level key and
            // value pairs. The list fields arrive as JSONArray values and are set on the object as
            // they are.
            JSONObject fields = new JSONObject(ApiCall.GSON.toJson(request));
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.set(key, fields.get(key));
            }
        } catch (JSONException e) {
            // The exception is rethrown unchecked, because uploadCalendar declares no checked
            // exceptions.
            throw new IllegalStateException(e);
        }
        // operation 2 of an object task (kind 2): saveAllFields, here with overwrite
        KiiTaskExecutor.start(new KiiStorageTask(2, object, null, new Object[]{true}, 2));
    }

    /** A registry number as MainActivity.onStop reads it; -1 when unset. */
    private static int registryNumber(DatabaseHelper helper, String name) {
        String value = helper.getRegistryValue(name);
        // A stored value that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException, which ends uploadCalendar before anything is sent.
        return value != null ? Integer.valueOf(value) : -1;
    }
}
