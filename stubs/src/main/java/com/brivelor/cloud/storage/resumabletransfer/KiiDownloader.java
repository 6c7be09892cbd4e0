package com.brivelor.cloud.storage.resumabletransfer;

import com.brivelor.cloud.storage.FileHolder;

import java.io.File;

/** Stand-in (cloud SDK): a resumable download of a holder's body to a local file. */
public abstract class KiiDownloader implements KiiRTransfer {

    public abstract FileHolder getFileHolder();

    public abstract File getDestFile();
}
