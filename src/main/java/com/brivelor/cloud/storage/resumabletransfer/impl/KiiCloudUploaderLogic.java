/*
 * Carries out the network steps of a resumable upload: starting it, sending chunks, committing,
 * and checking whether a stored upload can be resumed. Each step calls ResumableTransferApi, then
 * saves or removes the uploader's row in its transfer store. Any failure is handed to the matching
 * abort method of the given UPState. A volatile cancelled flag, set by setCancelled, is checked
 * around the network calls so that a cancelled upload stops without writing further progress.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;
import com.brivelor.cloud.storage.utils.Log;

import java.io.IOException;

public class KiiCloudUploaderLogic implements UploaderLogic {

    public final static String TAG = "CommonLogic";
    /**
     * Volatile so that a cancel set from another thread is seen by the chunkUpload loop without
     * locking.
     */
    private volatile boolean cancelled = false;

    public KiiCloudUploaderLogic() {
    }

    @Override
    public void startUpload(KiiUploaderImpl uploaderImpl, UPState state) throws
            TerminatedException {
        if (cancelled) {
            return;
        }
        try {
            ResumableTransferApi.startUpload(uploaderImpl);
            // Checked again after the request, so a cancel that arrives during it skips saving the
            // row.
            if (cancelled) {
                return;
            }
            uploaderImpl.getTransferStore().save(uploaderImpl);
        } catch (AppException e) {
            state.abortGettingUploadId(uploaderImpl, e);
        } catch (IOException e) {
            state.abortGettingUploadId(uploaderImpl, e);
        } catch (StoreException e) {
            state.abortGettingUploadId(uploaderImpl, e);
        }
    }

    @Override
    public void chunkUpload(KiiUploaderImpl uploaderImpl, UPState state) throws
            SuspendedException, TerminatedException {
        // Each pass sends one request and saves the returned completed count before reporting
        // progress, so a later resume starts from the last saved size. If an abort method returns
        // instead of throwing, the loop tries again.
        while (!uploaderImpl.hasAllChunkSent() && !cancelled) {
            try {
                if (uploaderImpl.hasFileChangeFromInitiation()) {
                    throw new FileModifiedException("File body has been changed.");
                }
                long completed = ResumableTransferApi.upload(uploaderImpl);
                if (cancelled) {
                    return;
                }
                uploaderImpl.setCompletedInBytes(completed);

                uploaderImpl.getTransferStore().save(uploaderImpl);
                uploaderImpl.executeProgressCallbackOnMainThread();

            } catch (AppException e) {
                state.abortChunkUploading(uploaderImpl,
                        e);
            } catch (IOException e) {
                state.abortChunkUploading(uploaderImpl,
                        e);
            } catch (StoreException e) {
                state.abortChunkUploading(uploaderImpl,
                        e);
            } catch (FileModifiedException e) {
                state.abortChunkUploading(uploaderImpl,
                        e);
            }
        }
    }

    @Override
    public void commitUpload(KiiUploaderImpl uploaderImpl, UPState state) throws SuspendedException,
            TerminatedException {
        if (cancelled) {
            return;
        }

        try {
            ResumableTransferApi.commit(uploaderImpl);
            // The stored row is removed only after a successful commit; a failed commit leaves the
            // row in place for a later resume.
            uploaderImpl.getTransferStore().remove(uploaderImpl);
        } catch (AppException e) {
            state.abortCommit(uploaderImpl, e);
        } catch (IOException e) {
            state.abortCommit(uploaderImpl,
                    e);
        } catch (StoreException e) {
            state.abortCommit(uploaderImpl,
                    e);
        }
    }

    @Override
    public boolean resumable(KiiUploaderImpl uploaderImpl, UPState state) throws
            TerminatedException, SuspendedException {

        try {
            String remoteHash = ResumableTransferApi.getHash(uploaderImpl);

            String hash = uploaderImpl.getHashGenerator()
                    .getHash(uploaderImpl.getSourceFile());
            // The local hash is wrapped in double quotes before the exact comparison. A local hash
            // abc must therefore equal a remote value of "abc", quotes included.
            String currHash = "\"" + hash + "\"";
            Log.v(TAG, "currHash: " + currHash);
            boolean resumable = remoteHash.equals(currHash);
            if (!resumable) {
                // remove remaining record from store
                uploaderImpl.getTransferStore().remove(uploaderImpl);
            }
            return resumable;
        } catch (AppException e) {
            state.abortResumableCheck(uploaderImpl, e);
        } catch (IOException e) {
            state.abortResumableCheck(uploaderImpl, e);
        } catch (StoreException e) {
            state.abortResumableCheck(uploaderImpl, e);
        }
        // Reached only when an abort method returns without throwing.
        throw new RuntimeException("Should not reach here");
    }

    @Override
    public void setCancelled() {
        cancelled = true;
    }

    @Override
    public boolean isRecoverble(Throwable e) {
        // IOExceptions count as recoverable, and so do UndefinedExceptions with any status other
        // than 416 or 412. Every other throwable does not.
        if (e instanceof IOException) {
            return true;
        }
        if (e instanceof UndefinedException) {
            int status = ((UndefinedException) e).getStatus();
            if (status == 416 || status == 412) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
