package com.brivelor.cloud.storage.exception.app;

/** Stand-in (cloud SDK): any other error status of the server. */
public class UndefinedException extends AppException {

    private static final long serialVersionUID = 1L;

    public UndefinedException(int status, String body) {
        super("HTTP " + status, status);
    }
}
