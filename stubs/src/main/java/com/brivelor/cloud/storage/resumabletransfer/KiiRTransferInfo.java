package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): the stored state of a transfer. */
public abstract class KiiRTransferInfo {

    public abstract KiiRTransferStatus getStatus();

    public abstract long getCompletedSizeInBytes();

    public abstract long getTotalSizeInBytes();
}
