/*
 * Hands out one KiiDownloaderImpl per holder URI and destination path, and reuses an earlier
 * instance while it is still cached. Both static methods that touch the map synchronize on the
 * class, so a lookup and its insertion cannot interleave with each other or with discardMap.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.Context;
import android.net.Uri;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;

import java.io.File;
import java.util.WeakHashMap;

public class KiiDownloaderFactory {

    /**
     * Keys are held weakly, so the garbage collector may drop an entry once its key string is
     * unreachable elsewhere.
     */
    static WeakHashMap<String, KiiDownloaderImpl> map = new WeakHashMap<String, KiiDownloaderImpl>();

    public static synchronized void discardMap() {
        map = new WeakHashMap<String, KiiDownloaderImpl>();
    }

    private static String getKey(Uri holderUri, String destFilePath) {
        return holderUri.toString() + destFilePath;
    }

    public static synchronized KiiDownloaderImpl newDownloader(Context context, FileHolder holder,
            File destFile)
            throws InvalidHolderException {
        KiiCloudFileHolder holderWrapper = new KiiCloudFileHolder(holder);
        Uri holderUri;
        try {
            holderUri = holderWrapper.getHolderUri();
        } catch (IllegalStateException e) {
            throw new InvalidHolderException("The holder has not created or deleted.");
        }
        if (holderUri == null) {
            throw new InvalidHolderException("The holder has not created or deleted.");
        }
        String key = getKey(holderUri, destFile.getAbsolutePath());
        if (map.containsKey(key)) {
            // A cached instance is returned as it is; the new context and holder are not applied
            // to it.
            return map.get(key);
        }
        KiiDownloaderImpl impl = new KiiDownloaderImpl(
                context,
                holderWrapper,
                destFile,
                KiiCloudRTransferInfoStore.getInstance());
        impl.setHolderUri(holderUri);
        impl.setKey(key);
        impl.setDestFileSize(destFile.length());
        impl.setLastModified(destFile.lastModified());
        map.put(key, impl);
        return impl;

    }
}
