package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

/** Stand-in (cloud SDK): a state of a download (no entry, ongoing, suspended). */
public interface DNState {

    void abortChunkDownloading(KiiDownloaderImpl downloader, Throwable t) throws SuspendedException,
            TerminatedException;

    void abortResumableCheck(KiiDownloaderImpl downloader, Throwable t) throws TerminatedException,
            SuspendedException;

    void suspend(KiiDownloaderImpl downloader) throws NoEntryException;

    void terminate(KiiDownloaderImpl downloader) throws NoEntryException, StateStoreAccessException;

    void transfer(KiiDownloaderImpl downloader) throws AlreadyStartedException, TerminatedException,
            SuspendedException;
}
