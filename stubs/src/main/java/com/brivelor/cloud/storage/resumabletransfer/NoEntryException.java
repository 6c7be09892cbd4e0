package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): there is no transfer entry to suspend or terminate. */
public class NoEntryException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoEntryException(String message) {
        super(message);
    }
}
