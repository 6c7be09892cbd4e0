/*
 * Runs the cloud backup end to end under Robolectric against local sign-in and partner services.
 * Each test seeds a child with a record and photo and signs in by posting straight to the
 * services. It then backs up from the settings tab, from the backup service started when the main
 * screen is left, or through BackupTask directly. Outcomes are read from dialogs, the settings
 * tab's date text, the token store's preferences and the archive the partner service serves back.
 * setUp starts the server and resets state before any activity is built.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppState.post;
import static testsupport.AppState.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.auth.TokenStore;
import app.store.DatabaseHelper;
import http.ResponsePayload;
import jp.co.belnovan.wm.BackupService;
import jp.co.belnovan.wm.data.AccessTokenInfo;
import jp.co.belnovan.wm.data.ResultResponse;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import net.ApiResponse;
import net.PartnerApi;
import standin.StandInServer;
import testsupport.AppState;

/** The cloud backup (BackupTask "2") against the stand-in sign-in and partner services. */
@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

    /**
     * Base address that signIn posts to directly, bypassing the app's own clients.
     */
    private static final String SERVER = "http://localhost:18080/";

    /**
     * Set only by openSettingsTab; a test that hands the screen off sets it back to null so
     * tearDown does not stop it twice.
     */
    private ActivityController<MainActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        AppState.startServer();
        AppState.reset();
        // A bare Activity used only as the Context for TokenStore, DatabaseHelper and BackupTask,
        // separate from the main screen under test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        AppState.close();
    }

    @Test
    public void backupFromTheSettingsTabUploadsChildrenRecordsAndPhotosAndShowsTheDate() throws Exception {
        addChildWithRecordAndPhoto();
        signIn("hanako-parent");
        View panel = openSettingsTab();

        // The first dialog asks for confirmation; its positive button starts the backup, and the
        // second settle runs it to completion because tasks run inline (see openSettingsTab).
        panel.findViewById(R.id.more_sync2).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("バックアップが完了しました", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        SharedPreferences prefs = new TokenStore(activity).prefs;
        // The default is true, so this passes only if the backup stored false.
        assertFalse(prefs.getBoolean("IS_BACKUP_FAILED", true));
        // The tab must show exactly the stored date string.
        assertEquals(prefs.getString("LASTBACKUP_DATE", null), ((TextView) panel.findViewById(R.id.update)).getText().toString());
        // Reads back what was uploaded rather than relying on the app's own report.
        Map<String, String> zip = downloadBackup();
        assertTrue(zip.get("backupdata.xml").contains("<Name>はなこ</Name>"));
        assertTrue(zip.get("backupdata.xml").contains("<VaccineId>HBV_1</VaccineId>"));
        assertTrue(zip.containsKey("information.xml"));
        // The photo entry is checked only by its decoded length.
        assertEquals(3, zip.get("res/ISQc1.jpg").length());
    }

    @Test
    public void autoBackupWhenTheMainScreenIsLeftUpdatesTheSettingsTab() throws Exception {
        addChildWithRecordAndPhoto();
        signIn("taro-parent");
        // Set before the screen opens, so auto backup is already on when the screen is left.
        new TokenStore(activity).prefs.edit().putBoolean("AUTO_BACKUP", true).commit();
        View panel = openSettingsTab();
        shadowOf(activity.getApplication()).clearStartedServices(); // the analytics upload service started with the screen

        // Leaving the screen is what starts the backup service; the controller is detached so
        // tearDown skips it, and it is destroyed at the end instead.
        controller.get().onBackPressed();
        controller.pause().stop();
        ActivityController<MainActivity> left = controller;
        controller = null;
        Intent started = shadowOf(left.get()).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the service start without running it, so the service is built from
        // the recorded intent and its command is run by hand.
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        settle();

        String date = new TokenStore(activity).prefs.getString("LASTBACKUP_DATE", null);
        assertNotNull(date);
        // The panel kept from the stopped screen still receives the new date.
        assertEquals(date, ((TextView) panel.findViewById(R.id.update)).getText().toString());
        assertTrue(downloadBackup().get("backupdata.xml").contains("<Name>はなこ</Name>"));
        left.destroy();
    }

    @Test
    public void backupWithTheServiceDownShowsTheErrorWithRetryAndKeepsTheSignIn() throws Exception {
        addChildWithRecordAndPhoto();
        signIn("jiro-parent");
        String refresh = new TokenStore(activity).loadTokenInfo().refreshToken;
        // With the server down, the very first token step fails; finally restarts it so tearDown
        // and later tests have a server even if a click above throws.
        StandInServer.stop();
        try {
            View panel = openSettingsTab();
            panel.findViewById(R.id.more_sync2).performClick();
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        } finally {
            AppState.startServer();
        }

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(error).getMessage().toString().contains("ログインに失敗しました。"));
        assertEquals(activity.getString(R.string.dialog_button_retry), error.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The default is false here, so only a stored true passes.
        assertTrue(new TokenStore(activity).prefs.getBoolean("IS_BACKUP_FAILED", false));
        // A network failure must not discard the refresh token.
        assertEquals(refresh, new TokenStore(activity).loadTokenInfo().refreshToken);
    }

    @Test
    public void aLapsedAccessTokenIsRenewedWithTheRefreshToken() throws Exception {
        addChildWithRecordAndPhoto();
        signIn("saburo-parent");
        AccessTokenInfo info = new TokenStore(activity).loadTokenInfo();
        // Only the sign-in access token is lapsed and the partner tokens are emptied, so the
        // backup has to renew with the refresh token and fetch partner tokens again before
        // uploading.
        info.accessToken = "lapsed";
        info.okusuriAccessToken = "";
        info.okusuriRefreshToken = "";
        new TokenStore(activity).saveTokenInfo(info);

        // A null callback value is the success case; compare the error code returned in the next
        // test.
        assertNull(runBackup());

        assertNotEquals("lapsed", new TokenStore(activity).loadTokenInfo().accessToken);
        assertNotNull(new TokenStore(activity).prefs.getString("LASTBACKUP_DATE", null));
    }

    @Test
    public void aRefusedRefreshTokenAsksToSignInAgain() {
        // signed in long ago: the code is spent, the access token lapsed, the refresh token expired
        AccessTokenInfo info = new TokenStore(activity).loadTokenInfo();
        info.code = "spent";
        info.accessToken = "lapsed";
        info.refreshToken = "expired";
        new TokenStore(activity).saveTokenInfo(info);

        // There is no signIn here: the tokens come from the reset state with these values, and the
        // service refuses the refresh token.
        assertEquals("REFRESH_TOKEN_ERROR", runBackup());

        // The refused refresh token is cleared to an empty string, not left in place.
        assertEquals("", new TokenStore(activity).loadTokenInfo().refreshToken);
        assertTrue(new TokenStore(activity).prefs.getBoolean("IS_BACKUP_FAILED", false));
    }

    private void addChildWithRecordAndPhoto() throws IOException {
        AppState.addChildWithPhoto(activity);
        AppState.addRecord(activity);
        // Makes c1 the selected child in the registry.
        DatabaseHelper.getInstance(activity).putRegistryValue("selecteduser", "c1");
    }

    /** Starts the main screen and opens its settings tab; returns the tab's view. */
    private View openSettingsTab() {
        // Tasks run on the calling thread; their results arrive when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() brings the screen to resumed, so it is ready for clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        controller.get().findViewById(R.id.tab_settings).performClick();
        settle();
        // The settings fragment is found by its tab id, used as a string tag.
        return controller.get().getFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_settings)).getView();
    }

    /** Runs the backup as the settings tab does and returns what its callback got. */
    private String runBackup() {
        // Wrapping the result in an array lets a null result still count as arrived: result.get()
        // is non-null as soon as the callback runs, whatever r is.
        AtomicReference<String[]> result = new AtomicReference<>();
        // The argument "2" selects the cloud backup.
        new BackupTask(activity, r -> result.set(new String[]{r})).execute(new String[]{"2"});
        // Idles the main looper until the callback fires, failing after 30 seconds.
        long end = System.currentTimeMillis() + 30_000;
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no result", System.currentTimeMillis() < end);
            Thread.yield();
        }
        return result.get()[0];
    }

    /**
     * Signs in as the sign-in page and the restore step leave it: the code spent on the sign-in
     * service's tokens, which the partner service traded for its own.
     */
    private void signIn(String user) throws Exception {
        // A successful login answers 302, with the code in the redirect's Location.
        HttpURLConnection page = post(SERVER + "signin/authorize", "auth_login%5Busername%5D=" + user
                + "&auth_login%5Bpassword%5D=pw&redirect_uri=" + URLEncoder.encode(SERVER + "signin/done", "UTF-8")
                + "&kanji_last_name=" + URLEncoder.encode("山田", "UTF-8") + "&kanji_first_name="
                + URLEncoder.encode("花", "UTF-8") + "&kana_last_name=yamada&kana_first_name=hana&sex=1"
                + "&date_of_birth=1990-01-01&email=" + user + "%40example.com");
        assertEquals(302, page.getResponseCode());
        String location = page.getHeaderField("Location");
        AccessTokenInfo info = new TokenStore(activity).loadTokenInfo();
        // Everything after "code=" is taken, so the code must be the last query parameter; for a
        // Location ending in ?code=abc it yields abc.
        info.code = location.substring(location.indexOf("code=") + 5);
        JSONObject signIn = json(post(SERVER + "signin/token", "grant_type=authorization_code&code=" + info.code));
        info.accessToken = signIn.getString("access_token");
        info.refreshToken = signIn.getString("refresh_token");
        info.accessExpiresIn = signIn.getInt("expires_in");
        // Issue times are stored in milliseconds, next to the lifetimes the services return.
        info.accessUnixTime = System.currentTimeMillis();
        // The partner service trades the sign-in tokens for its own.
        JSONObject partner = json(post(SERVER + "partner/token", "grant_type=signin_token&access_token="
                + info.accessToken + "&refresh_token=" + info.refreshToken));
        info.okusuriAccessToken = partner.getString("access_token");
        info.okusuriRefreshToken = partner.getString("refresh_token");
        info.okusuriExpiresIn = partner.getInt("expires_in");
        info.okusuriUnixTime = System.currentTimeMillis();
        new TokenStore(activity).saveTokenInfo(info);
    }

    private static JSONObject json(HttpURLConnection c) throws Exception {
        // Reads the whole response body as UTF-8 JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The member's backup as the partner service serves it back: entry name to text. */
    private Map<String, String> downloadBackup() throws IOException {
        String token = new TokenStore(activity).loadTokenInfo().okusuriAccessToken;
        // Asks for a download address for the "vaccination" file using the partner access token,
        // then fetches the file from it.
        ApiResponse url = PartnerApi.getInstance().getFileDownloadUrl(token, "vaccination").execute();
        ApiResponse file = PartnerApi.getInstance().download(((ResultResponse) url.body).url).execute();
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(((ResponsePayload) file.body).source().inputStream())) {
            // readAllBytes stops at the end of the current entry; if an entry name repeats, the
            // last one's text is kept.
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
