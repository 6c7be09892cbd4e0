/*
 * Animator listener whose kind selects both the target and the cleanup. Kinds 0 and 1 clear k on a
 * hide-on-scroll behavior when its animation ends, and kind 2 resets two ActionBarOverlayLayout
 * fields on cancel or end. Kind 3 loops an AnimatedIndicator, and any other kind notifies an
 * AnimationHost once.
 */
package app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import anim.AnimationHost;

import widget.AnimatedIndicator;

public final class AnimatorCallback extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            // Cancel and end make the same assignments, so the layout ends with G null and v false
            // however the animation stops.
            case 2: {
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.G = null;
                actionBarOverlayLayout.v = false;
                break;
            }
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ((HideBottomViewOnScrollBehavior) this.target).k = null;
                break;
            case 1:
                ((HideViewOnScrollBehavior) this.target).k = null;
                break;
            case 2: {
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.G = null;
                actionBarOverlayLayout.v = false;
                break;
            }
            case 3: {
                AnimatedIndicator indicator = (AnimatedIndicator) this.target;
                // Resetting before start makes each run begin from the initial state. Because this
                // fires on every end, the indicator keeps repeating.
                indicator.reset();
                indicator.animator.start();
                break;
            }
            default:
                ((AnimationHost) this.target).onAnimationEnded();
                // Removing itself means a later run of the same animator will not call
                // onAnimationEnded again.
                animator.removeListener(this);
                break;
        }
    }
}
