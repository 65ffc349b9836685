/*
 * Reacts to results from the login layer: update checks, login success and failure, forced logout,
 * kick-out, and server link loss or recovery. Each handler reads and moves the shared
 * Cache.loginFlag state. It calls back into UcsLoginUiInterface and ImUiInterface for follow-up
 * requests, and reports to the UI by posting Message objects through Utils.sendAllMessage. Three
 * java.util.Timer instances back the timeouts: a one-shot 60 s login watchdog, a one-shot 10 s
 * logout watchdog and a 35 s repeating relogin loop. Each start method first clears its own
 * earlier timer, so at most one of each kind is scheduled.
 */
package com.talletia.ucs.sdk.interf;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.manager.update.Updator;
import com.talletia.ucs.sdk.manager.update.http.UpdateResult;
import com.talletia.ucs.sdk.message.LoginController;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * FLAG_ACTIVITY_CLEAR_TASK, used in dealKickedOut, exists only from API 11 (Honeycomb), and this
 * annotation lets lint accept that use.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UcsLoginCallbackInterfaceImpl implements UcsLoginCallbackInterface
{
    private static final String TAG = UcsLoginCallbackInterfaceImpl.class
            .getSimpleName();

    /**
     * Timer behind the one-shot login watchdog started by LogginStartTimer; it is null when none
     * is pending.
     */
    private Timer mlogginTimer = null;

    private Timer mlogoutTimer = null;

    private Timer mReloginTimer = null;

    /**
     * Task slot shared by the login and logout watchdogs: whichever start method ran last owns it,
     * and either clear method cancels the task stored here.
     */
    private TimerTask mtimerTask = null;

    private TimerTask mReloginTask = null;

    /**
     * Remaining relogin attempts for the relogin loop. It is reset to Integer.MAX_VALUE on each
     * loop start and each successful login, so at one tick every 35 s the loop practically never
     * runs out.
     */
    private int reloginTimes = Integer.MAX_VALUE;

    /**
     * <检查更新结果>
     *
     * @param para
     */

    @Override
    public void checkUpdateResult(final FireVersionCompareResult para)
    {
    	// Default result is what=2 with arg1=-1, sent unchanged when para is null or its return
    	// code is neither 200 nor 202.
    	Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = -1;
                
        if(null != para
                && (200 == para.iReturnCode || 202 == para.iReturnCode))
        {
            // Fills the shared Updator result in place, so the update flow can read the action,
            // version, URL, size and description from it.
            UpdateResult result = Updator.updator.result;

            result.setAction(para.iAction);

            result.setServerVersion(para.cCurrent);
            result.setDownloadUrl(para.cDownLoadUrl);
            result.setRemoteFileSize(String.valueOf(para.iUpdateFileSize));
            result.setVersionDescribe(para.cVersionDescribe);
            
            // The server clock is recorded only while loginFlag is 0. The server time in
            // milliseconds is paired with SystemClock.elapsedRealtime() read at the same moment.
            if (Cache.loginFlag == 0)
            {
                long ctimestamp = 0;
                try
                {
                    // A null or unparsable timestamp leaves ctimestamp at 0, so serverTime becomes
                    // 0; for example "1500" gives serverTime 1500000.
                    ctimestamp = Long.parseLong(para.ctimestamp);
                }
                catch (Exception e)
                {
                }

                Cache.serverTime = ctimestamp*1000;
                Cache.eclipseTime = SystemClock.elapsedRealtime();

                UcsLog.d(
                        TAG,
                        "ctimestamp=" + para.ctimestamp + ", serverTime="
                                + Cache.serverTime + ", eclipseTime="
                                + Cache.eclipseTime);
            }

            // Dot-separated components are compared as numbers. "2.10" against "2.9" gives 1, and
            // an equal version gives 0.
            msg.arg1 = (LoginController.compareVersions(para.cCurrent, Cache.versionName) > 0 ? 1 : 0);
        }

        // Clears the updating flag when no newer version is reported (arg1 0) or the check failed
        // (arg1 -1); it stays set only when arg1 is 1.
        if(1 != msg.arg1)
        {
            Updator.isUpdating = false;
        }
        Utils.sendAllMessage(msg);
    }

    @Override
    public boolean loginSuccess(JSONObject json)
    {
        // Accepted only in state 0 (first login) or 3 (relogin); in any other state nothing
        // changes and false is returned.
        if (Cache.loginFlag == 0 || Cache.loginFlag == 3) 
        {
            UcsLog.d(TAG, "curNetworkIP = " + Cache.curNetworkIP);

            Cache cache = UCSApplication.getInstance().getCache();
            DatabaseProxy dbProxy = UCSApplication.getInstance()
                    .getDatabaseProxy();

            UserInfo currentUserInfo = null;

            // 处理个人信息
            if (TextUtils.isEmpty(Cache.remoteId))
            {
                // For a local session (empty remoteId) the own profile is the stored row for
                // loginId with owner "0". For a remote session, or when no row exists, a new
                // UserInfo is built below.
                currentUserInfo = dbProxy.getUserInfo(Cache.loginId, "0");

            }

            if (currentUserInfo == null)
            {
                currentUserInfo = new UserInfo();
                currentUserInfo.setUserId(Cache.loginId);
                currentUserInfo.setOwnerId("0");
            }

            try
            {
                // 更新  本地用户个人信息
                String etag_person = json.getString("etag_person");  // eTag_person
                UcsLog.d(TAG, "etag_person:" + etag_person);

                // Profile fields are copied only when the server etag is numerically greater than
                // the stored one. A non-numeric etag or a missing JSON key throws; the exception
                // is logged below and the method returns false with loginFlag unchanged.
                if (Long.parseLong(currentUserInfo.getEtag()) < Long.parseLong(etag_person)) 
                {
                    UcsLog.d(TAG, "currentUserInfo udpate");

                    currentUserInfo.setUserName(json.getString("name"));  // 显示名称

                    currentUserInfo.setRealName(json.getString("username"));    // 用户真实信息
                    currentUserInfo.setSignature(json.getString("signature"));  // 签名信息
                    currentUserInfo.setGender(UserInfo.Gender.creator(json
                            .getString("sex")).getValue());  // 性别
                    currentUserInfo.setBirthday(json.getString("birthday")); // 出生日期
                    currentUserInfo.setCity(json.getString("city"));   // 城市信息
                    currentUserInfo.setMobile(json.getString("tel"));  // 用户手机号码

                    currentUserInfo.setEmail(json.getString("email")); // 邮箱地址

                    currentUserInfo.setPhotoIndex(json
                            .getString("photoindex"));    //  头像索引id 
                    // addfriendverify "1" maps to IsMsgNotify 1 and any other value to 0; this
                    // later sets the setting_need_verify preference.
                    currentUserInfo.setIsMsgNotify("1".equals(json
                            .getString("addfriendverify")) ? 1 : 0);

                    currentUserInfo.setEtag(etag_person);

                    // Only a local session is persisted: the old owner "0" row is deleted first,
                    // then the updated profile is inserted.
                    if (TextUtils.isEmpty(Cache.remoteId))
                    {
                        dbProxy.deleteUserInfo("0");
                        dbProxy.insertUserInfo(currentUserInfo
                                .getContentValues());			//  插入用户信息
                    }
                }

                Cache.para = (UserInfo) currentUserInfo.clone();
            }
            catch (Exception e)
            {
                UcsLog.e(TAG, e.getMessage(), e);
                return false;
            }

            currentUserInfo.setOnlineStatus("Online");
            currentUserInfo.setTerminal("");

            Cache.currentUser = currentUserInfo;

            final SharedPreferences sp =  Utils.getUserPref();   
            final SharedPreferences.Editor editor = sp.edit();        
            // commit() writes synchronously; the same editor is reused for the login counter in
            // the first-login branch.
            editor.putBoolean("setting_need_verify", (Cache.para.getIsMsgNotify() == 1));
            editor.commit();

            // 获取特别列表
            ImUiInterface.getSpecialList(0); 
            ImUiInterface.getSpecialList(1);

            // 获取群组消息
            for (String groupId : cache.getGroupInfoTable().getHashMap()
                    .keySet())
            {
                ImUiInterface.getPublicGroupInfo(groupId, false);
            }
            ImUiInterface.getPublicGroupOfflineMsg();

            // 所有用户的在线状态
            
            for (UserInfo en : cache.getUserInfoTable().getHashMap().values())
            {
                // Only entries with user type 1 are marked online; all others keep their current
                // status.
                if (en.getUserType() == 1)
                {
                    en.setOnlineStatus("Online");
                }
            }

            // A successful login restores the full relogin budget, so a later relogin loop starts
            // from the full count.
            reloginTimes = Integer.MAX_VALUE;

            // 设置自己的在线状态
           ImUiInterface.modifyMyStatus(currentUserInfo);

            // Relogin path: returns to state 1, clears the forced-logout flag, re-registers the
            // heartbeat and posts what=4. The first-login path posts what=1 instead.
            if (Cache.loginFlag == 3) // relogin
            {
                Cache.loginFlag = 1;

                Cache.bForceLogout = false;

                UcsLoginUiInterface.registerHeartBeat();

                Message msg = Message.obtain();
                msg.what = 4;
                Utils.sendAllMessage(msg);
            }
            else {
                Cache.loginFlag = 1;

                // 下载自己头像
                String personPhotoIndex = Cache.currentUser.getPhotoIndex();          
                // The photo is fetched only when its index is not a substring of "012345678". For
                // example, index "3" or "45" is skipped, while "9" is downloaded when no file
                // exists under PIC_PATH/userId/.
                if (!"012345678".contains(personPhotoIndex)) {
                    String headPhotoPath = Cache.PIC_PATH + Cache.currentUser.getUserId()+ File.separator + personPhotoIndex;
                    File  photoPathFile = new File(headPhotoPath);
                    if(!photoPathFile.exists())
                    	ImUiInterface.getUserPhoto(Cache.loginId, personPhotoIndex);
                }
                // Counts successful first logins in the user preferences; relogins take the other
                // branch and are not counted.
                editor.putInt("login_times_statistics", sp.getInt("login_times_statistics", 0)+1); 
                editor.commit();  
	            Message msg = Message.obtain();
	            msg.what = 1;
	            Utils.sendAllMessage(msg);
            }
            return true;
        }

        return false;
    }

    @Override
    public void loginDecision()
    {
        // A pending forced logout moves the state to 2 without contacting the server; otherwise a
        // forced logon starts on a worker thread.
        if (Cache.bForceLogout)
        {
            Cache.loginFlag = 2;    // 强制注销
        }
        else
        {
        	UcsLoginUiInterface.forceLogonServer();
        }
    }

    @Override
    public void loginFailure(int arg)
    {
        // Stops the login watchdog first, so it cannot also post a timeout after the failure has
        // been reported.
        clearLoginTimer();

        UcsLoginUiInterface.userLoginFailure(arg);
    }

    ///////////////////// Timer ///////////////////////////////////////////////

    @Override
    public void LogginStartTimer()
    {
        // Replaces any earlier watchdog. After 60000 ms, if loginFlag is still 0, the login is
        // marked failed (-1) and what=0 with arg1=5 is posted. If the login succeeded or failed in
        // the meantime, the task does nothing.
        clearLoginTimer();

        mlogginTimer = new Timer();
        mtimerTask = new TimerTask() {
            @Override
            public void run()
            {                

                if (Cache.loginFlag == 0) // login timeout
                {
                    UcsLog.d(TAG, "LoggingStartTimer, TIMEOUT");      
                    Cache.loginFlag = -1;          

                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = 5;               
                    Utils.sendAllMessage(msg);
                }
            }
        };
        mlogginTimer.schedule(mtimerTask, 60 * 1000);
    }

    @Override
    public void reloginStartTimer()
    {
        // Replaces any earlier loop with a fixed-rate one: the first run comes after 35 s, then
        // one every 35 s.
        clearReloginTimer();
        
        reloginTimes = Integer.MAX_VALUE;
        
        mReloginTimer = new Timer();
        mReloginTask = new TimerTask() {
            @Override
            public void run()
            {

                if (Cache.loginFlag == 3 || Cache.loginFlag == 2) // 开始重新登录
                {                    
                    // Without a network the tick skips the attempt and does not decrement
                    // reloginTimes, but it still posts what=9 below.
                    if (NetWorkReceiver.isNetWorkAvailable()) 
                    {
                        if (reloginTimes > 0) 
                        {
                            // 开始重新登录操作
                            UcsLoginUiInterface.relogin();
                            
                            // Counted on every tick, even though relogin() acts only in state 2;
                            // in state 3 an attempt is already running and the call returns
                            // without doing anything.
                            reloginTimes--;
                            
                            UcsLog.d(TAG, "reloginStartTimer: " + reloginTimes);
                        }
                        else 
                        {
                            // Once the budget is used up, the loop cancels itself and leaves the
                            // state at 2.
                            this.cancel();
                            
                            Cache.loginFlag = 2;
                            
                            UcsLog.d(TAG, "reloginStartTimer: LINK_LOST");
                        }
                    }

                    UcsLog.d(TAG, "reloginStartTimer, schedule click");

                    Message msg = Message.obtain();
                    msg.what = 9;
                    Utils.sendAllMessage(msg);
                }
                else
                {
                	// Any state other than 2 or 3, such as 1 after a successful relogin, stops the
                	// loop from inside its own task.
                	UcsLog.d(TAG, "reloginStartTimer cancel");
                	 this.cancel();
                }
            }
        };

        mReloginTimer.scheduleAtFixedRate(mReloginTask, 35 * 1000, 35 * 1000);
    }

    @Override
    public void logoutSuccess()
    {
        UcsLog.d(TAG, "--- logoutServer Success ---");
        
        // Only the link-lost state 2 with a network leads to a relogin plus a new relogin loop;
        // both other outcomes post what=-100.
        if (Cache.loginFlag == 2)
        {            
        	
            if (NetWorkReceiver.isNetWorkAvailable())
            {
            	UcsLoginUiInterface.relogin(); 
            	UcsLoginUiInterface.getLoginInterface().reloginStartTimer();
            }
            else
            {                
                Message msg = Message.obtain();
                msg.what = -100; 
                Utils.sendAllMessage(msg);
            }
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = -100;
            Utils.sendAllMessage(msg); 
        }
    }

    @Override
    public void dealKickedOut()
    {
        UcsLog.d(TAG, "dealKickedOut");

        // Kick-outs are ignored in states 6, -1 and 2, so repeated kick-out events cause only one
        // forced logout.
        if (Cache.loginFlag == 6 || Cache.loginFlag == -1 || Cache.loginFlag == 2) 
        {
            return;
        }
        
        // A remote session only posts what=97 and keeps its current state.
        if (!TextUtils.isEmpty(Cache.remoteId)) 
        {
            Message msg = Message.obtain();
            msg.what = 97;
            Utils.sendAllMessage(msg);
            return;
        }

        // Forced logout sets state 2 plus bForceLogout; that flag makes loginDecision skip the
        // forced logon, and a later successful relogin clears it.
        Cache.loginFlag = 2;    // 强制注销
        Cache.bForceLogout = true;
        UCSApplication.getInstance().getCache().exit();
        
        Context  context = UCSApplication.getInstance();
        Intent intent = new Intent();
        intent.putExtra("bForceLogout", true);
        intent.setClassName(UCSApplication.getInstance().getPackageName(), LoginActivity.class.getName());
        
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        // FLAG_ACTIVITY_CLEAR_TASK removes the activities already in the task, so LoginActivity is
        // the only one left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);    
        context.startActivity(intent);
        
        // 启动定时器
        UcsLoginUiInterface.registerKickOutRelogin();

        return;
    }

    @Override
    public void LogoutStartTimer()
    {
        // Replaces any earlier logout watchdog; after 10 s the task posts what=-100 whatever the
        // state is then.
        clearLogoutTimer();

        mlogoutTimer = new Timer();
        mtimerTask = new TimerTask() {
            @Override
            public void run()
            {
            	Message msg = Message.obtain();
            	msg.what = -100;     // 重新登录无效
            	            	
            	Utils.sendAllMessage(msg);
            }
        };
        mlogoutTimer.schedule(mtimerTask, 1000 * 10);
    }

    @Override
    public void ServerLinkLost(int arg)
    {
        UcsLog.d(TAG, "--- ServerLinkLost type = " + arg + " ---");

        // Link loss is ignored in states 6 and -1.
        if (Cache.loginFlag == 6 || Cache.loginFlag == -1) 
        {
            return;
        }

        switch (arg)
        {
            // Type 1 sets state 4, logs out with type 1 and starts the 10 s logout watchdog, with
            // no other UI message.
            case 1:
                Cache.loginFlag = 4;
                UcsLoginUiInterface.userLogoutServer(1);
                UcsLoginUiInterface.getLoginInterface().LogoutStartTimer();
                break;

            // Types 2 and 3 set every cached user offline and move to state 2, which lets
            // logoutSuccess start a relogin, then post what=3001 with arg1=1. Any other type is
            // ignored.
            case 2:
            case 3:
                for (UserInfo en : UCSApplication.getInstance().getCache()
                                         .getUserInfoTable().getHashMap()
                        .values())
                {
                    en.setOnlineStatus("Offline");
                    en.setTerminal("");
                }

                Cache.loginFlag = 2;        // 开始重连
                UcsLoginUiInterface.userLogoutServer(0);
                UcsLoginUiInterface.getLoginInterface().LogoutStartTimer();

                Message msg = Message.obtain();
                msg.what = 3001;
                msg.arg1 = 1;
                
                Utils.sendAllMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void serverLinkRecover()
    {
        // Recovery applies only from state 2: it returns to 1, re-registers the heartbeat,
        // republishes the own status and posts what=9.
        if (Cache.loginFlag == 2)
        {
            UcsLog.d(TAG, "serverLinkRecover");

            Cache.loginFlag = 1;
            UcsLoginUiInterface.registerHeartBeat();
            ImUiInterface.modifyMyStatus(Cache.currentUser);

            Message msg = Message.obtain();
            msg.what = 9;
            Utils.sendAllMessage(msg);
        }
    }

    /**
     * Cancels both the login timer and whatever task is stored in mtimerTask; cancelling a
     * TimerTask that already ran has no effect.
     */
    private void clearLoginTimer()
    {
        UcsLog.d(TAG, "LogginTimerClean");
        if (mlogginTimer != null)
        {
            mlogginTimer.cancel();
            mlogginTimer = null;
        }
        if (mtimerTask != null)
        {
            mtimerTask.cancel();
            mtimerTask = null;
        }
    }

    /**
     * This also cancels mtimerTask, which holds the login watchdog's task if LogginStartTimer was
     * the last to store one.
     */
    private void clearLogoutTimer()
    {
        UcsLog.d(TAG, "LogoutTimerClean");
        if (mlogoutTimer != null)
        {
            mlogoutTimer.cancel();
            mlogoutTimer = null;
        }
        if (mtimerTask != null)
        {
            mtimerTask.cancel();
            mtimerTask = null;
        }
    }
    
    private void clearReloginTimer()
    {
        UcsLog.d(TAG, "ReLogginTimerClean");

        if (mReloginTimer != null)
        {
        	mReloginTimer.cancel();
        	mReloginTimer = null;
        }
        if(mReloginTask != null)
        {
        	mReloginTask.cancel();
        	mReloginTask = null;
        }
    }
}
