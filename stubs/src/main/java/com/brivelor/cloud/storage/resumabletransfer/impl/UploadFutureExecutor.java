package com.brivelor.cloud.storage.resumabletransfer.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Stand-in (cloud SDK): runs one upload future at a time; mirror of DownloadFutureExecutor. */
public class UploadFutureExecutor {

    private ExecutorService executor;
    private FutureTask<Void> future;

    public synchronized void cancelFuture() throws AlreadyDoneException {
        try {
            if (future == null || !future.cancel(true)) {
                throw new AlreadyDoneException();
            }
        } finally {
            if (executor != null) {
                try {
                    executor.awaitTermination(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public synchronized void executeFuture(FutureTask<Void> newFuture) {
        executor = Executors.newFixedThreadPool(1);
        future = newFuture;
        executor.execute(future);
        executor.shutdown();
    }

    public class AlreadyDoneException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
