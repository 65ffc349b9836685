/*
 * Connects the UI to the cache, database and HTTP layers for the signed-in user. Static helpers
 * load the user's stored data into the in-memory cache and format message previews, call
 * summaries, dates and ages for display. Instances register a named Handler in the cache's handler
 * map and handle the login follow-up, SMS invites and manual reconnection. After a login,
 * afterLoginSuccess resends pending friend requests and sends the remaining bare phone numbers to
 * an encrypted phone check; its answers, like SMS invite results, end in invitedFriendSuccess.
 * Results reach the UI as Messages sent through Utils.sendAllMessage, and destroy undoes the
 * handler registration.
 */
package com.talletia.ucs.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.NewInviteMsg;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.sdk.http.request.PhoneCheckRequest;
import com.talletia.ucs.sdk.http.request.SendSMSRequest;
import com.talletia.ucs.sdk.interf.ImUiInterface;
import com.talletia.ucs.sdk.interf.UcsLoginUiInterface;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.util.PortraitLoader;
import com.talletia.ucs.util.StrangerDetailLoader;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;
import com.talletia.ucs.util.security.DesUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainManager {
    private static final String TAG = MainManager.class.getSimpleName();

    // 邀请号码加解密密钥
    private static final String INVITE_SECRET_KEY = "<INVITE_DES_KEY>";

    private Context context;
    private Cache cache;
    private DatabaseProxy dbProxy;
    private String mName;
    private Handler mHandler;

    /**
     * Blocks repeated reloginByHand attempts. It is set when an attempt starts, cleared at once if
     * no stored account exists, and otherwise cleared by a timer task ten seconds later.
     */
    private boolean isRelogin = false;


    /**
     * Registers the handler in the shared handler map under the given name; destroy removes it
     * again with the same name and handler pair.
     */
    public MainManager(String name, Handler handler) {
        this.cache = UCSApplication.getInstance().getCache();
        this.dbProxy = UCSApplication.getInstance().getDatabaseProxy();
        this.context = UCSApplication.getInstance();
        this.cache.getHandlerMap().put(name, handler);
        mName = name;
        mHandler = handler;
    }


    /**
     * 从数据库读取用户相关数据到内存中
     * 
     * @param userId
     *            用户id
     */
    public static void initClientData(String userId) {
        Cache cache = UCSApplication.getInstance().getCache();
        DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();

        // User and group lists in the cache are replaced from the database. Temporary users, which
        // include pending invitees, are loaded into the temp list separately.
        cache.getUserInfoTable().setList(dbProxy.getUserInfo(userId));
        cache.getGroupInfoTable().setList(dbProxy.getGroupInfo(userId));
        cache.getUserInfoTable().setTempList(dbProxy.getTempUserInfo(userId));

        // The schedule table is cleared first so a reload does not add entries twice. It then
        // receives both unread message records and unread invite messages, so it holds both entry
        // types.
        cache.getScheduleTable().clear();
        List<MsgRecord> msgList = dbProxy.getUnReadMsgRecord(userId);
        for (MsgRecord en : msgList) {
            cache.getScheduleTable().add(en);
        }

        List<NewInviteMsg> inviteMsgList = dbProxy.getUnReadNewInviteMsg(userId);
        for (NewInviteMsg en : inviteMsgList) {
            cache.getScheduleTable().add(en);
        }

    }

    /**
     * 加载头像到主界面
     * 
     * @param portraits
     */
    public static void initHomePhoto(ImageView[] portraits, List<GroupMember> list) {
        PortraitLoader.getInstance().initHomePhoto(portraits, list, false, false);
    }

    /**
     * 获取最新消息的显示内容
     * 
     * @param en
     * @return
     */
    public static String getMsgShowContent(MsgRecord en) {
        Context context = UCSApplication.getInstance();
        String msg = "";
        // A "-1" group id or sender id means no sender label is added. When both are real ids, the
        // label is the member's group card, or the raw sender id if no member row exists. It is
        // cut to six characters plus "..", so "Alexandr" becomes "Alexan..: ".
        if (!"-1".equals(en.getGroupId()) && !"-1".equals(en.getSenderId())) { // 多人聊天
            GroupMember member = UCSApplication.getInstance().getDatabaseProxy()
                    .getGroupMember(en.getGroupId(), en.getSenderId());
            if (member != null) {
                msg = member.getUserCard();
            } else {
                msg = en.getSenderId();
            }
            if (msg.length() > 6) {
                msg = msg.substring(0, 6) + "..";
            }
            msg += ": ";
        }
        // Message types 0 to 6 each add text. Any other type adds nothing, so the result can be
        // just the sender prefix or an empty string.
        switch (en.getMsgType()) {
        case 0:
            msg += en.getContent();
            break;
        case 1:
            msg += context.getString(R.string.pic);
            break;
        case 2:
            msg += context.getString(R.string.audio);
            break;
        case 3:
            msg += context.getString(R.string.video);
            break;
        case 4:
            msg += context.getString(R.string.audio_call) + getCallContent(en);
            break;
        case 5:
            msg += context.getString(R.string.video_call) + getCallContent(en);
            break;
        case 6:
            // Type 6 shows the title of the news record stored under the message's file id.
            NewsInfo news = UCSApplication.getInstance().getDatabaseProxy().getNewsInfo(en.getFileId());
            msg += news.getTitle();
            break;
        }
        return msg;
    }

    /**
     * Send type 2 picks between "no answer" for empty content and a duration for anything else.
     * For other send types, empty content means cancelled, "-1" means refused, and any other value
     * is shown as the duration text.
     */
    public static String getCallContent(MsgRecord en) {
        Context context = UCSApplication.getInstance();
        String content;
        if (en.getSendType() == 2) {
            if (TextUtils.isEmpty(en.getContent())) {
                content = context.getString(R.string.msg_call_no_answer);
            } else {
                content = String.format(context.getString(R.string.msg_call_duration), en.getContent());
            }
        } else {
            if (TextUtils.isEmpty(en.getContent())) {
                content = context.getString(R.string.msg_call_cancle);
            } else if ("-1".equals(en.getContent())) {
                content = context.getString(R.string.msg_call_refuse);
            } else {
                content = String.format(context.getString(R.string.msg_call_duration), en.getContent());
            }
        }
        return content;
    }

    /**
     * 对最后联系日期进行格式化
     * 
     * @param time
     * @return
     */
    public static String formatLastDate(long time) {
        // The pattern always yields 11 characters, such as "03-05 14:07". Index 6 onward is the
        // time ("14:07", used for today), and the first six characters trimmed give the date
        // ("03-05", used for older days).
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        Context cxt = UCSApplication.getInstance();
        Calendar curCal = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(time);
        // Yesterday is found by cloning now and subtracting one day of the year. Calendar rolls
        // the year back on January 1, which is why the year is compared as well as the day.
        Calendar yesterdayCal = (Calendar) curCal.clone();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        if (curCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR)
                && curCal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)) {
            // 今天显示时间
            return sdf.format(lastCal.getTime()).substring(6).trim();
        } else if (yesterdayCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR)
                && yesterdayCal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)) {
            // 昨天显示“昨天”
            return cxt.getString(R.string.yesterday);
        }
        // Any day other than today or yesterday, including a future day, shows only the month and
        // day.
        return sdf.format(lastCal.getTime()).substring(0, 6).trim();
    }

    /**
     * 登录成功后的一些操作
     */
    public void afterLoginSuccess() {
        StrangerDetailLoader.getInstance().clear();
        PortraitLoader.getInstance().clear();
        // The database update and network calls run on a new thread, not on the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 将发送中的消息置为失败
                dbProxy.updateSendingMsgToFailed(Cache.currentUser.getUserId());

                StringBuffer sbContent = new StringBuffer();
                // 发送未发送成功的邀请、添加信息
                for (UserInfo en : cache.getUserInfoTable().getTempHashMap().values()) {
                    // Type -2 marks pending invitees created by invitedFriendSuccess. If the user
                    // id differs from the mobile, a real id was already obtained and the
                    // verification request is resent. Otherwise only the phone placeholder exists,
                    // so the number is queued for checking.
                    if (en.getUserType() == -2) {
                        if (!en.getUserId().equals(en.getMobile())) { // 如果已经拿到userId了，发验证信息
                            String info = context.getString(R.string.auth_msg, Cache.currentUser.getUserName());
                            ImUiInterface.addOneUser(en.getUserId(), info, 1);
                        } else {
                            sbContent.append(en.getMobile()).append(";");
                        }
                    }
                }

                // Numbers are joined with a trailing ";", for example "A;B;", which is trimmed to
                // "A;B". The check runs only when at least one number was queued.
                String content = sbContent.toString();
                if (!TextUtils.isEmpty(content) && content.endsWith(";")) {
                    content = content.substring(0, content.length() - 1);
                    checkPhoneNumber(content);
                }
            }
        }).start();

    }

    /**
     * 短信邀请好友
     * 
     * @param number
     */
    public void doSMSInvite(final String number) {
        new SendSMSRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int statusCode) {
                // The message starts with arg2 set to 0, meaning failure. It is sent even when the
                // HTTP status is non-zero or parsing throws.
                Message msg = Message.obtain();
                msg.what = 19;
                msg.obj = number;
                msg.arg1 = 2;
                msg.arg2 = 0;
                if (statusCode == 0) {
                    try {
                        String result = HttpRequest.inputStream2String(is);
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("ReturnCode");
                        UcsLog.d(TAG, "doSMSInvite: " + resultCode);
                        // ReturnCode "200" and "300" both set arg2 to 1. Only "300" also puts the
                        // server's "Login" field into the message data as "userId".
                        if ("200".equals(resultCode)) {
                            msg.arg2 = 1;
                        } else if ("300".equals(resultCode)) {
                            msg.arg2 = 1;
                            msg.getData().putString("userId", jsonObject.getString("Login"));
                        }
                    } catch (Exception e) {
                        UcsLog.e(TAG, e.getMessage(), e);
                        msg.arg2 = 0;
                    }
                } else {
                    UcsLog.e(TAG, "HTTP Connect failed");
                }
                Utils.sendAllMessage(msg);
            }
        }).setUserMobile(number).httpPost();
    }

    /**
     * 验证未注册的手机号码
     * 
     * @param content
     */
    private void checkPhoneNumber(String content) {
        String s = null;
        try {
            // The whole ";"-joined list is encrypted in one piece. If encryption fails, no request
            // is sent, and afterLoginSuccess will retry at the next login.
            s = DesUtil.encrypt(content, INVITE_SECRET_KEY);
        } catch (Exception e) {
            UcsLog.e(TAG, e.getMessage()); // 加密失败, 放弃当次验证
            return;
        }
        new PhoneCheckRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int statusCode) {
                if (statusCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(HttpRequest.inputStream2String(is));
                        String queryResult = jsonObject.getString("Result");
                        if (!TextUtils.isEmpty(queryResult)) {
                            // The decrypted result is a ";"-separated list of "phone:userId"
                            // entries. For "A:u1;B:-1;C", only A is passed on with u1: a "-1" id
                            // means the number is not registered, and entries without a colon are
                            // skipped.
                            String[] resultArray = DesUtil.decrypt(queryResult, INVITE_SECRET_KEY)
                                    .split(";");
                            for (String str : resultArray) {
                                if (!TextUtils.isEmpty(str)) {
                                    String[] contentArray = str.split(":");
                                    if (contentArray.length >= 2) {
                                        String phone = contentArray[0];
                                        String userId = contentArray[1];
                                        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(userId)
                                                && !userId.equals("-1")) // 存在的用户
                                        {
                                            // Passes false for showToast, so matches found in the
                                            // background only update data and notify handlers.
                                            invitedFriendSuccess(phone, userId, false);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        UcsLog.d(TAG, "Server return parse to JSON Exception!");
                    }
                } else {
                    UcsLog.e(TAG, "response content faild");
                }
            }
        }).setContent(s).httpPost();
    }

    /**
     * 邀请成功后处理
     * 
     * @param phoneNumber
     *            手机号
     * @param userId
     *            邀请返回的userId, null表示尚未拿到userId
     */
    public void invitedFriendSuccess(String phoneNumber, String userId, boolean showToast) {
        Context context = UCSApplication.getInstance();
        String tips = null;
        // The placeholder uses the phone number as its id, name, note name and mobile, with type
        // -2. Because the id equals the mobile, afterLoginSuccess later treats it as still
        // unresolved.
        UserInfo user = new UserInfo(); // 待添加用户

        user.setUserId(phoneNumber);
        user.setOwnerId(Cache.currentUser.getUserId());
        user.setUserName(phoneNumber);
        user.setUserType(-2);
        user.setMobile(phoneNumber);
        user.setNoteName(phoneNumber);
        user.setLastRefreshTime(Utils.getCurServerTime());

        if (userId == null) // 记录到本地并提示, 在登录后再次验证
        {
            // Keyed by phone number, so a repeated invite for the same number neither inserts a
            // second row nor replaces the cached entry.
            if (!cache.getUserInfoTable().getTempHashMap().containsKey(phoneNumber)) {
                dbProxy.insertUserInfo(user.getContentValues());
                cache.getUserInfoTable().getTempHashMap().put(phoneNumber, user);
            }
            tips = context.getString(R.string.invite_friend_sms_success, user.getShowName());
        } else // 如果userId不为空, 说明邀请直接成功
        {
            // When a real id arrives, the phone-keyed placeholder is removed from the temp map and
            // the database. The old object is then reused so its stored fields carry over.
            UserInfo tmp = cache.getUserInfoTable().getTempHashMap().get(phoneNumber);
            if (tmp != null) {
                cache.getUserInfoTable().getTempHashMap().remove(phoneNumber);
                dbProxy.deleteUserInfo(phoneNumber, Cache.currentUser.getUserId());
                user = tmp;
            }

            // Three outcomes. Inviting oneself is an error. An id already in the user table means
            // already a friend. Otherwise the user is stored under the real id and a verification
            // request is sent, unless an entry under that id is already pending.
            if (userId.equals(Cache.currentUser.getUserId())) {
                tips = context.getString(R.string.invite_friend_fail_pre, user.getShowName())
                        + context.getString(R.string.add_friend_error);
            } else if (cache.getUserInfoTable().contains(userId)) {
                tips = context.getString(R.string.invite_friend_fail_pre, user.getShowName())
                        + context.getString(R.string.add_friend_already);
            } else {
                // The entry keeps type -2 with an id that now differs from its mobile, so
                // afterLoginSuccess resends the verification request for it at each later login
                // while it stays in the temp map.
                user.setUserId(userId);
                if (!cache.getUserInfoTable().getTempHashMap().containsKey(userId)) {
                    cache.getUserInfoTable().getTempHashMap().put(userId, user);
                    dbProxy.insertUserInfo(user.getContentValues());
                    String info = context.getString(R.string.auth_msg, Cache.currentUser.getUserName());
                    ImUiInterface.addOneUser(userId, info, 1);
                    tips = context.getString(R.string.invite_friend_sms_success, user.getShowName());
                } else {
                    tips = context.getString(R.string.invite_friend_in_add, user.getShowName());
                }
            }
        }

        // A toast appears only when the caller asks for one. Message 20 is sent on every call,
        // whatever the outcome.
        if (showToast && !TextUtils.isEmpty(tips)) {
            Utils.showToast(tips);
        }
        Message msg = Message.obtain();
        msg.what = 20;
        Utils.sendAllMessage(msg);
    }

    /**
     * 断线后重新登录
     */
    public void reloginByHand() {
        // Nothing happens without a network, or when the login flag is anything other than -1 or
        // 2.
        if (!NetWorkReceiver.isNetWorkAvailable())
            return;
        if ((Cache.loginFlag == -1) || (Cache.loginFlag == 2)) {
            UcsLog.d(TAG, "reloginByHand, " + Cache.loginFlag);
            if (isRelogin)
                return;
            isRelogin = true;
            // Flag -1 starts LoginService again with the last stored account and password. Flag 2
            // calls the logout routine with 0 instead.
            if (Cache.loginFlag == -1) {
                UserAccount account = Utils.getLastUserAccount();
                if (account == null) {
                    isRelogin = false;
                    return;
                }
                Intent intent = new Intent(UCSApplication.getInstance(), LoginService.class);
                intent.putExtra("account", account.getAccount());
                intent.putExtra("pwd", account.getPassword());
                UCSApplication.getInstance().startService(intent);
            } else {
                UcsLoginUiInterface.userLogoutServer(0);
            }
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isRelogin = false;
                }
            };
            // The flag is reset after ten seconds whether or not the login succeeded, so one new
            // attempt is possible per ten-second window.
            cache.getAlarmTable().getTimer().schedule(task, 10000L);
        }
    }

    /**
     * 
     * @param birth
     *            格式为yyyy-MM-dd
     * @return
     */
    public static int getAge(String birth) {
        int age = 0;
        Date birthDay = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // If the text cannot be parsed, birthDay stays null and the method returns 0.
            birthDay = sdf.parse(birth);
        } catch (Exception e) {
            UcsLog.d(TAG, "getAge birthDay is null");
        }
        if (birthDay != null) {
            Calendar cal = Calendar.getInstance();
            Calendar calBirth = Calendar.getInstance();
            calBirth.setTime(birthDay);
            // A birth date in the future also gives 0.
            if (cal.before(calBirth)) {
                age = 0;
            } else {
                int yearNow = cal.get(Calendar.YEAR);
                // Month times 100 plus day makes month and day comparable as one number. Example:
                // born 2000-08-15 gives 715 (months start at 0) and today 2024-03-10 gives 210, so
                // the age is 24 − 1 = 23. On the birthday itself the values are equal and no year
                // is taken off.
                int dayNow = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
                cal.setTime(birthDay);
                int yearBirth = cal.get(Calendar.YEAR);
                int dayBirth = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);

                age = yearNow - yearBirth;

                if (dayNow < dayBirth) {
                    age = age - 1;
                }
            }
        }
        return age;
    }

    public void destroy() {
        // Removing by both name and handler deletes the entry only while it still maps to this
        // manager's handler, so a newer registration under the same name stays.
        cache.getHandlerMap().remove(mName, mHandler);
    }


}
