/*
 * State of a downloader that has a saved entry and can be resumed. If some bytes were already
 * downloaded, its transfer first checks that the cloud body's etag still matches. It then
 * continues chunk downloading on a worker task and maps how the task ends onto DNNoEntry or
 * DNSuspended, in the same way DNNoEntry does. Failures in the worker come back to this state's
 * abort methods, which suspend on recoverable errors and terminate otherwise. Suspend does nothing
 * beyond cancelDone, and terminate only deletes the stored entry.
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

public class DNSuspended implements DNState {

    @Override
    public void abortChunkDownloading(KiiDownloaderImpl downloader, Throwable t) throws SuspendedException,
            TerminatedException {
        // Same rule as in DNNoEntry: recoverable errors keep the entry, others remove it, and a
        // failed removal leaves the downloader suspended.
        if (DownloaderCommonLogic.isRecoverble(t)) {
            downloader.setState(new DNSuspended());
            throw new SuspendedException(t);
        } else {
            try {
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
        // Called by resumable when the etag lookup or the entry removal fails; it follows the same
        // suspend-or-terminate rule.
        if (DownloaderCommonLogic.isRecoverble(t)) {
            downloader.setState(new DNSuspended());
            throw new SuspendedException(t);
        } else {
            try {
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
    public void suspend(KiiDownloaderImpl downloader) throws NoEntryException {
        // The downloader is already suspended, so this succeeds without changing state or
        // throwing.
        downloader.cancelDone();
    }

    @Override
    public void terminate(KiiDownloaderImpl downloader) throws NoEntryException, StateStoreAccessException {
        try {
            downloader.getTransferStore().remove(downloader);
            downloader.setState(new DNNoEntry());
        } catch (StoreException e) {
            // The state stays DNSuspended, because the entry could not be deleted.
            throw new StateStoreAccessException("Failed to delete entry in database");
        } finally {
            downloader.cancelDone();
        }
    }
    
    
    @Override
    public void transfer(final KiiDownloaderImpl downloader) throws AlreadyStartedException, TerminatedException,
            SuspendedException {
        // Set before the task starts, as in DNNoEntry, so concurrent transfer calls are refused
        // and suspend or terminate can cancel this task.
        downloader.setState(new DNOnGoing());
        final DownloadFutureExecutor executor = downloader.getDownloadFutureExecutor();

        final DownloaderCommonLogic cl = new DownloaderCommonLogic();
        DownloadFuture task = new DownloadFuture(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // With zero bytes done there is no partial download to protect, so the etag check
                // is skipped. Unlike in DNNoEntry, the body length is not fetched again here.
                if (downloader.getCompletedInBytes() > 0) {
                    // When the etag differs, resumable has already removed the stored entry, so
                    // only the progress is reset before moving to DNNoEntry. The next transfer
                    // then starts from DNNoEntry.
                    if (!cl.resumable(downloader, DNSuspended.this)) {
                        downloader.setCompletedInBytes(0);
                        downloader.setState(new DNNoEntry());
                        throw new TerminatedException("File body changed in the cloud");
                    }
                }
                cl.chunkDownload(downloader, DNSuspended.this);
                // Not when chunkDownload returned early because cancelled was set: the cancelling
                // side decides whether the entry stays.
                if (!cl.cancelled()) {
                    downloader.getTransferStore().remove(downloader);
                }
                return null;
            }
        });

        try {
            executor.executeFuture(task);
            // Blocks until the worker ends; each outcome is handled as in DNNoEntry.transfer.
            task.get();
            downloader.setState(new DNNoEntry());
        } catch (InterruptedException e) {
            throw new SuspendedException("Transfer has suspended.", e);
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
            // Marking the transfer cancelled stops the worker at its next check and keeps it from
            // calling the abort methods or removing the entry itself.
            cl.setCancelled();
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
