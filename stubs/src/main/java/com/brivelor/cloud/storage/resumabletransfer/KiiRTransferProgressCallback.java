package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): events of a transfer, on the main thread. */
public interface KiiRTransferProgressCallback {

    void onStart(KiiRTransfer transfer);

    void onProgress(KiiRTransfer transfer, long completedSizeInBytes, long totalInBytes);

    void onTransferCompleted(KiiRTransfer transfer, Exception exception);

    void onSuspendCompleted(KiiRTransfer transfer, Exception exception);

    void onInfoCompleted(KiiRTransfer transfer, KiiRTransferInfo info, Exception exception);

    void onTerminateCompleted(KiiRTransfer transfer, Exception exception);
}
