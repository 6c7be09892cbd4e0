package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiObject;

/** Stand-in (cloud SDK): results of the object tasks. */
public abstract class KiiObjectCallBack {

    public void onTaskStart(int token) {
    }

    public void onSaveCompleted(int token, KiiObject object, Exception exception) {
    }

    public void onDeleteCompleted(int token, Exception exception) {
    }

    public void onRefreshCompleted(int token, KiiObject object, Exception exception) {
    }

    public void onDeleteBodyCompleted(int token, KiiObject object, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
