package com.brivelor.cloud.storage.resumabletransfer;

/**
 * The callback informing the progress of transfer.
 * <pre><code>
 * KiiRTransfer transfer = manager.newDownloader(object, file);
 * transfer.transfer(new KiiRTransferCallback() {
 *   public void onTransferCompleted(KiiRTransfer transfer, Exception e) {
 *     if(e == null) {
 *        // Download successfully
 *     } else if(e instanceof TerminatedException) {
 *        // Downloading failed due to error
 *     } else if(e instanceof SuspendedException) {
 *        // Downloading stopped temporally
 *     } else if(e instanceof AlreadyStartedException) {
 *        // Downloading is already running.
 *     } else {
 *        // Unexpected error
 *     }
 *   }
 * });
 * </code></pre>
 */
public abstract class KiiRTransferCallback implements KiiRTransferProgressCallback {
    
    /**
     * See {@link KiiRTransferProgressCallback#onStart(KiiRTransfer)}
     * @see KiiRTransferProgressCallback#onStart
     */
    public void onStart(KiiRTransfer transfer) {
    }

    /**
     * See {@link KiiRTransferProgressCallback#onProgress(KiiRTransfer, long, long)}
     * @see KiiRTransferProgressCallback#onProgress
     */
    public void onProgress(KiiRTransfer transfer, long completedSizeInBytes, long totalInBytes) {
    }

    /**
     * See {@link KiiRTransferProgressCallback#onTransferCompleted(KiiRTransfer, Exception)}
     * @see KiiRTransferProgressCallback#onTransferCompleted
     */
    public void onTransferCompleted(KiiRTransfer transfer, Exception exception) {        
    }

    /**
     * See {@link KiiRTransferProgressCallback#onSuspendCompleted(KiiRTransfer, Exception)}
     * @see KiiRTransferProgressCallback#onSuspendCompleted
     */
    public void onSuspendCompleted(KiiRTransfer transfer,
            Exception exception) {        
    }

    /**
     * See {@link KiiRTransferProgressCallback#onInfoCompleted(KiiRTransfer, KiiRTransferInfo, Exception)}
     * @see KiiRTransferProgressCallback#onInfoCompleted
     */
    public void onInfoCompleted(KiiRTransfer transfer, KiiRTransferInfo info,
            Exception exception) {        
    }

    /**
     * See {@link KiiRTransferProgressCallback#onTerminateCompleted(KiiRTransfer, Exception)}
     * @see KiiRTransferProgressCallback#onTerminateCompleted
     */
    public void onTerminateCompleted(KiiRTransfer transfer,
            Exception exception) {        
    }

}
