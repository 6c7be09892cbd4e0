package com.brivelor.cloud.storage.exception;

/** Stand-in (cloud SDK): JSON of the server or of an object that can't be read or written. */
public class IllegalKiiBaseObjectFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalKiiBaseObjectFormatException(String message) {
        super(message);
    }
}
