package com.brivelor.cloud.storage.exception.system;

/** Stand-in (cloud SDK): an error of the SDK itself. */
public class SystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public enum Reason { __UNKNOWN__ }

    public final Reason reason;

    public SystemException(String message, Throwable cause, Reason reason) {
        super(message, cause);
        this.reason = reason;
    }
}
