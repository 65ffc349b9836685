package com.talletia.xcap.sdk.http.threadpool;

/**
 * A task run by the ThreadPool.
 */
public interface ITaskObject {

    /**
     * Does the work of the task on a pool thread.
     */
    void runTask();

    /**
     * Reports the state of the task; 2 means it timed out.
     */
    void onTaskResponse(int response);

    /**
     * Starts the timer that ends the task when it takes too long.
     */
    void startTimeoutTimer();

    /**
     * Stops the timer once the task is done.
     */
    void stopTimeoutTimer();
}
