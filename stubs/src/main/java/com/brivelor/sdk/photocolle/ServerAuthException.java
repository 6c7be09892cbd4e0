package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the service refused the request or gave no usable answer. */
public final class ServerAuthException extends AuthException {

    private static final long serialVersionUID = 1L;

    public ServerAuthException(String message) {
        super(message);
    }
}
