/*
 * Supplies the registration pager's pages. instantiateItem creates a RegisterFragment for the
 * position, hands it to a new a_2 built on the held fragment manager together with the container's
 * id and a tag, and returns the fragment as the page object.
 */
package registration;

import android.view.ViewGroup;

import androidx.fragment.app.L_2;
import androidx.fragment.app.a_2;

import app.registration.RegisterFragment;
import pager.PageSource;

/**
 * The four pages of the membership introduction, one RegisterFragment each, put into the pager
 * through its fragment manager; the last one offers the ways to register.
 */
public final class RegistPagerAdapter implements PageSource {

    /**
     * Positions run from 0 to 3.
     */
    public static final int PAGE_COUNT = 4;

    public final L_2 fragmentManager;

    public RegistPagerAdapter(L_2 fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getPageCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RegisterFragment page = RegisterFragment.newInstance(position);
        a_2 transaction = new a_2(fragmentManager);
        // Each page's tag comes from its position, so the last page is tagged "page:3".
        transaction.e(container.getId(), page, "page:" + position, 1);
        transaction.d(true);
        fragmentManager.M();
        return page;
    }
}
