package com.google.android.material.behavior;

import android.view.View;

import drag.ViewSettler;

/**
 * Stand-in for the design library's swipe-to-dismiss behavior, with these fields:
 * d is the swipe direction (0 start to end, 1 end to start, 2 both), e and f the fractions
 * of the width where fading starts and ends, c_3 whether the parent is being asked not to
 * intercept, a the settler of the dragged view; r(view) tells whether the view may be swiped.
 */
public class SwipeDismissBehavior {
    public int d = 2;
    public float e = 0.1f;
    public float f = 0.6f;
    public boolean c_3;
    public ViewSettler a = new ViewSettler();

    /**
     * The library's default allows every view, while here a null view is refused.
     */
    public boolean r(View view) {
        return view != null;
    }
}
