package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

import java.util.concurrent.FutureTask;

/**
 * Stand-in (cloud SDK): an upload with a stored entry to resume; mirror of DNSuspended. A
 * transfer checks that the server still holds this file's upload, then sends the rest and commits.
 */
public class UPSuspended implements UPState {

    @Override
    public void abortGettingUploadId(KiiUploaderImpl uploader, Throwable t) {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void abortChunkUploading(KiiUploaderImpl uploader, Throwable t) throws SuspendedException,
            TerminatedException {
        UPNoEntry.abort(uploader, t);
    }

    @Override
    public void abortCommit(KiiUploaderImpl uploader, Throwable t) throws SuspendedException, TerminatedException {
        UPNoEntry.abort(uploader, t);
    }

    @Override
    public void abortResumableCheck(KiiUploaderImpl uploader, Throwable t) throws TerminatedException,
            SuspendedException {
        UPNoEntry.abort(uploader, t);
    }

    @Override
    public void suspend(KiiUploaderImpl uploader) {
        uploader.cancelDone();
    }

    @Override
    public void terminate(KiiUploaderImpl uploader) throws StateStoreAccessException {
        try {
            uploader.getTransferStore().remove(uploader);
            uploader.setState(new UPNoEntry());
        } catch (StoreException e) {
            throw new StateStoreAccessException("Failed to delete entry in database");
        } finally {
            uploader.cancelDone();
        }
    }

    @Override
    public void transfer(final KiiUploaderImpl uploader) throws TerminatedException, SuspendedException {
        final UploaderLogic logic = uploader.getLogic();
        uploader.setState(new UPOnGoing());
        UPNoEntry.run(uploader, new FutureTask<Void>(() -> {
            // resumable has removed the stored entry when the server's upload is of other content.
            if (!logic.resumable(uploader, UPSuspended.this)) {
                uploader.setState(new UPNoEntry());
                throw new TerminatedException("File body changed since the upload started");
            }
            logic.chunkUpload(uploader, UPSuspended.this);
            logic.commitUpload(uploader, UPSuspended.this);
            return null;
        }));
    }
}
