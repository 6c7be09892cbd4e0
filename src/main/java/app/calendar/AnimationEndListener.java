/*
 * Clears CalendarFragment.animating when an animation ends; onCreateView attaches one instance to
 * both slide-out animations, so the flag that switchMonth sets drops once the old month page has
 * slid away.
 */
package app.calendar;

import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final CalendarFragment fragment;

    public AnimationEndListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
