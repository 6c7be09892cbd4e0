package com.brivelor.cloud.storage.exception.app;

import org.json.JSONObject;

/** Stand-in (cloud SDK): HTTP 409 from the server. */
public class ConflictException extends AppException {

    private static final long serialVersionUID = 1L;

    public enum Reason { OBJECT_ALREADY_EXISTS }

    public final Reason reason;

    public ConflictException(String message, JSONObject details, Reason reason, String body) {
        super(message, 409);
        this.reason = reason;
    }
}
