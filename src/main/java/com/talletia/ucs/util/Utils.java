package com.talletia.ucs.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserBehaviour;

import java.io.InputStream;
import java.util.Properties;

/**
 * 工具类: the names of the older SDK. The work is done by SystemUtil; the values that the older
 * SDK keeps in Cache (domains, server time, session, login state, handlers) are passed from here.
 */
public class Utils
{

    private Utils()
    {
    }

    /**
     * 从SDK获取路径(兼容4.2)
     */
    public static String getSdcardPath()
    {
        return SystemUtil.getSdcardPath();
    }

    public static boolean isSdcardWritable()
    {
        return SystemUtil.isSdcardMounted();
    }

    /**
     * Sends a copy of the message to every handler registered in Cache.
     */
    public static void sendAllMessage(Message msg)
    {
        SystemUtil.broadcastMessage(UCSApplication.getInstance().getCache().getHandlerMap().values(), msg);
    }

    public static void showToast(String hint)
    {
        SystemUtil.showToast(hint);
    }

    /**
     * "sip:" + id + domain; group ids take the group domain.
     */
    public static String getUriFromId(String id)
    {
        return SystemUtil.buildSipAddress(id);
    }

    public static String getIdFromUri(String uri)
    {
        return SystemUtil.stripSipAddress(uri);
    }

    /**
     * 获取当前服务器时间(毫秒)
     */
    public static long getCurServerTime()
    {
        return SystemUtil.getServerTime(Cache.serverTime, Cache.eclipseTime);
    }

    /**
     * 当前用户的个人配置; null when no user is known.
     */
    public static SharedPreferences getUserPref()
    {
        String userId = (Cache.currentUser == null) ? Cache.loginId : Cache.currentUser.getUserId();
        if (TextUtils.isEmpty(userId))
        {
            return null;
        }
        return SystemUtil.getUserPreferences(userId);
    }

    /**
     * 是否锁屏
     */
    public static boolean isScreenLocked()
    {
        KeyguardManager km = (KeyguardManager) UCSApplication.getInstance().getSystemService(
                Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * 生成消息主键
     */
    public static String getPrimaryKey()
    {
        return SystemUtil.generateUniqueId();
    }

    /**
     * 生成随机文件名
     */
    public static String getRandomKey()
    {
        return SystemUtil.generateUuid();
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
    {
        return SystemUtil.roundCornersDefault(bitmap);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx)
    {
        return SystemUtil.roundCorners(bitmap, roundPx);
    }

    /**
     * Downloads with the iSpace session of Cache as JSESSIONID.
     */
    public static boolean downloadFile(String url, String filePath)
    {
        return SystemUtil.downloadFile(url, filePath, Cache.jSession);
    }

    public static void saveImage(Bitmap bitmap, String path, String name)
    {
        SystemUtil.saveBitmap(bitmap, path, name);
    }

    public static String processError(int errorCode)
    {
        return SystemUtil.getErrorMessage(errorCode);
    }

    /**
     * 记录用户行为: stored for the current user, to be uploaded by UserBehaviourService.
     */
    public static void recordUserBehaviour(String event)
    {
        if (Cache.currentUser != null)
        {
            UserBehaviour behaviour = new UserBehaviour();
            behaviour.setUserId(Cache.currentUser.getUserId());
            behaviour.setEvent(event);
            UCSApplication.getInstance().getDatabaseProxy().insertUserBehaviour(behaviour.getContentValues());
        }
    }

    public static ComponentName getTopComponentName()
    {
        return SystemUtil.getTopActivity();
    }

    public static boolean isRunningForeground()
    {
        return SystemUtil.isAppInForeground();
    }

    /**
     * 获取上一次登陆的账号; null when none is stored.
     */
    public static UserAccount getLastUserAccount()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance());
        String lastLoginName = sp.getString("last_login", "");
        return TextUtils.isEmpty(lastLoginName) ? null : UCSApplication.getInstance().getCache()
                .getUserAccountTable().get(lastLoginName);
    }

    public static void copyFileToFile(InputStream is, String outfile)
    {
        SystemUtil.copyStreamToFile(is, outfile);
    }

    public static void copyFileToFile(String infile, String outfile)
    {
        SystemUtil.copyFileFromPath(infile, outfile);
    }

    public static Properties readFromProperties(InputStream inputStream)
    {
        return SystemUtil.loadProperties(inputStream);
    }

    public static long getFileSize(String path)
    {
        return SystemUtil.getFileSize(path);
    }

    public static int getExifOrientation(String filepath)
    {
        return SystemUtil.getExifRotation(filepath);
    }

    public static void setActivityBackgroundRes(Activity activity)
    {
        SystemUtil.applySkinBackground(activity);
    }

    public static boolean isPhoneNumber(String phoneNumber)
    {
        return SystemUtil.isValidPhoneNumber(phoneNumber);
    }

    /**
     * 检查网络与登录状态
     * 
     * @param isShowHint 是否需要展示Toast 提示
     */
    public static boolean checkLoginStatus(boolean isShowHint)
    {
        return SystemUtil.checkNetwork(isShowHint, Cache.loginFlag == 1);
    }
}
