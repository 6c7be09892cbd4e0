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

/**
 * One delegate class serves several widget types, selected by kind: 0 toggle-group button, 1
 * CheckableImageButton, 2 NavigationMenuItemView, 3 a k_2 target, and anything else a ViewPager.
 */
public final class AccessibilityDelegateWrapper extends AccessibilityDelegateBase {
    public final Object target;
    public final int kind;

    public AccessibilityDelegateWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        Object obj = this.target;
        View.AccessibilityDelegate accessibilityDelegate = platformDelegate;
        switch (this.kind) {
            case 0:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                int i = MaterialButtonToggleGroup.D;
                ViewGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) obj;
                // The item index counts only visible MaterialButton siblings before this view, so
                // hidden buttons leave no gaps. Example: children [A, gone B, C] gives C index 1.
                // It stays -1 if the view is not found.
                int visibleIndex = 0;
                int itemIndex = -1;
                if (view instanceof MaterialButton) {
                    int childIndex = 0;
                    while (true) {
                        if (childIndex >= materialButtonToggleGroup.getChildCount()) {
                            break;
                        }
                        if (materialButtonToggleGroup.getChildAt(childIndex) == view) {
                            itemIndex = visibleIndex;
                            break;
                        }
                        // 8 is View.GONE. INVISIBLE buttons are still counted.
                        if ((materialButtonToggleGroup.getChildAt(childIndex) instanceof MaterialButton) && materialButtonToggleGroup.getChildAt(childIndex).getVisibility() != 8) {
                            visibleIndex++;
                        }
                        childIndex++;
                    }
                }
                MaterialButton materialButton = (MaterialButton) view;
                // Reported as row 0, column itemIndex, spanning one cell, and not a heading.
                nodeInfo.info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, itemIndex, 1, false, materialButton.B));
                return;
            case 1:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                CheckableImageButton checkableImageButton = (CheckableImageButton) obj;
                nodeInfo.info.setCheckable(checkableImageButton.r);
                nodeInfo.info.setChecked(checkableImageButton.q);
                return;
            case 2:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.info.setCheckable(((NavigationMenuItemView) obj).K);
                return;
            case 3:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                k_2 picker = (k_2) obj;
                // 16 is ACTION_CLICK. Its label depends on whether u0 is VISIBLE (0).
                nodeInfo.addLabeledAction(new NodeAction(16, picker.u0.getVisibility() == 0 ? picker.l().getString(2131755314) : picker.l().getString(2131755312)));
                return;
            default:
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.setClassName(ViewPager.class.getName());
                ViewPager viewPager = (ViewPager) obj;
                PageSource pageSource = viewPager.r;
                // Scrollable only with more than one page; a null page source counts as not
                // scrollable.
                nodeInfo.info.setScrollable(pageSource != null && pageSource.getPageCount() > 1);
                // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD. Each is
                // offered only when the pager can move that way.
                if (viewPager.canScrollHorizontally(1)) {
                    nodeInfo.addAction(4096);
                }
                if (viewPager.canScrollHorizontally(-1)) {
                    nodeInfo.addAction(8192);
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
                accessibilityEvent.setChecked(((CheckableImageButton) this.target).q);
                return;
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
                boolean z = false;
                if (pageSource != null && pageSource.getPageCount() > 1) {
                    z = true;
                }
                accessibilityEvent.setScrollable(z);
                // 4096 is TYPE_VIEW_SCROLLED. Count and indices are filled only for that event and
                // only with a page source; from and to are both the current item.
                if (accessibilityEvent.getEventType() != 4096 || viewPager.r == null) {
                    return;
                }
                accessibilityEvent.setItemCount(viewPager.r.getPageCount());
                accessibilityEvent.setFromIndex(viewPager.s);
                accessibilityEvent.setToIndex(viewPager.s);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        switch (this.kind) {
            case 4:
                // The base handler goes first; paging is a fallback when it declines the action.
                boolean handled = super.performAccessibilityAction(view, action, bundle);
                if (!handled) {
                    ViewPager viewPager = (ViewPager) this.target;
                    // Each scroll action moves exactly one page, and returns false when that
                    // direction is blocked.
                    if (action != 4096) {
                        if (action == 8192 && viewPager.canScrollHorizontally(-1)) {
                            viewPager.setCurrentItem(viewPager.s - 1);
                            return true;
                        }
                    } else if (viewPager.canScrollHorizontally(1)) {
                        viewPager.setCurrentItem(viewPager.s + 1);
                        return true;
                    }
                    return false;
                }
                return true;
            default:
                return super.performAccessibilityAction(view, action, bundle);
        }
    }
}
