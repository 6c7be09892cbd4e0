package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the session could not be saved on the device. */
public final class StorageAuthException extends AuthException {

    private static final long serialVersionUID = 1L;

    public StorageAuthException(String message) {
        super(message);
    }
}
