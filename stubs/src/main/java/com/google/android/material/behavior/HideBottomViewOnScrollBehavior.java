package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityManager;

import app.swipe.AnimatorCallback;
import app.swipe.HideOnScrollTouchListener;

import coordinator.CoordinatorBehavior;

/**
 * Stand-in for the design library's behavior that hides a bottom view on scroll, with these
 * members: j is the state (1 scrolled out, 2 shown), k the running animation,
 * g the accessibility manager and h its touch-exploration listener; r(view) slides the view back
 * in.
 */
public class HideBottomViewOnScrollBehavior extends CoordinatorBehavior {
    public int j = 2;
    public ViewPropertyAnimator k;
    public AccessibilityManager g;
    public HideOnScrollTouchListener h;

    public void r(View view) {
        if (k != null) {
            k.cancel();
            view.clearAnimation();
        }
        j = 2;
        // No duration or interpolator is set, so platform defaults replace the library's enter
        // timing.
        k = view.animate().translationY(0f).setListener(new AnimatorCallback(this, 0));
    }
}
