package com.talletia.ucs.sdk.request;

import android.os.Handler;

import com.talletia.ucs.sdk.action.ContactController;

/**
 * 注册时绑定手机号：下发认证码短信和绑定手机号，结果以what=80发给句柄
 */
public class BindPhoneRequest extends ContactController {

    public BindPhoneRequest(String key, Handler handler) {
        super(key, handler);
    }

    /**
     * 绑定或解绑手机号
     *
     * @param account   账号
     * @param phone     手机号码
     * @param operation "1"：绑定 "0"：解绑
     */
    public final void bindPhone(String account, String phone, String operation) {
        sendRequest(account, phone, operation);
    }

    /**
     * 发送认证码短信
     *
     * @param account   账号
     * @param phone     手机号码
     * @param authCode  认证码
     * @param operation 操作标识
     */
    public final void sendAuthCode(String account, String phone, String authCode, String operation) {
        updateGroup(account, phone, authCode, operation);
    }
}
