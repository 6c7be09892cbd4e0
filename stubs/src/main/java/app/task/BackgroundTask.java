package app.task;

import com.bumptech.glide.f_2;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for the emoji support library's background metadata load.
 * No emoji font provider is bundled, so the load reports failure to the callback, as the
 * library does on a device without one, and the single-use executor is shut down.
 */
public final class BackgroundTask implements Runnable {

    public final Object owner;
    public final f_2 callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public BackgroundTask(Object owner, f_2 callback, ThreadPoolExecutor executor, int kind) {
        this.owner = owner;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            callback.onFailed(new IllegalStateException("no emoji font provider available"));
        } finally {
            executor.shutdown();
        }
    }
}
