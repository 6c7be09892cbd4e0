package compat;

import android.app.Application;

/**
 * Stand-in for the multidex installer. The app
 * runs from one class path here, so there are no secondary dex files to install.
 */
public final class AppSupport {

    private AppSupport() {
    }

    public static void install(Application application) {
    }
}
