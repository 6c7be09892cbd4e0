package app.calendar;

import android.support.v4.media.session.a_2;
import android.view.View;
import android.view.ViewGroup;

import app.backup.BannerAdapter;
import app.backup.BannerViewHolder;
import app.util.ActionHelper;

import java.util.ArrayList;

import jp.co.belnovan.wm.data.Contents;
import jp.co.belnovan.wm.data.Information;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import vaccine.schedule.notify.UserSession;

/**
 * Receives the main screen's header content. Index 0: the information list, kept in UserSession
 * and shown one title at a time by SlideshowTask from the first item. Index 1: the banners, one
 * view each in container_banner, bound by BannerAdapter (image, and a click that opens the
 * banner's URL); the container shows while there are banners (showAdBanner) and the settings tab
 * is not selected. A failed request leaves the header as it is.
 */
public final class ContentLoaderCallback extends a_2 {

    public final MainActivity activity;
    public final int index;

    public ContentLoaderCallback(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void o(Object data) {
        if (index == 0) {
            UserSession.instance.information = (Information) data;
            // A new list starts again from its first item, with one slideshow running.
            activity.slideshowIndex = 0;
            activity.handler.removeCallbacksAndMessages(null);
            new SlideshowTask(this).run();
            return;
        }
        BannerAdapter adapter = new BannerAdapter();
        adapter.items = ((Contents) data).items != null ? ((Contents) data).items : new ArrayList();
        adapter.navigator = new ActionHelper(this, 1);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container_banner);
        // Banners of an earlier load are replaced.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getId() == R.id.banner_image) container.removeViewAt(i);
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BannerViewHolder holder = new BannerViewHolder(
                    activity.getLayoutInflater().inflate(R.layout.banner_item, container, false));
            container.addView(holder.root);
            adapter.onBindViewHolder(holder, i);
        }
        activity.showAdBanner = adapter.getItemCount() > 0;
        container.setVisibility(activity.showAdBanner && activity.selectedTab != R.id.tab_settings
                ? View.VISIBLE : View.GONE);
    }
}
