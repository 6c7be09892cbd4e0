package com.brivelor.cloud.storage;

import org.json.JSONObject;

/** Stand-in (cloud SDK): the arguments of a server code call. */
public class KiiServerCodeEntryArgument {

    final JSONObject json;

    private KiiServerCodeEntryArgument(JSONObject json) {
        this.json = json;
    }

    public static KiiServerCodeEntryArgument newArgument(JSONObject json) {
        return new KiiServerCodeEntryArgument(json == null ? new JSONObject() : json);
    }
}
