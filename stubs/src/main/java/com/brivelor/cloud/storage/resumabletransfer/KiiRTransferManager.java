package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): the type of the manager that the listing callbacks receive. */
public interface KiiRTransferManager {
}
