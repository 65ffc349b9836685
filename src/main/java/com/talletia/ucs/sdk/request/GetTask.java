package com.talletia.ucs.sdk.request;

/**
 * 后台执行GET请求
 */
public final class GetTask implements Runnable {
    private final ApiRequest request;
    private final String sessionId;

    GetTask(ApiRequest request, String sessionId) {
        this.request = request;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        request.execute(ApiRequest.METHOD_GET, sessionId);
    }
}
