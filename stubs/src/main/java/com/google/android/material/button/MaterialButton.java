package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * Stand-in for the design library's button, with these members: B is
 * whether it is checked; setInternalBackground sets the background its helper built.
 */
public class MaterialButton extends Button {
    public boolean B;

    public MaterialButton(Context context) {
        super(context);
    }

    public void setInternalBackground(Drawable drawable) {
        super.setBackground(drawable);
    }
}
