package crash;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the social SDK's crash shield: an object whose code has
 * thrown once is skipped from then on, and the throwable is logged.
 */
public final class CrashReporter {
    private static final Set<Object> CRASHED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashReporter() {
    }

    public static boolean shouldSkip(Object owner) {
        return CRASHED.contains(owner);
    }

    public static void report(Throwable throwable, Object owner) {
        CRASHED.add(owner);
        Log.w("CrashReporter", "disabled after an error", throwable);
    }
}
