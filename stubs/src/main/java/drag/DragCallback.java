package drag;

import android.view.View;

/**
 * Stand-in for the view drag helper's callback: which child may be
 * captured, how its position is clamped and what happens when it is released. The defaults keep
 * the view where it is.
 */
public abstract class DragCallback {
    public final int flags;

    public DragCallback(int flags) {
        this.flags = flags;
    }

    public abstract boolean tryCaptureView(View view, int pointerId);

    /**
     * The library's defaults return 0 on both axes, while these keep the view's current position.
     */
    public int clampViewPositionHorizontal(View view, int left) {
        return view.getLeft();
    }

    public int clampViewPositionVertical(View view, int top) {
        return view.getTop();
    }

    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public void onViewCaptured(View view, int pointerId) {
    }

    public void onViewDragStateChanged(int state) {
    }

    public void onViewPositionChanged(View view, int left, int top) {
    }

    public void onViewReleased(View view, float xVelocity, float yVelocity) {
    }
}
