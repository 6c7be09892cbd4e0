package com.brivelor.cloud.storage.resumabletransfer.impl;

/** Stand-in (cloud SDK): the local file changed while its transfer was under way. */
public class FileModifiedException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileModifiedException(String message) {
        super(message);
    }
}
