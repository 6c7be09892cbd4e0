package com.brivelor.cloud.storage.resumabletransfer.impl;

import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferInfo;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;

/** Stand-in (cloud SDK): a stored upload entry; mirror of DownloaderInfoImpl. */
public class UploaderInfoImpl extends KiiRTransferInfo {

    KiiRTransferStatus status;
    private final long completedSizeInBytes;
    private final long totalSizeInBytes;
    private final long fileModifiedTime;
    private final String sourceFilePath;
    private final String uploadId;

    public UploaderInfoImpl(KiiRTransferStatus status, long completedSizeInBytes, long totalSizeInBytes,
            long fileModifiedTime, String sourceFilePath, String uploadId) {
        this.status = status;
        this.completedSizeInBytes = completedSizeInBytes;
        this.totalSizeInBytes = totalSizeInBytes;
        this.fileModifiedTime = fileModifiedTime;
        this.sourceFilePath = sourceFilePath;
        this.uploadId = uploadId;
    }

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

    public long getFileModifiedTime() {
        return fileModifiedTime;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getUploadId() {
        return uploadId;
    }
}
