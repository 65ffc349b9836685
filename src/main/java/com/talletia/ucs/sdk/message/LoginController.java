/*
 * Reacts to IMS state callbacks by moving the shared SdkConfig.loginState through its values (0
 * while logging in, 1 once logged in, 2 with the link lost, 3 while relogging) and announcing each
 * change as a Message through SystemUtil.broadcastMessage. Three java.util.Timer instances drive
 * the timeouts: a 60 s login timeout armed in onDisconnected, a 10 s logout timeout armed in
 * onRegistered, and a 60 s periodic relogin started in onLoginSuccess. The timer tasks read
 * loginState and reloginRetries, so the values written here decide whether they act, continue or
 * stop.
 */
package com.talletia.ucs.sdk.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.update.download.DownloadRecord;
import com.talletia.ucs.ui.login.LoginActivity;

import java.io.File;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

public class LoginController implements ImsStateListener 
{
    static final String logTag = LoginController.class.getSimpleName();

    /**
     * One-shot 60 s login timeout, created anew by onDisconnected because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer loginTimer = null;

    /**
     * Ten-second logout timer from onRegistered; its task is kept in loginTask, not in a field of
     * its own.
     */
    private Timer logoutTimer = null;

    /**
     * Periodic relogin timer, replaced on every onLoginSuccess.
     */
    private Timer reloginTimer = null;

    // shared by the login timeout and the logout timeout
    private TimerTask loginTask = null;

    /**
     * The ReloginTask that reloginTimer runs every 60 s.
     */
    private TimerTask reloginTask = null;

    /**
     * Relogin attempts left. ReloginTask spends one per tick with network and gives up at zero.
     * Both isReady and onLoginSuccess reset it to Integer.MAX_VALUE, so in practice attempts stop
     * only when loginState leaves 2 and 3.
     */
    int reloginRetries = Integer.MAX_VALUE;
    
    /**
     * Cancels loginTimer and whatever loginTask holds. Because loginTask may be the
     * LogoutTimeoutTask set by onRegistered, this also cancels a pending logout timeout while
     * leaving logoutTimer itself running.
     */
    private void cancelLoginTimer() {
        Logger.debug(logTag, "LogginTimerClean");
        if (this.loginTimer != null) {
            this.loginTimer.cancel();
            this.loginTimer = null;
        }//end if()
        if (this.loginTask != null) {
            this.loginTask.cancel();
            this.loginTask = null;
        }//end if()
    }

    @Override
    public final void onErrorCode(int code) {
        // Disarms the 60 s login timeout before notifyLoginResult maps the code to a broadcast.
        cancelLoginTimer();
        LoginHelper.notifyLoginResult(code);
    }

    @Override
    public final void onVersionCompared(FireVersionCompareResult result) {
        // Broadcast what=2 carries arg1 -1 when result is null or its code is neither 200 nor 202.
        // It carries 1 when the server version is newer than SdkConfig.versionName, and 0
        // otherwise.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = -1;
        if (null != result) {
            if (result.iReturnCode == 200 || result.iReturnCode == 202) {
                // Update details go into UpdateManager's shared download record whether or not the
                // server version is newer.
                DownloadRecord record = UpdateManager.instance.downloadRecord;
                record.setAction(result.iAction);
                record.setVersion(result.cCurrent);
                record.setDownloadUrl(result.cDownLoadUrl);
                record.setFileSize(String.valueOf(result.iUpdateFileSize));
                record.setDescription(result.cVersionDescribe);

                // The server clock is captured only during a first login (state 0). The timestamp,
                // read as seconds, becomes milliseconds and is paired with elapsedRealtime taken
                // now: "1500" gives serverTime 1500000, and unparsable text gives 0.
                if (SdkConfig.loginState == 0) {
                    long ctimestamp = 0;
                    try {
                        ctimestamp = Long.parseLong(result.ctimestamp);
                    } catch (Exception e) {
                    }

                    SdkConfig.serverTime = ctimestamp * 1000;
                    SdkConfig.serverElapsedTime = SystemClock.elapsedRealtime();

                    Logger.debug(logTag, "ctimestamp=" + result.ctimestamp
                            + ", serverTime=" + SdkConfig.serverTime
                            + ", eclipseTime=" + SdkConfig.serverElapsedTime);
                }

                // Dot-separated components are compared numerically: "1.10" against "1.9" is
                // positive and yields 1.
                msg.arg1 = compareVersions(result.cCurrent, SdkConfig.versionName) > 0 ? 1 : 0;
            }
        }

        // Any outcome other than a newer version clears UpdateManager.downloading before the
        // broadcast.
        if (msg.arg1 != 1) {
            UpdateManager.downloading = false;
        }
        SystemUtil.broadcastMessage(msg);
    }

    /**
     * Compares two dot-separated versions component by component, numerically where both are
     * numbers: "1.10" against "1.9" is positive.
     */
    public static int compareVersions(String a, String b) {
        // Splits on literal dots and pads the shorter version with "0", so "1.2" and "1.2.0"
        // compare equal.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            // A component that is not a valid long, such as "1a" or an overflowing number, makes
            // the pair compare with String.compareTo. So "10" against "9a" is negative, and the
            // result can be any int rather than just -1, 0 or 1.
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public final boolean isReady() {
        // Runs the post-login steps only while logging in (0) or relogging (3) and then returns
        // true. In any other state it does nothing and returns false. A failed clone also returns
        // false, with loginState unchanged.
        if (SdkConfig.loginState == 0 || SdkConfig.loginState == 3) {
            Logger.debug(logTag, "curNetworkIP = " + SdkConfig.previousLocalIp);

            try {
                SdkConfig.currentUser = (UserInfo) SdkConfig.defaultUser.clone();
            } catch (CloneNotSupportedException e) {
                return false;
            }

            ImsCommands.syncMessageEtags();
            ImsCommands.readUnreadMessages();

            final Collection<UserInfo> users = UCSApplication.getInstance()
                    .getConfig().getContactManager().getUserMap().values();
            // Contacts whose online flag is 1 get presence "online" back, undoing the "offline"
            // that onProgress sets when the link drops.
            for (UserInfo user : users) {
                if (user.getOnlineFlag() == 1) {
                    user.setPresence("online");
                }
            }

            reloginRetries = Integer.MAX_VALUE;
            // state 3: a relogin was in progress
            if (SdkConfig.loginState == 3) {
                // A finished relogin only returns to state 1, clears kickedOut and broadcasts
                // what=4. It skips the login counter and head-picture steps below.
                SdkConfig.loginState = 1;
                SdkConfig.kickedOut = false;
                Message msg = Message.obtain();
                msg.what = 4;
                SystemUtil.broadcastMessage(msg);
                return true;
            }

            // First login: what=1 is broadcast before loginState becomes 1 further down.
            Message msg = Message.obtain();
            msg.what = 1;
            SystemUtil.broadcastMessage(msg);

            // count successful logins
            SharedPreferences preferences = SystemUtil.getUserPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            int loginTimes = preferences.getInt("login_times_statistics", 0);
            ++loginTimes;
            editor.putInt("login_times_statistics", loginTimes);
            // commit writes synchronously, and the count under "login_times_statistics" rises by
            // one per first login.
            editor.commit();

            SdkConfig.loginState = 1;

            // download the own head picture when it is not stored yet
            final String photoIndex = SdkConfig.currentUser.getHeadpic();
            // Skips any index that is a substring of "012345678", e.g. "3" or "45" (the built-in
            // pictures).
            if (!"012345678".contains(photoIndex)) {
                // The path is seeyouFolder followed by the user id, a separator and the index, and
                // a background download starts only when that file is absent.
                String photoPath = SdkConfig.seeyouFolder + SdkConfig.currentUser.getUserId() + File.separator + photoIndex;
                File photo = new File(photoPath);
                if(!photo.exists()){
                    ImsCommands.runInBackground(SdkConfig.currentUserId, photoIndex);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onConnected() {
            Logger.debug(logTag, "--- logoutServer Success ---");
            // Reconnects only from state 2 with the network reported available. relogin moves to
            // state 3, then onLoginSuccess of the registered callback runs (LoginController's
            // version starts the 60 s relogin timer). Otherwise what=-100 is broadcast, the same
            // code LogoutTimeoutTask sends.
            if (SdkConfig.loginState == 2 && NetWorkReceiver.wasNetworkAvailable()) {
                LoginHelper.relogin();

                LoginHelper.getLoginCallback().onLoginSuccess();
            } else {
                Message msg = Message.obtain();
                msg.what = -100;
                SystemUtil.broadcastMessage(msg);
            }
    }

    @Override
    public final void onProgress(int type) {
        Logger.debug(logTag, "--- ServerLinkLost type = " + type + " ---");
        // Ignored in states 6 and -1. Type 1 moves to state 4 and logs out with type 1. Types 2
        // and 3 mark every contact offline, move to state 2, log out with type 0 and broadcast
        // what=3001 with arg1 1. Other types do nothing. Both handled branches call onRegistered
        // on the registered callback, which in this class arms the 10 s logout timeout.
        if (6 != SdkConfig.loginState && -1 != SdkConfig.loginState) {
            switch (type) {
                case 1:
                    SdkConfig.loginState = 4;
                    LoginHelper.logoutServer(1);
                    LoginHelper.getLoginCallback().onRegistered();
                    break;
                case 3:
                case 2:
                    final Collection<UserInfo> users = UCSApplication
                            .getInstance().getConfig().getContactManager().getUserMap()
                            .values();
                    for (UserInfo user : users) {
                        user.setPresence("offline");
                    }
                    SdkConfig.loginState = 2;
                    LoginHelper.logoutServer(0);
                    LoginHelper.getLoginCallback().onRegistered();
                    Message msg = Message.obtain();
                    msg.what = 3001;
                    msg.arg1 = 1;
                    SystemUtil.broadcastMessage(msg);
                    break;
                default:
                    break;
            }// end switch
        }

    }//end onProgress

    @Override
    public final void onDisconnected() {
        // Re-arms the 60 s login timeout after cancelling any earlier one, so only one is pending.
        // LoginTimeoutTask fails the login only if loginState is still 0 when it fires.
        cancelLoginTimer();
        this.loginTimer = new Timer();
        this.loginTask = new LoginTimeoutTask( this );
        this.loginTimer.schedule(this.loginTask,
                60000L);
    }

    @Override
    public final void onLoginSuccess() {
        Logger.debug(logTag, "ReLogginTimerClean");
        // Any running relogin schedule is cancelled before a new one starts, so repeated calls
        // never leave two ReloginTasks ticking. The first relogin check comes 60 s after this
        // call.
        if (this.reloginTimer != null) {
            this.reloginTimer.cancel();
            this.reloginTimer = null;
        }//end if()
        if (this.reloginTask != null) {
            this.reloginTask.cancel();
            this.reloginTask = null;
        }//end if()
        this.reloginRetries = Integer.MAX_VALUE;
        this.reloginTimer = new Timer();
        this.reloginTask = new ReloginTask( this );
        this.reloginTimer.scheduleAtFixedRate(this.reloginTask, 60000L, 60000L);
    }

    @Override
    public final void onLoginFailed() {
        Logger.debug(logTag, "dealKickedOut");
        // Skipped in states 6, -1 and 2, and this method itself sets state 2, so a second kick-out
        // after the first does nothing. With a temporary account only what=97 is broadcast and the
        // state is kept.
        if (6 != SdkConfig.loginState && -1 != SdkConfig.loginState && SdkConfig.loginState != 2) {
            if (!TextUtils.isEmpty(SdkConfig.tempAccount)) {
                Message msg = Message.obtain();
                msg.what = 97;
                SystemUtil.broadcastMessage(msg);
            } else {
                SdkConfig.loginState = 2;
                SdkConfig.kickedOut = true;

                UCSApplication.getInstance().getConfig().clearLoginSession();

                // return to the login screen
                Context context = UCSApplication.getInstance();
                Intent intent = new Intent();
                intent.putExtra("bForceLogout", true);
                intent.setClassName(UCSApplication.getInstance().getPackageName(), LoginActivity.class.getName());
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK drops the activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);

                // Sets up a retry every 300000 ms (five minutes) through LoginHelper.
                LoginHelper.registerKickOutRelogin();
            }
        }
    }
    
    @Override
    public final void onRegistered() {
        // Cancels the previous logout timer and whatever loginTask holds, including a pending
        // LoginTimeoutTask, then arms a 10 s LogoutTimeoutTask in loginTask.
        Logger.debug(logTag, "LogoutTimerClean");
        if (this.logoutTimer != null) {
            this.logoutTimer.cancel();
            this.logoutTimer = null;
        }//end if()
        if (this.loginTask != null) {
            this.loginTask.cancel();
            this.loginTask = null;
        }//end if()
        
        this.logoutTimer = new Timer();
        this.loginTask = new LogoutTimeoutTask( this );
        this.logoutTimer.schedule(this.loginTask, 10000L);
    }

    /**
     * After a kick-out the state is parked at 2; otherwise the logon is forced.
     */
    @Override
    public final void loginDecision() {
        if (SdkConfig.kickedOut) {
            SdkConfig.loginState = 2;
        } else {
            LoginHelper.forceLogon();
        }
    }

    @Override
    public final void onLogout() {
        // Only a lost link (state 2) is restored: state becomes 1 and what=9 is broadcast, while
        // other states are left as they are.
        if (SdkConfig.loginState == 2) {
            Logger.debug(logTag, "serverLinkRecover");
            SdkConfig.loginState = 1;
            Message msg = Message.obtain();
            msg.what = 9;
            SystemUtil.broadcastMessage(msg);
        }
    }//end onLogout

}//end class
