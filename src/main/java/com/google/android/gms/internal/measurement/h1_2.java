package com.google.android.gms.internal.measurement;

import android.widget.EditText;

/**
 * One class for several roles, merged by the shrinker; kind tells which. Kind 1 is a
 * notification's big-text style, p holding the text. Kind 9 is the emoji helper of an EditText,
 * holding the view.
 */
public class h1_2 {
    public final int kind;
    public Object p;
    public EditText editText;

    public h1_2(int kind) {
        this.kind = kind;
    }

    public h1_2(EditText editText) {
        this.kind = 9;
        this.editText = editText;
    }
}
