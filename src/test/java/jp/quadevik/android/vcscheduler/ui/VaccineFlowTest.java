/*
 * Drives the vaccine scheduling screens end to end under Robolectric. Each test seeds one child
 * and its dose records through AppState, starts the main screen, then walks from a tab row to the
 * vaccine detail, the dose branch and the entry screen by clicks, starting each next activity from
 * the intent the previous one requested. Results travel back down the stack through back(), which
 * replays the top screen's result into the screen below, and settle() drains pending work after
 * each step. The controllers list and requests map are shared by the helpers, and assertions read
 * the stored schedule through ScheduleManager and the rows shown in the reservation and period
 * tabs.
 */
package jp.quadevik.android.vcscheduler.ui;

import static jp.quadevik.android.vcscheduler.ui.MainActivityTest.child;
import static jp.quadevik.android.vcscheduler.ui.MainActivityTest.doseDates;
import static jp.quadevik.android.vcscheduler.ui.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppState.record;
import static testsupport.AppState.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.datepicker.CalendarDialog;
import app.datepicker.DatePickerDialog;
import app.schedule.model.EventOverride;
import app.schedule.model.EventSection;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import app.vaccine.VaccineBackupHelper;
import jp.quadevik.android.vcscheduler.R;
import testsupport.AppState;
import vaccine.schedule.notify.DateFormats;

/** A dose reserved, recorded and cleared through the vaccine screens, started from a tab row. */
@RunWith(RobolectricTestRunner.class)
public class VaccineFlowTest {

    /**
     * Every activity controller built by a test, in start order; tearDown walks it to pause, stop
     * and destroy each one so no activity outlives its test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Maps each started activity to the intent it was launched with, because receiveResult in
     * back() needs the original request to route the result to the caller.
     */
    final Map<Activity, Intent> requests = new HashMap<>();
    /**
     * Set by startWith; it is the bottom of the stack when backing out.
     */
    MainActivity main;
    /**
     * Set by openDose and used as the screen below the branch when back() hands the branch's
     * result down.
     */
    VaccineActivity detail;

    @Before
    public void setUp() {
        AppState.reset();
        // Runs AsyncTask work synchronously on the calling thread, so the loads and saves the
        // screens start have finished before settle() returns and the assertions read their
        // results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        AppState.close();
    }

    /**
     * A calendar from createTruncatedCalendar(2) moved by addDays; today(-10) is ten days before
     * today(0), and the tests use it both to pick calendar cells and to build record dates.
     */
    static Calendar today(int addDays) {
        Calendar c = DateFormats.createTruncatedCalendar(2);
        c.add(Calendar.DAY_OF_YEAR, addDays);
        return c;
    }

    /**
     * Dates in slashDateFormat, the form that record() takes and that doseDates returns from the
     * list rows, so expected and shown dates compare as plain strings.
     */
    static String slash(Calendar c) {
        return DateFormats.formatDateWith(c, DateFormats.slashDateFormat);
    }

    /** One child born on that day, with these records, and the main screen started (first run over). */
    void startWith(Calendar birth, EventOverride... records) {
        // The child (id u1) and its records are stored before the activity is built, so the main
        // screen reads them on its first load.
        AppState.seed(Arrays.asList(child("u1", "たろう", 0, birth)), records);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        main = c.get();
        // Lets the tabs' loading finish before the test taps anything.
        settle();
    }

    /** Starts the screen that the last one asked for, with its intent. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the latest startActivityForResult request of from; the assertion fails at once if
        // the flow opened a different screen than the test expects.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // Builds the new activity with the very intent that was requested, so its extras reach it
        // as they would on a device.
        ActivityController<T> c = Robolectric.buildActivity(type, request.intent).setup();
        controllers.add(c);
        requests.put(c.get(), request.intent);
        settle();
        return c.get();
    }

    /** Leaves the top screen (back, unless it closed itself) and hands its result down, as Android does. */
    void back(Activity top, Activity below) {
        // Only a screen still running is sent back; one that already finished itself, such as the
        // entry screen after its dialog, keeps the result it set.
        if (!top.isFinishing()) top.onBackPressed();
        // Delivers the top screen's result code and data to the screen below with the request
        // intent recorded in next(); it must follow onBackPressed so the result read is the one
        // set on leaving.
        shadowOf(below).receiveResult(requests.get(top), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        settle();
    }

    /**
     * Clicks the tab's button before looking up the fragment tagged with the tab id as text, so
     * that fragment is attached and has a view when its list is read.
     */
    ListView list(int tab, int id) {
        main.findViewById(tab).performClick();
        settle();
        return main.getFragmentManager().findFragmentByTag(String.valueOf(tab)).getView().findViewById(id);
    }

    /** The all-vaccines tab's row of that vaccine, then its dose button, as a user taps them. */
    VaccineBranchActivity openDose(String vaccine, int dose) {
        ListView all = list(R.id.tab_vc_list, R.id.list_items);
        // Clicks every row whose RuleSet has that vaccineGroupId; rows of other types are skipped
        // by the instanceof check, and if none matches, next() fails because no screen was
        // requested.
        for (int i = 0; i < all.getCount(); i++) {
            Object row = all.getItemAtPosition(i);
            if (row instanceof RuleSet && ((RuleSet) row).config.vaccineGroupId.equals(vaccine)) {
                all.performItemClick(null, i, i);
            }
        }
        detail = next(main, VaccineActivity.class);
        ((ViewGroup) detail.findViewById(dose < 4 ? R.id.llCount1 : R.id.llCount2)).getChildAt(dose % 4).performClick();
        return next(detail, VaccineBranchActivity.class);
    }

    VaccineEnterActivity enter(VaccineBranchActivity branch, int button) {
        // Checks visibility first because performClick fires even on a hidden view, so a branch
        // that wrongly hid the button could not pass by a direct click.
        assertEquals(View.VISIBLE, branch.findViewById(button).getVisibility());
        branch.findViewById(button).performClick();
        return next(branch, VaccineEnterActivity.class);
    }

    static Dialog calendar(VaccineEnterActivity enter) {
        // The calendar is a CalendarDialog fragment tagged dialog04; on the reserve path it is
        // already open, otherwise the picker button opens it and the lookup is repeated.
        DialogFragment open = (DialogFragment) enter.getFragmentManager().findFragmentByTag("dialog04");
        if (open == null) {
            enter.findViewById(R.id.submit_schedule_picker).performClick();
            settle();
            open = (DialogFragment) enter.getFragmentManager().findFragmentByTag("dialog04");
        }
        return ((CalendarDialog) open).getDialog();
    }

    /** Turns the calendar to that month with its arrows, one month a tap. */
    static void turnTo(VaccineEnterActivity enter, int year, int month) {
        CalendarDialog calendar = (CalendarDialog) enter.getFragmentManager().findFragmentByTag("dialog04");
        int months;
        // months is the signed distance from the shown month to the target, both zero-based: from
        // November (10) this year to March (2) next year gives 12 + 2 - 10 = 4, so four taps one
        // way; zero ends the loop.
        while ((months = (year - calendar.current.get(Calendar.YEAR)) * 12 + month - calendar.current.get(Calendar.MONTH)) != 0) {
            // arrow_left shows the next month, arrow_right the previous one.
            calendar.getDialog().findViewById(months > 0 ? R.id.arrow_left : R.id.arrow_right).performClick();
            settle();
        }
    }

    /** Turns the calendar to that month with its year-month picker. */
    static void pickMonth(VaccineEnterActivity enter, int year, int month) {
        CalendarDialog calendar = (CalendarDialog) enter.getFragmentManager().findFragmentByTag("dialog04");
        // The month_year view opens a DatePickerDialog tagged dialog23; the day is set to 1
        // because only year and month are used, and the positive button applies them.
        calendar.getDialog().findViewById(R.id.month_year).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) enter.getFragmentManager().findFragmentByTag("dialog23");
        picker.datePicker.updateDate(year, month, 1);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the calendar (unless open), turns to the day's month and taps the day's cell. */
    static void pick(VaccineEnterActivity enter, Calendar day) {
        Dialog dialog = calendar(enter);
        turnTo(enter, day.get(Calendar.YEAR), day.get(Calendar.MONTH));
        // The touch goes to the switcher, so the cell's global rectangle is shifted by the grid's
        // top-left corner to give coordinates relative to the grid; a down and an up at the cell's
        // centre make one tap.
        ViewSwitcher switcher = dialog.findViewById(R.id.calendarSwitcher);
        Rect grid = new Rect();
        switcher.getCurrentView().findViewById(R.id.calendar_layout).getGlobalVisibleRect(grid);
        Rect cell = new Rect();
        cell(switcher.getCurrentView(), day).getGlobalVisibleRect(cell);
        // Both events use t as down time and event time, so they read as an instant tap rather
        // than a long press.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell.centerX() - grid.left, cell.centerY() - grid.top, 0));
        }
        settle();
    }

    /**
     * Scans the six week rows by seven day cells of the shown page for the cell whose Calendar tag
     * is the same day, and throws an AssertionError naming the date when the page has no such
     * cell.
     */
    static View cell(View page, Calendar day) {
        int[] rows = {R.id.week_row0, R.id.week_row1, R.id.week_row2, R.id.week_row3, R.id.week_row4, R.id.week_row5};
        int[] days = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6};
        for (int row : rows) {
            for (int d : days) {
                View cell = page.findViewById(row).findViewById(d);
                if (DateFormats.isSameDay((Calendar) cell.getTag(), day)) return cell;
            }
        }
        throw new AssertionError("no cell for " + slash(day));
    }

    static String shownMessage() {
        // Fails with a ClassCastException if the latest dialog is not an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    RuleSet vaccine(String code) {
        // Reads the schedule ScheduleManager holds for the code, so assertions see the state the
        // screens wrote.
        return ScheduleManager.findSchedule(code);
    }

    @Test
    public void aDoseIsReservedThenRecordedAndTheListsFollow() {
        // A child two months old, with no records, has the first HBV dose open for reservation.
        startWith(MainActivityTest.monthsAgo(2));
        Calendar day = today(0);

        // Reserve: the first dose's branch offers 予約する, the calendar opens at once.
        VaccineBranchActivity branch = openDose("HBV", 0);
        assertEquals(branch.getString(R.string.prompt_reserve_new), text(branch, R.id.branch_page_plainText));
        VaccineEnterActivity enter = enter(branch, R.id.branch_enter_first_btn);
        assertEquals(enter.getString(R.string.nav_bar_status), text(enter, R.id.event_title));
        pick(enter, day);
        assertEquals(DateFormats.formatDateWith(day, DateFormats.yearMonthDayFormat), text(enter, R.id.event_date));
        enter.findViewById(R.id.submit_schedule_button).performClick();
        settle();
        // The first reservation asks whether to look at the reserved list; yes goes there.
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes goes to the reserved list; the entry screen then finishes itself, so back() below
        // only hands its result down.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(enter.isFinishing());
        back(enter, branch);
        back(branch, detail);
        back(detail, main);
        // The reservation tab being visible on return shows the answer travelled down through all
        // three results.
        assertTrue(main.getFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_reservation_list)).isVisible());
        assertEquals(2, vaccine("HBV").rules.get(0).getStatus());
        // The reserved dose is listed in the reservation tab under the picked day and is absent
        // from the period list.
        assertEquals(Arrays.asList(slash(day)), doseDates(rows(list(R.id.tab_reservation_list, R.id.list))));
        assertTrue(rows(list(R.id.tab_vc_period_list, R.id.list_items)).isEmpty());

        // Record: the reserved dose offers 接種日を記録する; no question this time, the branch shows the dose done.
        branch = openDose("HBV", 0);
        assertEquals(branch.getString(R.string.prompt_fix_progress), text(branch, R.id.branch_page_message));
        enter = enter(branch, R.id.branch_enter_new_btn);
        assertEquals(enter.getString(R.string.nav_bar_manual_entry), text(enter, R.id.event_title));
        pick(enter, day);
        enter.findViewById(R.id.submit_schedule_button).performClick();
        settle();
        back(enter, branch);
        // Unlike the reserve path, the branch stays open after recording and now carries the
        // completion prompt.
        assertFalse(branch.isFinishing());
        assertEquals(branch.getString(R.string.prompt_complete_progress), text(branch, R.id.branch_page_message));
        back(branch, detail);
        back(detail, main);
        assertEquals(4, vaccine("HBV").rules.get(0).getStatus());
        // Once recorded, the dose leaves the reservation tab and appears in the period list under
        // the picked day.
        assertTrue(rows(list(R.id.tab_reservation_list, R.id.list)).isEmpty());
        assertEquals(Arrays.asList(slash(day)), doseDates(rows(list(R.id.tab_vc_period_list, R.id.list_items))));
    }

    @Test
    public void aDateBeforeTheBirthdayIsRefused() {
        Calendar birth = MainActivityTest.monthsAgo(2);
        startWith(birth);
        VaccineEnterActivity enter = enter(openDose("HBV", 0), R.id.branch_enter_new_btn);
        Calendar before = (Calendar) birth.clone();
        // The day before the birthday is the latest date that must be refused.
        before.add(Calendar.DAY_OF_YEAR, -1);

        pick(enter, before);

        assertEquals(enter.getString(R.string.date_complete_out_of_bounds_message), shownMessage());
        // The refused pick leaves the date field empty, so nothing is taken.
        assertEquals("", text(enter, R.id.event_date));
    }

    @Test
    public void aLiveVaccineWithin28DaysOfAnotherIsWarnedOf() {
        // Birth twelve months and five days ago, and a BCG_1 record with status 3 ten days back,
        // so a dose today falls within 28 days of it.
        Calendar birth = MainActivityTest.monthsAgo(12);
        birth.add(Calendar.DAY_OF_YEAR, -5);
        Calendar bcg = today(-10);
        startWith(birth, record("u1", "BCG_1", 3, slash(bcg)));
        VaccineBranchActivity branch = openDose("VAR", 0);
        // The expected text is the single-error format filled with the BCG date and name, followed
        // by the multi message.
        String warning = String.format(branch.getString(R.string.rubella_measles_single_error_message), slash(bcg), "BCG")
                + branch.getString(R.string.rubella_measles_multi_message);

        // A reservation is refused,
        VaccineEnterActivity reserve = enter(branch, R.id.branch_enter_first_btn);
        pick(reserve, today(0));
        assertEquals(warning, shownMessage());
        assertEquals("", text(reserve, R.id.event_date));

        // a dose that was given is kept, with the same warning.
        VaccineEnterActivity given = enter(branch, R.id.branch_enter_new_btn);
        pick(given, today(0));
        assertEquals(warning, shownMessage());
        // The given-dose path keeps the picked date despite the same warning, unlike the
        // reservation path above.
        assertEquals(DateFormats.formatDateWith(today(0), DateFormats.yearMonthDayFormat), text(given, R.id.event_date));
    }

    @Test
    public void aHealthCheckPreChecksTheWeekThatItsRecordNames() {
        startWith(MainActivityTest.monthsAgo(20));
        // The rule index is found by code and makerIndex is set on the RuleSet ScheduleManager
        // holds, which is the object passed to the entry screen.
        RuleSet checkup = vaccine("CHECKUP");
        int index = 0;
        while (!checkup.rules.get(index).code.equals("GC7fb8515e5f73c05iz9u8i6bu")) index++;
        // week 5 (101), then the weekday flags 0101010
        checkup.rules.get(index).makerIndex = 0b1010101010;
        // Builds the entry screen directly with the extras a branch would pass: the RuleSet, the
        // rule index and the postpone action id.
        ActivityController<VaccineEnterActivity> c = Robolectric.buildActivity(VaccineEnterActivity.class,
                new Intent(main, VaccineEnterActivity.class).putExtra("arg_vaccine_object", checkup)
                        .putExtra("arg_vaccine_index", index).putExtra("arg_branch_action_id", R.id.schedule_postpond_button)).setup();
        controllers.add(c);

        RadioGroup weeks = (RadioGroup) c.get().findViewById(R.id.event_postpond_group);
        Object checked = null;
        for (int i = 0; i < weeks.getChildCount(); i++) {
            // Keeps the tag of the checked radio button; assertEquals compares it with the boxed
            // Integer 5, so the tag must be an Integer.
            if (((RadioButton) weeks.getChildAt(i)).isChecked()) checked = weeks.getChildAt(i).getTag();
        }
        assertEquals(5, checked);
    }

    @Test
    public void clearingADoseResetsItAndTheLaterDoses() {
        // Two HBV doses given (150 and 120 days back, status 3) and the third reserved ten days
        // ahead (status 1).
        startWith(MainActivityTest.monthsAgo(8), record("u1", "HBV_1", 3, slash(today(-150))),
                record("u1", "HBV_2", 3, slash(today(-120))), record("u1", "HBV_3", 1, slash(today(10))));
        VaccineBranchActivity branch = openDose("HBV", 1);

        // Clearing from dose index 1 asks for confirmation; the positive button carries it out.
        branch.findViewById(R.id.branch_clear_before_btn).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        back(branch, detail);
        back(detail, main);

        RuleSet hbv = vaccine("HBV");
        // The first dose stays done while the cleared dose and the one after it are both reset,
        // and the reserved third loses its fixed date.
        assertEquals(Arrays.asList(4, 1, 1), Arrays.asList(hbv.rules.get(0).getStatus(), hbv.rules.get(1).getStatus(), hbv.rules.get(2).getStatus()));
        assertNull(hbv.rules.get(2).fixedDate);
        assertEquals(Arrays.asList(slash(today(-150))), doseDates(rows(list(R.id.tab_vc_period_list, R.id.list_items))));
        assertTrue(rows(list(R.id.tab_reservation_list, R.id.list)).isEmpty());
    }

    @Test
    public void theCalendarShowsHolidaysInTheSundayColour() {
        startWith(MainActivityTest.monthsAgo(2));
        VaccineEnterActivity enter = enter(openDose("HBV", 0), R.id.branch_enter_first_btn);
        Dialog dialog = calendar(enter);
        // Two years ahead is reached through the year-month picker rather than about 24 arrow
        // taps.
        int year = today(0).get(Calendar.YEAR) + 2;
        pickMonth(enter, year, Calendar.JANUARY);

        // 成人の日 is January's second Monday.
        Calendar holiday = today(0);
        // From the 8th the first Monday found is the second Monday, since the first Monday always
        // falls on the 1st to the 7th.
        holiday.set(year, Calendar.JANUARY, 8);
        while (holiday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) holiday.add(Calendar.DAY_OF_YEAR, 1);
        Calendar sunday = (Calendar) holiday.clone();
        sunday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar tuesday = (Calendar) holiday.clone();
        tuesday.add(Calendar.DAY_OF_YEAR, 1);
        View page = ((ViewSwitcher) dialog.findViewById(R.id.calendarSwitcher)).getCurrentView();
        // The holiday shares Sunday's text colour while the plain Tuesday after it does not.
        assertEquals(dayColour(page, sunday), dayColour(page, holiday));
        assertNotEquals(dayColour(page, sunday), dayColour(page, tuesday));
    }

    @Test
    public void theDiseasesButtonListsTheVaccinesDiseasesWithTheCheckedOnesDescription() {
        startWith(MainActivityTest.monthsAgo(2));
        openDose("PCV", 0);
        detail.findViewById(R.id.btCount).performClick();
        // btCount starts DiseaseActivity with a plain startActivity, so its intent is read with
        // getNextStartedActivity rather than the for-result request.
        ActivityController<DiseaseActivity> c = Robolectric.buildActivity(DiseaseActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        controllers.add(c);
        DiseaseActivity diseases = c.get();
        ViewGroup rows = diseases.findViewById(R.id.rgCombo);
        EventSection section = diseases.repository.sectionMap.get("pneumococcus");

        assertEquals(section.items.size(), rows.getChildCount());
        assertEquals(section.items.get(1).key, ((TextView) rows.getChildAt(1)).getText().toString());
        // At first the status shows item 0's value; clicking row 1 switches it to item 1's.
        assertEquals(section.items.get(0).value, text(diseases, R.id.tvStatus));
        rows.getChildAt(1).performClick();
        assertEquals(section.items.get(1).value, text(diseases, R.id.tvStatus));

        // Every vaccine of the master has its diseases and its line for the vaccine screen.
        for (RuleSet set : new VaccineBackupHelper(diseases, 11).loadVaccinationSchedule()) {
            // Closed vaccine types are skipped; each other schedule must have a non-empty section
            // and an html entry holding a bold tag.
            if (ScheduleManager.isClosedType(set.config.vaccineType)) continue;
            EventSection each = diseases.repository.sectionMap.get(set.config.documentId);
            assertNotNull(set.config.documentId, each);
            assertFalse(each.items.isEmpty());
            assertTrue(diseases.repository.tagMap.get(set.config.documentId).html.contains("<b>"));
        }
        EventSection five = diseases.repository.sectionMap.get("dpt_ipv_hib");
        assertEquals(5, five.items.size());
        assertEquals("ジフテリア", five.items.get(0).key);
    }

    static int dayColour(View page, Calendar day) {
        // Reads the text colour of the day TextView inside the cell found for that date.
        return ((TextView) cell(page, day).findViewById(R.id.day)).getCurrentTextColor();
    }
}
