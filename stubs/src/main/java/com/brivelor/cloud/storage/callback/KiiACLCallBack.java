package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiACL;

import java.util.Set;

/** Stand-in (cloud SDK): results of the ACL tasks. */
public abstract class KiiACLCallBack {

    public void onTaskStart(int token) {
    }

    public void onSaveCompleted(int token, KiiACL acl, Exception exception) {
    }

    public void onListACLEntriesCompleted(int token, Set entries, KiiACL acl, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
