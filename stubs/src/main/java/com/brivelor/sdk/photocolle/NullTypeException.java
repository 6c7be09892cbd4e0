package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): a required value is missing. */
public class NullTypeException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public NullTypeException(String message) {
        super(message);
    }
}
