/*
 * Carries one task's adapter, method and extras; execute() passes the task back to its adapter,
 * which dispatches on getMethod().
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

public class WebdTask {
    protected IWebdAdapter adapter;
    protected final WebdMethod method;
    protected final Bundle extras;

    protected WebdTask(IWebdAdapter adapter, WebdMethod method, Bundle extras) {
        this.adapter = adapter;
        this.method = method;
        // A null Bundle is replaced by an empty one, so extras is never null.
        if (extras == null)
            this.extras = new Bundle(); // Safety net
        else
            this.extras = extras;
    }

    public WebdTaskResult execute() {
        return adapter.execute(this);
    }

    public WebdMethod getMethod() {
        return method;
    }
}
