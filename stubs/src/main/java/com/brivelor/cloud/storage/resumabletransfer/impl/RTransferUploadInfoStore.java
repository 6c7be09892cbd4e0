package com.brivelor.cloud.storage.resumabletransfer.impl;

/** Stand-in (cloud SDK): where upload progress is kept between runs. */
public interface RTransferUploadInfoStore {

    UploaderInfoImpl findByUploader(KiiUploaderImpl uploader) throws StoreException;

    boolean isStored(KiiUploaderImpl uploader) throws StoreException;

    void remove(KiiUploaderImpl uploader) throws StoreException;

    void save(KiiUploaderImpl uploader) throws StoreException;
}
