/*
 * Drives MainActivity under Robolectric against a database seeded per test through AppState,
 * asserting on what the user sees. Each test seeds children and optional records, starts the
 * activity through its full lifecycle, then clicks views and calls settle() so posted work and
 * loader results land before checking. Expected lists are not hard-coded: they are recomputed from
 * ScheduleManager for the same month or list, so the tests check that the screen shows what the
 * schedule model returns in the same order. tearDown takes any started activity down and closes
 * the shared state.
 */
package jp.quadevik.android.vcscheduler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppState.record;
import static testsupport.AppState.settle;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.calendar.SortableListFragment;
import app.schedule.model.EventEntry;
import app.schedule.model.EventOverride;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;
import testsupport.AppState;
import vaccine.schedule.notify.DateFormats;

/** The main screen as a user starts and drives it: header, tabs, month moves, sorting, child switch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null in a test that never calls start(), which tearDown checks before taking the
     * activity down.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        AppState.reset();
        // Loaders and tasks run on the calling thread; their results arrive when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // The saved-state test builds no activity, hence the null check; pause, stop and destroy
        // run in the order the system would use.
        if (controller != null) controller.pause().stop().destroy();
        AppState.close();
    }

    /**
     * The birth date goes through the slash date format before AppState.child sees it; sex is then
     * set on the returned profile.
     */
    static UserProfile child(String id, String name, int sex, Calendar birth) {
        UserProfile c = AppState.child(id, name, DateFormats.formatDateWith(birth, DateFormats.slashDateFormat));
        c.sex = sex;
        return c;
    }

    static Calendar monthsAgo(int months) {
        // A negative months value moves the date forward, which the sort test uses to give doses
        // future dates.
        Calendar c = DateFormats.createTruncatedCalendar(2);
        c.add(Calendar.MONTH, -months);
        return c;
    }

    /**
     * A boy two months old (selected first) and a girl of three, with a record for the boy; the first
     * run is over: the main screen opens without the onboarding.
     */
    void seed(EventOverride... records) {
        // The boy is first in the list, which is why the header starts on him.
        AppState.seed(Arrays.asList(child("u1", "たろう", 0, monthsAgo(2)), child("u2", "はなこ", 1, monthsAgo(36))), records);
    }

    void start() {
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // views exist before settle() delivers the loads.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Fragment tab(int id) {
        // Tabs are looked up by a tag equal to the decimal string of the tab button's id.
        return activity.getFragmentManager().findFragmentByTag(String.valueOf(id));
    }

    /** The rows of a tab's list (footer excluded). */
    static List<Object> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null items are dropped, which is how the footer row is left out; any real row that
            // returns null would be dropped as well.
            if (adapter.getItem(i) != null) rows.add(adapter.getItem(i));
        }
        return rows;
    }

    static List<String> vaccineNames(List<?> rows) {
        List<String> names = new ArrayList<>();
        // Every row must be a RuleSet; any other row type throws ClassCastException here.
        for (Object o : rows) names.add(((RuleSet) o).config.name);
        return names;
    }

    static List<String> doseDates(List<?> rows) {
        List<String> dates = new ArrayList<>();
        for (Object o : rows) dates.add(((EventEntry) o).rule.fixedDate);
        return dates;
    }

    ListView calendarList() {
        // The ViewSwitcher swaps pages on a month move, so the list is looked up again on each
        // call instead of being kept.
        return (ListView) ((android.widget.ViewSwitcher) activity.findViewById(R.id.switcher)).getCurrentView().findViewById(R.id.list);
    }

    List<String> monthVaccines(Calendar month) {
        // The expected rows for a month come straight from the model, for comparison with what the
        // page lists.
        return vaccineNames(ScheduleManager.getSchedulesForDate(month));
    }

    @Test
    public void startShowsTheChildAndThisMonthsVaccines() {
        seed();
        start();

        assertEquals("たろう", text(R.id.text_name));
        // A child born two months back shows zero years and two months.
        assertEquals("0歳2か月", text(R.id.text_age));
        assertTrue(tab(R.id.tab_calendar).isVisible());
        List<String> shown = vaccineNames(rows(calendarList()));
        assertTrue(shown.contains("B型肝炎ワクチン"));
        // The current month's page must hold the model's list for this month, in the same order.
        assertEquals(monthVaccines(DateFormats.createTruncatedCalendar(1)), shown);
    }

    @Test
    public void aTabSwitchShowsThatTabsList() {
        seed();
        start();

        activity.findViewById(R.id.tab_vc_list).performClick();
        settle();

        assertTrue(tab(R.id.tab_vc_list).isVisible());
        assertFalse(tab(R.id.tab_calendar).isVisible());
        ListView list = tab(R.id.tab_vc_list).getView().findViewById(R.id.list_items);
        // The all-vaccines tab must list what getSchedules(false) returns, and the action bar
        // title changes with the tab.
        assertEquals(vaccineNames(ScheduleManager.getSchedules(false)), vaccineNames(rows(list)));
        assertEquals("全ワクチンリスト", ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.actionbar_title_text)).getText());
    }

    @Test
    public void theMonthMovesBackAndForward() {
        seed();
        start();
        Calendar thisMonth = DateFormats.createTruncatedCalendar(1);
        Calendar previous = (Calendar) thisMonth.clone();
        previous.add(Calendar.MONTH, -1);
        Calendar twoBack = (Calendar) thisMonth.clone();
        twoBack.add(Calendar.MONTH, -2);
        // This precondition ensures the two months differ, so a page that failed to change would
        // be caught in the loop.
        assertNotEquals(monthVaccines(thisMonth), monthVaccines(twoBack));

        // Each move in a row shows the page of the month its label names.
        int[] moves = {R.id.button_prev_month, R.id.button_prev_month, R.id.button_next_month, R.id.button_next_month};
        // months[i] is the month expected after moves[0] to moves[i]: back one, back two, forward
        // to one back, then forward to this month.
        Calendar[] months = {previous, twoBack, previous, thisMonth};
        for (int i = 0; i < moves.length; i++) {
            activity.getActionBar().getCustomView().findViewById(moves[i]).performClick();
            settle();
            assertEquals(DateFormats.formatDateWith(months[i], DateFormats.slashYearMonthFormat),
                    ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.button_month_nav)).getText().toString());
            assertEquals(monthVaccines(months[i]), vaccineNames(rows(calendarList())));
        }
    }

    @Test
    public void aSortChangeReordersTheReservedList() {
        // The later date is the earlier dose in vaccine order.
        seed(record("u1", "HBV_1", 1, DateFormats.formatDateWith(monthsAgo(-2), DateFormats.slashDateFormat)),
                record("u1", "ROTA_1", 1, DateFormats.formatDateWith(monthsAgo(-1), DateFormats.slashDateFormat)));
        start();
        activity.findViewById(R.id.tab_reservation_list).performClick();
        settle();
        ListView list = tab(R.id.tab_reservation_list).getView().findViewById(R.id.list);
        List<String> byDate = doseDates(rows(list));
        assertEquals(2, byDate.size());
        // Slash dates are zero-padded year first, so string comparison matches date order.
        assertTrue(byDate.get(0).compareTo(byDate.get(1)) < 0);

        tab(R.id.tab_reservation_list).getView().findViewById(R.id.radio_option_vaccine).performClick();
        // The rows are read again straight after the click with no settle(), so the radio change
        // must re-sort the adapter at once.
        List<String> byVaccine = doseDates(rows(list));
        assertEquals(Arrays.asList(byDate.get(1), byDate.get(0)), byVaccine);

        tab(R.id.tab_reservation_list).getView().findViewById(R.id.radio_option_date).performClick();
        assertEquals(byDate, doseDates(rows(list)));
    }

    @Test
    public void theVaccinatedListWithoutItsViewSavesItsLastPosition() {
        // as on the back stack, its view destroyed, when the activity saves its state
        SortableListFragment list = new SortableListFragment();
        // The field is set directly because the fragment is never attached and has no list view to
        // scroll.
        list.scrollPosition = 4;
        Bundle state = new Bundle();
        list.onSaveInstanceState(state);
        assertEquals(4, state.getInt("listPosition"));
    }

    @Test
    public void switchingChildChangesTheHeaderAndTheLists() {
        seed();
        start();
        List<String> boys = vaccineNames(rows(calendarList()));

        activity.findViewById(R.id.button_change_user).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // The dialog's rows are the children's display names, so the girl's position is found by
        // her name.
        int girl = rows(choices).indexOf("はなこ");
        choices.performItemClick(null, girl, girl);
        settle();

        assertEquals("はなこ", text(R.id.text_name));
        // A child born 36 months back shows three years and zero months.
        assertEquals("3歳0か月", text(R.id.text_age));
        List<String> girls = vaccineNames(rows(calendarList()));
        assertEquals(monthVaccines(DateFormats.createTruncatedCalendar(1)), girls);
        // The girl's list must differ from the boy's, so a header change without a list reload
        // would fail.
        assertNotEquals(boys, girls);
    }

    @Test
    public void aRecordMadeFromARowReloadsTheListsAndOpensTheTabItAsksFor() {
        seed();
        start();
        ListView list = calendarList();
        // Clicking the first calendar row must start VaccineActivity for a result, carrying the
        // row's vaccine as a serializable extra.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VaccineActivity.class.getName(), opened.intent.getComponent().getClassName());

        // What the dose screens do before answering: save the record and refresh the schedules.
        RuleSet vaccine = (RuleSet) opened.intent.getSerializableExtra("arg_vaccine_object");
        String today = DateFormats.formatDateWith(DateFormats.createTruncatedCalendar(2), DateFormats.slashDateFormat);
        // A record for the first rule of the clicked vaccine is written for the boy, dated today;
        // refreshSchedules lets the reload see it.
        DatabaseHelper.getInstance(App.appContext).saveCalendar(new ArrayList<>(Arrays.asList(
                record("u1", vaccine.rules.get(0).code, 3, today))));
        ScheduleManager.refreshSchedules();
        // CHANGE_TAB_ID in the result picks the tab the main screen switches to after reloading.
        shadowOf(activity).receiveResult(opened.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("CHANGE_TAB_ID", R.id.tab_vc_period_list));
        settle();

        assertTrue(tab(R.id.tab_vc_period_list).isVisible());
        ListView done = tab(R.id.tab_vc_period_list).getView().findViewById(R.id.list_items);
        // The vaccinated tab then holds exactly one dose, the one dated today.
        assertEquals(Arrays.asList(today), doseDates(rows(done)));
    }
}
