package com.brivelor.cloud.storage.resumabletransfer;

/** Stand-in (cloud SDK): the transfer ended for good; its entry is gone and a new one starts over. */
public class TerminatedException extends Exception {

    private static final long serialVersionUID = 1L;

    public TerminatedException(String message) {
        super(message);
    }

    public TerminatedException(Throwable cause) {
        super(cause);
    }

    public TerminatedException(String message, Throwable cause) {
        super(message, cause);
    }
}
