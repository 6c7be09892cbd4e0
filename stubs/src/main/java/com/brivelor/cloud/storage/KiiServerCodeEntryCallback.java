package com.brivelor.cloud.storage;

/** Stand-in (cloud SDK): the result of a server code task, on the main thread. */
public abstract class KiiServerCodeEntryCallback {

    public void onExceuted(KiiServerCodeEntry entry, KiiServerCodeEntryArgument argument,
            KiiServerCodeExecResult result, Exception exception) {
    }
}
