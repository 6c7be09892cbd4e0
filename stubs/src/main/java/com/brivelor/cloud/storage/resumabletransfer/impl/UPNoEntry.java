package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

import java.io.IOException;
import java.util.concurrent.FutureTask;

/**
 * Stand-in (cloud SDK): an upload with no stored entry; mirror of DNNoEntry. A transfer creates
 * the holder in the cloud when needed, then starts, sends and commits the upload.
 */
public class UPNoEntry implements UPState {

    @Override
    public void abortGettingUploadId(KiiUploaderImpl uploader, Throwable t) throws TerminatedException {
        uploader.setState(new UPNoEntry());
        throw new TerminatedException(t);
    }

    @Override
    public void abortChunkUploading(KiiUploaderImpl uploader, Throwable t) throws SuspendedException,
            TerminatedException {
        abort(uploader, t);
    }

    @Override
    public void abortCommit(KiiUploaderImpl uploader, Throwable t) throws SuspendedException, TerminatedException {
        abort(uploader, t);
    }

    @Override
    public void abortResumableCheck(KiiUploaderImpl uploader, Throwable t) {
        throw new IllegalStateException("Unexpected state.");
    }

    @Override
    public void suspend(KiiUploaderImpl uploader) throws NoEntryException {
        uploader.cancelDone();
        throw new NoEntryException("No entry.");
    }

    @Override
    public void terminate(KiiUploaderImpl uploader) throws NoEntryException {
        uploader.cancelDone();
        throw new NoEntryException("No entry.");
    }

    @Override
    public void transfer(final KiiUploaderImpl uploader) throws AlreadyStartedException, TerminatedException,
            SuspendedException, StateStoreAccessException, StoreException, InvalidHolderException {
        FileHolderInternal holder = uploader.getFileHolderInternal();
        if (!holder.holderExists()) {
            try {
                holder.saveHolder();
            } catch (AppException | IOException e) {
                uploader.cancelDone();
                throw new TerminatedException("The holder could not be created.", e);
            }
        }
        uploader.setHolderUri(holder.getHolderUri());
        final UploaderLogic logic = uploader.getLogic();
        uploader.setState(new UPOnGoing());
        run(uploader, new FutureTask<Void>(() -> {
            logic.startUpload(uploader, UPNoEntry.this);
            logic.chunkUpload(uploader, UPNoEntry.this);
            logic.commitUpload(uploader, UPNoEntry.this);
            return null;
        }));
    }

    /**
     * Runs the upload's future and waits for it; a cancel from suspend or terminate ends it as
     * suspended or terminated.
     */
    static void run(KiiUploaderImpl uploader, FutureTask<Void> task) throws TerminatedException, SuspendedException {
        try {
            uploader.getUploadFutureExecutor().executeFuture(task);
            task.get();
            uploader.setState(new UPNoEntry());
        } catch (InterruptedException e) {
            throw new SuspendedException("Transfer suspended", e);
        } catch (java.util.concurrent.ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof TerminatedException) {
                throw (TerminatedException) cause;
            } else if (cause instanceof SuspendedException) {
                throw (SuspendedException) cause;
            }
            throw new RuntimeException("Unexpected error", cause);
        } catch (java.util.concurrent.CancellationException ce) {
            uploader.getLogic().setCancelled();
            if (uploader.cancelledByTermination()) {
                try {
                    uploader.getTransferStore().remove(uploader);
                    uploader.setState(new UPNoEntry());
                    throw new TerminatedException("transfer has terminated");
                } catch (StoreException e) {
                    uploader.setState(new UPSuspended());
                    throw new SuspendedException("transfer is suspended");
                }
            }
            uploader.setState(new UPSuspended());
            throw new SuspendedException("transfer is suspended");
        } finally {
            uploader.cancelDone();
        }
    }

    /** A recoverable failure keeps the entry to resume; any other removes it. */
    static void abort(KiiUploaderImpl uploader, Throwable t) throws SuspendedException, TerminatedException {
        if (uploader.getLogic().isRecoverble(t)) {
            uploader.setState(new UPSuspended());
            throw new SuspendedException(t);
        }
        try {
            uploader.getTransferStore().remove(uploader);
            uploader.setState(new UPNoEntry());
            throw new TerminatedException(t);
        } catch (StoreException e) {
            uploader.setState(new UPSuspended());
            throw new SuspendedException(t);
        }
    }
}
