/*
 * Opens MainActivity's settings tab through Robolectric over a seeded child and a reservation, and
 * uses it as a user would: the day-before reminder dialog, the backup panel with its sign-in
 * details and logout, editing a child from the list, and the version page. openTab seeds the data,
 * builds the activity and clicks the tab, and each test then works on the tab fragment's view.
 * settle() from AppState follows each click so that queued work finishes before the screen is
 * read. Reminder settings are checked both on screen and through VaccineNotifier, which works from
 * the stored registry values.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppState.settle;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Calendar;

import app.auth.TokenStore;
import app.store.DatabaseHelper;
import jp.co.belnovan.wm.LoginActivity;
import jp.co.belnovan.wm.data.AccessTokenInfo;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.ChildActivity;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.WebViewActivity;
import testsupport.AppState;
import vaccine.schedule.notify.DateFormats;
import vaccine.schedule.notify.NotifiedData;
import vaccine.schedule.notify.VaccineNotifier;

/** The settings tab as a user opens it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Root view of the settings fragment, found by its tag, which is the tab id as a string.
     */
    View tab;

    @Before
    public void setUp() {
        AppState.reset();
        // AsyncTask work runs inline on the calling thread, so data loads finish inside the calls
        // that start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Only an activity that openTab built is wound down.
        if (controller != null) controller.pause().stop().destroy();
        AppState.close();
    }

    /** A boy with a reservation tomorrow; opens the settings tab. */
    void openTab() {
        // The birth date is two months back and the HBV_2 record with status 1 falls tomorrow, so
        // a day-before reminder has something to fire for today.
        Calendar birth = DateFormats.createTruncatedCalendar(2);
        birth.add(Calendar.MONTH, -2);
        AppState.seed(Arrays.asList(AppState.child("u1", "たろう", DateFormats.formatDateWith(birth, DateFormats.slashDateFormat))),
                AppState.record("u1", "HBV_2", 1, DateFormats.formatDateWith(at(1, 0), DateFormats.slashDateFormat)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        // The click goes through the tab button so the fragment is added the way the app adds it.
        activity.findViewById(R.id.tab_settings).performClick();
        settle();
        tab = activity.getFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_settings)).getView();
    }

    /**
     * Day offset from the truncated calendar with the hour set: at(1, 0) is tomorrow at hour 0,
     * the reservation date, and at(0, 15) is today at 15 for the notifier.
     */
    static Calendar at(int days, int hour) {
        Calendar c = DateFormats.createTruncatedCalendar(2);
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    /** Reminders the notifier finds for the day-before slot (2) at that hour today. */
    static boolean dayBeforeReminderAt(int hour) {
        // Builds the list as of that hour today; the reservation is tomorrow, so a day-before
        // group appears only when the slot is on and set to that hour.
        NotifiedData data = new VaccineNotifier(App.appContext,
                DateFormats.formatDateWith(at(0, hour), DateFormats.slashDateTimeFormat)).buildNotifyList();
        return data.entries.stream().anyMatch(e -> e.groups.containsKey("2"));
    }

    /**
     * Opens the notify_2 dialog and clicks one row of its list: in the tests below, row 0 turns
     * the slot off and row 11 picks hour 10.
     */
    void pick(int row) {
        tab.findViewById(R.id.notify_2).performClick();
        settle();
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(rows.getChildAt(row), row, row);
        settle();
    }

    String label() {
        // sync_flag3 is the text line that shows the day-before slot's setting.
        return ((TextView) tab.findViewById(R.id.sync_flag3)).getText().toString();
    }

    @Test
    public void aReminderTimeChosenInTheDialogIsStoredShownAndUsed() {
        openTab();
        // With nothing chosen yet the slot is at hour 15, shown with full-width digits.
        assertEquals("１５時", label());
        assertTrue(dayBeforeReminderAt(15));

        pick(11);

        assertEquals("１０時", label());
        // The choice is stored as notify2_hour "10", and the notifier moves from 15 to 10.
        DatabaseHelper db = DatabaseHelper.getInstance(App.appContext);
        assertEquals("10", db.getRegistryValue("notify2_hour"));
        assertTrue(dayBeforeReminderAt(10));
        assertFalse(dayBeforeReminderAt(15));
        tab.findViewById(R.id.notify_2).performClick();
        settle();
        // Reopening the dialog checks row 11 again, so the stored hour maps back to the same row.
        assertEquals(11, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void aSlotTurnedOffRemindsNoMore() {
        openTab();
        pick(0);
        assertEquals("通知しない", label());
        // Turning the slot off is stored as notify2_flag "0".
        assertEquals("0", DatabaseHelper.getInstance(App.appContext).getRegistryValue("notify2_flag"));
        assertFalse(dayBeforeReminderAt(15));
    }

    @Test
    public void theBackupPanelShowsTheSignInAndALogoutEndsIt() {
        // Fills the TokenStore with a sign-in token, a partner token, an account name, a last
        // backup time and a failed-backup flag before the tab reads them.
        TokenStore store = new TokenStore(App.appContext);
        AccessTokenInfo info = store.loadTokenInfo();
        info.accessToken = "signin-token";
        info.okusuriAccessToken = "partner-token";
        store.saveTokenInfo(info);
        store.saveWmuToken("hanako@example.com");
        store.prefs.edit().putString("LASTBACKUP_DATE", "2024/05/06 07:08:09").putBoolean("IS_BACKUP_FAILED", true).commit();
        openTab();

        assertEquals(View.VISIBLE, tab.findViewById(R.id.auth_info).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.no_auth_info).getVisibility());
        assertEquals("hanako@example.com", ((TextView) tab.findViewById(R.id.account)).getText().toString());
        assertEquals("2024/05/06 07:08:09", ((TextView) tab.findViewById(R.id.update)).getText().toString());
        // With IS_BACKUP_FAILED true, status_unauth shows and status_auth is hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.status_unauth).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.status_auth).getVisibility());
        // The toggle writes AUTO_BACKUP to the preferences during the click itself, with no settle
        // needed.
        tab.findViewById(R.id.more_sync_toggle).performClick();
        assertTrue(store.prefs.getBoolean("AUTO_BACKUP", false));

        // more_sync1 asks for confirmation first, and only the positive button logs out.
        tab.findViewById(R.id.more_sync1).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_auth_info).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.auth_info).getVisibility());
        // Logout leaves the partner token as an empty string and removes the WMU entry.
        assertEquals("", store.loadTokenInfo().okusuriAccessToken);
        assertNull(store.prefs.getString("WMU", null));
        // After logout, more_sync3 starts LoginActivity with CMD_WMSRV 2.
        tab.findViewById(R.id.more_sync3).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("CMD_WMSRV", 0));
    }

    @Test
    public void aChildEditedFromTheListChangesTheHeader() {
        openTab();
        ((LinearLayout) tab.findViewById(R.id.notify_list)).getChildAt(0).performClick();
        // Tapping the first child row starts ChildActivity with KEY_CMD 4.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra("KEY_CMD", 0));

        // The intent is fed to a real ChildActivity, and its result code and intent are handed
        // back to the main activity with receiveResult, as on a return.
        ChildActivity screen = Robolectric.buildActivity(ChildActivity.class, edit).setup().get();
        ((TextView) screen.findViewById(R.id.child_name)).setText("じろう");
        screen.findViewById(R.id.child_save).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();

        // Both the header's text_name and the first row of the child list show the new name.
        assertEquals("じろう", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("じろう", ((TextView) ((LinearLayout) tab.findViewById(R.id.notify_list)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theVersionPageShowsTheAppsVersion() {
        openTab();
        tab.findViewById(R.id.more_version).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The page's HTML is what the WebView last got through loadDataWithBaseURL; the assert
        // message prints it when the check fails.
        String html = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("バージョン 1.0"));
        assertEquals("バージョン情報", ((TextView) web.getActionBar().getCustomView().findViewById(R.id.textTitle)).getText());
    }
}
