package com.brivelor.cloud.async.executor;

import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask implements Runnable {
    public ExecutorTask task;
    public Throwable throwable;

    /**
     * Keeps the failure readable without calling get, including an exception thrown by the wrapped
     * run.
     */
    @Override
    public final void setException(Throwable throwable) {
        // Assigned first, so a waiter released by setException reads it.
        this.throwable = throwable;
        super.setException(throwable);
    }

    public TaskFuture(Runnable runnable, Object result) {
        super(runnable, result);
    }
}
