/*
 * Executor task that runs a KiiQuery against a KiiFileBucket on a worker thread and hands the
 * outcome back through KiiQueryCallBack. run stores the query result or the caught exception in
 * fields. executeCompletionCallback later reads both and passes them with taskId to
 * onQueryCompleted, so it only makes sense after run. The start and cancel callbacks carry only
 * the id.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiFileBucket;
import com.brivelor.cloud.storage.callback.KiiQueryCallBack;
import com.brivelor.cloud.storage.query.KiiQuery;
import com.brivelor.cloud.storage.query.KiiQueryResult;

public final class FileBucketQueryTask implements ExecutorTask, Runnable {
    public KiiFileBucket fileBucket;
    public Exception error;
    public KiiQueryCallBack callback;
    public boolean trash;
    public int taskId;
    public KiiQuery query;
    public KiiQueryResult result;

    @Override
    public void run() {
        try {
            // trash is passed through as the second query argument. On failure, result is left
            // unset and error is set.
            this.result = this.fileBucket.query(this.query, this.trash);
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
        this.callback.onQueryCompleted(this.taskId, this.result, this.error);
    }

    @Override
    public void executeCancelCallback() {
        this.callback.onTaskCancel(this.taskId);
    }
}
