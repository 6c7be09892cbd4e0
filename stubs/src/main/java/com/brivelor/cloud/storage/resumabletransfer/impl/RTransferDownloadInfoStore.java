package com.brivelor.cloud.storage.resumabletransfer.impl;

/** Stand-in (cloud SDK): where download progress is kept between runs. */
public interface RTransferDownloadInfoStore {

    DownloaderInfoImpl findByDownloader(KiiDownloaderImpl downloader) throws StoreException;

    boolean updateIfExists(KiiDownloaderImpl downloader) throws StoreException;

    void save(KiiDownloaderImpl downloader) throws StoreException;

    boolean isStored(KiiDownloaderImpl downloader) throws StoreException;

    void remove(KiiDownloaderImpl downloader) throws StoreException;
}
