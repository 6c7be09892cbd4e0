package androidx.emoji2.text;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the emoji support library's thread factory: named
 * background-priority threads.
 */
public final class a_2 implements ThreadFactory {

    private final String name;

    public a_2(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable task) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }, name);
    }
}
