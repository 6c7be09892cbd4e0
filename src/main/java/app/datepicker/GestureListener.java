/*
 * Gesture callbacks shared by three hosts, with kind choosing the target: 0 a
 * GestureDialogFragment, 1 a BaseActivity, any other value a BaseFragment. Only horizontal flings
 * and kind-0 single taps reach a host method. Kind 1 calls none, and every kind ignores scroll,
 * long-press and show-press events.
 */
package app.datepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.calendar.BaseActivity;
import app.calendar.BaseFragment;

public final class GestureListener implements GestureDetector.OnGestureListener {
    public final int kind;
    public final Object target;

    public GestureListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // GestureDetector.onTouchEvent returns onDown's value for a down event, so only kind 0
        // reports the start of a gesture as handled.
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        switch (this.kind) {
            case 0:
                // A fling counts as horizontal only when its x speed is at least twice its y
                // speed. With velocityX 300 and velocityY 200, 300 < 400, so it is treated as
                // vertical and nothing runs. Otherwise a rightward fling calls onSwipeForward and
                // a leftward one onSwipeBackward.
                if (Math.abs(velocityX) < Math.abs(velocityY) * 2.0f) {
                    if (start.getY() < end.getY()) {
                        ((GestureDialogFragment) this.target).getClass();
                    } else {
                        ((GestureDialogFragment) this.target).getClass();
                    }
                } else if (start.getX() < end.getX()) {
                    ((GestureDialogFragment) this.target).onSwipeForward();
                } else {
                    ((GestureDialogFragment) this.target).onSwipeBackward();
                }
                break;
            case 1:
                // Kind 1 uses a looser test, horizontal whenever the x speed is at least the y
                // speed, so the same 300/200 fling would count as horizontal here.
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    if (start.getY() < end.getY()) {
                        ((BaseActivity) this.target).getClass();
                    } else {
                        ((BaseActivity) this.target).getClass();
                    }
                } else if (start.getX() < end.getX()) {
                    ((BaseActivity) this.target).getClass();
                } else {
                    ((BaseActivity) this.target).getClass();
                }
                break;
            default:
                // Same two-to-one rule as kind 0. A rightward fling calls onFragmentShown and a
                // leftward one onFragmentHidden.
                if (Math.abs(velocityX) < Math.abs(velocityY) * 2.0f) {
                    if (start.getY() < end.getY()) {
                        ((BaseFragment) this.target).getClass();
                    } else {
                        ((BaseFragment) this.target).getClass();
                    }
                } else if (start.getX() < end.getX()) {
                    ((BaseFragment) this.target).onFragmentShown();
                } else {
                    ((BaseFragment) this.target).onFragmentHidden();
                }
                break;
        }
        // Flings are never reported as consumed, whatever the kind.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        switch (this.kind) {
        }
    }

    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        switch (this.kind) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void onShowPress(MotionEvent event) {
        switch (this.kind) {
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        switch (this.kind) {
            case 0:
                // Kind 0 returns the fragment's onTapUp answer, which is false unless a subclass
                // overrides it.
                return ((GestureDialogFragment) this.target).onTapUp(event);
            case 1:
                ((BaseActivity) this.target).getClass();
                return false;
            default:
                ((BaseFragment) this.target).getClass();
                return false;
        }
    }
}
