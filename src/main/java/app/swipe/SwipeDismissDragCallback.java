package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import dismiss.SettleRunnable;

import drag.DragCallback;

/**
 * Horizontal swipe-to-dismiss. startLeft is the view's left at capture; activePointer is -1 when
 * nothing is captured.
 */
public final class SwipeDismissDragCallback extends DragCallback {
    public int activePointer = -1;
    public final SwipeDismissBehavior swipeBehavior;
    public int startLeft;

    public SwipeDismissDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        super(0);
        this.swipeBehavior = swipeDismissBehavior;
    }

    @Override // drag.DragCallback
    public final int clampViewPositionHorizontal(View view, int i) {
        boolean z2 = view.getLayoutDirection() == 1;
        int i2 = this.swipeBehavior.d;
        if (i2 == 0) {
            if (z2) {
                // With d 0, LTR may drag only rightward and RTL only leftward, by at most one
                // width. Example: startLeft 50, width 300, LTR gives range [50, 350].
                i = Math.min(Math.max(this.startLeft - view.getWidth(), i), this.startLeft);
            } else {
                i = Math.min(Math.max(this.startLeft, i), this.startLeft + view.getWidth());
            }
        } else if (i2 == 1) {
            if (z2) {
                i = Math.min(Math.max(this.startLeft, i), this.startLeft + view.getWidth());
            } else {
                i = Math.min(Math.max(this.startLeft - view.getWidth(), i), this.startLeft);
            }
        } else {
            // Any other d allows one width either way.
            i = Math.min(Math.max(this.startLeft - view.getWidth(), i), view.getWidth() + this.startLeft);
        }
        return i;
    }

    @Override // drag.DragCallback
    public final int clampViewPositionVertical(View view, int i) {
        // Pins the view to its current top, so the drag is horizontal only.
        return view.getTop();
    }

    @Override // drag.DragCallback
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override // drag.DragCallback
    public final void onViewCaptured(View view, int i) {
        this.activePointer = i;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
            // c_3 is true only while the parent is asked to stop intercepting.
            swipeDismissBehavior.c_3 = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.c_3 = false;
        }
    }

    @Override // drag.DragCallback
    public final void onViewDragStateChanged(int i) {
    }

    @Override // drag.DragCallback
    public final void onViewPositionChanged(View view, int i, int i2) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // Alpha is 1 up to e×width and 0 from f×width, linear in between. Example: width 400, e
        // 0.1, f 0.6 gives 40 and 240; an offset of 140 gives alpha 0.5.
        float f = width * swipeDismissBehavior.e;
        float f2 = view.getWidth() * swipeDismissBehavior.f;
        float fAbs = Math.abs(i - this.startLeft);
        if (fAbs <= f) {
            view.setAlpha(1.0f);
        } else if (fAbs >= f2) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((fAbs - f) / (f2 - f))), 1.0f));
        }
    }

    @Override // drag.DragCallback
    public final void onViewReleased(View view, float f, float f2) {
        boolean shouldDismiss;
        this.activePointer = -1;
        int width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // A nonzero fling decides by direction alone. With d 2 any fling dismisses.
        if (f != 0.0f) {
            boolean isRtl = view.getLayoutDirection() == 1;
            int i = swipeDismissBehavior.d;
            if (i == 2) {
                shouldDismiss = true;
            } else if (i == 0) {
                shouldDismiss = isRtl ? f < 0.0f : f > 0.0f;
            } else if (i == 1) {
                shouldDismiss = isRtl ? f > 0.0f : f < 0.0f;
            } else {
                shouldDismiss = false;
            }
        } else {
            int left = view.getLeft() - this.startLeft;
            // Without a fling, dismiss needs at least half the width. Example: width 301 gives
            // round(150.5) = 151.
            int iRound = Math.round(view.getWidth() * 0.5f);
            shouldDismiss = Math.abs(left) >= iRound;
        }
        int left2;
        if (!shouldDismiss) {
            left2 = this.startLeft;
        } else {
            // A leftward fling exits left. Otherwise the exit is on the side the view currently
            // sits.
            left2 = f < 0.0f ? this.startLeft - width : view.getLeft() >= this.startLeft ? this.startLeft + width : this.startLeft - width;
        }
        // SettleRunnable is posted only when o(...) returns true.
        if (swipeDismissBehavior.a.o(left2, view.getTop())) {
            view.postOnAnimation(new SettleRunnable(swipeDismissBehavior, view, shouldDismiss));
        }
    }

    @Override // drag.DragCallback
    public final boolean tryCaptureView(View view, int i) {
        int i2 = this.activePointer;
        // Refuses a second pointer while one drag is active.
        return (i2 == -1 || i2 == i) && this.swipeBehavior.r(view);
    }
}
