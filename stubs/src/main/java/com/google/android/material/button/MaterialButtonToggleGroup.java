package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the design library's group of toggle buttons: D
 * is its default style.
 */
public class MaterialButtonToggleGroup extends LinearLayout {
    public static int D;

    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
