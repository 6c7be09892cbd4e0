package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): the file holder is not in the cloud (not saved, or deleted). */
public class InvalidHolderException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidHolderException(String message) {
        super(message);
    }
}
