/*
 * Executor task that deletes a KiiBucket off the caller's thread. run calls delete and keeps any
 * thrown exception in error instead of propagating it. executeCompletionCallback later passes that
 * error, null after a clean delete, with taskId to onDeleteCompleted. All fields are public and
 * are filled in by the creator before run.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiBucket;
import com.brivelor.cloud.storage.callback.KiiBucketCallBack;

public final class BucketDeleteTask implements ExecutorTask, Runnable {
    public KiiBucketCallBack callback;
    public KiiBucket bucket;
    public Exception error;
    public int taskId;

    @Override
    public void run() {
        try {
            this.bucket.delete();
        } catch (Exception e) {
            this.error = e;
        }
    }

    @Override
    public int getTaskId() {
        return this.taskId;
    }

    @Override
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void executeStartCallback() {
        this.callback.onTaskStart(this.taskId);
    }

    @Override
    public void executeCompletionCallback() {
        this.callback.onDeleteCompleted(this.taskId, this.error);
    }

    @Override
    public void executeCancelCallback() {
        this.callback.onTaskCancel(this.taskId);
    }
}
