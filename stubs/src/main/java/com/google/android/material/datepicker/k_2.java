package com.google.android.material.datepicker;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the design library's date picker page (renamed by the shrinker): u0 is the year
 * selector view, l() its context.
 */
public class k_2 {
    public final Context context;
    public View u0;

    public k_2(Context context) {
        this.context = context;
    }

    public Context l() {
        return context;
    }
}
