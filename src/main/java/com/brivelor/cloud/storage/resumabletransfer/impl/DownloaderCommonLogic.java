/*
 * Steps shared by the DNNoEntry and DNSuspended transfer tasks: fetching the cloud body length,
 * checking by etag whether a partial download can continue, and the chunk download loop. Each step
 * sends its failures to the DNState it is given, whose abort methods use isRecoverble to choose
 * between suspending and terminating. One instance is created per transfer. Its cancelled flag is
 * set by the transfer thread on cancellation and read by the worker, which then stops at its next
 * check and leaves the outcome to the cancelling side.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;
import com.brivelor.cloud.storage.utils.Log;

import java.io.IOException;

public class DownloaderCommonLogic {
    
    @Deprecated
    public boolean cancelled() {
        return cancelled;
    }
    
    public void setCancelled() {
        cancelled = true;
    }
    
    /**
     * Volatile because the thread waiting in transfer writes it and the worker thread reads it.
     */
    private volatile boolean cancelled = false;
    
    public static final String TAG = "DownloaderCommonLogic";
    
    private boolean hasFileChanged(KiiDownloaderImpl downloader) {
        Log.v(TAG, "hasFileChanged: ");
        Log.v(TAG, "downloader.getLastModified() "+ downloader.getLastModified());
        Log.v(TAG, "downloader.getDestFile().lastModified() "+ downloader.getDestFile().lastModified());
        Log.v(TAG, "downloader.getDestFileSize() "+ downloader.getDestFileSize());
        Log.v(TAG, "downloader.getDestFile().length() "+ downloader.getDestFile().length());
        // Compares the destination file's current modified time and length with the values
        // recorded after the last chunk; a difference in either means something else wrote to the
        // file. For example, a recorded size of 2048 against a current length of 1024 gives true.
        return (downloader.getLastModified() != downloader.getDestFile().lastModified()) ||
                (downloader.getDestFileSize() != downloader.getDestFile().length());
    }
    
    public static boolean isRecoverble(Throwable t) {
        // Network and store failures are treated as transient. An UndefinedException with status
        // 503 returns true and leads to suspension, while status 412 or 416 returns false and
        // leads to termination. Any other throwable is not recoverable.
        if (t instanceof IOException) {
            // Network error 
            return true;
        } else if (t instanceof UndefinedException) {
            int status = ((UndefinedException)t).getStatus();
            // 412 and 416 are not recoverable.
            if (status == 416 || status == 412) {
                return false;
            } else {
                return true;
            }
        } else if (t instanceof StoreException) {
            // failed to update status database.
            return true;
        } else {
            return false;
        }
    }

    public void getBodyLengthInBytes(final KiiDownloaderImpl downloader, 
            DNState state) throws SuspendedException,
            com.brivelor.cloud.storage.resumabletransfer.TerminatedException {
        try {
            long bodyLengthInBytes = ResumableTransferApi.getBodyLengthInBytes(
                    downloader );
            // A length of zero or less is treated as a missing body and goes to
            // abortChunkDownloading through the AppException handler, like any other cloud error.
            if (bodyLengthInBytes <= 0) {
                throw new NotFoundException(
                        "Body does not exists in the cloud", null,
                        NotFoundException.Reason.OBJECT_BODY_NOT_FOUND,
                        null);
            }
            downloader.setTotalInBytes(bodyLengthInBytes);
        } catch (AppException e) {
            state.abortChunkDownloading(downloader, e);
        } catch (IOException e) {
            state.abortChunkDownloading(downloader, e);
        }
    }

    public boolean resumable(KiiDownloaderImpl downloader, DNState state)
            throws TerminatedException, SuspendedException {
        try {
            // Compares the cloud body's etag with the one the downloader holds. A mismatch means
            // the cloud body changed, so the saved entry is removed and false is returned.
            boolean result = ResumableTransferApi.getBodyEtag(
                    downloader).equals(
                    downloader.getEtag());
            if (!result) {
                // The cloud file is modified.
                // Body etag is different
                downloader.getTransferStore().remove(downloader);
            }
            Log.v(TAG, "resumable: "+result);
            return result;
        } catch (AppException e) {
            state.abortResumableCheck(downloader, e);
        } catch (IOException e) {
            state.abortResumableCheck(downloader, e);
        } catch (StoreException e) {
            // failed to update status database.
            state.abortResumableCheck(downloader, e);
        }
        // Reached only if the state's abortResumableCheck returns without throwing.
        throw new RuntimeException("Should not reach here" );
    }

    public void chunkDownload(KiiDownloaderImpl downloader, DNState state) throws SuspendedException,
            TerminatedException {
        try {
            // Each cancelled check returns before the next store write, download or callback, so a
            // cancelled worker does no further work.
            if (cancelled) return ; // pending terminate
            // Saves the entry before the first chunk, so updateIfExists has an entry to update
            // after each chunk.
            downloader.getTransferStore().save(downloader);
            while (!downloader.hasAllChunkReceived()) {
                if (cancelled) return ; // pending terminate
                // With zero bytes completed, no file time or size has been recorded yet, so the
                // comparison is skipped.
                if (downloader.getCompletedInBytes() != 0 && hasFileChanged(downloader)) {
                    // Dest file has been modified.
                    throw new FileModifiedException("Dest file body has been changed.");
                }
                // The returned value becomes the downloader's completed byte count.
                long completed = ResumableTransferApi.download(downloader, this);
                if (cancelled) return ; // pending terminate
                downloader.setCompletedInBytes(completed);
                // Recording the file's time and length after every chunk lets hasFileChanged
                // detect writes made between chunks.
                downloader.setLastModified(downloader.getDestFile().lastModified());
                downloader.setDestFileSize(downloader.getDestFile().length());
                boolean updated = downloader.getTransferStore().updateIfExists(downloader);
                // The entry is no longer in the store, so progress is reset to zero instead of
                // being kept against a missing entry.
                if (!updated) {
                    downloader.setCompletedInBytes(0);
                }
                if (cancelled) return ; // pending terminate
                downloader.executeProgressCallbackOnMainThread();
            }
            
            // Delete the entry if everything done correctly.
            // All other result will be handled by state classes.
            downloader.getTransferStore().remove(downloader);
        } catch (AppException e) {
            // Once cancelled, failures are dropped, because the cancelling side sets the final
            // state.
            if (!cancelled) {
                state.abortChunkDownloading(downloader, e);
            }
        } catch (IOException e) {
            if (!cancelled) {
                state.abortChunkDownloading(downloader, e);                
            }
        } catch (StoreException e) {
            // failed to update the database.
            if (!cancelled) {
                state.abortChunkDownloading(downloader, e);
            }
        } catch (FileModifiedException e) {
            if (!cancelled) {
                state.abortChunkDownloading(downloader, e);
            }
        }
    }
}
