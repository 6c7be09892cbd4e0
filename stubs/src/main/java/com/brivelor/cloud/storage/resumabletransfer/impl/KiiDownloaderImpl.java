package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.resumabletransfer.AlreadyStartedException;
import com.brivelor.cloud.storage.resumabletransfer.KiiDownloader;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferCallback;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferInfo;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferProgressCallback;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;
import com.brivelor.cloud.storage.resumabletransfer.NoEntryException;
import com.brivelor.cloud.storage.resumabletransfer.StateStoreAccessException;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Stand-in (cloud SDK): a download driven by DNState objects (no entry, ongoing, suspended);
 * mirror of KiiUploaderImpl. Progress goes through the transfer store, so a later instance for
 * the same holder and file picks up the stored byte count and etag.
 */
public final class KiiDownloaderImpl extends KiiDownloader {

    /** 512 * 1024 bytes per chunk. */
    final static int DEFAULT_CHUNK_SIZE = 512 * 1024;

    private final Context context;
    private final FileHolderInternal fileHolderInternal;
    private final File destFile;
    private final RTransferDownloadInfoStore transferStore;
    private final Uri initiatorUri;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadFutureExecutor downloadFutureExecutor = new DownloadFutureExecutor();
    private final Semaphore cancelSemaphore = new Semaphore(1);
    private Uri holderUri;
    private String key;
    private String etag;
    private long totalInBytes;
    private long completedInBytes;
    private long lastModified;
    private long destFileSize;
    private DNState state;
    private KiiRTransferProgressCallback prgCallback;
    private boolean cancelByTermination;

    public KiiDownloaderImpl(Context context, FileHolderInternal fileHolderInternal, File destFile,
            RTransferDownloadInfoStore transferStore) {
        this.context = context.getApplicationContext();
        this.fileHolderInternal = fileHolderInternal;
        this.destFile = destFile;
        this.transferStore = transferStore;
        // The initiator is the user current at construction; store lookups match on it.
        this.initiatorUri = RTransferCommonLogic.initiatorUri(KiiUser.getCurrentUser());
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step on a new thread; onStart and the step's result reach the callback on the main thread. */
    private void async(final KiiRTransferCallback callback, final Step step, final Consumer<Exception> done) {
        new Thread(() -> {
            mainHandler.post(() -> {
                if (callback != null) callback.onStart(KiiDownloaderImpl.this);
            });
            Exception error = null;
            try {
                step.run();
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            mainHandler.post(() -> done.accept(failure));
        }).start();
    }

    private DNState stateForEntry() throws StateStoreAccessException {
        DNState st = getState();
        if (st == null) {
            try {
                st = getTransferStore().isStored(this) ? new DNSuspended() : new DNNoEntry();
            } catch (StoreException e) {
                throw new StateStoreAccessException("Failed to access storage");
            }
            setState(st);
        }
        return st;
    }

    private void doSuspend() throws StateStoreAccessException, NoEntryException {
        startCancel(false);
        stateForEntry().suspend(this);
    }

    private void doTerminate() throws StateStoreAccessException, NoEntryException {
        startCancel(true);
        stateForEntry().terminate(this);
        setCompletedInBytes(0);
    }

    private void doTransfer(KiiRTransferProgressCallback prgCallback) throws AlreadyStartedException,
            TerminatedException, SuspendedException, StateStoreAccessException {
        Semaphore semaphore = DownloaderSemaphore.getSemaphore(this);
        DownloaderInfoImpl info;
        synchronized (this) {
            try {
                info = getTransferStore().findByDownloader(this);
            } catch (StoreException e) {
                throw new StateStoreAccessException("Failed to access storage");
            }
            if (!semaphore.tryAcquire()) {
                throw new AlreadyStartedException("Transfer already started from another thread.");
            }
        }
        try {
            this.prgCallback = prgCallback;
            DNState st = getState();
            // A stored entry of an earlier instance resumes with its byte count, etag and file time.
            if (st == null) {
                if (info.getStatus() == KiiRTransferStatus.NOENTRY) {
                    st = new DNNoEntry();
                } else {
                    st = new DNSuspended();
                    setCompletedInBytes(info.getCompletedSizeInBytes());
                    setTotalInBytes(info.getTotalSizeInBytes());
                    setEtag(info.getEtag());
                    setLastModified(info.getDestFileModifiedTime());
                }
                setState(st);
            }
            st.transfer(this);
        } finally {
            semaphore.release();
        }
    }

    public void cancelDone() {
        cancelSemaphore.release();
    }

    public boolean cancelledByTermination() {
        return cancelByTermination;
    }

    /** Waits up to 5000 ms for a running transfer to hand back the cancel permit. */
    private void startCancel(boolean byTermination) {
        try {
            cancelSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException("Unexpected error", e);
        }
        cancelByTermination = byTermination;
    }

    /** True while another call holds the destination file's semaphore. */
    public synchronized boolean doingTransfer() {
        Semaphore semaphore = DownloaderSemaphore.getSemaphore(this);
        if (semaphore.tryAcquire()) {
            semaphore.release();
            return false;
        }
        return true;
    }

    public void executeProgressCallbackOnMainThread() {
        final long complete = getCompletedInBytes();
        final long total = getTotalInBytes();
        final KiiRTransferProgressCallback callback = prgCallback;
        if (callback != null) {
            mainHandler.post(() -> callback.onProgress(KiiDownloaderImpl.this, complete, total));
        }
    }

    public boolean hasAllChunkReceived() {
        return getCompletedInBytes() >= getTotalInBytes();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public FileHolder getFileHolder() {
        return fileHolderInternal.getFileHolder();
    }

    @Override
    public File getDestFile() {
        return destFile;
    }

    public RTransferDownloadInfoStore getTransferStore() {
        return transferStore;
    }

    public synchronized DownloadFutureExecutor getDownloadFutureExecutor() {
        return downloadFutureExecutor;
    }

    public synchronized DNState getState() {
        return state;
    }

    /** Moving to no entry clears the received byte count. */
    public synchronized void setState(DNState state) {
        if (state instanceof DNNoEntry) {
            setCompletedInBytes(0);
        }
        this.state = state;
    }

    public synchronized Uri getHolderUri() {
        return holderUri;
    }

    public synchronized void setHolderUri(Uri holderUri) {
        this.holderUri = holderUri;
    }

    public Uri getInitiatorUri() {
        return initiatorUri;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getChunkSize() {
        return DEFAULT_CHUNK_SIZE;
    }

    public long getCompletedInBytes() {
        return completedInBytes;
    }

    public void setCompletedInBytes(long completedInBytes) {
        this.completedInBytes = completedInBytes;
    }

    public long getTotalInBytes() {
        return totalInBytes;
    }

    public void setTotalInBytes(long totalInBytes) {
        this.totalInBytes = totalInBytes;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getDestFileSize() {
        return destFileSize;
    }

    public void setDestFileSize(long destFileSize) {
        this.destFileSize = destFileSize;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public KiiRTransferInfo info() throws StateStoreAccessException {
        try {
            return getTransferStore().findByDownloader(this);
        } catch (StoreException e) {
            throw new StateStoreAccessException("Failed to access storage");
        }
    }

    @Override
    public void infoAsync(final KiiRTransferCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Can't get the result without callback.");
        }
        final KiiRTransferInfo[] info = new KiiRTransferInfo[1];
        async(callback, () -> info[0] = info(), e -> callback.onInfoCompleted(this, info[0], e));
    }

    @Override
    public void suspend() throws NoEntryException, StateStoreAccessException {
        doSuspend();
    }

    @Override
    public void suspendAsync(final KiiRTransferCallback callback) {
        async(callback, this::doSuspend, e -> {
            if (callback != null) callback.onSuspendCompleted(this, e);
        });
    }

    @Override
    public void terminate() throws NoEntryException, StateStoreAccessException {
        doTerminate();
    }

    @Override
    public void terminateAsync(final KiiRTransferCallback callback) {
        async(callback, this::doTerminate, e -> {
            if (callback != null) callback.onTerminateCompleted(this, e);
        });
    }

    @Override
    public void transfer(KiiRTransferProgressCallback prgCallback) throws AlreadyStartedException,
            SuspendedException, TerminatedException, StateStoreAccessException {
        doTransfer(prgCallback);
    }

    @Override
    public void transferAsync(final KiiRTransferCallback callback) {
        async(callback, () -> doTransfer(callback), e -> {
            if (callback != null) callback.onTransferCompleted(this, e);
        });
    }
}
