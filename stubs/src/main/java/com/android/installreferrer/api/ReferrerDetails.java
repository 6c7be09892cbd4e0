package com.android.installreferrer.api;

import android.os.Bundle;

/**
 * Stand-in for the install-referrer library's result, with this field:
 * a holds the values ("install_referrer" ...).
 */
public class ReferrerDetails {
    public final Bundle a;

    public ReferrerDetails(Bundle values) {
        this.a = values;
    }
}
