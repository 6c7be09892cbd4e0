package com.brivelor.cloud.storage.resumabletransfer;

import java.util.List;

/**
 * This class receives a callback on the stored information of KiiDownloader and KiiUploader.<br>
 * The stored information is given when list API of KiiRTransferManager is called.
 *
 */
public abstract class  KiiRTransferManagerCallback 
implements KiiUploadRTransferManagerCallback<KiiRTransferManager, KiiRTransferManagerCallback>,
KiiDownloadRTransferManagerCallback<KiiRTransferManager, KiiRTransferManagerCallback> {

    /**
     * Empty default, so a subclass overrides only the list result it needs.
     */
    @Override
    public void listUploadEntriesCompleted(KiiRTransferManager transferManager,
            List<KiiUploader> entries, Exception exception) {
    }

    /**
     * Like the upload variant, this may be called with an exception set.
     */
    @Override
    public void listDownloadEntriesCompleted(KiiRTransferManager transferManager,
            List<KiiDownloader> entries, Exception exception) {
    }

}
