/*
 * Drives account login and registration for one key: the constructor registers the handler in
 * SdkConfig's concurrent map, and unregister removes that pair. loginWithPassword picks between
 * two paths: a direct one that stores the credentials, pre-registers and starts LoginTask on a new
 * thread, and a login query whose reply goes to LoginIdCallback. login saves the account,
 * activates the session and starts services only when tempAccount is empty, and starts
 * QrCodeThread in every case. checkUpdate resolves the server domain on a DomainResolver thread,
 * while the static helpers post requests whose callbacks get this manager.
 */
package com.talletia.ucs.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.sdk.request.api.ActiveUserLoginRequest;
import com.talletia.ucs.sdk.request.api.CreateUserRequest;
import com.talletia.ucs.sdk.request.api.LoginQueryRequest;
import com.talletia.ucs.sdk.request.api.PublicMsgQueryRequest;
import com.talletia.ucs.sdk.request.api.SubscribedPublisherQueryRequest;
import com.talletia.ucs.sdk.request.api.SubscribeRequest;
import com.talletia.ucs.sdk.request.api.VideoQueryRequest;
import com.talletia.ucs.service.PublicVideoDownloadService;
import com.talletia.ucs.service.UserBehaviourService;
import com.talletia.xcap.data.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK管理类
 */
public class LoginManager {
    /**
     * Tag
     */
    static final String TAG = LoginManager.class.getSimpleName();
    /**
     * Sdk配置类对象
     */
    SdkConfig config;
    /**
     * 数据库操作类
     */
    UcsDatabase database;
    /**
     * userId
     */
    private String userId;
    /**
     * 句柄，用于向主线程发送消息
     */
    Handler handler;

    /**
     * SDK管理类
     *
     * @param key     userId
     * @param handler 用于向主线程发送消息
     */
    public LoginManager(String key, Handler handler) {
        // config must be assigned before the registration below, which reads its concurrent map.
        database = UCSApplication.getInstance().getUcsDatabase();
        config = UCSApplication.getInstance().getSdkConfig();
        database = UCSApplication.getInstance().getUcsDatabase();
        config.getConcurrentMap().put(key, handler);
        userId = key;
        this.handler = handler;
    }

    /**
     * 查询用户信息
     *
     * @param manager 所属类
     * @param peerId  用户Id
     */
    static void queryUserInfo(LoginManager manager, String peerId) {
        // The user from getUser is used directly; its detail is loaded from the database on first
        // use because the request below sends the detail's version as the etag.
        UserInfo info = manager.config.getRegisterHelper().getUser(peerId);
        if (info.getDetail() == null) {
            // 详细信息未加载时从数据库读取
            info.setDetail(manager.database.queryUserDetail(info.getUserId(), info.getOwnerId()));
        }
        new VideoQueryRequest(new UserInfoCallback(manager, peerId, info))
                .setPublicLogin(info.getUserId()).setEtag(info.getDetail().getVersion()).postWithoutSession();
    }

    /**
     * 按本地版本号同步
     *
     * @param manager 所属类
     * @param ownerId 所属账号Id
     * @param peerId  对象Id
     */
    static void syncContacts(LoginManager manager, String ownerId, String peerId) {
        VersionInfo versionInfo = manager.database.queryVersionInfo(ownerId, peerId);
        // 本地无记录时版本号为0
        String version = versionInfo == null ? "0" : String.valueOf(versionInfo.getVersion());
        // Example: a stored version of 7 gives etag "7"; with no stored record the etag is "0".
        new PublicMsgQueryRequest(new ContactSyncCallback(manager, ownerId, peerId))
                .setPublicLogin(peerId).setEtag(version).postWithoutSession();
    }

    /**
     * 检查用户名是否合法
     *
     * @param userName 用户名
     * @return true：合法  false：不合法
     */
    public static boolean isValidAccount(String userName) {
        // 账号只含有可见ASCII字符, 长度1~16位
        // 0x21对应33 ,0x7e对应126
        Pattern pattern = Pattern.compile("[\\x21-\\x7e]{1,16}");
        // matches requires the whole string to fit the pattern. Example: "user_01" passes, while
        // an empty name, a 17-character name or one containing a space or a non-ASCII character
        // fails; a null name throws.
        Matcher matcher = pattern.matcher(userName);
        return matcher.matches();
    }

    /**
     * 订阅公众号
     *
     * @param manager     所属类
     * @param publisherId 公众号Id
     */
    static void subscribePublisher(LoginManager manager, String publisherId) {
        Logger.debug(TAG, "doSubsribePublisher start");
        // Uses oper flag 1 with the current user as subscriber, so SdkConfig.currentUser must be
        // set; PublisherSubscribeCallback receives the reply.
        new SubscribeRequest(new PublisherSubscribeCallback(manager, publisherId))
                .setPublisher(publisherId).setSubscriber(SdkConfig.currentUser.getUserId()).setOperFlag("1")
                .postWithoutSession();
    }

    /**
     * 检查更新，检测Ap地址，注册回调
     */
    public final void checkUpdate() {
        // 检查更新
        Logger.debug(TAG, "start check update");
        // The flag is set on the calling thread before the resolver thread starts; DomainResolver
        // does not reset it, even when resolution fails.
        UpdateManager.downloading = true;

        new Thread(new DomainResolver(this)).start();
    }

    /**
     * 登陆方法
     *
     * @param user AccountInfo对象
     */
    public final void login(AccountInfo user) {
        Context context = UCSApplication.getInstance();
        // Account storage, session activation, service start and the publisher query run only when
        // tempAccount is empty. The QR code download below runs in either case.
        if (TextUtils.isEmpty(SdkConfig.tempAccount)) {
            // 保存用户
            user.setUserId(SdkConfig.currentUser.getUserId());
            user.setUserName(SdkConfig.currentUser.getNickname());
            user.setPhotoIndex(SdkConfig.currentUser.getPhotoIndex());

            // An existing account is updated and a new one inserted; the session helper receives
            // the user in both branches.
            if (config.getSessionHelper().contains(user.getAccount())) {
                config.getSessionHelper().put(user);
                database.updateUserAccount(user.getAccount(), user.toContentValues());
            } else {
                config.getSessionHelper().put(user);
                database.insertUserAccount(user.toContentValues());
            }

            SystemUtil.saveMessage("LOGIN");

            // 激活后台Seesion
            new ActiveUserLoginRequest().postWithoutSession();
            // 保存最近登录账号
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance()).edit();
            // commit writes synchronously, and its boolean result is ignored.
            editor.putString("last_login", user.getAccount());
            editor.commit();
            LoginHelper.cancelUnsub();
            LoginHelper.cancelKickOutRelogin();
            // 启动用户行为上传服务
            context.startService(new Intent(context, UserBehaviourService.class));
            // 启动公共视频下载服务
            context.startService(new Intent(context, PublicVideoDownloadService.class));

            // 登陆成功后取出已经订阅过的公众号
            Logger.debug(TAG, "doSearchPublisher start");
            // Needs SdkConfig.currentUser; the subscribed publishers arrive in
            // SubscribedPublisherCallback.
            new SubscribedPublisherQueryRequest(new SubscribedPublisherCallback(this))
                    .setSubscriber(SdkConfig.currentUser.getUserId()).postWithoutSession();
        }
        new QrCodeThread(this).start();
    }

    /**
     * 登陆方法
     *
     * @param account  用户名
     * @param password 密码
     */
    public final void loginWithPassword(String account, String password) {
        // Both branches below start from login state 0.
        SdkConfig.loginState = 0;

        // The direct path is taken only when the account is not a valid phone number, has no @,
        // and does not start with a Latin letter. For example "alice" or "a@b" go to the login
        // query instead. An empty account throws at charAt(0).
        if (!SystemUtil.isValidPhoneNumber(account) && !account.contains("@")
                && !String.valueOf(account.charAt(0)).matches("[a-zA-Z]")) {
            // The credentials are stored here before the thread starts, because LoginTask reads
            // currentUserId.
            SdkConfig.currentUserId = account;
            SdkConfig.unusedStringE = password;
            // The same credentials also go into Global's HTTP auth.
            Global.getInstance().getHttpAuth().setAccount(account);
            Global.getInstance().getHttpAuth().setPassword(password);

            // Pre-registration and the state notification both happen before the LoginTask thread
            // starts.
            ImsCommands.preRegister();
            // 反馈当前状态给界面
            LoginHelper.getLoginCallback().notifyLoginState();
            new Thread(new LoginTask(this)).start();
        } else {
            // 走字段登录流程
            new LoginQueryRequest(new LoginIdCallback(this))
                    .setLogin(account).postWithoutSession();
            // 反馈当前状态给界面
            LoginHelper.getLoginCallback().notifyLoginState();
        }
    }

    /**
     * 注册设备用户
     */
    public final void registerDevice() {
        // arg1 starts at -1, and this prepared message is handed to LoginValidateCallback along
        // with the manager.
        Message msg = new Message();
        msg.what = 84;
        msg.arg1 = -1;// 结果置为失败

        String tvId = Build.SERIAL;
        String deviceTypeId = Build.MODEL;
        String tvMac = NetWorkReceiver.getWifiMacAddress();
        // Only an empty serial is replaced; the model and MAC address are sent as they are, even
        // when empty.
        if (TextUtils.isEmpty(tvId)) {
            tvId = "Unknown";
        }
        new CreateUserRequest(
                new LoginValidateCallback(this, msg))
                .setTvId(tvId).setDeviceTypeId(deviceTypeId).setTvMac(tvMac)
                .postWithoutSession();
    }

    /**
     * 注销
     */
    public final void unregister() {
        // Removes the entry only while the key still maps to this manager's handler.
        config.getConcurrentMap().remove(userId, handler);
    }
}
