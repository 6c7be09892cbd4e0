package pager;

import android.view.ViewGroup;

/**
 * Stand-in for the pager adapter type: how many pages there are, and
 * the page that it puts into the pager's container.
 */
public interface PageSource {
    int getPageCount();

    default Object instantiateItem(ViewGroup container, int position) {
        // This stub returns null, while the pager adapter's default throws
        // UnsupportedOperationException because the method must be overridden.
        return null;
    }
}
