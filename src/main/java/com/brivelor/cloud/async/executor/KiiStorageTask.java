/*
 * Executor task that carries five families of storage operations over shared untyped fields. Kind
 * 0 counts bucket objects. Kind 1 saves or lists a KiiACL. Kind 2 saves, deletes, refreshes or
 * deletes the body of a KiiObject. Kind 3 installs or uninstalls a push installation, and any
 * other kind saves, messages or deletes a KiiTopic. The constructors set kind and load target,
 * callback and argument. run stores results back into code or argument and failures into error,
 * and executeCompletionCallback casts those fields again for the matching callback, so it depends
 * on run having finished.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiACL;
import com.brivelor.cloud.storage.KiiBucket;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.KiiPushInstallation;
import com.brivelor.cloud.storage.KiiPushMessage;
import com.brivelor.cloud.storage.KiiTopic;
import com.brivelor.cloud.storage.callback.CountCallBack;
import com.brivelor.cloud.storage.callback.KiiACLCallBack;
import com.brivelor.cloud.storage.callback.KiiObjectCallBack;
import com.brivelor.cloud.storage.callback.KiiPushCallBack;
import com.brivelor.cloud.storage.callback.KiiTopicCallBack;
import com.brivelor.cloud.storage.query.KiiQuery;

import java.util.Set;

import util.OperationResolver;

public final class KiiStorageTask implements ExecutorTask, Runnable {
    /**
     * Callback whose type follows kind: CountCallBack, KiiACLCallBack, KiiObjectCallBack,
     * KiiPushCallBack or KiiTopicCallBack. Every use casts it unchecked, so a mismatch fails with
     * ClassCastException.
     */
    public Object callback;
    public Exception error;
    // 0: bucket count, 1: ACL, 2: object, 3: push installation, otherwise topic
    public final int kind;
    /**
     * Operation subject, cast per kind to KiiBucket, KiiACL, KiiObject, KiiPushInstallation or
     * KiiTopic.
     */
    public Object target;
    // for push installation tasks this holds the operation and code holds the task id
    public int taskId;
    /**
     * Operation input and sometimes output. It holds the count query for kind 0, the ACL entry set
     * after listing, an Object[] of save flags for objects, the token string for push, and the
     * message for topics.
     */
    public Object argument;
    /**
     * Operation selector for ACLs, objects and topics. For kind 0, run overwrites it with the
     * count, and for kind 3 it holds the task id.
     */
    public int code;

    /**
     * Leaves a kind 0 count task with every other field empty; the public fields are filled in
     * afterwards, and run reads target and argument.
     */
    public KiiStorageTask() {
        this.kind = 0;
    }

    /**
     * General constructor: operation goes into code and type becomes kind. It suits every family
     * except push, whose operation lives in taskId.
     */
    public KiiStorageTask(int operation, Object target, Object callback, Object argument, int type) {
        this.kind = type;
        this.code = operation;
        this.callback = callback;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Push constructor. Its last parameter lands in taskId, which run reads as the install or
     * uninstall selector; setTaskId later stores the task id into code.
     */
    public KiiStorageTask(KiiPushInstallation target, String token, KiiPushCallBack callback, int taskId) {
        this.kind = 3;
        this.callback = callback;
        this.target = target;
        this.argument = token;
        this.taskId = taskId;
    }

    /**
     * ACL constructor; argument stays null until listACLEntries fills it.
     */
    public KiiStorageTask(int operation, KiiACL target, KiiACLCallBack callback) {
        this.kind = 1;
        this.code = operation;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void run() {
        // run never propagates an operation failure; it stores it in error, and only an
        // unrecognised ordinal throws.
        switch (this.kind) {
            case 0:
                try {
                    // The count overwrites code, which completion passes on as the count; if count
                    // throws, code keeps whatever it held before.
                    this.code = ((KiiBucket) this.target).count((KiiQuery) this.argument);
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case 1:
                switch (OperationResolver.ordinal(this.code)) {
                    case 0:
                        try {
                            ((KiiACL) this.target).save();
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    case 1:
                        try {
                            // The listed entries are stored back into argument, which completion
                            // reads as a Set.
                            this.argument = ((KiiACL) this.target).listACLEntries();
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    default:
                        throw new RuntimeException("Unknown type.");
                }
            case 2:
                switch (OperationResolver.ordinal(this.code)) {
                    case 0:
                        try {
                            // argument must be an Object[]. An empty array calls save(), and a
                            // Boolean first element such as true calls save(true).
                            if (((Object[]) this.argument).length > 0) {
                                Object saveArgument = ((Object[]) this.argument)[0];
                                if (saveArgument instanceof Boolean) {
                                    ((KiiObject) this.target).save(((Boolean) saveArgument).booleanValue());
                                    break;
                                }
                            } else {
                                ((KiiObject) this.target).save();
                                break;
                            }
                        } catch (Exception e) {
                            this.error = e;
                            break;
                        }
                        break;
                    case 1:
                        try {
                            // saveAllFields needs a Boolean first element; an empty array or
                            // another type raises a RuntimeException that the catch turns into
                            // error.
                            if (((Object[]) this.argument).length > 0) {
                                Object saveAllArgument = ((Object[]) this.argument)[0];
                                if (saveAllArgument instanceof Boolean) {
                                    ((KiiObject) this.target).saveAllFields(((Boolean) saveAllArgument).booleanValue());
                                    break;
                                }
                            }
                            throw new RuntimeException("Unexpected error");
                        } catch (Exception e) {
                            this.error = e;
                            break;
                        }
                    case 2:
                        try {
                            ((KiiObject) this.target).delete();
                            break;
                        } catch (Exception e) {
                            this.error = e;
                            break;
                        }
                    case 3:
                        try {
                            ((KiiObject) this.target).refresh();
                            break;
                        } catch (Exception e) {
                            this.error = e;
                            break;
                        }
                    case 4:
                        try {
                            ((KiiObject) this.target).deleteBody();
                            break;
                        } catch (Exception e) {
                            this.error = e;
                            break;
                        }
                    default:
                        throw new RuntimeException("Unknown type.");
                }
                // The object family leaves its switch with break and reaches this shared return.
                return;
            case 3:
                // Push operations are selected by taskId rather than code, because code holds this
                // family's task id.
                switch (OperationResolver.ordinal(this.taskId)) {
                    case 0:
                        try {
                            ((KiiPushInstallation) this.target).install((String) this.argument);
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    case 1:
                        try {
                            ((KiiPushInstallation) this.target).uninstall((String) this.argument);
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    default:
                        throw new RuntimeException("Unknown type");
                }
            default:
                // Topic family: any kind other than 0 to 3 lands here, with code picking save,
                // send or delete.
                switch (OperationResolver.ordinal(this.code)) {
                    case 0:
                        try {
                            ((KiiTopic) this.target).save();
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    case 1:
                        try {
                            ((KiiTopic) this.target).sendMessage((KiiPushMessage) this.argument);
                            return;
                        } catch (Exception e) {
                            this.error = e;
                            return;
                        }
                    case 2:
                        try {
                            ((KiiTopic) this.target).delete();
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
        // Only kind 3 keeps its task id in code; every other kind uses taskId.
        switch (this.kind) {
            case 0:
                return this.taskId;
            case 1:
                return this.taskId;
            case 2:
                return this.taskId;
            case 3:
                return this.code;
            default:
                return this.taskId;
        }
    }

    @Override
    public void setTaskId(int taskId) {
        // Mirrors getTaskId, writing code for kind 3 so the id does not overwrite the push
        // operation held in taskId.
        switch (this.kind) {
            case 0:
                this.taskId = taskId;
                return;
            case 1:
                this.taskId = taskId;
                return;
            case 2:
                this.taskId = taskId;
                return;
            case 3:
                this.code = taskId;
                return;
            default:
                this.taskId = taskId;
                return;
        }
    }

    @Override
    public void executeStartCallback() {
        // Count tasks send no start notification, while object and push tasks skip it when
        // callback is null.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                ((KiiACLCallBack) this.callback).onTaskStart(this.taskId);
                return;
            case 2:
                KiiObjectCallBack objectCallback = (KiiObjectCallBack) this.callback;
                if (objectCallback != null) {
                    objectCallback.onTaskStart(this.taskId);
                    return;
                }
                return;
            case 3:
                KiiPushCallBack pushCallback = (KiiPushCallBack) this.callback;
                if (pushCallback != null) {
                    // Push notifications carry code, this family's task id.
                    pushCallback.onTaskStart(this.code);
                    return;
                }
                return;
            default:
                ((KiiTopicCallBack) this.callback).onTaskStart(this.taskId);
                return;
        }
    }

    @Override
    public void executeCompletionCallback() {
        switch (this.kind) {
            case 0:
                // Count completion skips a null callback and passes the bucket, the query and the
                // count stored in code.
                CountCallBack countCallback = (CountCallBack) this.callback;
                if (countCallback != null) {
                    countCallback.onCountCompleted((KiiBucket) this.target, (KiiQuery) this.argument, this.code, this.error);
                    return;
                }
                return;
            case 1:
                // ACL completion casts and calls without a null check, so kind 1 tasks need a
                // callback.
                int operation = OperationResolver.ordinal(this.code);
                KiiACL acl = (KiiACL) this.target;
                KiiACLCallBack aclCallback = (KiiACLCallBack) this.callback;
                switch (operation) {
                    case 0:
                        aclCallback.onSaveCompleted(this.taskId, acl, this.error);
                        return;
                    case 1:
                        aclCallback.onListACLEntriesCompleted(this.taskId, (Set) this.argument, acl, this.error);
                        return;
                    default:
                        throw new RuntimeException("Unknown type.");
                }
            case 2:
                KiiObjectCallBack objectCallback = (KiiObjectCallBack) this.callback;
                if (objectCallback != null) {
                    int objectOperation = OperationResolver.ordinal(this.code);
                    KiiObject kiiObject = (KiiObject) this.target;
                    switch (objectOperation) {
                        // Both save and save-all-fields report through onSaveCompleted.
                        case 0:
                        case 1:
                            objectCallback.onSaveCompleted(this.taskId, kiiObject, this.error);
                            return;
                        case 2:
                            objectCallback.onDeleteCompleted(this.taskId, this.error);
                            return;
                        case 3:
                            objectCallback.onRefreshCompleted(this.taskId, kiiObject, this.error);
                            return;
                        case 4:
                            objectCallback.onDeleteBodyCompleted(this.taskId, kiiObject, this.error);
                            return;
                        default:
                            throw new RuntimeException("Unknown type.");
                    }
                }
                return;
            case 3:
                KiiPushCallBack pushCallback = (KiiPushCallBack) this.callback;
                if (pushCallback != null) {
                    // Uses taskId as the operation selector and code as the reported id, matching
                    // run.
                    switch (OperationResolver.ordinal(this.taskId)) {
                        case 0:
                            pushCallback.onInstallCompleted(this.code, this.error);
                            return;
                        case 1:
                            pushCallback.onUninstallCompleted(this.code, this.error);
                            return;
                        default:
                            throw new RuntimeException("Unknown type.");
                    }
                }
                return;
            default:
                int topicOperation = OperationResolver.ordinal(this.code);
                KiiTopic topic = (KiiTopic) this.target;
                KiiTopicCallBack topicCallback = (KiiTopicCallBack) this.callback;
                switch (topicOperation) {
                    case 0:
                        topicCallback.onSaveCompleted(this.taskId, topic, this.error);
                        return;
                    case 1:
                        // Hands back the same message object that run sent.
                        topicCallback.onSendMessageCompleted(this.taskId, topic, (KiiPushMessage) this.argument, this.error);
                        return;
                    case 2:
                        topicCallback.onDeleteCompleted(this.taskId, this.error);
                        return;
                    default:
                        throw new RuntimeException("Unknown type");
                }
        }
    }

    @Override
    public void executeCancelCallback() {
        // Cancel follows the start pattern: nothing for counts, skipped on a null callback for
        // objects and push, and always called for ACLs and topics.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                ((KiiACLCallBack) this.callback).onTaskCancel(this.taskId);
                return;
            case 2:
                KiiObjectCallBack objectCallback = (KiiObjectCallBack) this.callback;
                if (objectCallback != null) {
                    objectCallback.onTaskCancel(this.taskId);
                    return;
                }
                return;
            case 3:
                KiiPushCallBack pushCallback = (KiiPushCallBack) this.callback;
                if (pushCallback != null) {
                    pushCallback.onTaskCancel(this.code);
                    return;
                }
                return;
            default:
                ((KiiTopicCallBack) this.callback).onTaskCancel(this.taskId);
                return;
        }
    }
}
