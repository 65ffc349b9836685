package com.talletia.ucs.sdk.request;

/**
 * 后台执行POST请求
 */
public final class PostTask implements Runnable {
    private final ApiRequest request;
    private final String sessionId;

    PostTask(ApiRequest request, String sessionId) {
        this.request = request;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        request.execute(ApiRequest.METHOD_POST, sessionId);
    }
}
