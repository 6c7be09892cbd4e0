package com.brivelor.cloud.storage.resumabletransfer;

import java.util.List;

/** Stand-in (cloud SDK): result of listing the stored downloads. */
public interface KiiDownloadRTransferManagerCallback<M, C> {

    void listDownloadEntriesCompleted(M manager, List<KiiDownloader> entries, Exception exception);
}
