package com.brivelor.cloud.storage.resumabletransfer;

import com.brivelor.cloud.storage.FileHolder;

import java.io.File;

/** Stand-in (cloud SDK): a resumable upload of a local file to a holder's body. */
public abstract class KiiUploader implements KiiRTransfer {

    public abstract FileHolder getFileHolder();

    public abstract File getSourceFile();
}
