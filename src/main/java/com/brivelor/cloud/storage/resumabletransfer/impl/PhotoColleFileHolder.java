/*
 * Identifies an upload by a URI made from the file's path with the current user's URI appended as
 * one more path segment, so the same file under different users gets different holder URIs. No
 * cloud holder backs it: getFileHolder returns null, holderExists reports true and saveHolder does
 * nothing.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.net.Uri;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;

import java.io.File;
import java.io.IOException;

class PhotoColleFileHolder implements FileHolderInternal {

    private final Uri holderUri;
    
    public PhotoColleFileHolder(File file) {
        this(generateHolderUri(file));
    }

    String dataId = null;
    
    /**
     * Reads the current user when it is called, so the URI depends on who is signed in when the
     * holder is built.
     */
    private static Uri generateHolderUri(File file) {
        Uri.Builder b = Uri.fromFile(file).buildUpon();
        b.appendPath(KiiUser.getCurrentUser().toUri().toString());
        
        return b.build();
    }
    
    @Override
    public FileHolder getFileHolder() {
        return null;
    }

    @Override
    public Uri getHolderUri() throws InvalidHolderException {
        return holderUri;
    }

    @Override
    public boolean holderExists() throws InvalidHolderException {
        return true;
    }

    @Override
    public void saveHolder() throws AppException, IOException {
        // nop
    }

    public PhotoColleFileHolder(Uri holderUri) {
        if (holderUri == null) {
            throw new IllegalArgumentException("holderUri is null.");
        }
        this.holderUri = holderUri;
    }
    
}
