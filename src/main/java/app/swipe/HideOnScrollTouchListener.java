/*
 * Responds to accessibility touch-exploration changes for a hide-on-scroll behavior: kind 0 for
 * HideBottomViewOnScrollBehavior, any other kind for HideViewOnScrollBehavior. When exploration
 * turns on and the behavior's j equals 1, it calls r or s with the stored view. Turning
 * exploration off does nothing. ViewAttachListener unregisters these listeners on detach.
 */
package app.swipe;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import coordinator.CoordinatorBehavior;

public final class HideOnScrollTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int kind;
    public final CoordinatorBehavior owner;
    /**
     * The view passed to r or s, held so the callback can act without a view argument.
     */
    public final View view;

    public HideOnScrollTouchListener(CoordinatorBehavior owner, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        switch (this.kind) {
            case 0: {
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) this.owner;
                if (enabled) {
                    if (hideBottomViewOnScrollBehavior.j == 1) {
                        hideBottomViewOnScrollBehavior.r(this.view);
                    }
                } else {
                    hideBottomViewOnScrollBehavior.getClass();
                }
                return;
            }
            default: {
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) this.owner;
                if (enabled && hideViewOnScrollBehavior.j == 1) {
                    hideViewOnScrollBehavior.s(this.view);
                }
                return;
            }
        }
    }
}
