/*
 * Moves a ViewPager one page back or forward on click, counting from its current page.
 */
package registration;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** The pager's arrows: direction 0 goes to the previous page, any other to the next. */
public final class PageNavigationListener implements View.OnClickListener {

    public final ViewPager viewPager;
    public final int direction;

    public PageNavigationListener(ViewPager viewPager, int direction) {
        this.viewPager = viewPager;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        // From page 2, direction 0 asks for page 1 and direction 1 asks for page 3.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + (direction == 0 ? -1 : 1));
    }
}
