/*
 * Executor task that runs one KiiGroup operation (save, rename, get owner, list members, refresh
 * or delete) and reports it to a KiiGroupCallBack. The operation is chosen by passing kind through
 * OperationResolver.ordinal. run stores any exception in error, and the fetched owner or member
 * list in fields that executeCompletionCallback reads, so completion must come after run. Both
 * methods use the same ordinal mapping, which keeps each operation paired with its own callback
 * method.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiGroup;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.callback.KiiGroupCallBack;

import java.util.List;

import util.OperationResolver;

public final class GroupTask implements ExecutorTask, Runnable {
    public final KiiGroupCallBack callback;
    /**
     * Set only by the get-owner operation; stays null if that call throws.
     */
    public KiiUser owner;
    /**
     * Set only by the list-members operation; null otherwise or when listing fails.
     */
    public List members;
    public Exception error;
    public final KiiGroup group;
    /**
     * New name, read only by the rename operation.
     */
    public final String name;
    public final int kind;
    public int taskId;

    @Override
    public void run() {
        KiiGroup target = this.group;
        // Each branch captures its failure into error so run returns normally; only an ordinal
        // outside 0 to 5 throws.
        switch (OperationResolver.ordinal(this.kind)) {
            case 0:
                try {
                    target.save();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case 1:
                try {
                    target.changeName(this.name);
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case 2:
                try {
                    this.owner = target.getOwner();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case 3:
                try {
                    this.members = target.listMembers();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case 4:
                try {
                    target.refresh();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case 5:
                try {
                    target.delete();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            default:
                throw new RuntimeException("Unknown type");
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
        KiiGroup target = this.group;
        KiiGroupCallBack callback = this.callback;
        switch (OperationResolver.ordinal(this.kind)) {
            case 0:
                callback.onSaveCompleted(this.taskId, target, this.error);
                return;
            case 1:
                callback.onChangeNameCompleted(this.taskId, target, this.error);
                return;
            case 2:
                // owner is null here if getOwner threw, and error carries the cause.
                callback.onGetOwnerCompleted(this.taskId, target, this.owner, this.error);
                return;
            case 3:
                callback.onListMembersCompleted(this.taskId, this.members, target, this.error);
                return;
            case 4:
                callback.onRefreshCompleted(this.taskId, target, this.error);
                return;
            case 5:
                callback.onDeleteCompleted(this.taskId, this.error);
                return;
            default:
                throw new RuntimeException("Unknown type.");
        }
    }

    @Override
    public void executeCancelCallback() {
        this.callback.onTaskCancel(this.taskId);
    }

    /**
     * kind is stored raw and mapped through OperationResolver.ordinal on each use; name matters
     * only for the rename operation.
     */
    public GroupTask(int type, KiiGroup group, KiiGroupCallBack callback, String name) {
        this.kind = type;
        this.callback = callback;
        this.name = name;
        this.group = group;
    }
}
