package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.Context;
import android.net.Uri;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;

import java.io.File;
import java.util.WeakHashMap;

/**
 * Stand-in (cloud SDK): hands out uploaders, one per holder URI and source path while the holder
 * is in the cloud; mirror of KiiDownloaderFactory. A holder not saved yet is created by the
 * transfer.
 */
public class KiiUploaderFactory {

    static WeakHashMap<String, KiiUploaderImpl> map = new WeakHashMap<String, KiiUploaderImpl>();

    public static synchronized KiiUploaderImpl newUploader(Context context, FileHolder holder, File sourceFile) {
        KiiCloudFileHolder holderWrapper = new KiiCloudFileHolder(holder);
        Uri holderUri;
        try {
            holderUri = holderWrapper.getHolderUri();
        } catch (InvalidHolderException e) {
            // A deleted holder: its transfer terminates.
            holderUri = null;
        }
        String key = holderUri == null ? null : holderUri.toString() + sourceFile.getAbsolutePath();
        if (key != null && map.containsKey(key)) {
            return map.get(key);
        }
        KiiUploaderImpl impl = new KiiUploaderImpl(context, holderWrapper, sourceFile, KiiCloudUploaderLogic::new,
                KiiCloudRTransferInfoStore.getInstance(), new HashGenerator());
        impl.setHolderUri(holderUri);
        if (key != null) {
            impl.setKey(key);
            map.put(key, impl);
        }
        return impl;
    }

    /** An upload to the PhotoColle service. */
    public static synchronized KiiUploaderImpl newPhotoColleUploader(Context context, PhotoColleFileHolder holder,
            File sourceFile) {
        KiiUploaderImpl impl = new KiiUploaderImpl(context, holder, sourceFile, PhotoColleUploaderLogic::new,
                PhotoColleRTransferInfoStore.getInstance(), new HashGenerator());
        try {
            impl.setHolderUri(holder.getHolderUri());
        } catch (InvalidHolderException e) {
            throw new IllegalStateException(e);
        }
        return impl;
    }
}
