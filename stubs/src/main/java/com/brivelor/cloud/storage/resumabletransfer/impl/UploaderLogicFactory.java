package com.brivelor.cloud.storage.resumabletransfer.impl;

/** Stand-in (cloud SDK): makes the upload logic of each transfer call. */
public interface UploaderLogicFactory<T extends UploaderLogic> {

    T newLogic();
}
