/*
 * Manages the signed-in account's data. Each instance registers its Handler in the shared
 * concurrent map under the account id, starts a background SyncTask, turns invited phone numbers
 * into contacts, and limits how often re-login is attempted. State is shared through the
 * application's SdkConfig and UcsDatabase and through static SdkConfig fields such as currentUser
 * and loginState. relogin sets reloginInProgress, and a ReloginTask on the media timer clears it
 * ten seconds later, so at most one attempt starts in that window. Static helpers format call
 * descriptions, reload cached lists from the database, request a user photo answered by
 * PhotoCallback, and compute an age from a yyyy-MM-dd birth date.
 */
package com.talletia.ucs.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.AvatarLoader;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.media2.UserInfoLoader;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.sdk.request.api.SmsInviteRequest;
import com.talletia.ucs.sdk.request.api.UserImageQueryRequest;
import com.talletia.ucs.service.LoginService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountSync {

    /**
     * Log tag shared with the package's callback classes, which log under AccountSync's name.
     */
    static final String logTag = AccountSync.class.getSimpleName();
    /**
     * 重新登入进行中的锁.
     */
    boolean reloginInProgress = false;

    /**
     * 主程序中的运行产生的bean容器
     */
    SdkConfig sdk = UCSApplication.getInstance().getSdkConfig();

    /**
     * 主程序中的数据库对象
     */
    private UcsDatabase dataStore = UCSApplication.getInstance().getDatabase();

    /**
     * 手机的上下文.
     */
    Context context = UCSApplication.getInstance();

    /**
     * Handler stored in the shared map; it is kept so removeHandler can remove exactly this entry.
     */
    private Handler handler;
    private String accountId;

    /**
     * Registering here means a newer AccountSync for the same id replaces this handler in the map.
     * The two-argument remove in removeHandler then leaves the newer entry in place.
     */
    public AccountSync(String accountId, Handler handle) {
        this.sdk.getConcurrentMap().put(accountId, handle);
        this.accountId = accountId;
        this.handler = handle;
    }

    /**
     * 转换通话描述,供前台UI显示
     */
    public static String getCallDesc(ChatMessage message) {
        Context context = UCSApplication.getInstance();

        // If direction is 2, an empty duration gives the no-answer text and any other duration
        // gives the duration text. For any other direction, an empty duration gives the cancelled
        // text, "-1" gives the refused text, and anything else gives the duration text. For
        // example, direction 1 with "-1" yields the refused text.
        return message.getDirection() == 2 ? (TextUtils.isEmpty(message.getDuration()) ? context
                .getString(R.string.msg_call_no_answer) : String.format(
                context.getString(R.string.msg_call_duration),
                message.getDuration())) : TextUtils.isEmpty(message.getDuration()) ? context
                .getString(R.string.msg_call_cancle)
                : "-1".equals(message.getDuration()) ? context
                        .getString(R.string.msg_call_refuse)
                        : String.format(
                                context.getString(R.string.msg_call_duration),
                                message.getDuration());
    }

    /**
     * Replaces the in-memory friend, group and user caches with this user's database rows. It then
     * empties the message center before refilling it from stored messages and group invites, so
     * entries are not added twice.
     */
    public static void reloadUserData(String userId) {
        SdkConfig sdk = UCSApplication.getInstance().getSdkConfig();
        UcsDatabase dataStore = UCSApplication.getInstance().getDatabase();
        sdk.getRegisterHelper().setFriendList(dataStore.queryFriendList(userId));
        sdk.getGroupManager().setGroupList(dataStore.queryGroupList(userId));
        sdk.getRegisterHelper().setUserMap(dataStore.queryUserMap(userId));
        sdk.getMessageCenter().clear();
        for (ChatMessage msg : (List<ChatMessage>) dataStore.queryMessages(userId)) {
            sdk.getMessageCenter().addMessage(msg);
        }
        for (GroupInvite msg : (List<GroupInvite>) dataStore.queryGroupInvites(userId)) {
            sdk.getMessageCenter().addInvite(msg);
        }
        // Runs only after both loops, so the messages are already in the message center when their
        // stored rows are cleared.
        dataStore.clearMessages(userId);
    }

    /**
     * Requests this user's photo by name without a session; PhotoCallback decodes, saves, caches
     * and broadcasts the result.
     */
    public static void fetchUserPhoto(String userId, String photoName) {
        new UserImageQueryRequest(new PhotoCallback(userId, photoName)).setUserLogin(
                userId).setPhotoIndex(photoName).postWithoutSession();
    }

    public static void loadImages(ImageView[] imgHandleView, String key) {
        AvatarLoader.getInstance().displayImages(imgHandleView, key);
    }

    /**
     * 获取用户年龄
     */
    public static int getAge(String birthDay) {
        // Stays 0 when the text cannot be parsed or the date lies in the future.
        int age = 0;
        Date birthdate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            birthdate = sdf.parse(birthDay);
        } catch (Exception e) {
            Logger.debug(logTag, "getAge birthDay is null");
        }
        if (birthdate != null) {
            Calendar now = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(birthdate);
            // A birth date later than now skips the calculation and leaves the age at 0.
            if (!now.before(dob)) {
                int year1 = now.get(Calendar.YEAR);
                int year2 = dob.get(Calendar.YEAR);
                // Packing month*100+day gives one comparable number per date. For example, now at
                // month index 2 day 10 gives 210, and a birthday at month index 4 day 20 gives
                // 420. Since 210 < 420, the year difference is reduced by one.
                int day1 = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
                int day2 = dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH);
                age = year1 - year2;
                if (day1 < day2) {
                    age--;
                }
            }
        }
        return age;
    }

    /**
     * 开始登陆账号同步相关操作
     */
    public final void startSync() {
        // Pending user-info and avatar loads are dropped first, so queued work is not mixed with
        // the new sync. The sync then runs on its own thread, off the caller's thread.
        UserInfoLoader.getInstance().clearQueue();
        AvatarLoader.getInstance().clearQueue();
        new Thread(new SyncTask(this)).start();
    }

    /**
     * 邀请好友
     *
     * @param account
     *            账号
     * @param newAccount
     *            新账号
     * @param needToast
     *            是否需要吐司提示
     */
    public final void inviteFriend(String account, String newAccount,
            boolean needToast) {
        String message = null;
        UserInfo user = null;

        UserInfo info;
        Context ctx = UCSApplication.getInstance();

        // Placeholder contact keyed by the phone number with user type -2. SyncTask treats that
        // type as a pending invite.
        info = new UserInfo();
        info.setAccount(account);
        info.setOwner(SdkConfig.currentUser.getAccount());
        info.setUserId(account);
        info.setUserType(-2);
        info.setMobile(account);
        info.setNickname(account);
        info.setTime(SystemUtil.getServerTime());
        // No resolved account: the number is stored as a pending contact once, and a duplicate
        // number is not inserted again. The message reports the SMS invite as sent.
        if (newAccount == null) {
            if (!this.sdk.getRegisterHelper().getUserMap().containsKey(account)) {
                dataStore.insertUserInfo(info.toRecord());
                this.sdk.getRegisterHelper().getUserMap().put(account,
                        info);
            }
            message = ctx.getString(R.string.invite_friend_sms_success,
                    info.getDisplayName());
        } else {
            // An entry already stored under the phone number is removed from the map and the
            // database and then reused. If no entry exists, the new placeholder is used instead.
            user = this.sdk.getRegisterHelper().getUserMap()
                    .get(account);
            if (user != null) {
                this.sdk.getRegisterHelper().getUserMap().remove(
                        account);
                dataStore.deleteUserInfo(account,
                        SdkConfig.currentUser.getAccount());
            } else {
                user = info;
            }
            // Inviting the signed-in account itself produces a failure message and adds nothing.
            if (newAccount.equals(SdkConfig.currentUser.getAccount())) {
                message = ctx.getString(R.string.invite_friend_fail_pre,
                        user.getDisplayName())
                        + ctx.getString(R.string.add_friend_error);
            } else {
                if (this.sdk.getRegisterHelper().isFriend(newAccount)) {
                    message = ctx
                            .getString(R.string.invite_friend_fail_pre,
                                    user.getDisplayName())
                            + ctx.getString(R.string.add_friend_already);
                } else {
                    // The contact takes the resolved account but keeps its phone number as mobile.
                    // A friend request is sent only when no user is yet mapped under that account;
                    // otherwise the message says an add is already in progress.
                    user.setAccount(newAccount);
                    if (!this.sdk.getRegisterHelper().getUserMap()
                            .containsKey(newAccount)) {
                        this.sdk.getRegisterHelper().getUserMap()
                                .put(newAccount, user);
                        dataStore.insertUserInfo(user.toRecord());
                        ImsCommands
                                .applyFriend(
                                        newAccount,
                                        ctx.getString(R.string.auth_msg,
                                                SdkConfig.currentUser
                                                        .getUserId()), 1);
                        message = ctx.getString(
                                R.string.invite_friend_sms_success,
                                user.getDisplayName());
                    } else {
                        message = ctx.getString(
                                R.string.invite_friend_in_add, user.getDisplayName());
                    }
                }
            }
        }
        if (needToast && !TextUtils.isEmpty(message)) {
            SystemUtil.showToast(message);

        }
        // Message 20 is broadcast on every path, including failures, so listeners refresh after
        // any invite attempt.
        Message rtmsg = Message.obtain();
        rtmsg.what = 20;
        SystemUtil.broadcastMessage(rtmsg);
    }

    /**
     * Returns early when offline, when loginState is neither -1 nor 2, or while an attempt is in
     * progress. State -1 starts LoginService with the last saved account and password, and state 2
     * logs out of the server. The flag is reset at once only when no saved user exists; otherwise
     * ReloginTask resets it.
     */
    public final void relogin() {
        if (!NetWorkReceiver.wasNetworkAvailable()) {
            return;
        }
        if (SdkConfig.loginState != -1
                && SdkConfig.loginState != 2) {
            return;
        }
        Logger.debug(logTag, "reloginByHand, " + SdkConfig.loginState);
        if (reloginInProgress) {
            return;
        }
        reloginInProgress = true;
        if (SdkConfig.loginState == -1) {
            AccountInfo info = SystemUtil.getLastLoginUser();
            if (info == null) {
                reloginInProgress = false;
                return;
            }
            Intent loginIntent = new Intent(UCSApplication.getInstance(),
                    LoginService.class);
            loginIntent.putExtra("account", info.getAccount());
            loginIntent.putExtra("pwd", info.getPassword());
            UCSApplication.getInstance().startService(loginIntent);
        } else {
            LoginHelper.logoutServer(0);
        }

        ReloginTask reloginTask = new ReloginTask(this);

        // For 10000 ms after this, further relogin calls return early, even if the attempt has
        // already finished.
        this.sdk.getMediaHelper().getTimer().schedule(reloginTask, 10000L);
    }

    /**
     * Posts an SMS invite check for the number without a session; LoginCallback broadcasts the
     * outcome as message 19.
     */
    public final void checkLogin(String mobile) {
        new SmsInviteRequest(new LoginCallback(this, mobile)).setMobile(mobile)
                .postWithoutSession();
    }

    /**
     * Stops this instance receiving messages routed through the shared map.
     */
    public final void removeHandler() {
        this.sdk.getConcurrentMap().remove(accountId, handler);

    }

    /**
     * 注销，同removeHandler
     */
    public final void unregister() {
        removeHandler();
    }

    /**
     * 重新登录成功后再次同步账号数据
     */
    public final void onLoginSuccess() {
        // Repeats the whole sync, including the loader queue clears in startSync.
        startSync();
    }

    /**
     * 断线时重新登录
     */
    public final void refresh() {
        relogin();
    }

    /**
     * 重发短信邀请
     *
     * @param mobile
     *            手机号码
     */
    public final void resendInvite(String mobile) {
        checkLogin(mobile);
    }

}
