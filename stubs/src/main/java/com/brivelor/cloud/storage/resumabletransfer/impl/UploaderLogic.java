package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;

/** Stand-in (cloud SDK): the server side of an upload: start, send chunks, commit. */
public interface UploaderLogic {

    boolean resumable(KiiUploaderImpl uploader, UPState state) throws TerminatedException, SuspendedException;

    void startUpload(KiiUploaderImpl uploader, UPState state) throws TerminatedException;

    void chunkUpload(KiiUploaderImpl uploader, UPState state) throws SuspendedException, TerminatedException;

    void commitUpload(KiiUploaderImpl uploader, UPState state) throws SuspendedException, TerminatedException;

    void setCancelled();

    boolean isRecoverble(Throwable e);
}
