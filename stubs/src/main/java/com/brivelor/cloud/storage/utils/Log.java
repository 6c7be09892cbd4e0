package com.brivelor.cloud.storage.utils;

/** Stand-in for the cloud SDK's log wrapper: verbose lines go to android.util.Log. */
public final class Log {

    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }
}
