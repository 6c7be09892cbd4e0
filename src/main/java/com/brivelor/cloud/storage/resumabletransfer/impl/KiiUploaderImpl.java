/*
 * Drives one resumable upload of a local file. The transfer, suspend, terminate and info
 * operations each have a blocking form and an Async form; the Async form runs the same work on a
 * new thread and posts start and completion callbacks to the main looper. The current UPState
 * object carries out transfer, suspend and terminate, and when no state is set it is rebuilt from
 * the record the RTransferUploadInfoStore holds for this uploader. A per-holder semaphore from
 * UploaderSemaphore lets only one thread transfer at a time. A separate cancel semaphore and flag
 * record whether a cancel came from suspend or terminate, while byte counters, upload id and state
 * are shared between worker threads and the state objects.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferCallback;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferInfo;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferProgressCallback;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;
import com.brivelor.cloud.storage.resumabletransfer.KiiUploader;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;
import com.brivelor.cloud.storage.utils.Log;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class KiiUploaderImpl extends KiiUploader {

    /**
     * 512 KiB (524288 bytes); each new uploader starts with this chunk size until setChunkSize
     * replaces it.
     */
    final static int DEFAULT_CHUNK_SIZE = 512 * 1024;

    /**
     * Holds the application context derived from the constructor argument; it is passed to the
     * store on every lookup.
     */
    private Context context;

    /**
     * Starts null; while it is null the store reports NOENTRY for this uploader and isStored
     * returns false.
     */
    private Uri holderUri;

    private int chunkSize;

    private String uploadId;

    /**
     * File size taken at construction and re-read when a transfer starts from NOENTRY or a changed
     * file is found; hasAllChunkSent compares progress against it.
     */
    private long totalInBytes;

    /**
     * Bytes already sent; zeroed by setState(UPNoEntry) and by terminate, and reloaded from the
     * store when a suspended entry is resumed.
     */
    private long completedInBytes;

    private FileHolderInternal fileHolderInternal;

    private File sourceFile;

    private HashGenerator hashGenerator;

    private String key;

    /**
     * Null until the first transfer, suspend or terminate, each of which derives it from the store
     * before acting.
     */
    private UPState state;

    private Uri initiatorUri;

    /**
     * Replaced by a fresh instance from logicFactory on every transfer attempt, just before the
     * state's transfer runs.
     */
    private UploaderLogic logic;

    private UploaderLogicFactory<? extends UploaderLogic> logicFactory;

    private RTransferUploadInfoStore transferStore;

    private KiiRTransferProgressCallback prgCallback;

    private KiiRTransferCallback callback;

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the main thread
     * whichever worker thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadFutureExecutor uploadFutureManager = new UploadFutureExecutor();

    /**
     * Single permit: startCancel waits up to 5 seconds to take it and cancelDone gives it back.
     */
    private Semaphore cancelSemaphore = new Semaphore(1);

    /**
     * True when the latest cancel came from terminate, false when it came from suspend; read
     * through cancelledByTermination.
     */
    private boolean cancelByTermination;

    /**
     * Paired with totalInBytes; hasFileChangeFromInitiation compares both against the file as it
     * is now.
     */
    private long sourceLastModified;

    /**
     * Captures the file's length and modification time at once so later edits can be detected. The
     * holder URI, upload id and state stay unset until their setters or the first operation fill
     * them.
     */
    public KiiUploaderImpl(Context context, FileHolderInternal fileHolderInternal, File sourceFile,
            UploaderLogicFactory<? extends UploaderLogic> logicFactory,
            RTransferUploadInfoStore transferStore, HashGenerator hashGenerator) {
        this.context = context.getApplicationContext();
        this.fileHolderInternal = fileHolderInternal;
        this.sourceFile = sourceFile;
        this.totalInBytes = sourceFile.length();
        this.sourceLastModified = sourceFile.lastModified();
        this.hashGenerator = hashGenerator;
        this.chunkSize = DEFAULT_CHUNK_SIZE;
        // Fixed to the user signed in at construction, so store lookups keep matching that user's
        // rows even if the current user changes later.
        this.initiatorUri = RTransferCommonLogic.initiatorUri(KiiUser.getCurrentUser());
        this.logic = null;
        this.logicFactory = logicFactory;
        this.transferStore = transferStore;
    }

    /**
     * Maps the stored status to a new state object: NOENTRY gives UPNoEntry, ONGOING gives
     * UPOnGoing, and any other status, SUSPENDED included, gives UPSuspended.
     */
    private UPState determinStateFromInfo(UploaderInfoImpl info)
            throws StoreException {
        KiiRTransferStatus status = info.status;
        if (status == KiiRTransferStatus.NOENTRY) {
            return new UPNoEntry();
        } else if (status == KiiRTransferStatus.ONGOING) {
            return new UPOnGoing();
        } else {
            return new UPSuspended();
        }
    }

    /**
     * Marks a non-terminating cancel first, then resolves a missing state: a stored record yields
     * UPSuspended, no record yields UPNoEntry. The resolved state performs the actual suspend.
     */
    private void doSuspend() throws StateStoreAccessException, NoEntryException {
        try {
            startCancel(false);
        } catch (InterruptedException e) {
            // An interrupt while waiting for the cancel permit surfaces as an unchecked exception
            // rather than one of the declared ones.
            throw new RuntimeException("Unexpected error", e);
        }
        UPState st = getState();
        if (st == null) {
            try {
                if (getTransferStore().isStored(this)) {
                    st = new UPSuspended();
                } else {
                    st = new UPNoEntry();
                }
            } catch (StoreException e) {
                throw new StateStoreAccessException("Failed to access storage");
            }
            setState(st);
        }
        st.suspend(this);
    }

    /**
     * Same state resolution as doSuspend, but the termination flag is set. After the state
     * terminates, completed bytes are reset so progress reads zero afterwards.
     */
    private void doTerminate() throws StateStoreAccessException, NoEntryException {
        try {
            startCancel(true);
        } catch (InterruptedException e) {
            throw new RuntimeException("Unexpected error", e);
        }
        UPState st = getState();
        if (st == null) {
            try {
                if (getTransferStore().isStored(this)) {
                    st = new UPSuspended();
                } else {
                    st = new UPNoEntry();
                }
            } catch (StoreException e) {
                throw new StateStoreAccessException("Failed to access storage");
            }
            setState(st);
        }
        st.terminate(this);
        setCompletedInBytes(0);
    }

    /**
     * Runs one blocking attempt in this order: the file must exist; the holder semaphore is taken
     * without waiting, so a concurrent second caller gets AlreadyStartedException; the state is
     * resolved; a record whose file no longer matches is deleted and the call ends with
     * TerminatedException; then new logic is built and the state's transfer runs. Store failures
     * become StateStoreAccessException, and an unknown holder becomes TerminatedException.
     */
    private void doTransfer(KiiRTransferProgressCallback prgCallback) throws AlreadyStartedException,
    TerminatedException, SuspendedException, StateStoreAccessException {
        Semaphore semaphore = null;
        boolean acquired = false;

        try {
            if (!getSourceFile().exists()) {
                throw new TerminatedException("File does not exist.");
            }
            UploaderInfoImpl info = null;
            // findByUploader calls doingTransfer, which also locks this object; the lock is
            // reentrant, and because this thread has not yet taken the permit, an ONGOING status
            // here means another thread holds it.
            synchronized (this) {
                // Check this semaphore at first for avoiding transfer from multiple threads
                semaphore = UploaderSemaphore.getSemaphore(this);
                info = getTransferStore().findByUploader(this);
                Log.v("UploaderImpl", "sem acquire: "+semaphore.hashCode());
                if(!semaphore.tryAcquire()) {
                    throw new AlreadyStartedException("Transfer already started from another thread.");
                }
                acquired = true;
            }
            setProgressCallback(prgCallback);

            UPState st = getState();
            Log.v("UploaderImpl", (st==null)?"null":st.getClass().getName());
            // First operation on this instance: a suspended record restores the upload id and
            // completed bytes, so a record showing 1048576 of 3000000 bytes resumes at byte
            // 1048576.
            if (st == null) {
                st = determinStateFromInfo(info);
                setState(st);
                if (st instanceof UPSuspended) {
                    setUploadId(info.getUploadId());
                    setCompletedInBytes(info.getCompletedSizeInBytes());
                }
            }
            File file = getSourceFile();
            // An existing entry is reused only if path, size and modification time all still match
            // the record; otherwise the row is removed and the state reset, which also zeroes
            // completedInBytes through setState.
            if (!(st instanceof UPNoEntry)
                    && hasFileChangedFromStoredInfo(info)) {
                setTotalInBytes(file.length());
                getTransferStore().remove(this);
                setState(new UPNoEntry());
                throw new TerminatedException("File body has been changed.");
            }
            // A fresh upload re-reads size and modification time, so hasFileChangeFromInitiation
            // compares against the file as it is at this start.
            if (st instanceof UPNoEntry) {
                setTotalInBytes(file.length());
                sourceLastModified = file.lastModified();
            }
            logic = logicFactory.newLogic();
            st.transfer(this);
        } catch (StoreException e) {
            throw new StateStoreAccessException("Failed to access storage");
        } catch (InvalidHolderException e) {
            throw new TerminatedException("Holder is not exists in the cloud.", e);
        } finally {
            // Only release a permit this call actually acquired
            if (acquired) {
                Log.v("UploaderImpl", "sem release");
                semaphore.release();
            }
        }
    }

    private synchronized Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Any single mismatch is enough: a different absolute path, a different length, or a different
     * modification time from the stored record.
     */
    private boolean hasFileChangedFromStoredInfo(UploaderInfoImpl info) {
        if (! sourceFile.getAbsolutePath().equals(info.getSourceFilePath())) {
            return true;
        }
        if (sourceFile.length() != info.getTotalSizeInBytes()) {
            return true;
        }

        return sourceFile.lastModified() != info.getFileModifiedTime();
    }

    private void postToMainThread(Runnable task) {
        getMainHandler().post(task);
    }

    /**
     * Returns the permit taken by startCancel; while it is not returned, the next startCancel
     * waits the full 5 seconds.
     */
    public void cancelDone() {
        this.cancelSemaphore.release();
    }

    public boolean cancelledByTermination() {
        return cancelByTermination;
    }

    /**
     * Probes the holder semaphore: if a permit can be taken, it is released at once and no
     * transfer is running; otherwise some thread, possibly the caller, holds it.
     */
    public synchronized boolean doingTransfer() {
        try {
            if (UploaderSemaphore.getSemaphore(this).tryAcquire()) {
                UploaderSemaphore.getSemaphore(this).release();
                return false;
            }
            return true;
        } catch (InvalidHolderException e) {
            throw new IllegalStateException("Holder is not exist in the cloud", e); 
        }
    }

    /**
     * Reads both counters on the calling thread before posting, so the main thread reports the
     * values from the moment of the call. Nothing is posted when no progress callback is set.
     */
    public void executeProgressCallbackOnMainThread() {
        final long complete = getCompletedInBytes();
        final long total = getTotalInBytes();
        final KiiRTransferProgressCallback pCallback = getProgressCallback();
        if (pCallback != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    pCallback.onProgress(KiiUploaderImpl.this, complete, total);
                }
            });
        }
    }

    /**
     * Set only by transferAsync, so after blocking transfers it still holds whatever an earlier
     * async call stored.
     */
    public KiiRTransferCallback getCallback() {
        return callback;
    }

    /**
     * Return transferring chunk size.
     * 
     * @return transferring chunk size
     */
    public int getChunkSize() {
        return chunkSize;
    }

    public long getCompletedInBytes() {
        return completedInBytes;
    }

    public Context getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivelor.cloud.storage.resumabletransfer.KiiUploader#getFileHolder()
     */
    @Override
    public FileHolder getFileHolder() {
        return fileHolderInternal.getFileHolder();
    }

    public FileHolderInternal getFileHolderInternal() {
        return fileHolderInternal;
    }

    public HashGenerator getHashGenerator() {
        return hashGenerator;
    }

    public synchronized Uri getHolderUri() {
        return holderUri;
    }

    public Uri getInitiatorUri() {
        return initiatorUri;
    }

    public UploaderLogic getLogic() {
        return logic;
    }

    public KiiRTransferProgressCallback getProgressCallback() {
        return prgCallback;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivelor.cloud.storage.resumabletransfer.KiiUploader#getSourceFile()
     */
    @Override
    public File getSourceFile() {
        return sourceFile;
    }

    public synchronized UPState getState() {
        return state;
    }

    public long getTotalInBytes() {
        return totalInBytes;
    }

    public RTransferUploadInfoStore getTransferStore() {
        return transferStore;
    }

    public synchronized UploadFutureExecutor getUploadFutureExecutor() {
        return uploadFutureManager;
    }

    public String getUploadId() {
        return uploadId;
    }

    /**
     * Uses >=, so a count beyond the total still counts as done; with a total of 0 it is true
     * before any byte is sent.
     */
    public boolean hasAllChunkSent() {
        return getCompletedInBytes() >= getTotalInBytes();
    }

    /**
     * Compares against the values captured at construction or at the start of a fresh transfer,
     * not against the stored record.
     */
    public boolean hasFileChangeFromInitiation() {
        long beforeSize = this.totalInBytes;
        long beforeLastModified = this.sourceLastModified;
        long afterSize = sourceFile.length();
        long afterLastModified = sourceFile.lastModified();

        return (beforeSize != afterSize) || (beforeLastModified != afterLastModified);
    }

    /**
     * The status in the result is ONGOING only while some thread holds the transfer semaphore,
     * because the store derives it from doingTransfer.
     */
    @Override
    public KiiRTransferInfo info() throws StateStoreAccessException {
        try {
            return getTransferStore().findByUploader(this);
        } catch (StoreException e) {
            throw new StateStoreAccessException("Failed to access storage");
        }
    }

    /**
     * Rejects a null callback because the result has no other way out. onStart and onInfoCompleted
     * are posted from the same thread to the same handler, so they arrive in that order.
     */
    @Override
    public void infoAsync(final KiiRTransferCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Can't get the result without callback.");
        }

        (new Thread(new Runnable() {
            @Override
            public void run() {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(KiiUploaderImpl.this);
                        }
                    }
                });
                // Final holders that the posted Runnable can read, because locals captured by an
                // anonymous class must be final.
                final AtomicReference<Exception> error = new AtomicReference<Exception>();
                final AtomicReference<KiiRTransferInfo> infoHolder = new AtomicReference<KiiRTransferInfo>();
                try {
                    infoHolder.set(info());
                } catch (StateStoreAccessException e) {
                    error.set(e);
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onInfoCompleted(KiiUploaderImpl.this, infoHolder.get(), error
                                    .get());
                        }
                    }
                });
            }
        })).start();
    }

    /**
     * Set chunk size.
     * 
     * @param chunkSize
     *            the chunk size
     */
    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setCompletedInBytes(long completedInBytes) {
        this.completedInBytes = completedInBytes;
    }

    public synchronized void setHolderUri(Uri holderUri) {
        this.holderUri = holderUri;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProgressCallback(KiiRTransferProgressCallback prgCallback) {
        this.prgCallback = prgCallback;
    }

    /**
     * Entering UPNoEntry zeroes completedInBytes, so every path that resets the state to no entry
     * also resets progress.
     */
    public synchronized void setState(UPState state) {
        if(state instanceof UPNoEntry) {
            setCompletedInBytes(0);
        }
        this.state = state;
    }

    public void setTotalInBytes(long totalInBytes) {
        this.totalInBytes = totalInBytes;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * Waits up to 5 seconds for the cancel permit, then records the cancel kind; the flag is set
     * whether or not the permit was obtained.
     */
    public void startCancel(boolean byTermination) throws InterruptedException {
        this.cancelSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        this.cancelByTermination = byTermination;
    }

    @Override
    public void suspend() throws NoEntryException, StateStoreAccessException {
        doSuspend();
    }

    /**
     * Runs doSuspend on a new thread. Any exception, checked or not, is handed to
     * onSuspendCompleted instead of being thrown, and a null callback simply receives nothing.
     */
    @Override
    public void suspendAsync(final KiiRTransferCallback callback) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(KiiUploaderImpl.this);
                        }
                    }
                });
                final AtomicReference<Exception> error = new AtomicReference<Exception>();
                try {
                    doSuspend();
                } catch (Exception e) {
                    error.set(e);
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuspendCompleted(KiiUploaderImpl.this, error.get());
                        }
                    }
                });
            }
        })).start();
    }

    @Override
    public void terminate() throws NoEntryException, StateStoreAccessException {
        doTerminate();
    }

    /**
     * Same pattern as suspendAsync, using doTerminate and reporting through onTerminateCompleted.
     */
    @Override
    public void terminateAsync(final KiiRTransferCallback callback) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(KiiUploaderImpl.this);
                        }
                    }
                });
                final AtomicReference<Exception> error = new AtomicReference<Exception>();
                try {
                    doTerminate();
                } catch (Exception e) {
                    error.set(e);
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTerminateCompleted(KiiUploaderImpl.this, error.get());
                        }
                    }
                });
            }
        })).start();
    }

    @Override
    public void transfer(final KiiRTransferProgressCallback prgCallback) throws AlreadyStartedException,
            SuspendedException, TerminatedException, StateStoreAccessException {
        doTransfer(prgCallback);
    }

    /**
     * Passes the callback to doTransfer as its progress callback as well, so a single object
     * receives start, progress and completion.
     */
    @Override
    public void transferAsync(final KiiRTransferCallback callback) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(KiiUploaderImpl.this);
                        }
                    }
                });
                // Assigned on the worker thread after onStart has been posted, so getCallback can
                // still return the previous value for a short time.
                KiiUploaderImpl.this.callback = callback;
                final AtomicReference<Exception> error = new AtomicReference<Exception>();
                try {
                    doTransfer(callback);
                } catch (Exception e) {
                    error.set(e);
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTransferCompleted(KiiUploaderImpl.this, error.get());
                        }
                    }
                });
            }
        })).start();        
    }

}
