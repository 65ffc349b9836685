package com.talletia.ucs.media;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;

/**
 * Call control of the native engine for the call screens: make, accept, reject, end and change a
 * 1:1 call. One instance, from engine().
 */
public class ProxyLayer {
    private static final String TAG = ProxyLayer.class.getSimpleName();

    private static ProxyLayer instance = null;

    public static synchronized ProxyLayer engine() {
        if (instance == null) {
            instance = new ProxyLayer();
        }
        return instance;
    }

    /**
     * 发起呼叫
     * 
     * @param userId callee
     * @param type 0 audio, 1 video
     * @return whether the engine took the call
     */
    public boolean createCall(String userId, long type) {
        Logger.debug(TAG, "createCall " + userId + ", type = " + type);
        UCSNormalCallMethodPara para = new UCSNormalCallMethodPara();
        para.iType = (int) type;
        para.cNumber1 = SystemUtil.buildSipAddress(SystemUtil.stripSipAddress(userId));
        return OcxNative.jni_bIMSCallMethod(type, para);
    }

    /**
     * 接听呼叫
     */
    public boolean acceptcall(String userId) {
        Logger.debug(TAG, "acceptcall " + userId);
        return OcxNative.jni_bAcceptCall(SystemUtil.buildSipAddress(SystemUtil.stripSipAddress(userId)));
    }

    /**
     * 拒绝呼叫
     */
    public boolean rejectcall(String userId) {
        Logger.debug(TAG, "rejectcall " + userId);
        return OcxNative.jni_bRejectCall(SystemUtil.buildSipAddress(SystemUtil.stripSipAddress(userId)));
    }

    /**
     * 挂断当前呼叫
     */
    public boolean hangup() {
        Logger.debug(TAG, "hangup");
        return OcxNative.jni_bLeaveCall();
    }

    /**
     * 通话中的改变（如开关视频）
     */
    public boolean holdCallChange(long method, UCSNormalCallMethodPara para) {
        Logger.debug(TAG, "holdCallChange " + method + ", type = " + para.iType);
        return OcxNative.jni_bIMSCallMethod(method, para);
    }
}
