package com.google.android.material.internal;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the design library's navigation menu row, with this field:
 * K is whether it is checkable.
 */
public class NavigationMenuItemView extends LinearLayout {
    public boolean K;

    public NavigationMenuItemView(Context context) {
        super(context);
    }
}
