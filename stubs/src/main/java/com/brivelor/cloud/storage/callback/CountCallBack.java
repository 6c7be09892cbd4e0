package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiBucket;
import com.brivelor.cloud.storage.query.KiiQuery;

/** Stand-in (cloud SDK): result of a bucket count task. */
public abstract class CountCallBack {

    public void onCountCompleted(KiiBucket bucket, KiiQuery query, int count, Exception exception) {
    }
}
