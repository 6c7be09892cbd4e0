package com.brivelor.cloud.storage;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in (cloud SDK): a push topic, kiicloud://[scope/]topics/{name}. */
public class KiiTopic {

    private final String uri;

    KiiTopic(String uri) {
        this.uri = uri;
    }

    /** Creates the topic on the server. */
    public void save() throws AppException, IOException {
        KiiHttp.send("PUT", KiiInternalUtil.restUrl(uri), null);
    }

    /** Sends a message to the topic's subscribers. */
    public void sendMessage(KiiPushMessage message) throws AppException, IOException {
        try {
            KiiHttp.json("POST", KiiInternalUtil.restUrl(uri + "/push/messages"),
                    new JSONObject().put("data", message.data));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void delete() throws AppException, IOException {
        KiiHttp.send("DELETE", KiiInternalUtil.restUrl(uri), null);
    }
}
