package com.brivelor.cloud.storage.exception.app;

import org.json.JSONObject;

/** Stand-in (cloud SDK): HTTP 403 from the server. */
public class ForbiddenException extends AppException {

    private static final long serialVersionUID = 1L;

    public ForbiddenException(String message, JSONObject details, String body) {
        super(message, 403);
    }
}
