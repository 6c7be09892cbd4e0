package com.brivelor.cloud.storage.resumabletransfer.impl;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Stand-in (cloud SDK): the body of one download run, as a cancellable future. */
public class DownloadFuture extends FutureTask<Void> {

    public DownloadFuture(Callable<Void> callable) {
        super(callable);
    }
}
