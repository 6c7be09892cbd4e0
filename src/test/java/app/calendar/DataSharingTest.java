package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.brivelor.cloud.storage.CloudTestSupport;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.KiiUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.auth.TokenStore;
import app.schedule.model.EventOverride;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import crypto.CryptoUtils;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import testsupport.AppState;

/** Data sharing: leaving the main screen with consent and an area sends the records to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DataSharingTest {

    /**
     * Preferences of a TokenStore over the test application, where the app keeps the cloud token
     * under KII_TOKEN, so the tests read and plant the token where the app looks for it.
     */
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test in the class.
        AppState.startServer();
    }

    @Before
    public void setUp() {
        AppState.reset();
        // Runs AsyncTask work at once on the calling thread, so work the app queues that way
        // finishes inside the call instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = new TokenStore(RuntimeEnvironment.getApplication()).prefs;
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Consent flag, then the values the first test expects back in the registory JSON: 13 as
        // prefecture and 131016 as area.
        db.putRegistryValue("permit_send_data", "1");
        db.putRegistryValue("preference", "13");
        db.putRegistryValue("area", "131016");
        // addChild also stores c1 as selecteduser, so the record added next belongs to the child
        // the screen works on.
        addChild("c1", "2024/04/01");
        addRecord("c1", "HBV_1", "2024/06/10");
    }

    @After
    public void tearDown() {
        AppState.close();
    }

    @Test
    public void leavingSharesTheRecordsAndALaterLeaveLogsInWithTheKeptToken() throws Exception {
        // Nothing is stored under KII_TOKEN yet, so the wait below passes only once this leave has
        // signed in and saved a token.
        leaveMainScreen();
        CloudTestSupport.await(() -> prefs.getString("KII_TOKEN", null) != null);
        String token = prefs.getString("KII_TOKEN", null);
        // Kept so the second leave can be shown to reuse the same cloud user instead of making a
        // new one.
        String userId = KiiUser.getCurrentUser().getID();
        CloudTestSupport.await(() -> shared() != null);
        KiiObject sent = shared();
        // registory, children and data are held as JSON text inside the object's fields, so each
        // one is parsed before a value is read.
        assertEquals(131016, new JSONObject(sent.getString("registory")).getInt("area"));
        assertEquals(13, new JSONObject(sent.getString("registory")).getInt("prefecture"));
        assertEquals("2024/04/01", new JSONArray(sent.getString("children")).getJSONObject(0).getString("birth"));
        JSONObject record = new JSONArray(sent.getString("data")).getJSONObject(0);
        assertEquals("HBV_1", record.getString("objectid"));
        assertEquals("2024/06/10", record.getString("date"));
        // vc_maker carries the makerIndex 2 that addRecord sets.
        assertEquals(2, record.getInt("vc_maker"));
        assertEquals(1, record.getInt("status"));

        // The wait below checks that the uploaded data text contains Hib_1, because until the
        // second upload lands the object still holds the first one.
        addRecord("c1", "Hib_1", "2024/06/20");
        leaveMainScreen();
        CloudTestSupport.await(() -> {
            KiiObject again = shared();
            return again != null && again.getString("data").contains("Hib_1");
        });
        // The same user id and an unchanged stored token show that the second leave logged in with
        // the kept token, and the data array now holds both records, 2 in all.
        assertEquals(userId, KiiUser.getCurrentUser().getID());
        assertEquals(token, prefs.getString("KII_TOKEN", null));
        assertEquals(2, new JSONArray(shared().getString("data")).length());
    }

    @Test
    public void aTokenTheCloudNoLongerKnowsIsDropped() {
        // The token is encrypted with the store's backup key, which is the form the app keeps it
        // in, so the app reads it back as a normal token and offers it to the cloud.
        String key = new TokenStore(RuntimeEnvironment.getApplication()).getBackupKey();
        prefs.edit().putString("KII_TOKEN", CryptoUtils.encrypt(key, "forgotten-token")).commit();

        leaveMainScreen();

        // Passes once the app has removed the refused token from the preferences.
        CloudTestSupport.await(() -> prefs.getString("KII_TOKEN", null) == null);
        assertNull(prefs.getString("KII_TOKEN", null));
    }

    /** Starts the main screen, then leaves it as a user does: back, then stop. */
    private void leaveMainScreen() {
        // Each call builds a fresh activity, so a second leave goes through a full start and a
        // full leave again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what setup posted to the main looper before back is pressed.
        ShadowLooper.idleMainLooper();
        controller.get().onBackPressed();
        controller.pause().stop();
        controller.destroy();
    }

    /** The object the current cloud user has in the shared bucket, or null. */
    private static KiiObject shared() {
        try {
            // Queries the vaccination bucket with no condition and looks only at the first result.
            List<KiiObject> found = KiiUser.getCurrentUser().bucket("vaccination").query(null).getResult();
            return found.isEmpty() ? null : found.get(0);
        } catch (Exception notYet) {
            return null;
        }
    }

    private static void addChild(String id, String birth) {
        // The child's id, name and birth come from AppState.child, and sex is set before the row
        // is inserted straight into the database.
        UserProfile child = AppState.child(id, "はなこ", birth);
        child.sex = 1;
        DatabaseHelper.insertChild(db(), child);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).putRegistryValue("selecteduser", id);
    }

    private static void addRecord(String child, String dose, String date) {
        // Built with status 1; displayState 1 and makerIndex 2 are the values the first test reads
        // back as status and vc_maker.
        EventOverride record = AppState.record(child, dose, 1, date);
        record.displayState = 1;
        record.makerIndex = 2;
        DatabaseHelper.insertCalendar(db(), record);
    }

    private static SQLiteDatabase db() {
        // Each call asks the singleton helper for its writable database, and addChild and
        // addRecord write through it.
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }
}
