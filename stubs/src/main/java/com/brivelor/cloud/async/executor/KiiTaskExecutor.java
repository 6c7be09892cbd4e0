package com.brivelor.cloud.async.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the cloud SDK's task executor: gives each task an id, runs it in a TaskFuture on
 * a worker thread and calls its start and then its completion callback on the main thread; a task
 * whose run throws fails on the main thread.
 */
public final class KiiTaskExecutor {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final AtomicInteger IDS = new AtomicInteger();

    private KiiTaskExecutor() {
    }

    /** Starts the task (which must be a Runnable) and returns its id. */
    public static int start(final ExecutorTask task) {
        final Handler main = new Handler(Looper.getMainLooper());
        final TaskFuture future = new TaskFuture((Runnable) task, null);
        future.task = task;
        task.setTaskId(IDS.incrementAndGet());
        main.post(task::executeStartCallback);
        WORKERS.execute(() -> {
            future.run();
            main.post(() -> {
                if (future.throwable != null) {
                    throw new IllegalStateException("Task failed", future.throwable);
                } else {
                    task.executeCompletionCallback();
                }
            });
        });
        return task.getTaskId();
    }
}
