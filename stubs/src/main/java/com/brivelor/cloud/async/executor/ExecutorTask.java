package com.brivelor.cloud.async.executor;

/**
 * Stand-in (cloud SDK): a task that KiiTaskExecutor runs off the main thread, with its callbacks
 * on the main thread.
 */
public interface ExecutorTask {

    int getTaskId();

    void setTaskId(int taskId);

    void executeStartCallback();

    void executeCompletionCallback();

    void executeCancelCallback();
}
