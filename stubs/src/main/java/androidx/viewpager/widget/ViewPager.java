package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pager.PageSource;

/**
 * Stand-in for the support library's view pager, with these fields: r is
 * the page source and s the current page. It scrolls one way while there is a page that way. Its
 * adapter puts one child per page into it (instantiateItem); the current page shows, and a move
 * tells the page change listeners.
 */
public class ViewPager extends ViewGroup {
    public PageSource r;
    public int s;
    final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();

    /** The real pager's page change listener. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every page is instantiated at once; the library's pager keeps only the pages within its
     * offscreen limit, one on each side by default.
     */
    public void setAdapter(PageSource adapter) {
        removeAllViews();
        r = adapter;
        s = 0;
        for (int i = 0; adapter != null && i < adapter.getPageCount(); i++) {
            adapter.instantiateItem(this, i);
        }
        showCurrent();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return s;
    }

    /**
     * This method jumps with no scroll and calls only onPageSelected; after its first layout, the
     * library's pager scrolls smoothly and also reports onPageScrolled and scroll state changes.
     */
    public void setCurrentItem(int item) {
        int count = r == null ? 0 : r.getPageCount();
        if (count > 0) {
            int old = s;
            s = Math.max(0, Math.min(item, count - 1));
            showCurrent();
            for (int i = 0; s != old && i < listeners.size(); i++) {
                listeners.get(i).onPageSelected(s);
            }
        }
    }

    void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == s ? View.VISIBLE : View.GONE);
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
