package androidx.viewpager.widget;

import android.content.Context;
import android.view.ViewGroup;

import pager.PageSource;

/**
 * Stand-in for the support library's view pager, with the fields that the shrinker renamed: r is
 * the page source and s the current page. It scrolls one way while there is a page that way.
 */
public class ViewPager extends ViewGroup {
    public PageSource r;
    public int s;

    public ViewPager(Context context) {
        super(context);
    }

    public void setCurrentItem(int item) {
        int count = r == null ? 0 : r.getPageCount();
        if (count > 0) {
            s = Math.max(0, Math.min(item, count - 1));
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (r == null) {
            return false;
        }
        return direction < 0 ? s > 0 : direction > 0 && s < r.getPageCount() - 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
