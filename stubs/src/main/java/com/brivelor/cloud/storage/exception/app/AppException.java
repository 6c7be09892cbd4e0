package com.brivelor.cloud.storage.exception.app;

/**
 * Stand-in for the cloud SDK's error answer of the server: its HTTP status.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int status;

    protected AppException(String message, int status) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
