/*
 * State of a downloader that has no saved transfer entry. Its transfer starts a fresh download on
 * a worker task: the task fetches the cloud body length, then downloads chunks through
 * DownloaderCommonLogic. This state is passed to those steps, so their failures come back to its
 * abortChunkDownloading. While the task runs, the downloader is in DNOnGoing, and afterwards it is
 * set to DNNoEntry or DNSuspended depending on how the task ended. Suspend and terminate called
 * here only report that nothing is running.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class DNNoEntry implements DNState {
    
    
    @Override
    public void abortChunkDownloading(KiiDownloaderImpl downloader, Throwable t) throws SuspendedException,
            TerminatedException {
        // Recoverable failures, such as an IOException, keep the stored entry, so a later transfer
        // can continue from DNSuspended.
        if (DownloaderCommonLogic.isRecoverble(t)) {
            downloader.setState(new DNSuspended());
            throw new SuspendedException(t);
        } else {
            try {
                // A non-recoverable failure removes the entry before terminating; if the removal
                // fails, the entry still exists, so the downloader is left suspended instead.
                downloader.getTransferStore().remove(downloader);
                downloader.setState(new DNNoEntry());
                throw new TerminatedException(t);
            } catch (StoreException e) {
                // failed to remove the entry.
                downloader.setState(new DNSuspended());
                throw new SuspendedException(t);
            }
        }
    }

    @Override
    public void abortResumableCheck(KiiDownloaderImpl downloader, Throwable t)
            throws TerminatedException, SuspendedException {
        // This state's own transfer never does a resumable check, so nothing reaches this method
        // from it.
        throw new IllegalStateException("Unexpected state.");
    }
    
    @Override
    public void suspend(KiiDownloaderImpl downloader)
            throws NoEntryException {
        // Nothing is running, yet cancelDone is still called before reporting that there is no
        // entry.
        downloader.cancelDone();
        throw new NoEntryException("No entry.");
    }
    

    @Override
    public void terminate(KiiDownloaderImpl downloader) throws NoEntryException,
            StateStoreAccessException {
        downloader.cancelDone();
        throw new NoEntryException("No entry.");
    }

    
    @Override
    public void transfer(final KiiDownloaderImpl downloader)
            throws AlreadyStartedException, TerminatedException,
            SuspendedException {
        final DownloaderCommonLogic cl = new DownloaderCommonLogic();
        // Switched before the task starts, so a second transfer call reaches DNOnGoing and gets
        // AlreadyStartedException, and suspend or terminate cancel this task.
        downloader.setState(new DNOnGoing());
        DownloadFuture task = new DownloadFuture(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                cl.getBodyLengthInBytes(downloader, DNNoEntry.this);
                cl.chunkDownload(downloader, DNNoEntry.this);
                return null;
            }
        });
        try {
            downloader.getDownloadFutureExecutor().executeFuture(task);
            // Blocks the caller until the worker ends. The Terminated and Suspended exceptions
            // thrown by the abort methods arrive wrapped in ExecutionException and are unwrapped
            // below.
            task.get();
            downloader.setState(new DNNoEntry());
        } catch (InterruptedException e) {
            throw new SuspendedException("Transfer suspended", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof TerminatedException) {
                throw (TerminatedException) cause;
            } else if (cause instanceof SuspendedException) {
                throw (SuspendedException) cause;
            } else {
                throw new RuntimeException("Unexpected error", cause);
            }
        } catch (CancellationException ce) {
            // Cancellation comes from DownloadFutureExecutor.cancelFuture. Setting the flag makes
            // chunkDownload return at its next check without calling the abort methods.
            cl.setCancelled();
            // A terminate removes the entry and ends in DNNoEntry; a suspend keeps the entry for
            // resuming.
            if (downloader.cancelledByTermination()) {
                try {
                    downloader.getTransferStore().remove(downloader);
                    downloader.setState(new DNNoEntry());
                    throw new TerminatedException("transfer has terminated");

                } catch (StoreException e) {
                    downloader.setState(new DNSuspended());
                    throw new SuspendedException("transfer is suspended");
                }
            } else {
                downloader.setState(new DNSuspended());
                throw new SuspendedException("transfer is suspended");
            }
        } finally {
            downloader.cancelDone();
        }
    }
}
