package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.media.session.a_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import jp.co.belnovan.wm.data.Information;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import standin.StandInServer;
import testsupport.AppState;
import vaccine.schedule.notify.UserSession;
import net.PartnerApi;

/** The main screen's header: information slideshow and banners from the stand-in partner service. */
@RunWith(RobolectricTestRunner.class)
public class HeaderBannerTest {

    static final String FIRST = "予防接種スケジュールを更新しました";
    static final String SECOND = "接種の予定はカレンダーで確認できます";

    /**
     * Set by start(), so tearDown only winds down an activity a test actually started.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // Started before each test, because some tests stop the server and restart it themselves.
        AppState.startServer();
        AppState.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppState.seed(Arrays.asList(AppState.child("u1", "たろう", "2024/01/15")));
        // A browser, so that a url the app opens has an app to go to.
        ComponentName browser = new ComponentName("browser.app", "browser.app.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        // Matches ACTION_VIEW with category DEFAULT and https data, the form of the intents the
        // header and banner taps are expected to start.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        AppState.close();
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    static void await(BooleanSupplier condition) {
        // Twenty seconds from now; once that has passed, the assert fails with "timed out" instead
        // of looping forever.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // Idling runs the answers posted from other threads, so the UI is updated before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the request threads a chance to run between checks.
            Thread.yield();
        }
    }

    /** Sends one more partner request and waits for it to fail: the ones sent before have failed too. */
    void awaitAFailedRequest() throws InterruptedException {
        AtomicBoolean failed = new AtomicBoolean();
        // Asks for information with the default ad key; the callback's n sets the flag that await
        // polls.
        PartnerApi.getInstance().getInformation(activity.getString(R.string.key_ad_temp_default)).enqueue(new a_2() {
            @Override
            public void n(String message) {
                failed.set(true);
            }
        });
        await(failed::get);
        // Keeps the test thread away briefly after the flag is set, so callbacks of the earlier
        // failed requests can be posted before the caller idles the looper.
        Thread.sleep(200);
    }

    String shownTitle() {
        // A ViewSwitcher holds two views and swaps them on each change, so the current view is the
        // one on screen.
        return ((TextView) ((ViewSwitcher) activity.findViewById(R.id.summary_label)).getCurrentView()).getText().toString();
    }

    /** The second item's title shows and the information line holds that item. */
    void assertRotatedToTheSecondItem() {
        assertEquals(SECOND, shownTitle());
        // assertSame requires the tag to be the very item object from the loaded Information, not
        // an equal copy.
        assertSame(UserSession.instance.information.items.get(1), activity.findViewById(R.id.summary_group).getTag());
    }

    ImageView banner() {
        return (ImageView) activity.findViewById(R.id.container_banner).findViewById(R.id.banner_image);
    }

    boolean bannerLoaded() {
        // banner() is null-checked first because the image view may not be in the container yet.
        return banner() != null && banner().getDrawable() != null;
    }

    @Test
    public void mainScreenShowsTheFirstInformationItemAndRotatesToTheNext() {
        start();
        await(() -> FIRST.equals(shownTitle()));

        // The header is tagged with the first item, and a tap starts a view intent for that item's
        // url.
        Information.Item first = UserSession.instance.information.items.get(0);
        assertSame(first, activity.findViewById(R.id.summary_group).getTag());
        activity.findViewById(R.id.summary_group).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.url, opened.getDataString());
        // Ten seconds of looper time pass the rotation delay, and after that the switcher shows
        // the second item.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertRotatedToTheSecondItem();
    }

    @Test
    public void withNoInformationLoadedATapOnTheHeaderOpensNothing() throws Exception {
        // With the server down before start, every header request fails and no Information is
        // loaded.
        StandInServer.stop();
        try {
            start();
            awaitAFailedRequest();
        } finally {
            // Restarted in finally, so a failure here still leaves the server up for the following
            // tests.
            AppState.startServer();
        }
        // Running the looper for ten seconds, as the rotation test does, shows that no item or tag
        // turns up later either.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        activity.findViewById(R.id.summary_group).performClick();
        // With no item tagged on the header, a tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerShowsItsImageAndAClickOpensItsUrl() {
        start();
        await(this::bannerLoaded);

        View container = activity.findViewById(R.id.container_banner);
        assertEquals(View.VISIBLE, container.getVisibility());
        Bitmap image = ((BitmapDrawable) banner().getDrawable()).getBitmap();
        assertEquals(64, image.getWidth());
        assertEquals(16, image.getHeight());
        // The banner container shows only on the calendar tab: switching to settings hides it, and
        // switching back shows it again.
        activity.selectTab(R.id.tab_settings);
        assertEquals(View.GONE, container.getVisibility());
        activity.selectTab(R.id.tab_calendar);
        assertEquals(View.VISIBLE, container.getVisibility());

        banner().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://vaccine-app.example/guide/", opened.getDataString());
    }

    @Test
    public void withTheServerDownTheHeaderStaysAsItWas() throws Exception {
        start();
        await(() -> FIRST.equals(shownTitle()) && bannerLoaded());
        // Kept so the test can show that a failed reload leaves the same Information object in
        // place.
        Information shown = UserSession.instance.information;

        StandInServer.stop();
        try {
            // As after a sign-out: both requests again, and a third one to know when they failed.
            activity.loadHeaderImages();
            awaitAFailedRequest();
        } finally {
            AppState.startServer();
        }
        ShadowLooper.idleMainLooper();

        // After the failed reload the old item, the title, the banner flag, the banner's
        // visibility and its drawable all stay, and rotation still moves on to the second item.
        assertSame(shown, UserSession.instance.information);
        assertEquals(FIRST, shownTitle());
        assertTrue(activity.showAdBanner);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_banner).getVisibility());
        assertNotNull(banner().getDrawable());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertRotatedToTheSecondItem();
    }
}
