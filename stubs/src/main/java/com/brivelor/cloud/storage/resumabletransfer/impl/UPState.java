package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

/** Stand-in (cloud SDK): a state of an upload (no entry, ongoing, suspended); mirror of DNState. */
public interface UPState {

    void abortGettingUploadId(KiiUploaderImpl uploader, Throwable t) throws TerminatedException;

    void abortChunkUploading(KiiUploaderImpl uploader, Throwable t) throws SuspendedException, TerminatedException;

    void abortCommit(KiiUploaderImpl uploader, Throwable t) throws SuspendedException, TerminatedException;

    void abortResumableCheck(KiiUploaderImpl uploader, Throwable t) throws TerminatedException, SuspendedException;

    void suspend(KiiUploaderImpl uploader) throws NoEntryException, StateStoreAccessException;

    void terminate(KiiUploaderImpl uploader) throws NoEntryException, StateStoreAccessException;

    void transfer(KiiUploaderImpl uploader) throws AlreadyStartedException, TerminatedException,
            SuspendedException, StateStoreAccessException, StoreException, InvalidHolderException;
}
