/*
 * Exercises the hourly reminder path. seed() stores two children, a reservation and the notify
 * registry values; fireThisHoursAlarm sends a boot broadcast so the receiver arms an alarm, checks
 * it is set for the current hour, and fires it through ShadowAlarmManager. Tests then inspect the
 * posted notifications, the activity started when the screen is locked, and the alarm re-armed for
 * the next hour. reminderAlarm narrows the scheduled alarms to those aimed at VpdReceiver, and
 * main is built only by tests that open the main screen.
 */
package jp.quadevik.android.vcscheduler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import testsupport.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.NotifyDialogActivity;
import vaccine.schedule.notify.DateFormats;

/** The hourly reminder as the alarm fires it: notifications, the lock-screen dialog, re-arming. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    Context ctx;
    ShadowAlarmManager alarms;
    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppState.reset();
        // AsyncTask work runs on the calling thread, so the receiver's work has finished by the
        // time the looper goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = App.appContext;
        // Taken once in setUp, this shadow sees every alarm armed through the app context during a
        // test.
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // Only two of the tests build the main screen, so main can be null here.
        if (main != null) main.pause().stop().destroy();
        AppState.close();
    }

    /**
     * A calendar from createTruncatedCalendar(3) moved by whole hours; alarm trigger times are
     * compared with hour(0) and hour(1).
     */
    static Calendar hour(int add) {
        Calendar c = DateFormats.createTruncatedCalendar(3);
        c.add(Calendar.HOUR_OF_DAY, add);
        return c;
    }

    static UserProfile child(String id, String name) {
        // Two months and three days old: no monthly-birthday message today.
        Calendar birth = DateFormats.createTruncatedCalendar(2);
        birth.add(Calendar.MONTH, -2);
        birth.add(Calendar.DAY_OF_MONTH, -3);
        return AppState.child(id, name, DateFormats.formatDateWith(birth, DateFormats.slashDateFormat));
    }

    /** Two children; the second has the second hepatitis B dose reserved for tomorrow. The first is selected. */
    void seed(String dayBeforeFlag) {
        Calendar tomorrow = DateFormats.createTruncatedCalendar(2);
        // The second child's HBV_2 record with status 1 is dated tomorrow, which the day-before
        // reminder reports.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // u1 selected and the first run over: the main screen opens without the onboarding.
        AppState.seed(Arrays.asList(child("u1", "たろう"), child("u2", "はなこ")),
                AppState.record("u2", "HBV_2", 1, DateFormats.formatDateWith(tomorrow, DateFormats.slashDateFormat)));
        DatabaseHelper db = DatabaseHelper.getInstance(ctx);
        // The other slots are switched off and notify2's hour is set to the current one, so its
        // flag alone decides whether this hour's alarm posts: "1" posts and "0" leaves nothing.
        for (String slot : new String[]{"notify0", "notify1", "notify8", "notify30"}) db.putRegistryValue(slot + "_flag", "0");
        db.putRegistryValue("notify2_flag", dayBeforeFlag);
        db.putRegistryValue("notify2_hour", String.valueOf(hour(0).get(Calendar.HOUR_OF_DAY)));
    }

    /** A boot makes the receiver arm this hour's alarm; the alarm fires. */
    void fireThisHoursAlarm() {
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot broadcast's receivers before the armed alarm is read.
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertEquals(hour(0).getTimeInMillis(), alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Lets the fired alarm's work run before any notification or activity is checked.
        ShadowLooper.idleMainLooper();
    }

    /** The one alarm armed for VpdReceiver (the main screen also arms the analytics upload). */
    ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> armed = new ArrayList<>();
        // Alarms with no component or aimed at another class are ignored; exactly one must remain,
        // so re-arming that left an old alarm beside a new one fails here.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && VpdReceiver.class.getName().equals(i.getComponent().getClassName())) armed.add(a);
        }
        assertEquals(1, armed.size());
        return armed.get(0);
    }

    List<Notification> posted() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theAlarmPostsTheDayBeforeReminderAndIsArmedForTheNextHour() {
        seed("1");
        fireThisHoursAlarm();

        List<Notification> posted = posted();
        // Only the day-before slot is on, so exactly one notification is posted.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("channel_1", n.getChannelId());
        assertEquals(ctx.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("はなこ：前日です。B型肝炎ワクチン2回目。", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The screen is on and unlocked: no dialog.
        assertNull(shadowOf((Application) App.appContext).getNextStartedActivity());

        ShadowAlarmManager.ScheduledAlarm next = reminderAlarm();
        // After firing, the single reminder alarm is armed for the next hour, carrying that time
        // in slashDateTimeFormat as KEY_ALARM_TIME.
        assertEquals(hour(1).getTimeInMillis(), next.getTriggerAtMs());
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals("jp.quadevik.android.vcscheduler.action.CHECK_NOTIFIED_DATA", fired.getAction());
        assertEquals(DateFormats.formatDateWith(hour(1), DateFormats.slashDateTimeFormat), fired.getStringExtra("KEY_ALARM_TIME"));

        // A tap opens the main screen on that child and clears the notification.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("はなこ", ((TextView) main.get().findViewById(R.id.text_name)).getText().toString());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void withTheScreenLockedTheDialogShowsAndARowOpensThatChild() {
        seed("1");
        // Restricted input mode makes the keyguard report the screen as locked, so the receiver
        // starts NotifyDialogActivity instead of staying silent.
        shadowOf((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        fireThisHoursAlarm();

        Intent shown = shadowOf((Application) App.appContext).getNextStartedActivity();
        assertEquals(NotifyDialogActivity.class.getName(), shown.getComponent().getClassName());
        NotifyDialogActivity dialog = Robolectric.buildActivity(NotifyDialogActivity.class, shown).setup().get();
        ListView rows = dialog.findViewById(R.id.lvNotify);
        assertEquals(1, rows.getAdapter().getCount());
        // The row is built straight from the adapter, as the list would build it.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("はなこ", ((TextView) row.findViewById(R.id.child_name)).getText().toString());
        ViewGroup notices = row.findViewById(R.id.notify_setting);
        // The last child of notify_setting carries the reservation notice, which must start with
        // the tomorrow label and name the dose.
        String notice = ((TextView) notices.getChildAt(notices.getChildCount() - 1)).getText().toString();
        assertTrue(notice, notice.startsWith("明日(") && notice.contains("・B型肝炎ワクチン2回目"));
        // Clicking the row starts the main screen for that child and finishes the dialog.
        rows.performItemClick(null, 0, 0);

        Intent opened = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("はなこ", ((TextView) main.get().findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void aSlotSwitchedOffPostsNothingAndTheAlarmGoesOn() {
        seed("0");
        fireThisHoursAlarm();

        // With the slot off nothing is posted, yet the alarm is still re-armed for the next hour.
        assertTrue(posted().isEmpty());
        assertEquals(hour(1).getTimeInMillis(), reminderAlarm().getTriggerAtMs());
    }
}
