/*
 * Executor task that deletes a KiiFileBucket, passing force through to delete(boolean). run
 * records any thrown exception in error instead of propagating it. executeCompletionCallback then
 * reports that error, or null after a clean delete, to onDeleteCompleted under taskId. The start
 * and cancel callbacks report only the id.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiFileBucket;
import com.brivelor.cloud.storage.callback.KiiBucketCallBack;

public final class FileBucketDeleteTask implements ExecutorTask, Runnable {
    public KiiBucketCallBack callback;
    public KiiFileBucket fileBucket;
    public Exception error;
    public boolean force;
    public int taskId;

    @Override
    public void run() {
        try {
            this.fileBucket.delete(this.force);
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
