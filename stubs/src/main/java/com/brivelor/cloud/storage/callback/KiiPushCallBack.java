package com.brivelor.cloud.storage.callback;

/** Stand-in (cloud SDK): results of the push installation tasks. */
public abstract class KiiPushCallBack {

    public void onTaskStart(int token) {
    }

    public void onInstallCompleted(int token, Exception exception) {
    }

    public void onUninstallCompleted(int token, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
