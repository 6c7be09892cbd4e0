package com.brivelor.cloud.storage.resumabletransfer;

import java.util.List;

/** Stand-in (cloud SDK): result of listing the stored uploads. */
public interface KiiUploadRTransferManagerCallback<M, C> {

    void listUploadEntriesCompleted(M manager, List<KiiUploader> entries, Exception exception);
}
