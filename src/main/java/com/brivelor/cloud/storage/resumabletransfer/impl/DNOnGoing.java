/*
 * State of a downloader whose download task is running. Suspend and terminate stop the task
 * through DownloadFutureExecutor, and a new transfer is refused. The abort methods are not reached
 * in this state, because the running task reports failures to the state that started it, DNNoEntry
 * or DNSuspended.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

public class DNOnGoing implements DNState {

    @Override
    public void abortChunkDownloading(KiiDownloaderImpl downloader,
            Throwable t) throws SuspendedException, TerminatedException {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void abortResumableCheck(KiiDownloaderImpl downloader, Throwable t)
            throws TerminatedException, SuspendedException {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void suspend(KiiDownloaderImpl downloader)
            throws NoEntryException {
        DownloadFutureExecutor executor =  downloader.getDownloadFutureExecutor();
        try {
            // cancelFuture interrupts the task and waits up to 2000 ms for it to end; if the task
            // had already finished, it throws AlreadyDoneException, which is reported as no entry.
            executor.cancelFuture();
            downloader.setState(new DNSuspended());
        } catch (DownloadFutureExecutor.AlreadyDoneException e) {
            downloader.cancelDone();
            throw new NoEntryException("Already done");
        }
    }

    @Override
    public void terminate(KiiDownloaderImpl downloader) throws NoEntryException,
            StateStoreAccessException {
        DownloadFutureExecutor executor =  downloader.getDownloadFutureExecutor();
        try {
            executor.cancelFuture();
            // The task is already cancelled by now, so a failed removal leaves a stopped download
            // whose entry still exists.
            downloader.getTransferStore().remove(downloader);
            downloader.setState(new DNNoEntry());
        } catch (StoreException e) {
            // Suspended rather than NoEntry, so the surviving entry can still be resumed or
            // terminated later.
            downloader.setState(new DNSuspended());
            throw new StateStoreAccessException("Failed to change status on database");
        } catch (DownloadFutureExecutor.AlreadyDoneException e) {
            downloader.cancelDone();
            throw new NoEntryException("Already done");
        }
    }

    @Override
    public void transfer(KiiDownloaderImpl downloader)
            throws AlreadyStartedException, TerminatedException,
            SuspendedException {
        // Only one transfer may run per downloader at a time.
        throw new AlreadyStartedException("Transfer has already started.");
    }

}
