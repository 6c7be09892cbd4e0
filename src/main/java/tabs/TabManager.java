/*
 * Keeps the tab table and the selected tab. put records entries, and currentFragment looks up the
 * selected tab through the activity's fragment manager.
 */
package tabs;

import android.app.Activity;
import android.app.Fragment;
import android.util.SparseArray;

import vaccine.schedule.notify.TextValue;

/**
 * The main screen's tabs: each tab button's view id maps to the class name of its fragment, which
 * is added under the view id as its tag.
 */
public final class TabManager {

    public final int kind;
    public Activity activity;
    /**
     * tabs and activity are not set here. They must be assigned before put or currentFragment is
     * called.
     */
    public SparseArray tabs;
    /** View id of the selected tab. */
    public int currentTab;

    public TabManager(int kind) {
        this.kind = kind;
    }

    public void put(int viewId, TextValue className) {
        tabs.put(viewId, className);
    }

    /** The selected tab's fragment, or null before it was added. */
    public Fragment currentFragment() {
        return activity.getFragmentManager().findFragmentByTag(String.valueOf(currentTab));
    }
}
