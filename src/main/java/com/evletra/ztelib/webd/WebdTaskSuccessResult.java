/*
 * Result for a finished task, always constructed with the success flag set to true.
 */
package com.evletra.ztelib.webd;

public class WebdTaskSuccessResult extends WebdTaskResult {

    public WebdTaskSuccessResult(WebdTask executedTask) {
        super(executedTask, true);
    }
}
