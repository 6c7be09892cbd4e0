package com.google.android.material.datepicker;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the design library's date picker page: u0 is the year
 * selector view, l() its context; n0 the selector shown (1 days, 2 years), q0 and p0 the day and
 * year frames, U switches between them.
 */
public class k_2 {
    public final Context context;
    public View u0;
    public int n0 = 1;
    public View q0;
    public View p0;

    public k_2(Context context) {
        this.context = context;
    }

    public Context l() {
        return context;
    }

    /**
     * Only frame visibility changes here, while the library also scrolls to the current year or
     * month.
     */
    public void U(int selector) {
        n0 = selector;
        if (q0 != null) {
            q0.setVisibility(selector == 1 ? View.VISIBLE : View.GONE);
        }
        if (p0 != null) {
            p0.setVisibility(selector == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
