/*
 * This class extends FrameLayout here, while the support library's Toolbar extends ViewGroup.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import menu.MenuItemEntry;

/**
 * Stand-in for the support library's toolbar, with this field: a0 is the
 * presenter of the item whose action view is expanded.
 */
public class Toolbar extends FrameLayout {
    public ExpandedMenuPresenter a0;

    /** The toolbar's presenter of an expanded action view. */
    public static class ExpandedMenuPresenter {
        public MenuItemEntry expandedItem;
    }

    public Toolbar(Context context) {
        super(context);
    }
}
