package com.brivelor.cloud.storage.exception.app;

import org.json.JSONObject;

/** Stand-in (cloud SDK): HTTP 404 from the server. */
public class NotFoundException extends AppException {

    private static final long serialVersionUID = 1L;

    public enum Reason { OBJECT_NOT_FOUND, OBJECT_BODY_NOT_FOUND }

    public final Reason reason;

    public NotFoundException(String message, JSONObject details, Reason reason, String body) {
        super(message, 404);
        this.reason = reason;
    }
}
