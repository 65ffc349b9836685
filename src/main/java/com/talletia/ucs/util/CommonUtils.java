package com.talletia.ucs.util;

import android.app.Activity;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;

/**
 * 界面公共功能: the names used by the newer screens for the work of SystemUtil.
 */
public class CommonUtils
{

    private CommonUtils()
    {
    }

    /**
     * 界面创建时调用: applies the chosen skin background.
     */
    public static void registerActivity(Activity activity)
    {
        SystemUtil.applySkinBackground(activity);
    }

    /**
     * 界面创建时调用: applies the chosen skin background.
     */
    public static void setupActivity(Activity activity)
    {
        SystemUtil.applySkinBackground(activity);
    }

    public static void showToast(String hint)
    {
        SystemUtil.showToast(hint);
    }

    /**
     * Sends a copy of the message to every registered handler.
     */
    public static void sendMessage(Message message)
    {
        SystemUtil.broadcastMessage(message);
    }

    /**
     * 判断能否呼叫; shows the reason when not.
     */
    public static boolean isCallAllowed(String sipNumber, int callType)
    {
        return SystemUtil.canDial(sipNumber, callType);
    }

    /**
     * 记录用户行为
     */
    public static void reportEvent(String event)
    {
        SystemUtil.saveMessage(event);
    }

    /**
     * 生成验证码，三分钟内对同一键返回相同验证码
     */
    public static String generateAuthCode(String key)
    {
        return SystemUtil.getVerifyCode(key);
    }
}
