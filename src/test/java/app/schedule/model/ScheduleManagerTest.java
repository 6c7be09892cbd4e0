/*
 * Checks ScheduleManager's computed vaccination schedule, built from the vaccine master the app
 * ships, against fixed birthdays and saved records. Children and records go into the database
 * through DatabaseHelper, and getSchedules then returns RuleSets whose DateRules carry
 * resolvedDate, start and end; the helpers format these as slash dates for comparison. set and
 * rule search the current schedules on every call, so they see the state after the latest
 * refreshSchedules or setSelectedUser. By the records the tests save, status 3 marks a vaccinated
 * dose, 2 a reserved one, 4 one entered by hand and 5 one that is hidden.
 */
package app.schedule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.App;
import testsupport.AppState;
import vaccine.schedule.notify.DateFormats;

/** The schedule engine over the shipped vaccine master, a child's birthday and saved records. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {

    @Before
    public void resetStatics() {
        AppState.reset();
    }

    @After
    public void closeDatabase() {
        AppState.close();
    }

    static UserProfile child(String id, String birth) {
        // The id is used as the name as well.
        return AppState.child(id, id, birth);
    }

    /** Children go in as a restore puts them. */
    static void addChildren(UserProfile... children) {
        // Only children are passed, with null for the other two arguments, and saveAll must report
        // true.
        assertTrue(DatabaseHelper.getInstance(App.appContext).saveAll(null, new ArrayList<>(Arrays.asList(children)), null));
    }

    static RuleSet set(String groupId) {
        // Scans getSchedules(false) in order and returns the first RuleSet with the group id, or
        // null when the group was dropped.
        for (Object o : ScheduleManager.getSchedules(false)) {
            if (((RuleSet) o).config.vaccineGroupId.equals(groupId)) return (RuleSet) o;
        }
        return null;
    }

    static DateRule rule(String code) {
        for (Object o : ScheduleManager.getSchedules(false)) {
            for (DateRule r : ((RuleSet) o).rules) if (r.code.equals(code)) return r;
        }
        return null;
    }

    static String day(Calendar c) {
        // A null date stays null, so a missing date compares equal to an expected null.
        return c == null ? null : DateFormats.formatDateWith(c, DateFormats.slashDateFormat);
    }

    static void assertDose(String code, String date, String start, String end) {
        DateRule r = rule(code);
        // Each message names the code and the field, so a failure shows which of the three dates
        // differs.
        assertEquals(code + " date", date, day(r.resolvedDate));
        assertEquals(code + " start", start, day(r.start));
        assertEquals(code + " end", end, day(r.end));
    }

    static EventOverride record(String user, String code, int status, String date, int visible) {
        EventOverride e = AppState.record(user, code, status, date);
        // displayState decides the dose's visibility; the HPV_1 record below uses it to show a
        // dose of a hidden set.
        e.displayState = visible;
        return e;
    }

    @Test
    public void childScheduleComesFromTheShippedMaster() {
        addChildren(child("c1", "2024/04/01"));

        // The single child added becomes the selected user.
        assertEquals("c1", ScheduleManager.getSelectedUser().userId);
        assertDose("HBV_1", "2024/06/01", "2024/04/01", "2025/03/31");
        DateRule hbv1 = rule("HBV_1");
        assertEquals("B型肝炎 1回目", hbv1.title);
        assertEquals(1, hbv1.getStatus());
        // a dose without a Title is named after its vaccine
        assertEquals("BCG", rule("BCG_1").title);
        // sets come in the master's Order; measles-rubella carries the Order the conflict check knows
        List<?> sets = ScheduleManager.getSchedules(false);
        assertEquals("HBV", ((RuleSet) sets.get(0)).config.vaccineGroupId);
        assertEquals(301, ScheduleManager.findSchedule("MR").config.sortOrder);
        // View: hidden sets and doses report status 5; a visible dose of a hidden set is shown
        assertEquals(5, rule("HPV_1").getStatus());
        assertEquals(5, rule("ROTA_3").getStatus());
        assertEquals(1, rule("ROTA_1").getStatus());
        assertEquals(1, rule("MUMPS_1").getStatus());
        assertEquals(5, rule("MUMPS_2").getStatus());
        assertTrue(ScheduleManager.isPlaceholderEvent(rule("GC7fb8515e5f73c05iz9u8i6bu")));
        assertEquals(1, rule("GC7fb8515e5f73c05y8a2saa2s").getStatus());
        // superseded vaccines (View 4) are dropped for a child without records of them
        assertNull(set("DPT4"));
        assertNull(set("HIB"));
    }

    @Test
    public void savedRecordsChangeWhatTheEngineReports() {
        addChildren(child("c1", "2024/04/01"));
        assertEquals(1, rule("HBV_1").getStatus());

        DatabaseHelper db = DatabaseHelper.getInstance(App.appContext);
        // saveCalendar returns 0 for this save of all five records.
        assertEquals(0, db.saveCalendar(new ArrayList<>(Arrays.asList(
                record("c1", "HBV_1", 1, "2024/06/10", 1),   // vaccinated
                record("c1", "PCV_1", 1, "2099/01/01", 1),   // reserved
                record("c1", "ROTA_1", 3, "2024/06/01", 1),  // entered by hand
                record("c1", "HIB_1", 1, "2024/06/03", 1),   // a superseded vaccine given
                record("c1", "HPV_1", 0, null, 1)))));       // a hidden set shown
        // Rebuilds the rules so they take in the records saved above.
        ScheduleManager.refreshSchedules();

        DateRule hbv1 = rule("HBV_1");
        // The vaccinated record fixes HBV_1 at its recorded date and moves its status from 1 to 3.
        assertEquals("2024/06/10", hbv1.fixedDate);
        assertEquals(3, hbv1.getStatus());
        assertEquals(2, rule("PCV_1").getStatus());
        assertEquals(4, rule("ROTA_1").getStatus());
        assertEquals(1, rule("HPV_1").getStatus());
        assertEquals(5, rule("HPV_2").getStatus());
        assertTrue(set("HIB") != null);
        assertNull(set("DPT4"));
        // the following doses are counted from the recorded date
        assertEquals("2024/07/10", day(rule("HBV_2").resolvedDate));
        assertEquals("2024/10/27", day(rule("HBV_3").resolvedDate));
        // the month view finds the recorded dose in its month
        Calendar june = DateFormats.parseDate("2024/06/15", DateFormats.slashDateFormat);
        // For mid-June, hasMatchingRule finds HBV's recorded dose, while getSchedulesForDate for
        // the same day does not include JE.
        assertTrue(ScheduleManager.findSchedule("HBV").hasMatchingRule(june,
                DateFormats.parseDate("2024/04/01", DateFormats.slashDateFormat)));
        assertFalse(ScheduleManager.getSchedulesForDate(june).contains(set("JE")));
    }

    @Test
    public void ruleTypesComputeTheirDates() {
        addChildren(child("c1", "2024/04/01"), child("c2", "2025/05/01"), child("c3", "2012/12/01"));
        // Three children are saved, so c1 is selected explicitly before its dates are read.
        ScheduleManager.setSelectedUser(DatabaseHelper.getInstance(App.appContext).getChild("c1"));

        // years, and a window in years
        assertDose("MR_1", "2025/04/01", "2025/04/01", "2026/03/31");
        // a window in days
        assertDose("ROTA_1", "2024/06/01", "2024/05/13", "2024/07/14");
        // chained through ChainBeforeId: days, years
        assertEquals("2024/10/18", day(rule("HBV_3").resolvedDate));
        assertEquals("2027/04/01", day(rule("JE_1").resolvedDate));
        assertEquals("2028/04/08", day(rule("JE_3").resolvedDate));
        // birthday plus offsets, then the next April 1 (a child born on April 1 starts school a year early)
        assertEquals("2029/04/01", day(rule("MR_2").resolvedDate));
        assertEquals("2035/04/01", day(rule("DT_1").resolvedDate));
        // main plus sub offset
        assertEquals("2025/10/01", day(rule("GC7fb8515e5f73c05iz9u8i6bu").resolvedDate));
        // calendar-based start and end
        assertDose("PCV_4", "2025/04/01", "2025/04/01", "2029/03/31");
        // fixed date in a season window; chained season dose with the April end; April end with a
        // calendar-based start
        assertDose("FLU2025_1", "2025/10/01", "2025/08/01", "2026/07/31");
        assertDose("FLU2025_2", "2025/10/29", "2025/08/01", "2026/04/30");
        assertDose("FLU2026_2", "2026/10/29", "2024/09/30", "2027/04/30");

        // season start no earlier than six months of age; the fixed date moves there
        ScheduleManager.setSelectedUser(DatabaseHelper.getInstance(App.appContext).getChild("c2"));
        ScheduleManager.refreshSchedules();
        // c2, born 2025/05/01, is six months old on 2025/11/01, so the dose date moves to that day
        // and the season start moves to the day before it.
        assertDose("FLU2025_1", "2025/11/01", "2025/10/31", "2026/07/31");

        // the second seasonal dose ends the day before the 13th birthday
        ScheduleManager.setSelectedUser(DatabaseHelper.getInstance(App.appContext).getChild("c3"));
        ScheduleManager.refreshSchedules();
        // c3, born 2012/12/01, turns 13 on 2025/12/01, so FLU2025_2 ends on 2025/11/30 instead of
        // at the April end.
        assertDose("FLU2025_2", "2025/10/29", "2025/08/01", "2025/11/30");

        // a season dose whose fixed day has no year has no date of its own
        DateRule noYear = rule("FLU2025_1").clone();
        noYear.startRule.mainValue = 0;
        noYear.resolvedDate = null;
        assertNull(ScheduleManager.findSchedule("FLU").resolveDate(noYear,
                DateFormats.parseDate("2012/12/01", DateFormats.slashDateFormat)));
    }
}
