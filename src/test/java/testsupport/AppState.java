/*
 * Clears the app's static database helpers, schedule caches and session, inserts a known child
 * with a photo and a dose record, drains the Robolectric main looper and starts StandInServer, all
 * through static methods. reset and close both null the three DatabaseHelper fields, but only
 * close closes the helpers first. seed goes through App.appContext, so the app context must be set
 * before it runs, while addChildWithPhoto and addRecord take a context as an argument. The record
 * that addRecord inserts points at c1, the child id that addChildWithPhoto uses.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

import app.schedule.model.EventOverride;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.App;
import standin.StandInServer;
import vaccine.schedule.notify.UserSession;

/** Setup the tests share: the app's static state as a new process has it, seeded data, the looper, the stand-in. */
public final class AppState {

    private AppState() {
    }

    /** Forgets the database helpers, the schedule engine's cache and the session, as a new process starts. */
    public static void reset() {
        DatabaseHelper.calendarHelper = null;
        DatabaseHelper.settingsHelper = null;
        DatabaseHelper.userHelper = null;
        ScheduleManager.allSchedules = null;
        ScheduleManager.filteredSchedules = null;
        ScheduleManager.selectedUser = null;
        UserSession.instance.setSnapshot(null);
        UserSession.instance.information = null;
    }

    /** Closes the databases that the test opened and forgets their helpers. */
    public static void close() {
        // Gathers the three helper fields into an array so that each one that is set is closed in
        // turn; a null field is skipped.
        for (DatabaseHelper h : new DatabaseHelper[] {DatabaseHelper.calendarHelper, DatabaseHelper.settingsHelper, DatabaseHelper.userHelper}) {
            if (h != null) h.close();
        }
        DatabaseHelper.calendarHelper = null;
        DatabaseHelper.settingsHelper = null;
        DatabaseHelper.userHelper = null;
    }

    /** Idles the main looper twice: the results posted, then what they post. */
    public static void settle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only BindException is swallowed; any other IOException reaches the caller.
     */
    public static void startServer() throws IOException {
        try {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        } catch (BindException alreadyRunning) {
            // started by a test outside this sandbox: same server, same services
        }
    }

    /** A form posted to the stand-in as a page posts it; a redirect is left to the caller. */
    public static HttpURLConnection post(String url, String form) throws IOException {
        // setDoOutput(true) turns the request into a POST. The form goes out as UTF-8 bytes with
        // no content type set here, and the caller reads the reply through the returned
        // connection.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /**
     * Only the id, display name and birth date are set; every other field keeps UserProfile's
     * default.
     */
    public static UserProfile child(String id, String name, String birth) {
        UserProfile c = new UserProfile();
        c.userId = id;
        c.displayName = name;
        c.birthDate = birth;
        return c;
    }

    /**
     * The child id goes to userId, the dose key to objectId, the status to visibility and the date
     * text to label.
     */
    public static EventOverride record(String child, String dose, int status, String date) {
        EventOverride o = new EventOverride();
        o.userId = child;
        o.objectId = dose;
        o.visibility = status;
        o.label = date;
        return o;
    }

    /** はなこ, born 2024/04/01, and her three-byte photo, put in as a restore puts them. */
    public static void addChildWithPhoto(Context context) throws IOException {
        UserProfile child = child("c1", "はなこ", "2024/04/01");
        child.sex = 1;
        DatabaseHelper.insertChild(DatabaseHelper.getInstance(context).getWritableDatabase(), child);
        // The three bytes go to the path of getAvatarUri, and try-with-resources closes the file;
        // a failed write throws to the test.
        try (OutputStream photo = new FileOutputStream(new File(child.getAvatarUri(context).getPath()))) {
            photo.write(new byte[]{1, 2, 3});
        }
    }

    /** Her first hepatitis B dose, given on 2024/06/10. */
    public static void addRecord(Context context) {
        EventOverride record = record("c1", "HBV_1", 4, "2024/06/10");
        record.displayState = 1;
        DatabaseHelper.insertCalendar(DatabaseHelper.getInstance(context).getWritableDatabase(), record);
    }

    /** The children and records saved as a restore saves them, the first child selected, the first run over. */
    public static void seed(List<UserProfile> children, EventOverride... records) {
        // At least one child is needed, since children.get(0) is read below, and a failed saveAll
        // fails the test at once through assertTrue.
        DatabaseHelper db = DatabaseHelper.getInstance(App.appContext);
        assertTrue(db.saveAll(null, new ArrayList<>(children), new ArrayList<>(Arrays.asList(records))));
        db.putRegistryValue("selecteduser", children.get(0).userId);
        db.putRegistryValue("app_v2_done_init", "1");
    }
}
