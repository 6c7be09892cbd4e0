package com.google.android.material.internal;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the design library's navigation menu row, with the field that the shrinker
 * renamed: K is whether it is checkable.
 */
public class NavigationMenuItemView extends LinearLayout {
    public boolean K;

    public NavigationMenuItemView(Context context) {
        super(context);
    }
}
