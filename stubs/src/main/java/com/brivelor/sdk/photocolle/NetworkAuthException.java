package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the service could not be reached. */
public final class NetworkAuthException extends AuthException {

    private static final long serialVersionUID = 1L;

    public NetworkAuthException(String message) {
        super(message);
    }
}
