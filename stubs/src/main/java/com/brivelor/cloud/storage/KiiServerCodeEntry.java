package com.brivelor.cloud.storage;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;

/** Stand-in (cloud SDK): an endpoint of the app's server code, run by the site. */
public class KiiServerCodeEntry {

    private final String name;

    KiiServerCodeEntry(String name) {
        this.name = name;
    }

    public KiiServerCodeExecResult execute(KiiServerCodeEntryArgument argument) throws AppException, IOException {
        return new KiiServerCodeExecResult(KiiHttp.json("POST",
                KiiInternalUtil.restUrl("kiicloud://server-code/versions/current/" + name),
                (argument == null ? KiiServerCodeEntryArgument.newArgument(null) : argument).json));
    }
}
