/*
 * Wraps a FileHolder so the resumable-transfer code can get its URI, test whether it still exists
 * and save it without knowing its concrete type. Each method branches on whether the holder is a
 * KiiFile or a KiiObject, and any other type ends in a RuntimeException. An IllegalStateException
 * raised while building the URI becomes an InvalidHolderException.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.net.Uri;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.KiiFile;
import com.brivelor.cloud.storage.KiiInternalUtil;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;

import java.io.IOException;

public class KiiCloudFileHolder implements FileHolderInternal {

    /**
     * Set once by the constructor; every method reads this same reference.
     */
    FileHolder holder;

    public KiiCloudFileHolder(FileHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public FileHolder getFileHolder() {
        return holder;
    }

    @Override
    public Uri getHolderUri() throws InvalidHolderException {
        try {
            if (holder instanceof KiiFile) {
                return KiiInternalUtil.toUri2((KiiFile) holder);
            } else if (holder instanceof KiiObject) {
                return KiiInternalUtil.toUri2((KiiObject) holder);
            } else {
                throw new RuntimeException("Unexpected error.");
            }
        } catch (IllegalStateException e) {
            throw new InvalidHolderException("The holder has deleted.");
        }
    }

    @Override
    public boolean holderExists() throws InvalidHolderException {
        try {
            if (holder instanceof KiiFile) {
                // A null URI from toUri2 counts as not existing, while a failure to build the URI
                // throws instead of returning false.
                if (KiiInternalUtil.toUri2((KiiFile) holder) == null) {
                    return false;
                } else {
                    return true;
                }
            } else if (holder instanceof KiiObject) {
                if (KiiInternalUtil.toUri2((KiiObject) holder) == null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                throw new RuntimeException("Unexpected error.");
            }
        } catch (IllegalStateException e) {
            throw new InvalidHolderException("The holder has deleted.");
        }
    }

    @Override
    public void saveHolder() throws AppException, IOException {
        // A KiiFile saves only its metadata here, while a KiiObject does a full save; exceptions
        // from either go straight to the caller.
        if (holder instanceof KiiFile) {
            ((KiiFile) holder).saveMetaData();
        } else if (holder instanceof KiiObject) {
            ((KiiObject) holder).save();
        } else {
            throw new RuntimeException("Unexpected error.");
        }
    }

}
