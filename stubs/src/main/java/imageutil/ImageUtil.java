package imageutil;

import android.os.Looper;

/**
 * Stand-in for the image library's thread check: a load into a view
 * starts on the main thread.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
