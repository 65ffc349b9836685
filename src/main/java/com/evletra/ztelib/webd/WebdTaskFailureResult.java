package com.evletra.ztelib.webd;

public class WebdTaskFailureResult extends WebdTaskResult {
    private final WebdException exception;

    public WebdTaskFailureResult(WebdTask executedTask, WebdException exception) {
        super(executedTask, false);
        this.exception = exception;
    }

    public WebdException getException() {
        return exception;
    }
}
