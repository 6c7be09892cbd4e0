/*
 * Helpers for the SDK tests. await keeps idling the main looper until a condition holds, and
 * signUp registers a pseudo user through the asynchronous API and waits for its callback with
 * await. SDK callbacks are delivered on the main looper, so each wait idles it; without that the
 * callbacks would not run.
 */
package com.brivelor.cloud.storage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivelor.cloud.storage.callback.KiiUserCallBack;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** For the SDK tests: a signed-up user, waiting for main-thread callbacks. */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void await(BooleanSupplier done) {
        // The deadline is checked after each idle, so a condition met during the last pass still
        // counts.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no callback");
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Signs up a new pseudo user, who becomes the current user. */
    public static KiiUser signUp() {
        AtomicReference<Object> result = new AtomicReference<>();
        KiiUser.registerAsPseudoUser(null, new KiiUserCallBack() {
            @Override
            public void onRegisterCompleted(int token, KiiUser user, Exception exception) {
                // Storing either the user or the exception in one slot lets a single non-null
                // check end the wait.
                result.set(exception != null ? exception : user);
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof Exception) throw new AssertionError((Exception) result.get());
        // Confirms that the registration also set the current user, which later calls in the tests
        // rely on.
        assertNotNull(KiiUser.getCurrentUser());
        return (KiiUser) result.get();
    }
}
