package com.bumptech.glide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class merged under this name by the shrinker. As the type that VaccineBackupHelper.a(f_2)
 * receives, it is the emoji metadata loader's result callback (androidx emoji2 role).
 */
public abstract class f_2 {

    /** The metadata could not be loaded. */
    public abstract void onFailed(Throwable error);

    /** Whether the device has a connected network (the app's network check, merged here too). */
    public static boolean i(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
