/*
 * Callbacks an implementer receives across a login session: timer starts for login, relogin and
 * logout, login success with a JSON result and a boolean reply, login failure by status code,
 * logout, being kicked out, server link loss and recovery, and the version-compare result.
 */
package com.talletia.ucs.sdk.interf;

import com.talletia.ucs.ocx.FireVersionCompareResult;

import org.json.JSONObject;

/**
 * 登录回调接口
 * 
 */
public interface UcsLoginCallbackInterface {
	
    /**
     * 登录开启timer
     * 
     */
    void LogginStartTimer();

    /*
     * 重登陆开启timer
     */
    void reloginStartTimer();
    
    
    /*
     * 出现被踢下线
     */
    void dealKickedOut();
    
    /*
     * 登出开启timer
     */
    void LogoutStartTimer();
    
    /**
     * 登录服务失败
     * 
     */
    void  loginFailure(int statusCode);
    
    /**
     * 未登录成功退出服务成功
     * 
     */
    void logoutSuccess();
    
    /**
     * 登录SoftSwitch服务成功
     * 
     */
    boolean  loginSuccess(JSONObject result);
    
    /*
     * 查询用户信息完成
     * 
     */
    void loginDecision();
    
    void  serverLinkRecover();
    
    void  ServerLinkLost(int iReason);

    void checkUpdateResult(FireVersionCompareResult result);
}
