/*
 * Advances a title slideshow on MainActivity. Each run shows the current information item's title
 * through the summary_label ViewSwitcher with fade animations and tags summary_group with that
 * item. It then moves slideIndex forward with wrap-around and reposts itself on the activity's
 * handler ten seconds later.
 */
package app.calendar;

import android.widget.TextView;
import android.widget.ViewSwitcher;

import jp.co.belnovan.wm.data.Information;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import vaccine.schedule.notify.UserSession;

public final class SlideshowTask implements Runnable {

    public final ContentLoaderCallback owner;

    public SlideshowTask(ContentLoaderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity activity;
        // If the owner's activity is not a MainActivity, the cast throws and the task ends without
        // rescheduling itself.
        try {
            activity = (MainActivity) this.owner.activity;
        } catch (Exception e) {
            return;
        }
        try {
            Information.Item item = UserSession.instance.information.items.get(activity.slideIndex);
            ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.summary_label);
            switcher.setInAnimation(activity.fadeIn);
            switcher.setOutAnimation(activity.fadeOut);
            TextView nextTitle = (TextView) switcher.getNextView();
            nextTitle.setText(item.title);
            switcher.showNext();
            ((BaseFragment) activity.tabManager.currentFragment()).getClass();
            activity.findViewById(R.id.summary_group).setTag(item);
            activity.slideIndex++;
            // Wrap example with 3 items: index 2 becomes 3, which exceeds 2, so it resets to 0.
            if (activity.slideIndex > UserSession.instance.information.items.size() - 1) {
                activity.slideIndex = 0;
            }
            activity.handler.postDelayed(this, 10000);
        } catch (Exception e) {
            // the slideshow silently stops when the next item cannot be shown
        }
    }
}
