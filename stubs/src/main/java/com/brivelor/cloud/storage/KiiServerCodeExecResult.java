package com.brivelor.cloud.storage;

import org.json.JSONObject;

/** Stand-in (cloud SDK): the answer of a server code call: {"returnedValue": ...}. */
public class KiiServerCodeExecResult {

    private final JSONObject json;

    KiiServerCodeExecResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject getReturnedValue() {
        return json;
    }
}
