package com.brivelor.cloud.storage.exception.app;

import org.json.JSONObject;

/** Stand-in (cloud SDK): HTTP 401 from the server, a missing or unknown access token. */
public class UnauthorizedException extends AppException {

    private static final long serialVersionUID = 1L;

    public UnauthorizedException(String message, JSONObject details, String body) {
        super(message, 401);
    }
}
