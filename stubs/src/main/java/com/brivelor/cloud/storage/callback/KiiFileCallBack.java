package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiFile;

/** Stand-in (cloud SDK): results of the file tasks. */
public abstract class KiiFileCallBack {

    public void onTaskStart(int token) {
    }

    public void onSaveCompleted(int token, KiiFile file, Exception exception) {
    }

    public void onDeleteCompleted(int token, Exception exception) {
    }

    public void onRefreshCompleted(int token, KiiFile file, Exception exception) {
    }

    public void onMoveTrashCompleted(int token, KiiFile file, Exception exception) {
    }

    public void onRestoreTrashCompleted(int token, KiiFile file, Exception exception) {
    }

    public void onUrlPublishCompleted(int token, String url, KiiFile file, Exception exception) {
    }

    public void onDownloadBodyCompleted(int token, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }

    public void onProgressUpdate(int token, KiiFileProgress progress) {
    }
}
