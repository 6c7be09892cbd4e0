/*
 * Holds the values of one downloader entry: status, completed and total sizes, destination path,
 * the destination file's modified time when the entry was saved, and the cloud body's etag. All
 * values are set in the constructor and returned by plain getters. The fields are package-private,
 * so code in this package can also read them directly.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferInfo;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;

public class DownloaderInfoImpl extends KiiRTransferInfo {
    
    @Override
    public KiiRTransferStatus getStatus() {
        return status;
    }
    
    @Override
    public long getCompletedSizeInBytes() {
        return completedSizeInBytes;
    }
    
    @Override
    public long getTotalSizeInBytes() {
        return totalSizeInBytes;
    }
    
    /**
     * Note the parameter order: the destination path comes before its modified time.
     */
    public DownloaderInfoImpl(KiiRTransferStatus status, long completedSizeInBytes,
            long totalSizeInBytes, String destFilePath, long destFileModifiedTime, String etag)
    {
        this.status = status;
        this.completedSizeInBytes = completedSizeInBytes;
        this.totalSizeInBytes = totalSizeInBytes;
        this.destFileModifiedTime = destFileModifiedTime;
        this.destFilePath = destFilePath;
        this.etag = etag;
    }

    /**
     * @return Modified time of destination file when entry is saved.
     */
    public long getDestFileModifiedTime() {
        return destFileModifiedTime;
    }
    
    public String getDestFilePath() {
        return destFilePath;
    }

    public String getEtag() {
        return etag;
    }

    long completedSizeInBytes;
    long totalSizeInBytes;
    long destFileModifiedTime;
    String destFilePath;
    String etag;
    KiiRTransferStatus status;
}
