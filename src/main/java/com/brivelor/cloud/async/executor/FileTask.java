/*
 * Executor task that performs one KiiFile operation, picked by a FileOperationType, and reports it
 * to a KiiFileCallBack. The constructor fixes the type, file, callback and extra arguments. For
 * most types run performs the operation, catching failures into error and keeping a published URL
 * in publishedUrl. executeCompletionCallback then picks the callback method for the same type and
 * passes it those fields, so it belongs after run. updateProgress forwards progress reports under
 * the same taskId.
 */
package com.brivelor.cloud.async.executor;

import com.brivelor.cloud.storage.KiiFile;
import com.brivelor.cloud.storage.callback.KiiFileCallBack;
import com.brivelor.cloud.storage.callback.KiiFileProgress;

public class FileTask implements ExecutorTask, Runnable {
    String publishedUrl;
    KiiFileCallBack callback;
    protected Exception error;
    FileOperationType type;
    /**
     * Extra operation arguments, read only by PUBLISH; null or empty selects the no-argument
     * publish().
     */
    Object[] arguments;
    KiiFile target;
    int taskId;

    public FileTask(FileOperationType type, KiiFile file, KiiFileCallBack callback, Object... args) {
        this.type = type;
        this.callback = callback;
        this.target = file;
        this.arguments = args;
    }

    /**
     * Lets code outside run record a failure that executeCompletionCallback will then report.
     */
    public void setExeption(Exception e) {
        this.error = e;
    }

    @Override
    public void run() {
        // Each handled branch catches the operation's exception into error and returns, so run
        // ends normally and the failure reaches the callback rather than the executor thread.
        switch (this.type) {
            case SAVE:
                throw new RuntimeException("Unexpected error.");
            case SAVE_METADATA:
                try {
                    this.target.saveMetaData();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case DELETE:
                try {
                    this.target.delete();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case REFRESH:
                try {
                    this.target.refresh();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case MOVE_TO_TRASH:
                try {
                    this.target.moveToTrash();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case RESTORE_FROM_TRASH:
                try {
                    this.target.restoreFromTrash();
                    return;
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case PUBLISH:
                try {
                    // The argument shape picks the publish overload. No arguments gives publish(),
                    // and a single Long such as 3600000L gives publish(3600000L). Anything else,
                    // such as one String or two values, throws a RuntimeException inside the try,
                    // which is caught into error.
                    if (this.arguments == null || this.arguments.length < 1) {
                        this.publishedUrl = this.target.publish();
                        return;
                    } else if (this.arguments.length > 0) {
                        if (this.arguments.length == 1) {
                            Object expiresAt = this.arguments[0];
                            if (expiresAt instanceof Long) {
                                this.publishedUrl = this.target.publish(((Long) expiresAt).longValue());
                                return;
                            }
                            throw new RuntimeException("Unexpected error.");
                        }
                        throw new RuntimeException("Unexpected error.");
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    this.error = e;
                    return;
                }
            case DOWNLOAD:
                throw new RuntimeException("Unexpected error.");
            default:
                throw new RuntimeException("Unknown type.");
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
        // SAVE and SAVE_METADATA both report through onSaveCompleted with the file itself. DELETE
        // passes only the error. PUBLISH adds the URL from run, which stays null when publishing
        // threw.
        switch (this.type) {
            case SAVE:
            case SAVE_METADATA:
                this.callback.onSaveCompleted(this.taskId, this.target, this.error);
                return;
            case DELETE:
                this.callback.onDeleteCompleted(this.taskId, this.error);
                return;
            case REFRESH:
                this.callback.onRefreshCompleted(this.taskId, this.target, this.error);
                return;
            case MOVE_TO_TRASH:
                this.callback.onMoveTrashCompleted(this.taskId, this.target, this.error);
                return;
            case RESTORE_FROM_TRASH:
                this.callback.onRestoreTrashCompleted(this.taskId, this.target, this.error);
                return;
            case PUBLISH:
                this.callback.onUrlPublishCompleted(this.taskId, this.publishedUrl, this.target, this.error);
                return;
            case DOWNLOAD:
                this.callback.onDownloadBodyCompleted(this.taskId, this.error);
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
     * Called from outside run to relay progress to the callback under this task's id.
     */
    public void updateProgress(KiiFileProgress progress) {
        this.callback.onProgressUpdate(this.taskId, progress);
    }

    /**
     * Returns whatever error run or setExeption left, or null if none was recorded.
     */
    public Exception getException() {
        return this.error;
    }
}
