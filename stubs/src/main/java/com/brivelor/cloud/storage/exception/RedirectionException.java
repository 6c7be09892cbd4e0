package com.brivelor.cloud.storage.exception;

import java.io.IOException;

/**
 * Stand-in (cloud SDK): the network redirected a request (a captive portal, for instance); a
 * network error that may pass.
 */
public class RedirectionException extends IOException {

    private static final long serialVersionUID = 1L;

    public RedirectionException(String message) {
        super(message);
    }
}
