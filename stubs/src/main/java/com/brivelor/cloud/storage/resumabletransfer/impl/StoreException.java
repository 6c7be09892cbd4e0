package com.brivelor.cloud.storage.resumabletransfer.impl;

/** Stand-in (cloud SDK): the transfer state database failed. */
public class StoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public StoreException(String message) {
        super(message);
    }

    public StoreException(Throwable cause) {
        super(cause);
    }
}
