/*
 * Boots the app in Robolectric the way the launcher would and dumps the visible text of whichever
 * screen ends up in front, as a smoke run with no assertions. start() optionally seeds the
 * database through addDemoChildren, then resolves the launcher activity from the package manager
 * and builds it. It lets the main looper run, follows at most one screen the launcher opened, and
 * hands that screen's decor view to print, which walks the view tree.
 */
package jp.quadevik.android.vcscheduler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import vaccine.schedule.notify.DateFormats;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity) and
 * prints the texts of the visible views. Run with: mvn -q test -Dtest=StartApp
 * Each run starts on an empty database, a first run that shows the startup screen; with
 * -Dstart.demo=1 two children are put in it first and the first run counts as done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
        // Only the exact value "1" seeds data, so any other value or no property gives the
        // first-run path.
        if ("1".equals(System.getProperty("start.demo"))) {
            addDemoChildren();
        }
        // Background loads run on the calling thread, so their results are there when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first activity matching MAIN and LAUNCHER in this package; a manifest
        // with none makes this throw IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        String name = info.activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            // The name comes from the manifest, so a class missing from the test classpath ends
            // the run with a note rather than a failed test.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + name + " is not built yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Advancing the main looper by one second runs posted and delayed messages due in that
        // time, so a screen the launcher starts during startup is queued before it is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the first started activity is followed; a screen that the forwarded one starts in
        // turn is not.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The launcher opened another screen over itself (a first run's onboarding): that one shows.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /** A boy of two months and a girl of three years, when the database has no child yet; the first run is over. */
    private static void addDemoChildren() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Returning when any child exists keeps repeated runs against a kept database from adding
        // the two children again.
        if (!db.getAllChildren().isEmpty()) {
            return;
        }
        ArrayList<UserProfile> children = new ArrayList<>();
        children.add(demoChild("demo1", "たろう", 0, 2));
        children.add(demoChild("demo2", "はなこ", 1, 36));
        db.saveAll(null, children, null);
        // Setting this registry flag is what makes the launcher skip the onboarding on start.
        db.putRegistryValue("app_v2_done_init", "1");
    }

    /**
     * The birth date is today moved back monthsOld months, e.g. 36 gives the same day three years
     * ago, written in the slash date format; sex is stored as given, 0 and 1 here.
     */
    private static UserProfile demoChild(String id, String name, int sex, int monthsOld) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.MONTH, -monthsOld);
        UserProfile child = new UserProfile();
        child.userId = id;
        child.displayName = name;
        child.sex = sex;
        child.birthDate = DateFormats.formatDateWith(birth, DateFormats.slashDateFormat);
        return child;
    }

    private static void print(View view) {
        // An invisible view is skipped together with its whole subtree, so hidden text inside a
        // visible group is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses pass this check too, so their labels print; empty
        // texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
