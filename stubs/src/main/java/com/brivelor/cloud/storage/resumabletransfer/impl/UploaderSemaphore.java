package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

/** Stand-in (cloud SDK): one permit per source file; mirror of DownloaderSemaphore. */
public class UploaderSemaphore {

    private static final WeakHashMap<File, Semaphore> map = new WeakHashMap<File, Semaphore>();

    /** The source file's semaphore; a holder deleted from the cloud has none. */
    public static synchronized Semaphore getSemaphore(KiiUploaderImpl uploader) throws InvalidHolderException {
        uploader.getFileHolderInternal().getHolderUri();
        File file = uploader.getSourceFile();
        Semaphore semaphore = map.get(file);
        if (semaphore == null) {
            semaphore = new Semaphore(1);
            map.put(file, semaphore);
        }
        return semaphore;
    }
}
