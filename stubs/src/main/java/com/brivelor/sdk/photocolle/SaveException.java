package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): a session could not be saved. */
public class SaveException extends Exception {

    private static final long serialVersionUID = 1L;

    public SaveException(String message) {
        super(message);
    }
}
