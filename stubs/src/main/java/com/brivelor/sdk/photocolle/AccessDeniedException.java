package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the user refused the sign-in. */
public final class AccessDeniedException extends AuthException {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException(String message) {
        super(message);
    }
}
