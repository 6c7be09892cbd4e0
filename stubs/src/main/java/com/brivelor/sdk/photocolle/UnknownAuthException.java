package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the service's answer could not be read. */
public final class UnknownAuthException extends AuthException {

    private static final long serialVersionUID = 1L;

    public UnknownAuthException(String message) {
        super(message);
    }
}
