package app.calendar;

import android.support.v4.media.session.a_2;

import jp.co.belnovan.wm.data.Information;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import vaccine.schedule.notify.UserSession;

/**
 * Receives the main screen's header content: index 0 the information list, index 1 the banners.
 * The information is kept in UserSession; how the header shows both comes with the header issue.
 * A failed request leaves the header as it is.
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
        }
    }
}
