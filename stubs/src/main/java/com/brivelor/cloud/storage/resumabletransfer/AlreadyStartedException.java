package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): a transfer of the same entry is already running. */
public class AlreadyStartedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AlreadyStartedException(String message) {
        super(message);
    }
}
