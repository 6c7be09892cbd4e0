package app.auth;

import android.content.Context;

import jp.quadevik.android.vcscheduler.App;

/**
 * Stand-in for the social SDK's settings holder: the application
 * context and the path prefix of its web dialogs.
 */
public enum AppContext {
    INSTANCE;

    /** Version path that web dialog URLs start with. */
    public static final String DIALOG_PATH_PREFIX = "v1.0";

    public static Context getContext() {
        return App.appContext;
    }

    public static String getDialogPathPrefix() {
        return DIALOG_PATH_PREFIX;
    }
}
