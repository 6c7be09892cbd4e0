package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiGroup;
import com.brivelor.cloud.storage.KiiUser;

import java.util.List;

/** Stand-in (cloud SDK): results of the group tasks. */
public abstract class KiiGroupCallBack {

    public void onTaskStart(int token) {
    }

    public void onSaveCompleted(int token, KiiGroup group, Exception exception) {
    }

    public void onChangeNameCompleted(int token, KiiGroup group, Exception exception) {
    }

    public void onGetOwnerCompleted(int token, KiiGroup group, KiiUser owner, Exception exception) {
    }

    public void onListMembersCompleted(int token, List members, KiiGroup group, Exception exception) {
    }

    public void onRefreshCompleted(int token, KiiGroup group, Exception exception) {
    }

    public void onDeleteCompleted(int token, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
