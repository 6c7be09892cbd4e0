package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.query.KiiQueryResult;

/** Stand-in (cloud SDK): start, result and cancel of a query task. */
public abstract class KiiQueryCallBack<T> {

    public void onTaskStart(int token) {
    }

    public void onQueryCompleted(int token, KiiQueryResult<T> result, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
