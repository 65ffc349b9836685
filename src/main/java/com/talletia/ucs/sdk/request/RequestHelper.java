package com.talletia.ucs.sdk.request;

import android.os.Handler;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * 注册句柄以接收请求结果的广播，unregister时注销
 */
public class RequestHelper {
    private SdkConfig config = UCSApplication.getInstance().getSdkConfig();
    private String key;
    private Handler handler;

    /**
     * @param key     句柄的key
     * @param handler 接收消息的句柄
     */
    public RequestHelper(String key, Handler handler) {
        config.getConcurrentMap().put(key, handler);
        this.key = key;
        this.handler = handler;
    }

    /**
     * 注销句柄
     */
    public final void unregister() {
        config.getConcurrentMap().remove(key, handler);
    }
}
