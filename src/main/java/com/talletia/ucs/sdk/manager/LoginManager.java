/*
 * Drives the client's sign-in lifecycle on top of the shared Cache and DatabaseProxy and the
 * UcsLoginUiInterface and ImUiInterface bridges. It resolves the AP domain before an update check,
 * and it starts a login either directly or after a login-id lookup. When loginSuccess is called,
 * it saves the account, starts three background services and syncs subscribed publishers. The
 * publisher search rewrites user and public-info rows, then sends news, welcome-video and detail
 * requests for each publisher, and subscribes one fixed publisher if it is missing. Results leave
 * as Message objects through Utils.sendAllMessage, except registration replies, which go only to
 * the handler given to the constructor. In the publisher, subscription and news callbacks, the
 * cache is changed only after the summed database results come to zero.
 */
package com.talletia.ucs.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.PublicInfo;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.sdk.http.request.LoginStatisticRequest;
import com.talletia.ucs.sdk.http.request.QueryLoginIdRequest;
import com.talletia.ucs.sdk.http.request.SearchPublisherNewsRequest;
import com.talletia.ucs.sdk.http.request.SearchPublisherRequest;
import com.talletia.ucs.sdk.http.request.SearchPublisherVideoRequest;
import com.talletia.ucs.sdk.http.request.SubscribePublisherRequest;
import com.talletia.ucs.sdk.http.request.UserRegisterRequest;
import com.talletia.ucs.sdk.interf.ImUiInterface;
import com.talletia.ucs.sdk.interf.UcsLoginUiInterface;
import com.talletia.ucs.sdk.manager.update.Updator;
import com.talletia.ucs.service.CrashLogUploadService;
import com.talletia.ucs.service.PublicVideoDownloadService;
import com.talletia.ucs.service.UserBehaviourService;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;
import com.talletia.xcap.data.Global;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录管理类
 * 
 */
public class LoginManager {
  private static final String TAG = LoginManager.class.getSimpleName();
  /**
   * Key under which mHandler was put into the cache's handler map; destroy uses it to remove that
   * registration.
   */
  private String mName;
  /**
   * Application-wide cache shared with other managers: account, user and schedule tables plus the
   * handler map.
   */
  private Cache cache;
  private DatabaseProxy dbProxy;
  /**
   * Receives registerSubmit's reply message directly, while other results are sent through
   * Utils.sendAllMessage.
   */
  private Handler mHandler;

  /**
   * LoginManager构造函数
   * 
   * @param name
   * @param handler
   */
  public LoginManager(String name, Handler handler) {
    UCSApplication.getInstance().getDatabaseProxy();
    cache = UCSApplication.getInstance().getCache();
    // Both shared objects come from the application singleton, so every LoginManager reads and
    // writes the same cache and database.
    dbProxy = UCSApplication.getInstance().getDatabaseProxy();
    // Registers the handler under name so broadcasts reach it; destroy() removes it while the key
    // still holds it, so each manager should be destroyed when its screen goes away.
    cache.getHandlerMap().put(name, handler);
    mName = name;
    mHandler = handler;
  }

  /**
   * 启动检测更新检测线程
   */
  public void checkUpdate() {
    UcsLog.d(TAG, "start check update");
    // Set before the thread starts, so the flag is already raised even if the domain lookup below
    // fails and the update check never runs.
    Updator.isUpdating = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The AP domain must resolve before the update check, because the resolved address is
          // stored as the XCAP domain that later requests use.
          String domainIP = InetAddress.getByName(Cache.AP_DOMAIN).getHostAddress();
          UcsLog.d(TAG, "Get AP domainIP: " + domainIP);
          Global.getInstance().XCAP_DOMAIN = domainIP;
          UcsLog.d(TAG, "[XCAP_DOMAIN] = " + Global.getInstance().XCAP_DOMAIN);
        } catch (UnknownHostException e) {
          UcsLog.e(TAG, "Get AP domainIP error!");
          // On lookup failure the login flag becomes -1 and a what=0, arg1=1 message is broadcast;
          // returning here skips the update check entirely.
          Cache.loginFlag = -1;
          Message msg = Message.obtain();
          msg.what = 0;
          msg.arg1 = 1;
          Utils.sendAllMessage(msg);
          return;
        }
        UcsLoginUiInterface.checkUpdate(Cache.versionName);
      }
    }).start();
  }

  /**
   * login实现
   * 
   * @param userId 登录账号
   * @param password 登录密码
   */
  public void loginServer(final String userId, String password) {
    // Resets the login state before each attempt, undoing a -1 left by a failed domain lookup.
    Cache.loginFlag = 0;
    // 往Global打入账号密码来登录vs平台
    Global.getInstance().getHttpAuth().setAccount(userId);
    Global.getInstance().getHttpAuth().setPassword(password);
    // Phone numbers, addresses containing "@" and ids starting with a letter need their login id
    // resolved by queryLoginId first; anything else, such as "8001234", is used as the login id
    // directly. An empty userId that neither earlier check accepts reaches charAt(0), which
    // throws.
    if (Utils.isPhoneNumber(userId) || userId.contains("@")
            || String.valueOf(userId.charAt(0)).matches("[a-zA-Z]")) {
      queryLoginId(userId);
    } else {
      // Client data setup runs on its own thread so it does not hold up sending the login request
      // below.
      new Thread(new Runnable() {
        @Override
        public void run() {
          MainManager.initClientData(userId);
        }
      }).start();// 初始化客户端
      Cache.loginId = userId;
      UCSLogonPara loginPara = new UCSLogonPara();
      loginPara.chSoftPhone = Utils.getUriFromId(userId);
      loginPara.chPassword = password;
      loginPara.chVersion = Cache.versionName;
      // The logon parameters carry the id as a URI, the password and the app version; the timer
      // starts right after the login request is sent.
      UcsLoginUiInterface.userLogin(0x0006, loginPara);
      UcsLoginUiInterface.getLoginInterface().LogginStartTimer();
    }
  }

  /**
   * 登录成功回调函数
   * 
   * @param loginUser
   */
  public void loginSuccess(UserAccount loginUser) {
    Context context = UCSApplication.getInstance();
    // The account save, statistics, services and publisher sync run only when no remote id is
    // cached; the QR code download at the end runs in both cases.
    if (TextUtils.isEmpty(Cache.remoteId)) {
      loginUser.setUserName(Cache.currentUser.getShowName());
      loginUser.setPhotoIndex(Cache.currentUser.getPhotoIndex());
      // The cache table is updated in both branches; only the database call differs, updating an
      // existing account row or inserting a new one.
      if (cache.getUserAccountTable().contains(loginUser.getAccount())) {
        cache.getUserAccountTable().update(loginUser);
        dbProxy.updateUserAccount(loginUser.getAccount(), loginUser.getContentValues());
      } else {
        cache.getUserAccountTable().update(loginUser);
        dbProxy.insertUserAccount(loginUser.getContentValues());
      }

      // 记录用户行为
      Utils.recordUserBehaviour("LOGIN");
      // 向服务器发送登录统计
      LoginStatisticRequest reqObject = new LoginStatisticRequest(null);
      reqObject.httpPost();

      SharedPreferences sharedPreferences =
              PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance());
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // 当前视频帐号
      editor.putString("last_login", loginUser.getAccount());
      editor.commit();

      UcsLoginUiInterface.cancelUnsub();
      UcsLoginUiInterface.cancelKickOutRelogin();

      // 启动用户行为采集服务
      context.startService(new Intent(context, UserBehaviourService.class));
      // 批量下载公众号欢迎视频
      context.startService(new Intent(context, PublicVideoDownloadService.class));
      // 上传Crash log到服务器
      context.startService(new Intent(context, CrashLogUploadService.class));
      // Publisher sync starts last, after the account row and currentUser-based data above are in
      // place.
      doSearchPublisher();
    }
    doDownLoadQRCode();
  }

  /**
   * 下载login的二维码
   */
  private void doDownLoadQRCode() {
    new Thread() {
      @Override
      public void run() {
        // Builds the download URL from the account web address and the local target path under
        // RESOURCE_PATH/seeyou/TEMP_DIR/qrcode; the download runs off the caller's thread.
        String qrLink = new StringBuilder(String.valueOf(Cache.ACCOUNT_WEB_ADDR)).append("attached/image/api.png").toString();
        String fileName = new StringBuilder(String.valueOf(Cache.RESOURCE_PATH)).append("/seeyou/").append(Constants.TEMP_DIR)
                .append("/qrcode").toString();
        Utils.downloadFile(qrLink, fileName);
      }
    }.start();

  }

  /**
   * 查询公众号请求
   */
  private void doSearchPublisher() {
    UcsLog.d(TAG, "doSearchPublisher start");
    SearchPublisherRequest reqObject = new SearchPublisherRequest(new HttpRequest.HttpCallback() {
      @Override
      public void callBack(InputStream is, int requestType) {
        // requestType 0 marks a response that arrived; any other value is only logged.
        if (requestType == 0) {
          try {
            String str = HttpRequest.inputStream2String(is);
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = new JSONArray(jsonObject.getString("publishers"));
            // Sums the return values of every insert and update in the batch; the transaction is
            // marked successful only if the total stays 0.
            int ret = 0;
            dbProxy.beginTransaction();
            List<UserInfo> list = new ArrayList<UserInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonTemp = jsonArray.getJSONObject(i);
              String userId =
                      Utils.getIdFromUri(jsonTemp
                              .getString("login"));
              // Reuses the cached UserInfo object when one exists, so the cache entry and the list
              // entry are the same instance.
              UserInfo en = cache.getUserInfoTable().get(userId);
              if (en == null) {
                en = new UserInfo();
              }
              // Each returned publisher is stored as user type 1 for the current owner, with
              // notifications off and status "Online", overwriting any earlier values.
              en.setOwnerId(Cache.currentUser.getUserId());
              en.setUserId(userId);
              en.setUserName(jsonTemp.getString("name"));
              en.setUserType(1);
              en.setIsMsgNotify(0);
              en.setOnlineStatus("Online");
              // Whether the row is inserted or updated follows the cache's view, not a database
              // lookup.
              if (!cache.getUserInfoTable().contains(userId)) {
                ret += dbProxy.insertUserInfo(en.getContentValues());
              } else {
                ret +=
                        dbProxy.updateUserInfo(en.getUserId(), en.getOwnerId(), en.getContentValues());
              }

              // The public-info row, unlike the user row, is looked up in the database; only its
              // work time comes from the response.
              PublicInfo pInfo = dbProxy.getPublicInfo(en.getUserId(), en.getOwnerId());
              if (pInfo == null) {
                pInfo = new PublicInfo();
                pInfo.setUserId(en.getUserId());
                pInfo.setOwnerId(en.getOwnerId());
                pInfo.setWorkTime(jsonTemp.getString("worktime"));
                ret += dbProxy.insertPublicInfo(pInfo.getContentValues());
              } else {
                pInfo.setWorkTime(jsonTemp.getString("worktime"));
                ret +=
                        dbProxy.updatePublicInfo(pInfo.getUserId(), pInfo.getOwnerId(),
                                pInfo.getContentValues());
              }
              en.setPublicInfo(pInfo);
              list.add(en);
            }
            if (ret == 0) {
              dbProxy.setTransactionSuccessful();
            }
            dbProxy.endTransaction();

            // Follow-up requests for news, welcome video and details are sent only after the batch
            // committed, because each of them reads the publisher back from the cache.
            if (ret == 0) {
              for (UserInfo en : list) {
                cache.getUserInfoTable().update(en);
                doSearchPublisherNews(en.getOwnerId(), en.getUserId());
                doSearchPublisherWelcomeVideo(en.getUserId());
                ImUiInterface.getUserDetailInfo(en.getUserId(), en.getEtag());
              }
            }

            // Cached type-1 entries missing from this response are collected for deletion; the
            // comparison uses list.contains on the objects built above.
            List<String> deleteList = new ArrayList<String>();
            for (UserInfo en : cache.getUserInfoTable().getHashMap().values()) {
              if (en.getUserType() == 1 && !list.contains(en)) {
                deleteList.add(en.getUserId());
              }
            }
            dbProxy.beginTransaction();
            for (String userId : deleteList) {
              // ret is not reset, so a nonzero total from the first transaction also keeps this
              // deletion batch from being marked successful, and the cache entries stay.
              ret += dbProxy.deleteUserInfo(userId, Cache.currentUser.getUserId());
            }
            if (ret == 0) {
              dbProxy.setTransactionSuccessful();
            }
            dbProxy.endTransaction();
            if (ret == 0) {
              for (String userId : deleteList) {
                cache.getUserInfoTable().delete(userId);
              }
            }

            // The what=24 broadcast goes out even when neither batch committed.
            Message msg = Message.obtain();
            msg.what = 24;
            Utils.sendAllMessage(msg);

            // The terminal type picks which fixed publisher id to subscribe; the request is sent
            // only if that id is not already in the cache.
            if ("TV_NV".equals(Cache.TERMINAL_TYPE)) {
              if (!cache.getUserInfoTable().contains("97200000000")) {
                doSubsribePublisher("97200000000");
              }

            } else {
              if (!cache.getUserInfoTable().contains("97300000000")) {
                doSubsribePublisher("97300000000");
              }
            }
          } catch (Exception e) {
            UcsLog.d(TAG, "doSearchPublisher Exception");
            // An exception can leave a transaction open midway through a loop, so it is ended here
            // and any error from doing so is ignored.
            try {
              dbProxy.endTransaction();
            } catch (Exception e2) {
            }
          }
        } else {
          UcsLog.d(TAG, "doSearchPublisher connect failed");
        }
      }
    });
    reqObject.setSubscriberId(Cache.currentUser.getUserId()).httpPost();
  }

  /**
   * 订阅公众号
   * 
   * @param userId
   */
  private void doSubsribePublisher(final String userId) {
    UcsLog.d(TAG, "doSubsribePublisher start");
    SubscribePublisherRequest reqObject = new SubscribePublisherRequest(new HttpRequest.HttpCallback() {
      @Override
      public void callBack(InputStream is, int requestType) {
        UcsLog.d(TAG, "SubscribePublisherRequest HttpCallback");
        if (requestType == 0) {
          try {
            JSONObject jsonObject = new JSONObject(HttpRequest.inputStream2String(is));
            String resultCode =
                    jsonObject.getString("ReturnCode");
            UcsLog.d(TAG, "resultCode=" + resultCode);
            // Only ReturnCode "200" creates local rows; other codes and parse errors are just
            // logged.
            if ("200".equals(resultCode)) {
              UserInfo en = new UserInfo();
              en.setUserId(userId);
              en.setOwnerId(Cache.currentUser.getUserId());
              // The publisher id doubles as its display name until details arrive through
              // getUserDetailInfo below.
              en.setUserName(userId);
              en.setUserType(1);
              en.setIsMsgNotify(0);
              en.setOnlineStatus("Online");
              int ret = dbProxy.insertUserInfo(en.getContentValues());
              // The public-info row, cache entry, follow-up requests and what=24 broadcast all
              // depend on the user insert returning 0; the work time is read from "Worktime" here,
              // not "worktime" as in the search response.
              if (ret == 0) {
                PublicInfo pInfo = new PublicInfo();
                pInfo.setUserId(en.getUserId());
                pInfo.setOwnerId(en.getOwnerId());
                pInfo
                        .setWorkTime(jsonObject
                                .getString("Worktime"));
                dbProxy.insertPublicInfo(pInfo.getContentValues());
                cache.getUserInfoTable().update(en);
                doSearchPublisherNews(en.getOwnerId(), en.getUserId());
                doSearchPublisherWelcomeVideo(en.getUserId());
                ImUiInterface.getUserDetailInfo(en.getUserId(), en.getEtag());
                Message msg = Message.obtain();
                msg.what = 24;
                Utils.sendAllMessage(msg);
              }
            } else {
              UcsLog.d(TAG, "subsribe publisher failed");
            }
          } catch (Exception e) {
            UcsLog.d(TAG, "subsribe publisher Exception");
          }
        } else {
          UcsLog.d(TAG, "subsribe publisher connect failed");
        }

      }
    });
    // Operation flag "1" is sent with the publisher and subscriber ids.
    reqObject.setPublisherId(userId).setSubscriberId(Cache.currentUser.getUserId())
            .setOperFlag("1").httpPost();
  }

  /**
   * 查询公众号消息
   * 
   * @param userId
   * @param senderId
   */
  private void doSearchPublisherNews(final String userId, final String senderId) {
    // Callers pass the owner id as userId and the publisher id as senderId.
    NewsInfo newsInfo = dbProxy.getLastestNewsInfo(userId, senderId);
    // The issue time of the newest stored item serves as the ETag, so a stored time of 1500 sends
    // "1500"; with nothing stored, "0" is sent.
    String eTag = newsInfo == null ? "0" : String.valueOf(newsInfo.getIssueTime());

    SearchPublisherNewsRequest reqObject = new SearchPublisherNewsRequest(new HttpRequest.HttpCallback() {
      @Override
      public void callBack(InputStream is, int requestType) {
        if (requestType == 0) {
          try {
            JSONObject jsonObject = new JSONObject(HttpRequest.inputStream2String(is));
            JSONArray jsonArray = new JSONArray(jsonObject.getString("msgs"));
            // An empty message list returns before any transaction is opened.
            if (jsonArray == null || jsonArray.length() <= 0) {
              return;
            }
            long arivedTime = Utils.getCurServerTime();
            int ret = 0;
            List<MsgRecord> list = new ArrayList<MsgRecord>();
            dbProxy.beginTransaction();
            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonTemp = jsonArray.getJSONObject(i);
              // The server's numeric "id" is used when present; otherwise a generated key stands
              // in, which the existence check below will not match.
              String msgId = Utils.getPrimaryKey();
              if (jsonTemp.has("id")) {
                msgId = String.valueOf(jsonTemp.getInt("id"));
              }
              // Messages already stored under the current login id are skipped, so repeated
              // fetches do not duplicate them.
              if (!dbProxy.isMsgExist(msgId, Cache.loginId)) {
                MsgRecord en = new MsgRecord();
                en.setUserId(userId);
                en.setSenderId(senderId);
                en.setMsgType(6);
                // Each new message gets a distinct, increasing send time: with server time T,
                // three messages get T, T+1 and T+2.
                en.setSendTime(arivedTime++);
                en.setMsgId(msgId);
                en.setReadStatus(1);
                en.setSendType(2);

                NewsInfo news = new NewsInfo();
                news.setNewsId(Utils.getPrimaryKey());
                news.setAuthor(jsonTemp.getString("author"));
                news.setCover(jsonTemp.getString("cover"));
                news.setIssueTime(jsonTemp.getLong("issuetime"));
                news.setLink(jsonTemp.getString("link"));
                news.setSummary(jsonTemp.getString("summary"));
                news.setTitle(jsonTemp.getString("title"));
                ret += dbProxy.insertNewsInfo(news.getContentValues());

                // The message record points to its news row through the file id, which is set to
                // the news id generated above.
                en.setFileId(news.getNewsId());
                en.setNewsInfo(news);

                ret += dbProxy.insertMsgRecord(en.getContentValues());
                list.add(en);
              }
            }
            if (ret == 0) {
              dbProxy.setTransactionSuccessful();
            }
            dbProxy.endTransaction();
            if (ret == 0) {
              // Relies on the publisher already being in the cache, which both callers ensure
              // before calling; the refresh time is saved to both cache and database.
              cache.getUserInfoTable().get(senderId).setLastRefreshTime(Utils.getCurServerTime());
              dbProxy.updateUserInfo(senderId, userId, cache.getUserInfoTable().get(senderId)
                      .getContentValues());
              for (MsgRecord en : list) {
                // The new records are added to the schedule table, and a what=41 broadcast follows
                // only after a committed batch.
                cache.getScheduleTable().add(en);
              }
              Message msg = Message.obtain();
              msg.what = 41;
              Utils.sendAllMessage(msg);
            }
          } catch (Exception e) {
            UcsLog.d(TAG, "doSearchPublisherNews Exception");
            try {
              dbProxy.endTransaction();
            } catch (Exception e2) {
            }
          }
        } else {
          UcsLog.d(TAG, "doSearchPublisherNews connect failed");
        }
      }
    });
    reqObject.setPublicId(senderId).setETag(eTag).httpPost();
  }

  /**
   * 查询公众号的欢迎视频
   * 
   * @param senderId
   */
  private void doSearchPublisherWelcomeVideo(final String senderId) {
    // Same cache precondition as the news request; a missing PublicInfo is loaded from the
    // database so its stored video ETag can be sent below.
    final UserInfo en = cache.getUserInfoTable().get(senderId);
    if (en.getPublicInfo() == null) {
      en.setPublicInfo(dbProxy.getPublicInfo(en.getUserId(), en.getOwnerId()));
    }

    SearchPublisherVideoRequest reqObject = new SearchPublisherVideoRequest(new HttpRequest.HttpCallback() {
      @Override
      public void callBack(InputStream is, int requestType) {
        if (requestType == 0) {
          try {
            JSONObject jsonObject = new JSONObject(HttpRequest.inputStream2String(is));
            String etag = jsonObject.getString("etag");
            String videoLink = jsonObject.getString("video");
            UcsLog.d(TAG, "doSearchPublisherWelcomeVideo videoLink=" + videoLink);
            // An empty video link changes nothing; a non-empty one clears any old .mp4 and
            // .download files for this publisher and records the new ETag, link and target path.
            if (!TextUtils.isEmpty(videoLink)) {

              // The target path is RESOURCE_PATH + "/seeyou/" + TEMP_DIR + "VID_" + sender id +
              // ".mp4"; the temporary name differs only in its ".download" suffix.
              String fileName = new StringBuilder(String.valueOf(Cache.RESOURCE_PATH)).append("/seeyou/")
                      .append(Constants.TEMP_DIR).append("VID_").append(senderId).append(".mp4")
                      .toString();
              String tempFileName = new StringBuilder(String.valueOf(Cache.RESOURCE_PATH)).append("/seeyou/")
                      .append(Constants.TEMP_DIR).append("VID_").append(senderId).append(".download")
                      .toString();

              File file = new File(fileName);
              if (file.exists()) {
                file.delete();
              }
              file = new File(tempFileName);
              if (file.exists()) {
                file.delete();
              }

              PublicInfo pInfo = dbProxy.getPublicInfo(en.getUserId(), en.getOwnerId());
              if (pInfo != null) {
                pInfo.setVideoEtag(etag);
                pInfo.setVideoLink(videoLink);
                pInfo.setVideoPath(fileName);
                dbProxy.updatePublicInfo(pInfo.getUserId(), pInfo.getOwnerId(),
                        pInfo.getContentValues());
                en.setPublicInfo(pInfo);
              }
            }
          } catch (Exception e) {
            UcsLog.d(TAG, "doSearchPublisherWelcomeVideo Exception");
          }
        } else {
          UcsLog.d(TAG, "doSearchPublisherWelcomeVideo connect failed");
        }

      }
    });
    // Requires a public-info row for this publisher; both callers insert or update one before
    // calling.
    reqObject.setPublicId(en.getUserId()).setETag(en.getPublicInfo().getVideoEtag()).httpPost();
  }

  /**
   * 注册和修改密码合法性校验
   * 
   * @param password
   * @return
   */
  public boolean ruleOfPassword(String password) {
    // Accepts 1 to 16 characters from 0x21 to 0x7e, which is printable ASCII without the space:
    // "abc123" passes, while "abc 123", an empty string and a 17-character string fail.
    Pattern p = Pattern.compile("[\\x21-\\x7e]{1,16}");// 可以设置自己的密码规则
    Matcher m = p.matcher(password);
    return m.matches();
  }

  /**
   * 发送注册请求
   */
  public void registerSubmit() {
    // Created up front and captured by the callback; what=84 with arg1 -1 is the failure default,
    // which the callback overwrites only on "200" or "400".
    final Message msg = new Message();
    msg.what = 84;
    msg.arg1 = -1;

    String tvId = android.os.Build.SERIAL;
    String deviceTypeId = android.os.Build.MODEL;
    // An empty serial number is replaced with "Unknown" before the request is sent.
    if (TextUtils.isEmpty(tvId)) {
      tvId = "Unknown";
    }
    String mac = NetWorkReceiver.getWifiMacAddress();
    UserRegisterRequest reqObject = new UserRegisterRequest(new HttpRequest.HttpCallback() {
      @Override
      public void callBack(InputStream is, int requestType) {
        if (requestType == 0) {
          try {
            Bundle bundle = msg.getData();
            JSONObject jsonObject = new JSONObject(HttpRequest.inputStream2String(is));
            String resultCode =
                    jsonObject.getString("ReturnCode");
            UcsLog.d(TAG, "validate code is:" + resultCode);

            if ("200".equals(resultCode)) {
              // The account is taken from the "UserLogin" URI unless "UserName" is present, in
              // which case that value wins.
              String sAccount = Utils.getIdFromUri(jsonObject.getString("UserLogin"));
              if (jsonObject.has("UserName")) {
                sAccount = jsonObject.getString("UserName");
              }

              bundle.putString("videaccount", sAccount);
              bundle.putString("password",
                      jsonObject.getString("password"));
              msg.setData(bundle);
              // arg1 0 marks ReturnCode "200" and arg1 1 marks "400"; both carry the same account
              // and password bundle.
              msg.arg1 = 0;
            } else if ("400".equals(resultCode)) {
              String sAccount = Utils.getIdFromUri(jsonObject.getString("UserLogin"));
              if (jsonObject.has("UserName")) {
                sAccount = jsonObject.getString("UserName");
              }
              bundle.putString("videaccount", sAccount);
              bundle.putString("password",
                      jsonObject.getString("password"));
              msg.setData(bundle);
              msg.arg1 = 1;
            } else {
              msg.obj = "\u6ce8\u518c\u5931\u8d25";
            }

          } catch (Exception e) {
            msg.obj = "\u8bf7\u6c42\u6570\u636e\u5f02\u5e38";
          }
        } else {
          msg.obj = "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e";
        }
        // Every outcome, including network and parse failures, ends in exactly one message to this
        // manager's handler.
        mHandler.sendMessage(msg);
      }
    });
    reqObject.setTVId(tvId).setDeviceTypeId(deviceTypeId).setMac(mac).httpPost();
  }

  /**
   * 查询登陆或手机号或注册手机端时需查询登陆序号
   * 
   * @param account
   */
  public void queryLoginId(String account) {
    QueryLoginIdRequest reqObject = new QueryLoginIdRequest(new HttpRequest.HttpCallback() {
      @Override
      public void callBack(InputStream is, int requestType) {
        if (requestType == 0) {
          try {
            JSONObject jsonObject = new JSONObject(HttpRequest.inputStream2String(is));
            String loginId = jsonObject.getString("login");
            UcsLog.d(TAG, "queryLoginId: " + loginId);

            // A login value other than "0" is broadcast with what=3 and the id in obj; "0" means
            // no id was found and reports failure code 1.
            if (!"0".equals(loginId)) {// 需要用查询到的登录序号再次登录
              Message msg = Message.obtain();
              msg.what = 3;
              msg.obj = loginId;// 设置登录序号
              Utils.sendAllMessage(msg);
              return;
            } else {
              UcsLoginUiInterface.userLoginFailure(1);
              return;
            }
          } catch (Exception e) {
            UcsLog.e(TAG, e.getMessage(), e);
          }
        }
        // Reached only when the request failed or parsing threw, because both branches inside the
        // try return first.
        UcsLoginUiInterface.userLoginFailure(0);// 网络错误或解析错误
      }
    });
    reqObject.setPara(account).httpPost();
    // The login timer starts as soon as the lookup request is sent.
    UcsLoginUiInterface.getLoginInterface().LogginStartTimer();

  }

  /**
   * 删除帐户
   * 
   * @param delUser
   */
  public void delUcsUser(UserAccount delUser) {
    // Removes the account from both the cache table and the database by account name.
    cache.getUserAccountTable().delete(delUser.getAccount());
    dbProxy.deleteUserAccount(delUser.getAccount());
  }

  /**
   * 删除回调线程从cache中
   */
  public void destroy() {
    // Targets exactly the name and handler pair stored by the constructor.
    cache.getHandlerMap().remove(mName, mHandler);
  }
}
