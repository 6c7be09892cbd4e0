package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityManager;

import app.swipe.AnimatorCallback;
import app.swipe.HideOnScrollTouchListener;

import coordinator.CoordinatorBehavior;

/**
 * Stand-in for the design library's behavior that hides a view past an edge on scroll, with these
 * members: j is the state (1 scrolled out, 2 shown), k the running
 * animation, b_2 the accessibility manager and c its touch-exploration listener; s(view) slides
 * the view back in.
 */
public class HideViewOnScrollBehavior extends CoordinatorBehavior {
    public int j = 2;
    public ViewPropertyAnimator k;
    public AccessibilityManager b_2;
    public HideOnScrollTouchListener c;

    public void s(View view) {
        if (k != null) {
            k.cancel();
            view.clearAnimation();
        }
        j = 2;
        // No duration or interpolator is set, so platform defaults replace the library's enter
        // timing.
        k = view.animate().translationX(0f).translationY(0f).setListener(new AnimatorCallback(this, 1));
    }
}
