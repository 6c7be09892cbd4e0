/*
 * Walks the first-run flow and its single screens under Robolectric, with each screen built from
 * the intent its predecessor queued for a result. open() builds the next screen and records that
 * intent in startedBy, and back() hands a finished screen's result to the screen that started it,
 * so a flow is unwound innermost first. AppState.startServer provides the server the area screen
 * asks for municipalities, and waitFor polls until that answer reaches the screen. Other tests
 * cover required-field messages, an empty prefecture master, the memo length filter, a failed
 * request with retry, and editing a child with a picked and cropped photo.
 */
package jp.quadevik.android.vcscheduler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppState.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.datepicker.DatePickerDialog;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.util.LegacyCompatFileProvider;
import standin.StandInServer;
import testsupport.AppState;
import vaccine.schedule.notify.DateFormats;

/** The first run as a user goes through it, from the startup screen to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /** The intent that started each screen, to hand its result back. */
    final Map<Activity, Intent> startedBy = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        // The server runs before each test; the retry test stops it and starts it again in its
        // finally block.
        AppState.startServer();
        AppState.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        AppState.close();
    }

    /** The screen that from started for a result, created as the system does. */
    <T extends Activity> T open(Activity from, Class<T> type) {
        // Each call takes the next pending request off the queue, so every open() must match
        // exactly one start; with none pending, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // setup() runs the full lifecycle, and settle() then lets the new screen's loads finish
        // before it is used.
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        startedBy.put(screen, started.intent);
        settle();
        return screen;
    }

    /** The finished screen's result handed back to the screen that started it. */
    void back(Activity to, Activity from) {
        // A screen that did not call finish() fails here, which catches a save that left its
        // screen open.
        assertTrue(from.isFinishing());
        // The original request intent is passed back so the receiving screen sees the same request
        // it made, with the code and data the finished screen set.
        shadowOf(to).receiveResult(startedBy.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Idles the main looper until the server's answer has arrived. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds; each pass sleeps 20 ms to give the server thread time, then
        // settles so a delivered answer runs on the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
            Thread.sleep(20);
            settle();
        }
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Picks an item of the list dialog that the button opens. */
    static void pick(Activity screen, int button, int item) {
        screen.findViewById(button).performClick();
        settle();
        // The item index is the zero-based position in the list dialog the button opened.
        shadowOf(latestDialog()).clickOnItem(item);
        settle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String registry(String name) {
        return DatabaseHelper.getInstance(App.appContext).getRegistryValue(name);
    }

    @Test
    public void aFreshInstallGoesFromTheStartupScreenToTheMainScreenWithTheNewChild() throws Exception {
        // On an empty database the main screen forwards to the startup screen while it is created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        StartupActivity startup = open(main, StartupActivity.class);

        startup.findViewById(R.id.btLogin).performClick();
        UsePolicyActivity terms = open(startup, UsePolicyActivity.class);
        // A fresh install loads the terms from the remote page; the next test shows the bundled
        // update page instead.
        assertEquals("https://vaccine-app.example/app_vaccination/terms/", shadowOf((android.webkit.WebView) terms.findViewById(R.id.wvContents)).getLastLoadedUrl());
        terms.findViewById(R.id.btAgree).performClick();
        DataPolicyActivity dataPolicy = open(terms, DataPolicyActivity.class);
        dataPolicy.findViewById(R.id.btAgree).performClick();
        AreaActivity area = open(dataPolicy, AreaActivity.class);

        // Item 12 of the prefecture list is stored later as preference "13", one above its
        // position; the municipalities arrive from the server only after this pick, so areaIds
        // stays null until then.
        pick(area, R.id.pref_button, 12);
        waitFor(() -> area.areaIds != null);
        assertEquals("東京都", text(area, R.id.pref_text));
        pick(area, R.id.area_button, 0);
        assertEquals("千代田区", text(area, R.id.area_text));
        area.findViewById(R.id.area_next_button).performClick();
        ChildActivity child = open(area, ChildActivity.class);

        ((TextView) child.findViewById(R.id.child_name)).setText("さくら");
        child.findViewById(R.id.child_birthday).performClick();
        settle();
        Calendar birth = DateFormats.createTruncatedCalendar(2);
        birth.add(Calendar.MONTH, -2);
        // The birthday picker is found by its fragment tag, its date is set directly, and the
        // positive button confirms it into the form.
        DatePickerDialog picker = (DatePickerDialog) child.getFragmentManager().findFragmentByTag("dialog23");
        picker.datePicker.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        child.findViewById(R.id.child_girl).performClick();
        ((TextView) child.findViewById(R.id.child_weight)).setText("2980");
        child.findViewById(R.id.child_save).performClick();

        // Each back() requires the finished screen to be finishing, so every screen must close
        // itself once it gets its successor's result, from the child form out to the startup
        // screen.
        back(area, child);
        back(dataPolicy, area);
        back(terms, dataPolicy);
        back(startup, terms);
        back(main, startup);

        assertFalse(main.isFinishing());
        assertEquals("さくら", text(main, R.id.text_name));
        assertEquals("0歳2か月", text(main, R.id.text_age));
        // Ending the first run adds a fragment tagged "tutorial" to the main screen.
        assertNotNull(main.getFragmentManager().findFragmentByTag("tutorial"));
        assertEquals("1", registry("app_v2_done_init"));
        assertEquals("13", registry("preference"));
        assertEquals("131016", registry("area"));
        // Agreeing on the data policy screen stores "1" under permit_send_data.
        assertEquals("1", registry("permit_send_data"));
        assertEquals(2980, ScheduleManager.getSelectedUser().birthWeight);
        assertEquals(1, ScheduleManager.getSelectedUser().sex);

        // The next start opens the main screen at once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the init flag now set, creating the main screen queues no request for another
        // screen.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void termsAgreedBeforeTheSetupEndedShowTheUpdatedTermsAndTheAreaIsSavedWithoutANewChild() {
        // A stored KEY_USE_POLICY of true makes the main screen open the terms directly, skipping
        // the startup screen, with the bundled updated terms.
        PreferenceManager.getDefaultSharedPreferences(App.appContext).edit().putBoolean("KEY_USE_POLICY", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        UsePolicyActivity terms = open(main, UsePolicyActivity.class);
        assertEquals("file:///android_asset/html/use_policy_update.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.wvContents)).getLastLoadedUrl());
        terms.findViewById(R.id.btAgree).performClick();
        DataPolicyActivity dataPolicy = open(terms, DataPolicyActivity.class);
        // Disagreeing with the data policy still goes on to the area screen.
        dataPolicy.findViewById(R.id.btDisagree).performClick();
        AreaActivity area = open(dataPolicy, AreaActivity.class);

        // In this path the area screen offers a button that saves the area for the setup instead
        // of the one leading to the child form, so no child is made.
        assertFalse(area.findViewById(R.id.area_next_button).isShown());
        assertTrue(area.findViewById(R.id.area_save_init_button).isShown());
    }

    @Test
    public void aMissingEntryKeepsTheUserOnTheScreenWithTheMessage() {
        // KEY_CMD 2 opens the area screen on its own; saving with nothing picked must show the
        // required-field message and keep the screen open.
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class,
                new Intent(App.appContext, AreaActivity.class).putExtra("KEY_CMD", 2)).setup().get();
        area.findViewById(R.id.area_save_button).performClick();
        settle();
        assertEquals("都道府県・市町村は必須です。", message(latestDialog()));
        assertFalse(area.isFinishing());

        // For ChildActivity, KEY_CMD 3 opens the entry form directly, while 2 opens its child list
        // as in the last test.
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class,
                new Intent(App.appContext, ChildActivity.class).putExtra("KEY_CMD", 3)).setup().get();
        ((TextView) child.findViewById(R.id.child_name)).setText("けんた");
        child.findViewById(R.id.child_save).performClick();
        settle();
        assertEquals("名前と生年月日は必須です。", message(latestDialog()));
        assertFalse(child.isFinishing());
        // A rejected save writes nothing to the database.
        assertTrue(DatabaseHelper.getInstance(App.appContext).getAllChildren().isEmpty());
    }

    @Test
    public void anEmptyPrefectureMasterOpensTheAreaScreenWithNoPrefectures() {
        // The master database is created with an empty table before the screen starts, and the
        // screen then has a zero-length array rather than null.
        SQLiteDatabase master = SQLiteDatabase.openOrCreateDatabase(App.appContext.getDatabasePath("pref_master.db"), null);
        master.execSQL("CREATE TABLE PREFECTURES_MASTER (PREFECTURES_ID INTEGER, NAME TEXT)");
        master.close();

        AreaActivity area = Robolectric.buildActivity(AreaActivity.class,
                new Intent(App.appContext, AreaActivity.class).putExtra("KEY_CMD", 2)).setup().get();

        assertEquals(0, area.prefectureIds.length);
    }

    @Test
    public void theMemoKeepsWhatFitsOfTextTakenFromInsideALongerOne() {
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class,
                new Intent(App.appContext, ChildActivity.class).putExtra("KEY_CMD", 3)).setup().get();
        // The first filter on the memo field is taken to be its length limit.
        InputFilter limit = ((EditText) child.findViewById(R.id.child_memo)).getFilters()[0];
        // The memo already holds 198 characters, and the insertion at 198 to 198 replaces nothing.
        SpannableStringBuilder memo = new SpannableStringBuilder("x".repeat(198));

        // three emoji from index 1 of the source, room for two characters
        assertEquals("\uD83D\uDE00\uD83D\uDE00", limit.filter("a\uD83D\uDE00\uD83D\uDE00\uD83D\uDE00", 1, 7, memo, 198, 198).toString());
    }

    @Test
    public void anUnreachableServerShowsTheRetryDialogAndTheRetryLoadsTheMunicipalities() throws Exception {
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class,
                new Intent(App.appContext, AreaActivity.class).putExtra("KEY_CMD", 2)).setup().get();
        // With the server stopped the municipality request fails; the finally block restarts it so
        // the retry, and the tests after a failed assertion, see a running server.
        StandInServer.stop();
        AlertDialog failed;
        try {
            pick(area, R.id.pref_button, 0);
            // The wait is for the failure dialog only, and a dialog with no message is checked for
            // null before its text is read.
            waitFor(() -> latestDialog() != null && shadowOf(latestDialog()).getMessage() != null
                    && message(latestDialog()).equals("市区町村の取得に失敗しました。"));
            failed = latestDialog();
            // A failed request leaves the municipality ids unset.
            assertNull(area.areaIds);
        } finally {
            AppState.startServer();
        }

        // The positive button of the failure dialog sends the request again, which the restarted
        // server now answers.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> area.areaIds != null);
        pick(area, R.id.area_button, 1);
        assertEquals("函館市", text(area, R.id.area_text));
    }

    /** An app outside this one that takes the action on images (a gallery, a crop screen). */
    static void installImageApp(String action) throws Exception {
        // A made-up component is registered with an intent filter for the action, the DEFAULT
        // category and any image type, so the edit screen's picker and crop requests resolve to a
        // handler.
        ComponentName app = new ComponentName("com.example." + action, "com.example." + action + ".Main");
        ShadowPackageManager pm = shadowOf(App.appContext.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(app, filter);
    }

    static void writeImage(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A size by size ARGB PNG is written; 600 stands for the picked photo and 256 for the
            // crop output.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aChildEditedFromTheListGetsItsNewNameAndThePickedAndCroppedPhoto() throws Exception {
        // One child is stored directly, so the list screen opens with a single row.
        DatabaseHelper.getInstance(App.appContext).saveAll(null, new ArrayList<>(Arrays.asList(AppState.child("c1", "たろう", "2024/04/01"))), null);
        installImageApp(Intent.ACTION_GET_CONTENT);
        installImageApp("com.android.camera.action.CROP");
        ChildActivity list = Robolectric.buildActivity(ChildActivity.class,
                new Intent(App.appContext, ChildActivity.class).putExtra("KEY_CMD", 2)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.child_list);
        // Clicking the first row must start the edit form for a result, filled from the stored
        // child.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ChildActivity edit = open(list, ChildActivity.class);
        assertEquals("たろう", text(edit, R.id.child_name));
        assertEquals("2024/04/01", text(edit, R.id.child_birthday));

        edit.findViewById(R.id.child_photo_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        File picked = new File(App.appContext.getCacheDir(), "picked.png");
        writeImage(picked, 600);
        // The picked photo comes back as a content Uri from LegacyCompatFileProvider under the
        // package name plus ".fileprovider".
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(LegacyCompatFileProvider.getUriForFile(App.appContext, App.appContext.getPackageName() + ".fileprovider", picked)));
        settle();
        // After the pick the screen asks for a crop with an "output" Uri; the test writes the
        // cropped image at that path and returns OK with no data.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        writeImage(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 256);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        settle();
        // The photo is loaded from the crop output, not from the picked image.
        assertNotNull(edit.photo);
        ((TextView) edit.findViewById(R.id.child_name)).setText("たろうくん");
        edit.findViewById(R.id.child_save).performClick();
        // Saving must finish the edit form, and its result goes back to the list screen.
        back(list, edit);

        UserProfile saved = DatabaseHelper.getInstance(App.appContext).getChild("c1");
        assertEquals("たろうくん", saved.displayName);
        assertNotNull(saved.loadAvatar(App.appContext));
        // The list row shows the new name, and the list has set RESULT_OK for whoever opened it.
        assertEquals("たろうくん", ((ListView) list.findViewById(R.id.child_list)).getAdapter().getItem(0));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }
}
