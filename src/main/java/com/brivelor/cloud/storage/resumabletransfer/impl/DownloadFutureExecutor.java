package com.brivelor.cloud.storage.resumabletransfer.impl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs one DownloadFuture at a time, each on a new single-thread pool that ends with it.
 */
public class DownloadFutureExecutor {
    ExecutorService executor = null;
    
    DownloadFuture downloadFuture = new DownloadFuture(new Callable<Void>(){
        @Override
        public Void call() throws Exception {
            return null;
        }
    });

    public synchronized void cancelFuture() throws AlreadyDoneException {
        try {
        // On a Future, cancel(true) returns false once the task has completed; that case is
        // reported as AlreadyDoneException.
        if (!downloadFuture.cancel(true)) {
            throw new AlreadyDoneException();
        } } finally {
            try {
                // Waits up to 2000 ms for the cancelled task to end, if one was started. An
                // interrupt ends the wait early and is ignored.
                if (executor != null) executor.awaitTermination(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {};
        }
    }

    public synchronized void executeFuture(DownloadFuture newFuture) {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        this.executor = executor;
        this.downloadFuture = newFuture;
        executor.execute(downloadFuture);
        // The pool ends its thread once the task is done.
        executor.shutdown();
    }
    
    public class AlreadyDoneException extends Exception{
        private static final long serialVersionUID = 1L;
        
    }
}
