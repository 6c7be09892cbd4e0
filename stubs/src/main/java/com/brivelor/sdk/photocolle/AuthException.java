package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): sign-in to the PhotoColle service failed. */
public class AuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthException(Throwable cause) {
        super(cause);
    }

    public AuthException(String message) {
        super(message);
    }
}
