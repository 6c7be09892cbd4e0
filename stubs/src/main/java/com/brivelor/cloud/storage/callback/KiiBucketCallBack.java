package com.brivelor.cloud.storage.callback;

/** Stand-in (cloud SDK): start, result and cancel of a bucket delete task. */
public abstract class KiiBucketCallBack {

    public void onTaskStart(int token) {
    }

    public void onDeleteCompleted(int token, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
