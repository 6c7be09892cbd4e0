/*
 * Attach-state listener whose kind selects a target and an action. Kinds 0 and 1 unregister a
 * hide-on-scroll behavior's touch-exploration listener on detach, and kind 2 runs once on attach.
 * Kinds 3 and 4 drop a popup's global-layout listener on detach. Any other kind registers an
 * AccessibleEndLayout's listener on attach and unregisters it on detach.
 */
package app.swipe;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import menu.CascadingPopup;
import menu.StandardPopup;
import view.ViewAttachHelper;
import widget.AccessibleEndLayout;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public ViewAttachListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        Object target = this.target;
        switch (this.kind) {
            // Kinds 0, 1, 3 and 4 act only on detach, so attach does nothing for them.
            case 0:
            case 1:
                return;
            case 2: {
                View attachedView = (View) target;
                // Removing itself before the helper call makes this a one-shot. The helper
                // receives the stored target, not the view argument.
                attachedView.removeOnAttachStateChangeListener(this);
                ViewAttachHelper.onViewAttached(attachedView);
                return;
            }
            case 3:
            case 4:
                break;
            default: {
                AccessibleEndLayout layout = (AccessibleEndLayout) target;
                // Registration is skipped when the layout has no listener or manager, or is not
                // attached to a window.
                if (layout.touchExplorationListener != null) {
                    AccessibilityManager manager = layout.accessibilityManager;
                    if (manager != null && layout.isAttachedToWindow()) {
                        manager.addTouchExplorationStateChangeListener(layout.touchExplorationListener);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0: {
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.target;
                HideOnScrollTouchListener listener = behavior.h;
                // The field is cleared only after a removal, so with no manager the
                // HideOnScrollTouchListener reference stays in h.
                if (listener != null) {
                    AccessibilityManager manager = behavior.g;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                        behavior.h = null;
                    }
                }
                return;
            }
            case 1: {
                HideViewOnScrollBehavior behavior = (HideViewOnScrollBehavior) this.target;
                HideOnScrollTouchListener listener = behavior.c;
                if (listener != null) {
                    AccessibilityManager manager = behavior.b_2;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                        behavior.c = null;
                    }
                }
                return;
            }
            case 2:
                break;
            case 3: {
                CascadingPopup popup = (CascadingPopup) this.target;
                ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    // A ViewTreeObserver that is no longer alive throws when used, so the view's
                    // current observer replaces it before the layout listener is removed.
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                // The listener removes itself even when the popup had no observer, so it acts on
                // one detach only.
                view.removeOnAttachStateChangeListener(this);
                break;
            }
            case 4: {
                StandardPopup popup = (StandardPopup) this.target;
                ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            }
            default: {
                AccessibleEndLayout layout = (AccessibleEndLayout) this.target;
                AccessibilityManager.TouchExplorationStateChangeListener listener = layout.touchExplorationListener;
                // Unlike kinds 0 and 1, this kind keeps the listener field, so a later attach
                // registers the same listener again.
                if (listener != null) {
                    AccessibilityManager manager = layout.accessibilityManager;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                    }
                }
                return;
            }
        }
    }
}
