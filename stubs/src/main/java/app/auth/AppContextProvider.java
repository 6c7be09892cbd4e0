package app.auth;

import android.content.Context;

/**
 * Stand-in for the social SDK's accessor of the application context.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getApplicationContext() {
        return AppContext.getContext();
    }
}
