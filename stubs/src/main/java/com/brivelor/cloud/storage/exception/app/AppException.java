package com.brivelor.cloud.storage.exception.app;

/**
 * Stand-in for the cloud SDK's error answer of the server (the SDK can't be had): the HTTP status
 * and the body the server sent.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final String body;

    protected AppException(String message, int status, String body) {
        super(message);
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
