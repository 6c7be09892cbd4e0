package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

/**
 * Stand-in for the design library's checkable image button, with these fields:
 * r whether it is checkable, q whether it is checked.
 */
public class CheckableImageButton extends ImageButton {
    public boolean r = true;
    public boolean q;

    public CheckableImageButton(Context context) {
        super(context);
    }
}
