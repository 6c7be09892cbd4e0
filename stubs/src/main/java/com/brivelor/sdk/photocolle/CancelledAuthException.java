package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the sign-in was cancelled (the thread was interrupted). */
public final class CancelledAuthException extends AuthException {

    private static final long serialVersionUID = 1L;

    public CancelledAuthException(String message) {
        super(message);
    }
}
