package com.brivelor.cloud.storage.exception;

/** Stand-in (cloud SDK): a failed group operation; the cause is the server's or network's error. */
public class GroupOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public GroupOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
