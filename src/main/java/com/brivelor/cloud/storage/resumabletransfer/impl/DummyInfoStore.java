/*
 * An uploader info store that keeps nothing. No uploader is ever reported as stored, lookups
 * return null, and save and remove do nothing, so none of its methods raise StoreException.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

public class DummyInfoStore extends KiiCloudRTransferInfoStore {

    @Override
    public boolean isStored(KiiUploaderImpl uploader) throws StoreException {
        return false;
    }

    @Override
    public UploaderInfoImpl findByUploader(KiiUploaderImpl uploader) throws StoreException {
        return null;
    }

    @Override
    public void remove(KiiUploaderImpl uploader) throws StoreException {
    }

    @Override
    public void save(KiiUploaderImpl uploader) throws StoreException {
    }
}
