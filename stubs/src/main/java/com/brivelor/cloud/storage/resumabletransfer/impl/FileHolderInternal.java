package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.net.Uri;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;

import java.io.IOException;

/** Stand-in (cloud SDK): the holder of a transferred body, as the transfer code sees it. */
public interface FileHolderInternal {

    FileHolder getFileHolder();

    /** The holder's URI; null while it is not in the cloud. */
    Uri getHolderUri() throws InvalidHolderException;

    boolean holderExists() throws InvalidHolderException;

    /** Creates the holder in the cloud. */
    void saveHolder() throws AppException, IOException;
}
