package com.brivelor.cloud.storage;

import org.json.JSONObject;

/** Stand-in (cloud SDK): a push message: its data, a flat JSON object. */
public class KiiPushMessage {

    final JSONObject data;

    /**
     * Takes the data as a plain JSONObject, unlike the library, which builds a message with
     * buildWith(data).build().
     */
    public KiiPushMessage(JSONObject data) {
        this.data = data;
    }
}
