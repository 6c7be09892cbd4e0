package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): state of a transfer entry. */
public enum KiiRTransferStatus {
    NOENTRY,
    ONGOING,
    SUSPENDED
}
