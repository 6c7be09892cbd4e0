package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): the transfer state store on the device can't be read or written. */
public class StateStoreAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public StateStoreAccessException(String message) {
        super(message);
    }
}
