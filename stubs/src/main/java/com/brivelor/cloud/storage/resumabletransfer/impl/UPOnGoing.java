package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;

/** Stand-in (cloud SDK): an upload while its future runs; mirror of DNOnGoing. */
public class UPOnGoing implements UPState {

    @Override
    public void abortGettingUploadId(KiiUploaderImpl uploader, Throwable t) {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void abortChunkUploading(KiiUploaderImpl uploader, Throwable t) {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void abortCommit(KiiUploaderImpl uploader, Throwable t) {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void abortResumableCheck(KiiUploaderImpl uploader, Throwable t) {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void suspend(KiiUploaderImpl uploader) throws NoEntryException {
        try {
            uploader.getUploadFutureExecutor().cancelFuture();
            uploader.setState(new UPSuspended());
        } catch (UploadFutureExecutor.AlreadyDoneException e) {
            uploader.cancelDone();
            throw new NoEntryException("Already done");
        }
    }

    @Override
    public void terminate(KiiUploaderImpl uploader) throws NoEntryException, StateStoreAccessException {
        try {
            uploader.getUploadFutureExecutor().cancelFuture();
            uploader.getTransferStore().remove(uploader);
            uploader.setState(new UPNoEntry());
        } catch (StoreException e) {
            uploader.setState(new UPSuspended());
            throw new StateStoreAccessException("Failed to change status on database");
        } catch (UploadFutureExecutor.AlreadyDoneException e) {
            uploader.cancelDone();
            throw new NoEntryException("Already done");
        }
    }

    @Override
    public void transfer(KiiUploaderImpl uploader) throws AlreadyStartedException {
        throw new AlreadyStartedException("Transfer has already started.");
    }
}
