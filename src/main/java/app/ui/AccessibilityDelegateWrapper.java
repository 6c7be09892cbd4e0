/*
 * Supplies accessibility details for several widget types from one delegate class, with kind
 * choosing which type target is cast to and which branch runs. For node info, kinds 0 to 3 cover a
 * button toggle group, a checkable image button, a navigation menu item and the k_2 picker, while
 * any other kind treats target as a ViewPager. Each node branch first lets the base-class delegate
 * fill in platform defaults, then adds its own fields. Event initialization adds data only for
 * kinds 1 and 4, and action handling only for kind 4; every other kind falls through to the base
 * class there.
 */
package app.ui;

import accessibility.NodeAction;
import accessibility.NodeInfoWrapper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.k_2;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import pager.PageSource;
import view.AccessibilityDelegateBase;

public final class AccessibilityDelegateWrapper extends AccessibilityDelegateBase {
    /**
     * Cast to a concrete widget type according to kind; a kind that doesn't match the object's
     * real type fails with ClassCastException on first use.
     */
    public final Object target;
    /**
     * Selects the branch in every override; the ViewPager branches match only 4 in the event and
     * action methods but catch every value above 3 in node initialization.
     */
    public final int kind;

    public AccessibilityDelegateWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        // Delegate held by the base class; each branch calls it first so platform defaults are in
        // place before widget-specific fields are set.
        View.AccessibilityDelegate accessibilityDelegate = platformDelegate;
        switch (this.kind) {
            case 0:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                ViewGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.target;
                // visibleIndex counts MaterialButton children that come before the view and aren't
                // GONE; itemIndex stays -1 when the view isn't found among the group's children.
                int visibleIndex = 0;
                int itemIndex = -1;
                if (view instanceof MaterialButton) {
                    int childIndex = 0;
                    while (true) {
                        if (childIndex >= materialButtonToggleGroup.getChildCount()) {
                            break;
                        }
                        if (materialButtonToggleGroup.getChildAt(childIndex) == view) {
                            // Example: with children A (visible), B (GONE), C (INVISIBLE) and D,
                            // the search for D counts A and C, so itemIndex becomes 2.
                            itemIndex = visibleIndex;
                            break;
                        }
                        // INVISIBLE buttons are still counted.
                        if ((materialButtonToggleGroup.getChildAt(childIndex) instanceof MaterialButton) && materialButtonToggleGroup.getChildAt(childIndex).getVisibility() != View.GONE) {
                            visibleIndex++;
                        }
                        childIndex++;
                    }
                }
                MaterialButton materialButton = (MaterialButton) view;
                // Reported as an item in a single-row collection whose column is itemIndex; the
                // last flag passed is read from the button's B field.
                nodeInfo.info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, itemIndex, 1, false, materialButton.B));
                return;
            case 1:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                CheckableImageButton checkableImageButton = (CheckableImageButton) this.target;
                nodeInfo.info.setCheckable(checkableImageButton.r);
                nodeInfo.info.setChecked(checkableImageButton.q);
                return;
            case 2:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.info.setCheckable(((NavigationMenuItemView) this.target).K);
                return;
            case 3:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                k_2 picker = (k_2) this.target;
                // The click label depends on whether u0 is VISIBLE.
                nodeInfo.addLabeledAction(new NodeAction(AccessibilityNodeInfo.ACTION_CLICK, picker.u0.getVisibility() == View.VISIBLE ? picker.l().getString(2131755314) : picker.l().getString(2131755312)));
                return;
            default:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                // Reporting the ViewPager class name lets accessibility services treat the view as
                // a pager whatever its actual subclass.
                nodeInfo.setClassName(ViewPager.class.getName());
                ViewPager viewPager = (ViewPager) this.target;
                PageSource pageSource = viewPager.r;
                // Scrollable only with a page source holding at least two pages; a missing source
                // or a single page reports false.
                nodeInfo.info.setScrollable(pageSource != null && pageSource.getPageCount() > 1);
                // Scrolling forward and backward are each offered only when the pager can move
                // that way.
                if (viewPager.canScrollHorizontally(1)) {
                    nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
                if (viewPager.canScrollHorizontally(-1)) {
                    nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                    return;
                }
                return;
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.kind) {
            case 1:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                // Keeps the event's checked state in step with the checked state that node
                // initialization sets for the same kind.
                accessibilityEvent.setChecked(((CheckableImageButton) this.target).q);
                return;
            // Kinds 0, 2 and 3, and any value other than 1 and 4, add nothing beyond the base
            // class.
            case 2:
            case 3:
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
            case 4:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setClassName(ViewPager.class.getName());
                ViewPager viewPager = (ViewPager) this.target;
                PageSource pageSource = viewPager.r;
                boolean scrollable = false;
                if (pageSource != null && pageSource.getPageCount() > 1) {
                    scrollable = true;
                }
                accessibilityEvent.setScrollable(scrollable);
                // Count and indices are filled only for TYPE_VIEW_SCROLLED and only with a page
                // source; from and to are both the current item.
                if (accessibilityEvent.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED || viewPager.r == null) {
                    return;
                }
                accessibilityEvent.setItemCount(viewPager.r.getPageCount());
                // Example: on a scroll event with five pages and current item 2, the count is 5
                // and both indices are 2.
                accessibilityEvent.setFromIndex(viewPager.s);
                accessibilityEvent.setToIndex(viewPager.s);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        switch (this.kind) {
            case 4:
                // The base class gets the first chance; only actions it leaves unhandled reach the
                // paging logic below.
                boolean handled = super.performAccessibilityAction(view, action, bundle);
                if (!handled) {
                    ViewPager viewPager = (ViewPager) this.target;
                    // Moves one page per action: with current item s at 2, forward selects 3 and
                    // backward selects 1, each only when canScrollHorizontally allows that
                    // direction.
                    if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD && viewPager.canScrollHorizontally(-1)) {
                            viewPager.setCurrentItem(viewPager.s - 1);
                            return true;
                        }
                    } else if (viewPager.canScrollHorizontally(1)) {
                        viewPager.setCurrentItem(viewPager.s + 1);
                        return true;
                    }
                    // Any other action, or a scroll the pager can't perform, reports false.
                    return false;
                }
                return true;
            default:
                return super.performAccessibilityAction(view, action, bundle);
        }
    }
}
