package com.brivelor.cloud.storage.resumabletransfer;

/**
 * Stand-in (cloud SDK): a resumable transfer of a file body: run it, ask its state, suspend it to
 * resume later, or terminate it. The Async forms report to the callback on the main thread.
 */
public interface KiiRTransfer {

    KiiRTransferInfo info() throws StateStoreAccessException;

    void infoAsync(KiiRTransferCallback callback);

    void suspend() throws NoEntryException, StateStoreAccessException;

    void suspendAsync(KiiRTransferCallback callback);

    void terminate() throws NoEntryException, StateStoreAccessException;

    void terminateAsync(KiiRTransferCallback callback);

    void transfer(KiiRTransferProgressCallback callback) throws AlreadyStartedException, SuspendedException,
            TerminatedException, StateStoreAccessException;

    void transferAsync(KiiRTransferCallback callback);
}
