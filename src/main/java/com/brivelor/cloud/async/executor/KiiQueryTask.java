/*
 * Executor task with two shapes that share untyped fields. Kind 0 queries a KiiBucket and reports
 * to a KiiQueryCallBack. Any other kind takes a server-code branch chosen by
 * OperationResolver.ordinal(1), whose only handled case executes a KiiServerCodeEntry and reports
 * to a KiiServerCodeEntryCallback. run fills a field with the outcome or the error, and
 * executeCompletionCallback casts the same fields back for the matching callback, so it must
 * follow run. Only kind 0 sends start and cancel notifications.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiBucket;
import com.brivelor.cloud.storage.KiiServerCodeEntry;
import com.brivelor.cloud.storage.KiiServerCodeEntryArgument;
import com.brivelor.cloud.storage.KiiServerCodeEntryCallback;
import com.brivelor.cloud.storage.KiiServerCodeExecResult;
import com.brivelor.cloud.storage.callback.KiiQueryCallBack;
import com.brivelor.cloud.storage.query.KiiQuery;
import com.brivelor.cloud.storage.query.KiiQueryResult;

import util.OperationResolver;

public final class KiiQueryTask implements ExecutorTask, Runnable {
    public Object argument;
    /**
     * Holds a KiiQueryCallBack for kind 0 or a KiiServerCodeEntryCallback otherwise; it is cast
     * without checks, so it must match kind.
     */
    public Object callback;
    public Exception error;
    // 0: bucket query, otherwise server code execution
    public final int kind;
    public Object result;
    public Object target;
    public int taskId;

    public KiiQueryTask(int type) {
        this.kind = type;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                try {
                    // For kind 0 the fields swap roles. result holds the bucket and target holds
                    // the query. The query result lands in argument, which
                    // executeCompletionCallback reads back as a KiiQueryResult.
                    this.argument = ((KiiBucket) this.result).query((KiiQuery) this.target);
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            default:
                switch (OperationResolver.ordinal(1)) {
                    case 0:
                        try {
                            // Here target is the entry and argument is its input; the execution
                            // result goes into result.
                            this.result = ((KiiServerCodeEntry) this.target).execute((KiiServerCodeEntryArgument) this.argument);
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    default:
                        throw new RuntimeException("Unknown type");
                }
        }
    }

    private void initialize() {
    }

    private void dispose() {
    }

    @Override
    public int getTaskId() {
        // Every kind reads and writes the same taskId field.
        switch (this.kind) {
            default:
                return this.taskId;
        }
    }

    @Override
    public void setTaskId(int taskId) {
        switch (this.kind) {
            default:
                this.taskId = taskId;
                return;
        }
    }

    @Override
    public void executeStartCallback() {
        switch (this.kind) {
            case 0:
                ((KiiQueryCallBack) this.callback).onTaskStart(this.taskId);
                return;
            default:
                return;
        }
    }

    @Override
    public void executeCompletionCallback() {
        switch (this.kind) {
            case 0:
                ((KiiQueryCallBack) this.callback).onQueryCompleted(this.taskId, (KiiQueryResult) this.argument, this.error);
                return;
            default:
                switch (OperationResolver.ordinal(1)) {
                    case 0:
                        KiiServerCodeEntryCallback callback = (KiiServerCodeEntryCallback) this.callback;
                        // A null server-code callback is allowed, and completion is then skipped.
                        if (callback != null) {
                            callback.onExceuted((KiiServerCodeEntry) this.target, (KiiServerCodeEntryArgument) this.argument, (KiiServerCodeExecResult) this.result, this.error);
                            return;
                        }
                        return;
                    default:
                        throw new RuntimeException("Unknown type");
                }
        }
    }

    @Override
    public void executeCancelCallback() {
        switch (this.kind) {
            case 0:
                ((KiiQueryCallBack) this.callback).onTaskCancel(this.taskId);
                return;
            default:
                return;
        }
    }
}
