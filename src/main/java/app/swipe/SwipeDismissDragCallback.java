/*
 * Drag callback that lets a SwipeDismissBehavior move its child sideways only. It records the
 * child's left on capture, clamps each move by the behavior's d and the layout direction, and
 * fades the child as it travels. On release it picks dismiss or return, then settles through a.o
 * and a SettleRunnable. activePointer and startLeft tie one gesture together.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import dismiss.SettleRunnable;

import drag.DragCallback;

public final class SwipeDismissDragCallback extends DragCallback {
    public int activePointer = -1;
    public final SwipeDismissBehavior swipeBehavior;
    public int startLeft;

    public SwipeDismissDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        super(0);
        this.swipeBehavior = swipeDismissBehavior;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int swipeDirection = this.swipeBehavior.d;
        if (swipeDirection == 0) {
            if (isRtl) {
                left = Math.min(Math.max(this.startLeft - view.getWidth(), left), this.startLeft);
            } else {
                left = Math.min(Math.max(this.startLeft, left), this.startLeft + view.getWidth());
            }
        } else if (swipeDirection == 1) {
            if (isRtl) {
                left = Math.min(Math.max(this.startLeft, left), this.startLeft + view.getWidth());
            } else {
                left = Math.min(Math.max(this.startLeft - view.getWidth(), left), this.startLeft);
            }
        } else {
            left = Math.min(Math.max(this.startLeft - view.getWidth(), left), view.getWidth() + this.startLeft);
        }
        return left;
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointer = pointerId;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
            // c_3 is true only while requestDisallowInterceptTouchEvent runs, and that request
            // keeps ancestors from intercepting the rest of the gesture.
            swipeDismissBehavior.c_3 = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.c_3 = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // e and f are scaled by width into fade bounds. With width 400, e 0.1 and f 0.6 the bounds
        // are 40 and 240, so a 140-pixel move gives alpha 1 - 100/200 = 0.5.
        float fadeStart = width * swipeDismissBehavior.e;
        float fadeEnd = view.getWidth() * swipeDismissBehavior.f;
        float distance = Math.abs(left - this.startLeft);
        if (distance <= fadeStart) {
            view.setAlpha(1.0f);
        } else if (distance >= fadeEnd) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - fadeStart) / (fadeEnd - fadeStart))), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        boolean shouldDismiss;
        // Clearing the pointer lets tryCaptureView accept any pointer for the next gesture.
        this.activePointer = -1;
        int width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // Any nonzero x velocity decides by direction alone: d 2 dismisses every fling, d 0 needs
        // xvel > 0 in LTR and < 0 in RTL, and d 1 the opposite.
        if (xvel != 0.0f) {
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = swipeDismissBehavior.d;
            if (swipeDirection == 2) {
                shouldDismiss = true;
            } else if (swipeDirection == 0) {
                shouldDismiss = isRtl ? xvel < 0.0f : xvel > 0.0f;
            } else if (swipeDirection == 1) {
                shouldDismiss = isRtl ? xvel > 0.0f : xvel < 0.0f;
            } else {
                shouldDismiss = false;
            }
        } else {
            int offset = view.getLeft() - this.startLeft;
            // Without velocity, the view must sit at least half its width away. For width 400 the
            // threshold is 200, so an offset of -210 dismisses and 150 returns.
            int threshold = Math.round(view.getWidth() * 0.5f);
            shouldDismiss = Math.abs(offset) >= threshold;
        }
        int targetLeft;
        if (!shouldDismiss) {
            targetLeft = this.startLeft;
        } else {
            // A leftward fling always exits left. Otherwise the exit side follows where the view
            // sits relative to startLeft.
            targetLeft = xvel < 0.0f ? this.startLeft - width : view.getLeft() >= this.startLeft ? this.startLeft + width : this.startLeft - width;
        }
        // The SettleRunnable is posted only when a.o returns true for the target, and it carries
        // the dismiss decision into later frames.
        if (swipeDismissBehavior.a.o(targetLeft, view.getTop())) {
            view.postOnAnimation(new SettleRunnable(swipeDismissBehavior, view, shouldDismiss));
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        return (this.activePointer == -1 || this.activePointer == pointerId) && this.swipeBehavior.r(view);
    }
}
