package com.brivelor.cloud.storage.resumabletransfer.impl;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

public class DownloaderSemaphore {
    /**
     * Keys are Files, which compare by path, so downloaders with equal paths share one permit. An
     * entry may vanish once no one holds the File.
     */
    private static WeakHashMap<File, Semaphore> map = new WeakHashMap<File, Semaphore>();
    
    /**
     * Get or Create Semaphore corresponding to the destination file.
     * @return Semaphore to lock the destination file.
     */
    public static synchronized Semaphore getSemaphore(KiiDownloaderImpl downloader) {
        // Synchronized, so two callers for the same file never create two different semaphores.
        File file = downloader.getDestFile();
        if (map.containsKey(file)) {
            return map.get(file);
        }
        Semaphore newSemaphore = new Semaphore(1);
        map.put(file, newSemaphore);
        return newSemaphore;
    }
    
}
