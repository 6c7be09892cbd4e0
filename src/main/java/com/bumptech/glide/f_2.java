/*
 * Combines an abstract failure callback for subclasses with a static connectivity check that needs
 * no instance.
 */
package com.bumptech.glide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * As the type that VaccineBackupHelper.a(f_2) receives, the emoji metadata loader's result
 * callback (androidx emoji2 role); it also holds the app's network check.
 */
public abstract class f_2 {

    /** The metadata could not be loaded. */
    public abstract void onFailed(Throwable error);

    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both end as false rather than an
        // exception.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
