package com.brivelor.cloud.storage.exception.app;

/** Stand-in (cloud SDK): the account's storage is full (HTTP 420 of the PhotoColle service). */
public class CloudStorageFullException extends AppException {

    private static final long serialVersionUID = 1L;

    public CloudStorageFullException(String body) {
        super("Cloud storage is full", 420);
    }
}
