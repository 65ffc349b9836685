/*
 * Pairs an executed task with a success flag fixed at construction; getMethod reads through to the
 * task.
 */
package com.evletra.ztelib.webd;

public class WebdTaskResult {

    protected WebdTask executedTask;
    protected boolean success;

    protected WebdTaskResult(WebdTask executedTask, boolean wasSuccessful) {
        this.executedTask = executedTask;
        this.success = wasSuccessful;
    }

    public WebdTask getTask() {
        return executedTask;
    }

    public WebdMethod getMethod() {
        return executedTask.getMethod();
    }

    public boolean wasSuccessful() {
        return success;
    }

    @Override
    public String toString() {
        // Text is "Success on " or "Failure on " followed by the task's own toString.
        String result = (success ? "Success on " : "Failure on ") +
                executedTask.toString();

        return result;
    }
}
