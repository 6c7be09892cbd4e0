/*
 * Drives sign-in, backup, restore and the master download end to end under Robolectric, against a
 * local HTTP service on port 18080. Each test first registers a member over HTTP, then walks the
 * screens by hand. start builds an activity and settles it; next builds the activity a screen
 * started for a result; back hands a finished child's result to its parent; click and answerYes
 * press views and dialog buttons. signIn posts the login page's form itself and feeds the answer
 * to the screen's WebViewClient. freshInstall wipes the database, preferences and files between
 * the two devices a test plays.
 */
package jp.co.belnovan.wm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppState.post;
import static testsupport.AppState.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.auth.TokenStore;
import app.backup.BackupTask;
import app.backup.LoginJsBridge;
import app.schedule.model.EventOverride;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import files.FileHelper;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.AreaActivity;
import jp.quadevik.android.vcscheduler.ui.DataPolicyActivity;
import jp.quadevik.android.vcscheduler.ui.LoginWebViewActivity;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.StartupActivity;
import jp.quadevik.android.vcscheduler.ui.UsePolicyActivity;
import standin.StandInServer;
import testsupport.AppState;

/**
 * Sign-in on the web service's page, the fetch and restore of the backup that the stand-in partner
 * service holds, and the master download after an app update, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRestoreTest {

    /**
     * Base address of the local service for register and the login-page test; signIn instead
     * resolves the form's target against the page it fetched.
     */
    private static final String SERVER = "http://localhost:18080/";
    /**
     * Captures the name and value of each hidden input, only when type, name and value come in
     * this order and double-quoted; an input written any other way is left out of the posted form.
     */
    private static final Pattern HIDDEN = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"");

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // setUp and tearDown both call reset, around startServer and close respectively, so the
        // app state is reset on both sides of every test.
        AppState.startServer();
        AppState.reset();
        // Tasks run on the calling thread; their results arrive when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        AppState.close();
        AppState.reset();
    }

    @Test
    public void backupOfOneInstallIsRestoredOnAFreshOneFromTheStartupScreen() throws Exception {
        // Members are created on the service before any sign-in; every sign-in below uses
        // register's fixed password secret123.
        register("restore_parent", "restore.parent@example.com");
        // true also adds a record, so the calendar entry, the photo and the send-data flag checked
        // after the restore are the ones this backup carries.
        addChildWithPhoto(true);
        // First install: signed in from the settings tab, the user backs up.
        LoginActivity settingsSignIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 2));
        // 302 means the service accepted the login and redirected to the app; a refused login
        // comes back as 200 with the page again.
        assertEquals(302, signIn(settingsSignIn, "restore_parent", "secret123"));
        BackupRestoreActivity backup = next(settingsSignIn, BackupRestoreActivity.class);
        // The first dialog asks for confirmation and the second reports completion; each is closed
        // with its positive button.
        click(backup, R.id.backup_restore_backup);
        answerYes();
        assertEquals("バックアップが完了しました", latestMessage());
        answerYes();
        // Handing the backup screen's result back is what makes the sign-in screen finish as well.
        back(settingsSignIn, backup);
        assertTrue(settingsSignIn.isFinishing());

        freshInstall();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        StartupActivity startup = next(main, StartupActivity.class);
        click(startup, R.id.btJump);
        LoginActivity signIn = next(startup, LoginActivity.class);
        // The progress bar is still showing while the sign-in page waits for the login.
        assertEquals(View.VISIBLE, signIn.progressBar.getVisibility());
        assertEquals(302, signIn(signIn, "restore_parent", "secret123"));
        BackupRestoreActivity restore = next(signIn, BackupRestoreActivity.class);
        // On this path only restore is offered; the backup button is hidden.
        assertEquals(View.GONE, restore.findViewById(R.id.backup_restore_backup).getVisibility());
        click(restore, R.id.backup_restore_restore);
        answerYes();
        assertEquals(restore.getString(R.string.restore_done_message), latestMessage());
        answerYes();
        // Results travel back down the chain one screen at a time, ending at MainActivity, which
        // then shows the restored child.
        back(signIn, restore);
        back(startup, signIn);
        back(main, startup);

        assertEquals("はなこ", ((TextView) main.findViewById(R.id.text_name)).getText().toString());
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        assertEquals("2024/06/10", ((EventOverride) db.getCalendarByUser("c1").get("HBV_1")).label);
        assertEquals("1", db.getRegistryValue("permit_send_data"));
        // 3 is the length of the photo file, the same length the no-backup test finds on an
        // untouched device.
        assertEquals(3, new File(((UserProfile) db.getAllChildren().get(0)).getAvatarUri(app).getPath()).length());
    }

    @Test
    public void backupOfAnOlderVersionIsRestoredThroughTheTermsDataPolicyAndArea() throws Exception {
        register("old_backup_parent", "old.backup@example.com");
        BackupRestoreActivity first = signInFromSettings("old_backup_parent");
        // The old archive is uploaded directly, bypassing the app's own backup step; an empty
        // string from uploadBackupFile is taken as success.
        assertEquals("", new BackupTask(first, null).uploadBackupFile(oldBackup().getPath()));

        freshInstall();
        // Extra 1, unlike the settings entry 2, takes the user through terms, data policy and area
        // before the restore.
        LoginActivity signIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 1));
        assertEquals(302, signIn(signIn, "old_backup_parent", "secret123"));
        UsePolicyActivity terms = next(signIn, UsePolicyActivity.class);
        assertEquals(3, terms.command);
        click(terms, R.id.btAgree);
        DataPolicyActivity dataPolicy = next(terms, DataPolicyActivity.class);
        click(dataPolicy, R.id.btAgree);
        AreaActivity area = next(dataPolicy, AreaActivity.class);
        // Areas load asynchronously, so this polls for up to 10 seconds of wall time, settling
        // every 20 ms, until findAreaIndex returns 0 or more.
        for (long end = System.currentTimeMillis() + 10_000; area.findAreaIndex() < 0; Thread.sleep(20)) {
            assertTrue("the areas did not load", System.currentTimeMillis() < end);
            settle();
        }
        click(area, R.id.area_next_button);
        BackupRestoreActivity restore = next(area, BackupRestoreActivity.class);
        click(restore, R.id.backup_restore_restore);
        answerYes();
        answerYes();
        // Each back returns a finished screen's result to the one before, until the sign-in screen
        // receives RESULT_OK.
        back(area, restore);
        back(dataPolicy, area);
        back(terms, dataPolicy);
        back(signIn, terms);

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        assertEquals("じろう", ((UserProfile) db.getAllChildren().get(0)).displayName);
        assertEquals("1", db.getRegistryValue("permit_send_data"));
        // The backup held the five-digit city code 13101; after the restore the registry holds
        // 131016.
        assertEquals("131016", db.getRegistryValue("area"));
    }

    /** A backup of the first version: no data-use agreement, a five-digit municipality code. */
    private File oldBackup() throws IOException {
        // The archive is written to the cache directory with the single entry backupdata.xml,
        // which is the entry name the restore reads.
        File zip = new File(app.getCacheDir(), "old.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("backupdata.xml"));
            // Version 1 with DataAgreement 0 and no schedule entries; the test expects
            // permit_send_data to read 1 after the agreement screens, whatever this field says.
            out.write(("<vcScheduler><UserInfo><BackupVer>1</BackupVer><DataAgreement>0</DataAgreement>"
                    + "<Prefecture>13</Prefecture><City>13101</City></UserInfo><Children><Child><UserId>c9</UserId>"
                    + "<Name>じろう</Name><Birthday>2023/01/05</Birthday><Sex>0</Sex></Child></Children>"
                    + "<VaccineSchedule></VaccineSchedule></vcScheduler>").getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    @Test
    public void restoreWithNoBackupOnTheServiceFailsAndKeepsTheDevicesData() throws Exception {
        register("no_backup_parent", "no.backup@example.com");
        addChildWithPhoto(true);
        // No backup is ever made for this member, so the restore finds nothing on the service.
        BackupRestoreActivity restore = signInFromSettings("no_backup_parent");

        click(restore, R.id.backup_restore_restore);
        answerYes();

        // After the failure the name, the single record and the photo are still those of the
        // device.
        assertEquals("リストアに失敗しました。", latestMessage());
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        assertEquals("はなこ", ((UserProfile) db.getAllChildren().get(0)).displayName);
        assertEquals(1, db.getCalendarByUser("c1").size());
        assertEquals(3, new File(((UserProfile) db.getAllChildren().get(0)).getAvatarUri(app).getPath()).length());
    }

    @Test
    public void restoreOfABackupWithoutRecordsClearsTheRecordsOfTheDevice() throws Exception {
        register("no_records_parent", "no.records@example.com");
        // false leaves the child without records, so the backup holds none.
        addChildWithPhoto(false);
        BackupRestoreActivity backup = signInFromSettings("no_records_parent");
        click(backup, R.id.backup_restore_backup);
        answerYes();
        answerYes();
        AppState.addRecord(app); // made after the backup

        // A second sign-in with the same member, as on a later day, then a restore of the
        // record-less backup.
        BackupRestoreActivity restore = signInFromSettings("no_records_parent");
        click(restore, R.id.backup_restore_restore);
        answerYes();

        assertEquals(restore.getString(R.string.restore_done_message), latestMessage());
        // The record added after the backup is gone: a restore replaces the device's records
        // rather than merging with them.
        assertTrue(DatabaseHelper.getInstance(app).getCalendarByUser("c1").isEmpty());
    }

    @Test
    public void aBackupThatCannotBeUnpackedStopsTheSignInWithTheMessage() throws Exception {
        register("broken_backup_parent", "broken.backup@example.com");
        BackupRestoreActivity first = signInFromSettings("broken_backup_parent");
        // Plain text under a .zip name, so unpacking it fails.
        File broken = new File(app.getCacheDir(), "broken.zip");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an archive".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("", new BackupTask(first, null).uploadBackupFile(broken.getPath()));

        freshInstall();
        LoginActivity signIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 1));
        // The download and unpacking happen during sign-in itself, so the failure shows there and
        // no next screen is started.
        assertEquals(302, signIn(signIn, "broken_backup_parent", "secret123"));

        assertEquals("ダウンロードに失敗しました。", latestMessage());
        assertNull(shadowOf(signIn).getNextStartedActivityForResult());
    }

    @Test
    public void theLastLoginFillsTheSignInPageAndItsPasswordIsNotKeptInPlainText() {
        LoginActivity signIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 1));
        // what the page hands over when its form is sent
        new LoginJsBridge(signIn).processHTML("fill_parent:secret123");

        // The bridge's string takes the form login:password; the stored preference must not equal
        // the password as typed.
        assertNotEquals("secret123", PreferenceManager.getDefaultSharedPreferences(app).getString("KEY_LOGIN_PASS", null));
        // Finishing the page makes the client evaluate a script that fills the form; both quoted
        // values in it show that the password is recovered from its stored form.
        shadowOf(signIn.webView).getWebViewClient().onPageFinished(signIn.webView, shadowOf(signIn.webView).getLastLoadedUrl());
        String filled = shadowOf(signIn.webView).getLastEvaluatedJavascript();
        assertTrue(filled.contains("\"fill_parent\"") && filled.contains("\"secret123\""));
    }

    @Test
    public void theLoginPageScreenShowsTheAddressItIsOpenedWith() {
        String page = SERVER + "signin/authorize";
        LoginWebViewActivity screen = start(LoginWebViewActivity.class, new Intent(app, LoginWebViewActivity.class).setData(Uri.parse(page)));
        // The page address comes from the intent's data and reaches the WebView unchanged.
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.loginWebView)).getLastLoadedUrl());
    }

    @Test
    public void wrongPasswordStaysOnTheSignInPage() throws Exception {
        register("wrong_pw_parent", "wrong.pw@example.com");
        LoginActivity signIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 1));

        // secret124 differs from the registered secret123 by one character, so the service shows
        // the page again with status 200.
        assertEquals(200, signIn(signIn, "wrong_pw_parent", "secret124"));

        assertEquals(View.VISIBLE, signIn.webView.getVisibility());
        assertEquals(View.GONE, signIn.progressBar.getVisibility());
        assertFalse(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivityForResult());
        // With no token stored, loadTokenInfo returns an empty access token rather than null.
        assertEquals("", new TokenStore(app).loadTokenInfo().accessToken);
    }

    @Test
    public void aCodeTheServiceRefusesShowsTheErrorAndGoesNoFurther() throws Exception {
        LoginActivity signIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 1));
        WebViewClient client = shadowOf(signIn.webView).getWebViewClient();

        // true means the app takes over the redirect URI rather than letting the WebView load it;
        // the code was never issued, so exchanging it fails.
        assertTrue(client.shouldOverrideUrlLoading(signIn.webView, signIn.getString(R.string.signin_redirect_uri) + "?code=never-issued"));
        settle();

        assertEquals("ログインに失敗しました。", latestMessage());
        assertNull(shadowOf(signIn).getNextStartedActivityForResult());
        assertEquals("", new TokenStore(app).loadTokenInfo().accessToken);
    }

    @Test
    public void newAppVersionDownloadsTheMasterThatTheEngineThenUses() throws Exception {
        // Marks first-time setup as done, so MainActivity goes straight to its version check
        // instead of the setup flow.
        DatabaseHelper.getInstance(app).putRegistryValue("app_v2_done_init", "1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A stored version that differs from the installed one is what triggers the master
        // download at start.
        prefs.edit().putString("CURRENT_APP_VERSION", "0.9").commit();

        start(MainActivity.class, new Intent(app, MainActivity.class));

        assertEquals(FileHelper.getVersionName(app), prefs.getString("CURRENT_APP_VERSION", null));
        // The default is true, so only a stored false passes: the download is not due again.
        assertFalse(prefs.getBoolean("KEY_FORCED_MASTER_UPDATE", true));
        // Clearing the static schedule cache makes loadCachedSchedules read the downloaded master
        // instead of what is in memory.
        ScheduleManager.allSchedules = null; // the engine's next load, as on the next start
        assertEquals("おたふくかぜ（2回接種）", mumps().config.name);
    }

    @Test
    public void aMasterDownloadThatFailsIsTriedAgainOnTheNextStart() throws Exception {
        DatabaseHelper.getInstance(app).putRegistryValue("app_v2_done_init", "1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("CURRENT_APP_VERSION", "0.9").commit();
        // The download fails because the service is down; finally restarts it so the rest of the
        // run still has a server.
        StandInServer.stop();
        try {
            start(MainActivity.class, new Intent(app, MainActivity.class));
        } finally {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }

        // The default is false, so only a stored true passes: the download stays due for the next
        // start.
        assertTrue(prefs.getBoolean("KEY_FORCED_MASTER_UPDATE", false));
        // A failed download leaves no cached master file behind.
        assertFalse(new File(app.getCacheDir(), "vaccination_schedule.xml").exists());
    }

    private static RuleSet mumps() {
        // Scans the cached rule sets for the MUMPS vaccine group and fails the test if the master
        // has none.
        for (Object rule : ScheduleManager.loadCachedSchedules()) {
            if ("MUMPS".equals(((RuleSet) rule).config.vaccineGroupId)) return (RuleSet) rule;
        }
        throw new AssertionError("no MUMPS in the master");
    }

    /** A member of the web service, registered as the registration wizard does. */
    private static void register(String loginId, String mail) throws IOException {
        // Only the mail address is URL-encoded; the login ids used here contain nothing that needs
        // escaping in a form body.
        HttpURLConnection c = post(SERVER + "wm/members", "login_id=" + loginId + "&password=secret123&mail_address="
                + URLEncoder.encode(mail, "UTF-8") + "&nickname=Hana&birthday=1990-04-01&prefecture=13&height=158&sex=2&receive_mail=0");
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Signs in on the page that the screen's WebView loaded, as the page does: its form posted with
     * the login, and a redirect handed to the screen's WebViewClient, or the page shown again.
     * Returns the HTTP status of the post.
     */
    private static int signIn(LoginActivity activity, String loginId, String password) throws IOException {
        // The page is fetched again over plain HTTP, since the shadow WebView only records the
        // address and renders nothing.
        String pageUrl = shadowOf(activity.webView).getLastLoadedUrl();
        String page = new String(new URL(pageUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Asserts that the fetched page is the sign-in page by the id of its registration element.
        assertTrue(page.contains("id=\"eparkRegistration\""));
        // Field names are percent-encoded brackets, auth_login[username] and auth_login[password].
        StringBuilder form = new StringBuilder("auth_login%5Busername%5D=" + loginId + "&auth_login%5Bpassword%5D=" + password);
        for (Matcher m = HIDDEN.matcher(page); m.find(); ) {
            // Hidden values have their &quot; entities turned back into quotes before encoding;
            // names are appended as they appear.
            form.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2).replace("&quot;", "\""), "UTF-8"));
        }
        // The form is posted to authorize, resolved relative to the page address, so it follows
        // whatever host and path the page came from.
        HttpURLConnection answer = post(new URL(new URL(pageUrl), "authorize").toString(), form.toString());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        if (answer.getResponseCode() == 302) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, answer.getHeaderField("Location")));
        } else {
            assertTrue(new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("eparkRegistration"));
            // A refused login reloads the page, which the client is told about as a finished page
            // load.
            client.onPageFinished(activity.webView, pageUrl);
        }
        // Settling lets the code exchange and any screen it starts run before the status is
        // returned.
        settle();
        // HttpURLConnection keeps the status it already read, so this returns the same code as
        // above.
        return answer.getResponseCode();
    }

    /** Signed in from the settings tab, the screen that follows: backup and restore. */
    private BackupRestoreActivity signInFromSettings(String loginId) throws IOException {
        LoginActivity signIn = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("CMD_WMSRV", 2));
        assertEquals(302, signIn(signIn, loginId, "secret123"));
        return next(signIn, BackupRestoreActivity.class);
    }

    private void addChildWithPhoto(boolean withRecord) throws IOException {
        AppState.addChildWithPhoto(app);
        if (withRecord) AppState.addRecord(app);
        DatabaseHelper helper = DatabaseHelper.getInstance(app);
        helper.putRegistryValue("permit_send_data", "1");
        // Both flags are set so later screens treat the device as past setup and agreed to sending
        // data.
        helper.putRegistryValue("app_v2_done_init", "1");
    }

    /** The app's data gone, as on another device. */
    private void freshInstall() {
        // The state is closed before the database named userinfo is deleted, and reset comes last
        // so the next use starts empty.
        AppState.close();
        app.deleteDatabase("userinfo");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        FileHelper.delete(new File(app.getFilesDir(), "res").getPath());
        // Removes what an earlier restore may have unpacked into the RESTORE cache directory.
        FileHelper.delete(new File(app.getCacheDir(), "RESTORE").getPath());
        AppState.reset();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start and resume, and settle then runs the tasks and messages the
        // screen posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that from started for a result, created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns from the queue, so each call sees the next
        // screen started.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The finished child's result handed back to the activity that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Passes the child's own intent, result code and result data, as the system does when a
        // child finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static String latestMessage() {
        // String.valueOf turns a dialog without a message into "null" instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

}
