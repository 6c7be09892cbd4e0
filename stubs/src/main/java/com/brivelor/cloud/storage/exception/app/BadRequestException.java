package com.brivelor.cloud.storage.exception.app;

import org.json.JSONObject;

/** Stand-in (cloud SDK): HTTP 400 from the server. */
public class BadRequestException extends AppException {

    private static final long serialVersionUID = 1L;

    public enum Reason { INVALID_JSON, INVALID_INPUT_DATA }

    public final Reason reason;

    public BadRequestException(String message, JSONObject details, Reason reason, String body) {
        super(message, 400);
        this.reason = reason;
    }
}
