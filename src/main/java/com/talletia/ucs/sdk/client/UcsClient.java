package com.talletia.ucs.sdk.client;

import android.os.Handler;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * 界面客户端：注册句柄以接收SDK广播的消息，release时注销
 */
public class UcsClient {
    private SdkConfig config = UCSApplication.getInstance().getSdkConfig();
    private String key;
    private Handler handler;

    /**
     * @param key     句柄的key
     * @param handler 接收消息的句柄
     */
    public UcsClient(String key, Handler handler) {
        config.getConcurrentMap().put(key, handler);
        this.key = key;
        this.handler = handler;
    }

    /**
     * 注销句柄
     */
    public final void release() {
        config.getConcurrentMap().remove(key, handler);
    }
}
