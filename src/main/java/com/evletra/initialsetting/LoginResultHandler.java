/*
 * Runs the router login chain for the initial-setting screen. It reads each CPE answer and, where
 * needed, sends the next request through MessageDispatcher with the activity's connectListener,
 * which brings the answer back into onResult under the same code. The welcome request (1000) is
 * the hub: on success it picks a candidate default setting from ConfigCache, then sends one of
 * 1001, 2001, 2002, 2003, 2004 or 2008, and most of these return to 1000 on success. State is
 * shared with StartInitialSettingActivity through its confirmed, tries, step, sessionId, version,
 * loadingDialog and dialog fields, and through static RouterManager fields such as retryCount. A
 * successful 1001 ends the chain by opening a settings screen and calling goBack, either directly
 * or through a template match that is reported as 1136.
 */
package com.evletra.initialsetting;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.res.LayoutIds;
import com.res.StyleRes;
import com.res.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.app.ResultItem;
import com.evletra.common.ConfirmDialog;
import com.evletra.common.DataStore;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.RouterHelper;
import com.evletra.router.RouterManager;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.model.ConfigEntry;
import com.evletra.router.template.TemplateLoader;
import com.evletra.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callback for the router (CPE) requests of the initial-setting screen. The case labels are the
 * same codes this class passes to sendCpeRequest, so each handled response may start the next step
 * of the login chain. Every branch does nothing while activity.confirmed is true.
 */
final class LoginResultHandler implements ResultCallback
{
  /**
   * Holds only the activity, whose fields this callback reads and writes on every step.
   */
  LoginResultHandler(StartInitialSettingActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs for each answer the dispatcher delivers, keyed by the request code. It is also called
   * directly with 1136 from the 1001 branch. Codes not listed fall to the default and are ignored.
   */
  @Override
  public final void onResult(int resultCode, Response response)
  {
    switch (resultCode)
    {
    // 2001 and 2008 are the two devLink logins sent from the welcome branch, 2008 for a router
    // that isSmart accepts and 2001 otherwise, so they share one handler.
    case 2001:
    case 2008:
      // A null response is treated as a lost connection. Each case shows a toast and dismisses and
      // clears the loading dialog so that it is shown only once.
      if (!this.activity.confirmed)
      {
        if (response == null)
        {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          // Unlike the null branches of 2002 to 2006, this one also clears the app ready flag and
          // the RouterManager checked flag.
          AppContext.getInstance().setReady(false);
          RouterManager.setChecked(false);
          if (this.activity.loadingDialog != null)
          {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        } else {
          // tries counts answers to this login and grows on success and failure alike. The
          // first two answers re-run the welcome request (1000). The third resets the counter and
          // the candidate index (step) and reports a wrong password.
          this.activity.tries++;
          // Trace: tries goes 0 to 1 and 1000 is resent; if that welcome sends 2001 again, tries
          // goes to 2 and 1000 is resent; the next answer makes tries 3 and takes the else branch.
          if (this.activity.tries < 3) {
            MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, this.activity.connectListener);
          }
          else {
          this.activity.tries = 0;
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
          // retryCount and step both return to 0, so the next user attempt starts from the first
          // candidate default setting and a fresh 10101 message count.
          RouterManager.retryCount = 0;
          this.activity.step = 0;
          HomeNetUtil.showToast("密码错误，建议输入6-15位字符作为初始密码！");
        }
      }
       }
      break;
    // 2002 is sent when welcome_netype reads need_relogin. Success goes back to the welcome, and
    // failure only drops the loading dialog, with no toast.
    case 2002:
      if (!this.activity.confirmed) {
        if (response == null) {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        } else if (response.success) {
          MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, this.activity.connectListener);
        } else {
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        }
      }
      break;
    // 2003 is sent from the welcome branch when the response is cached, with the session id under
    // CPELoginPWNew.
    case 2003:
      if (!this.activity.confirmed) {
        if (response == null) {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        }
        else if (response.success) {
          // tries == 1 marks the second pass. That pass sends the new password (2004) and
          // resets the counter. The first pass re-runs the welcome request and raises the counter
          // only for one ne type, so for other types this step never sends 2004.
          if (this.activity.tries == 1) {
            // Builds a one-entry parameter list keyed CPELoginPWNew with the session id. The same
            // RequestParams pattern builds every login request in this class.
            ArrayList list = new ArrayList();
            RequestParams params = new RequestParams();
            params.key = "CPELoginPWNew";
            params.value = this.activity.sessionId;
            list.add(params);
            MessageDispatcher.getInstance().sendCpeRequest(null, 2004, list, this.activity.connectListener);
            this.activity.tries = 0;
          } else {
            MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, this.activity.connectListener);
            // Trace for the matching type: the first successful 2003 sends 1000 and sets tries to
            // 1; if the next welcome sends 2003 again, this answer finds tries == 1 and sends
            // 2004.
            if ((RouterManager.getNeType() != null) && (RouterManager.getNeType().equals("TENDA")))
            {
              this.activity.tries++;
            }
          }
        } else {
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
          HomeNetUtil.showToast("重置密码错误，导致登录失败！");
        }
      }
      break;
    // 2004 is sent from the welcome branch for a nonSupported router of one ne type (with
    // CPELoginPW), for one welcome_netype value (with no parameters), and from the second pass of
    // 2003.
    case 2004:
      if (!this.activity.confirmed) {
        if (response == null) {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        }
        else if (response.success) {
          // Mirrors 2003 with another ne type and key: the first pass for that type raises tries,
          // and the second pass sends 2006 with CPELoginPW and clears the counter.
          if (this.activity.tries == 1) {
            ArrayList list = new ArrayList();
            RequestParams params = new RequestParams();
            params.key = "CPELoginPW";
            params.value = this.activity.sessionId;
            list.add(params);
            MessageDispatcher.getInstance().sendCpeRequest(null, 2006, list, this.activity.connectListener);
            this.activity.tries = 0;
          } else {
            MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, this.activity.connectListener);
            if ((RouterManager.getNeType() != null) && (RouterManager.getNeType().equals("WR742N")))
            {
              this.activity.tries++;
            }
          }
        } else {
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
          HomeNetUtil.showToast("获取信息失败，麻烦您手动初始化！");
        }
      }
      break;
    // 2006 success goes back to the welcome. Its failure branch, unlike those of 2002 to 2004,
    // also clears the app ready flag.
    case 2006:
      if (!this.activity.confirmed) {
        if (response == null) {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        }
        else if (response.success) {
          MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, this.activity.connectListener);
        } else {
          AppContext.getInstance().setReady(false);
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
          HomeNetUtil.showToast("获取信息失败，麻烦您手动初始化！");
        }
      }
      break;
    // 1001 is the plain ID and password login. tries is cleared first, so a later welcome pass
    // does not take the tries-based fallback to the first candidate.
    case 1001:
      if (!this.activity.confirmed) {
        this.activity.tries = 0;
        if (response == null) {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          AppContext.getInstance().setReady(false);
          RouterManager.setChecked(false);
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        } else if (response.success) {
          // On success the connection flag and login info are saved. The /loginnonsupportlist
          // property is removed, the same key the not-supported dialogs test with hasFlag.
          DataStore.getInstance().connected = true;
          this.activity.saveLoginInfo();
          HomeNetUtil.removeProperty("/loginnonsupportlist");
          // Stores the login mode against the current BSSID before the next screen is chosen.
          ScanManager.getInstance(); ScanManager.saveLoginMode(ScanManager.getBssid());
          // The manufacturer picks the next screen. One value goes straight to
          // InitialSettingStartActivity. TPLINK with router info goes through the template check.
          // Any other router with info opens the PPPoE screen. No router info ends with a
          // not-supported toast and goBack.
          if ("TENDA".equals(RouterManager.getManufacturer())) {
            Intent intent = new Intent(this.activity, InitialSettingStartActivity.class);
            this.activity.startActivity(intent);
            this.activity.goBack();
          }
          else if (RouterManager.queryRouterInfo() != null && "TPLINK".equals(RouterManager.getManufacturer())) {
            // As the router test does: firmware 0.x takes the built-in TP3 template, any other
            // is matched (2007, answered as 1136) before the settings screen opens.
            if (RouterManager.isZeroPointVersion()) {
              TemplateLoader.init();
              // matchedTemplate is set only when the bundled template loads; otherwise it keeps
              // its earlier value, and the 1136 step decides only by whether it is non-null.
              if (TemplateLoader.loadTemplate("TP3-v1.jar")) {
                TemplateMatchState.getInstance().matchedTemplate = "TP3-v1.jar";
              }
              // Calls this method directly with 1136 and the same response, so the screen choice
              // runs without another request.
              onResult(1136, response);
            } else {
              MessageDispatcher.getInstance().sendCpeRequest(null, 2007, null, this.activity.connectListener);
            }
          }
          else if (RouterManager.queryRouterInfo() != null) {
            Intent intent = new Intent(this.activity, InitialTPSettingPPPOEActivity.class);
            this.activity.startActivity(intent);
            this.activity.goBack();
          } else {
            HomeNetUtil.showToast("您的设备不支持WAN口设置，麻烦您登陆web进行设置！");
            this.activity.goBack();
          }
        }
        else {
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }

          // Every login error dismisses the loading dialog first. Codes that end the attempt reset
          // retryCount.
          switch (response.errorCode) {
          // 10022 means another user holds the login. It resets retryCount and shows a toast but
          // keeps the screen.
          case 10022:
            RouterManager.retryCount = 0;
            HomeNetUtil.showToast("其他用户已登录，请稍后尝试！");
            break;
          // 10025 clears RouterManager.verified and leaves the screen. Unlike the codes that end
          // the attempt, it keeps retryCount.
          case 10025:
            HomeNetUtil.showToast("您的设备不支持WAN口设置，麻烦您登陆web进行设置！");
            RouterManager.verified = false;
            this.activity.goBack();
            break;
          // 10101 only picks a message from retryCount and never changes it: 1 or 2 gives the
          // three-attempts hint, 3 or more the not-compatible hint, and 0 or less the
          // wrong-password hint.
          case 10101:
            if ((RouterManager.retryCount <= 0) || (RouterManager.retryCount >= 3)) {
              if (RouterManager.retryCount >= 3)
                HomeNetUtil.showToast("如果您确认前三次密码正确，那么您的路由器暂未兼容！");
              else
                HomeNetUtil.showToast("密码错误，建议输入6-15位字符作为初始密码！");
            }
            else HomeNetUtil.showToast("用户名或密码可能错误，麻烦您重新尝试,您有三次尝试机会！"); break;
          case 10102:
            RouterManager.retryCount = 0;
            // The not-supported dialog appears only while the /loginnonsupportlist flag is unset,
            // and setting the flag keeps it from showing again. Either button dismisses it through
            // DismissClickListener.
            if (!HomeNetUtil.hasFlag("/loginnonsupportlist", null)) {
              this.activity.dialog = new ConfirmDialog(AppContext.getInstance().getApplication(), "温馨提示", "您的路由器我们暂不支持，我们会尽快为您配置！")
                  .setPositiveListener(new DismissClickListener(this)).setNegativeListener(new DismissClickListener(this));
              this.activity.dialog.setCanceledOnTouchOutside(true);
              this.activity.dialog.getWindow().setType(2003);
              this.activity.dialog.show();
              HomeNetUtil.setFlag("/loginnonsupportlist");
            }
            // Welcome is disabled and the timeout set to -1 whether or not the dialog was shown.
            RouterHelper.setWelcomeEnabled(false);
            AppContext.getInstance().setTimeout(-1);
            break;
          case 10103:
            RouterManager.retryCount = 0;
            HomeNetUtil.showToast("模版加载失败，我们正在努力为您配置！");
            break;
          case 10105:
            RouterManager.retryCount = 0;

            // 10105 builds its dialog from the tip layout on the activity instead of ConfirmDialog
            // and checks no flag, so it shows on every occurrence.
            this.activity.dialog = new Dialog(this.activity, StyleRes.dialog);
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            View view = inflater.inflate(LayoutIds.tipDialog, null);
            this.activity.dialog.setContentView(view);
            this.activity.dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its views are filled. Title, message and both button
            // listeners are set on the content view that is already showing.
            this.activity.dialog.show();

            TextView titleTv = (TextView)view.findViewById(ViewIds.titleText);
            titleTv.setText("温馨提示");

            TextView messageTv = (TextView)view.findViewById(ViewIds.messageText);
            messageTv.setText("您的路由器我们暂不支持，我们会尽快为您配置！");

            Button preButton = (Button)view.findViewById(ViewIds.preButton);
            preButton.setOnClickListener(new DismissClickListener(this));

            Button nextButton = (Button)view.findViewById(ViewIds.nextButton);
            nextButton.setOnClickListener(new DismissClickListener(this));

            // For ne types that isSpecialPage accepts, the current BSSID is also saved as a
            // non-supported router.
            if ((RouterManager.getNeType() != null) && 
              (RouterManager.isSpecialPage(RouterManager.getNeType())))
            {
              RouterManager.saveNonSupportRouter(ScanManager.getBssid()); }
            break;
          // 10106 and 10107 only reset retryCount, with no toast. Unknown codes in the default
          // branch keep retryCount and show a generic toast.
          case 10106:
            RouterManager.retryCount = 0;
            break;
          case 10107:
            RouterManager.retryCount = 0;
            break;
          default:
            HomeNetUtil.showToast("未知错误导致登录失败，请您检测路由连接状态！");
            break;
          }
        }
      }
      break;
    // 1136 is reached from the 0.x firmware path above and as the answer to 2007. When confirmed
    // is false it calls goBack in both branches, and it opens the PPPoE screen only when a
    // template was matched.
    case 1136:
      if (!this.activity.confirmed) {
        if (TemplateMatchState.getInstance().matchedTemplate != null) {
          Intent intent = new Intent(this.activity, InitialTPSettingPPPOEActivity.class);
          this.activity.startActivity(intent);
        } else {
          HomeNetUtil.showToast("您的设备不支持WAN口设置，麻烦您登陆web进行设置！");
        }
        this.activity.goBack();
      }
      break;
    case 1000:
      // Leads to a login request only when the welcome succeeded, RouterManager.ready is set and
      // the app timeout is neither 0 nor 4. Every other outcome ends in cleanup.
      if (!this.activity.confirmed)
        if (response == null) {
          HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
          AppContext.getInstance().setReady(false);
          RouterManager.setChecked(false);
          if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
          }
        } else {
          if (response.success)
          {
            // 4 is the timeout set for welcome error 10104 below. After that error this path takes
            // the else branch and skips the not-supported dialog.
            if ((RouterManager.ready) && (AppContext.getInstance().getTimeout() != 0) && (AppContext.getInstance().getTimeout() != 4))
            {
              RouterHelper.setWelcomeEnabled(true);
              String loginType = null;
              String index = null;
              String[] indexs = null;
              // The first data map may carry login_type and welcome_netype as ResultItem values.
              // Either may be missing, and so may the map.
              HashMap map = response.getData(1);
              if ((map != null) && (map.get("login_type") != null)) {
                ResultItem item = (ResultItem)map.get("login_type");
                loginType = item.getText();
              }
              ArrayList values = new ArrayList();
              // Candidates come from the ne type's config entry. Only when multiPage is set does a
              // missing entry fall back to the manufacturer's. Example: values "1,3" give [1, 3],
              // a single "2" gives [2], and no usable entry gives ["0"].
              ConfigEntry entry = ConfigCache.getEntry(RouterManager.getNeType());
              if (entry == null)
              {
                ConfigEntry entryManuf;
                if (RouterManager.multiPage)
                {
                  entryManuf = ConfigCache.getEntry(RouterManager.getManufacturer());
                  if (entryManuf != null) {
                    index = entryManuf.getValues();
                    if ((index != null) && (index.contains(",")))
                      indexs = index.split(",");
                  }
                }
              } else {
                index = entry.getValues();
                if ((index != null) && (index.contains(",")))
                  indexs = index.split(",");
              }
              if (indexs != null) {
                int length = indexs.length;
                for (int i = 0; i < length; i++) {
                  values.add(indexs[i]);
                }
              } else if (index != null) {
                values.add(index);
              }
              else {
                values.add("0");
              }
              // every candidate default setting has been tried without success
              if (this.activity.step > values.size() + 1) {
                // Trace with two candidates: the check is step > 3. Steps 0 and 1 apply the
                // candidates, steps 2 and 3 reuse the last one, and the fifth welcome, with step
                // 4, resets step and shows this dialog.
                this.activity.step = 0;
                if (this.activity.loadingDialog != null) {
                  this.activity.loadingDialog.dismiss();
                  this.activity.loadingDialog = null;
                }
                RouterManager.retryCount = 0;

                // The positive button gets DismissAfterZteCallListener and the negative one the
                // plain DismissClickListener. The dialog is built on the application context.
                this.activity.dialog = new ConfirmDialog(AppContext.getInstance().getApplication(), "温馨提示", "您的路由器可能需要设置初始化密码，点击\"确定\"可以通过浏览器进行设置！")
                    .setPositiveListener(new DismissAfterZteCallListener(this)).setNegativeListener(new DismissClickListener(this));
                this.activity.dialog.setCanceledOnTouchOutside(true);
                this.activity.dialog.getWindow().setType(2003);
                this.activity.dialog.show();
              } else {
                // When step is past the list, the default is left as it was, so the extra
                // attempts reuse the last applied value.
                if (this.activity.step < values.size()) {
                  // Writes the candidate into RouterManager, so the login request sent below runs
                  // with this default setting.
                  RouterManager.setDefaultSetting((String)values.get(this.activity.step));
                }
                this.activity.step++;
                // A pass with tries set must not go on with an empty default, so it falls
                // back to the first candidate.
                if ((this.activity.tries != 0) && (TextUtils.isEmpty(RouterManager.getDefaultSetting()))) {
                  if (values.size() > 0)
                    RouterManager.setDefaultSetting((String)values.get(0));
                  else {
                    RouterManager.setDefaultSetting("0");
                  }
                }
                // The order of tests picks the request: first the nonSupported flag for one ne
                // type, then a cached response, then login_type devLink, then three welcome_netype
                // values, and finally the plain login 1001.
                if ((RouterManager.getNeType() != null) && (RouterManager.getNeType().equals("WR742N")) && (RouterManager.nonSupported))
                {
                  // nonSupported is cleared before sending, so the next welcome does not take this
                  // branch again.
                  RouterManager.nonSupported = false;
                  ArrayList list = new ArrayList();
                  RequestParams params = new RequestParams();
                  params.key = "CPELoginPW";
                  params.value = this.activity.sessionId;
                  list.add(params);
                  System.out.println("--YF--CPE--LoginManager--welcome--isneedrelogin!");
                  MessageDispatcher.getInstance().sendCpeRequest(null, 2004, list, this.activity.connectListener);
                } else if (response.cached) {
                  ArrayList list = new ArrayList();
                  RequestParams params = new RequestParams();
                  params.key = "CPELoginPWNew";
                  params.value = this.activity.sessionId;
                  list.add(params);
                  System.out.println("--YF--CPE--LoginManager--welcome--isNeedModifyAdminLogin!");
                  MessageDispatcher.getInstance().sendCpeRequest(null, 2003, list, this.activity.connectListener);
                } else {
                  // devLink splits on RouterManager.isSmart(): smart routers get 2008 and others
                  // 2001. Both carry only the session id as CPELoginPW.
                  if ((loginType != null) && (loginType.equals("devLink"))) {
                    if (RouterManager.isSmart()) {
                      ArrayList list = new ArrayList();
                      RequestParams params = new RequestParams();
                      params.key = "CPELoginPW";
                      params.value = this.activity.sessionId;
                      list.add(params);
                      MessageDispatcher.getInstance().sendCpeRequest(null, 2008, list, this.activity.connectListener);
                    }
                    else {
                      ArrayList list = new ArrayList();
                      RequestParams params = new RequestParams();
                      params.key = "CPELoginPW";
                      params.value = this.activity.sessionId;
                      list.add(params);
                      MessageDispatcher.getInstance().sendCpeRequest(null, 2001, list, this.activity.connectListener);
                    }
                  }
                  else if ((map != null) && (map.get("welcome_netype") != null) && ("need_relogin".equals(((ResultItem)map.get("welcome_netype")).getText())))
                  {
                    System.out.println("--YF--CPE--LoginManager--welcome--need_relogin!");
                    ArrayList list = new ArrayList();
                    RequestParams params = new RequestParams();
                    params.key = "CPELoginPW";
                    params.value = this.activity.sessionId;
                    list.add(params);
                    MessageDispatcher.getInstance().sendCpeRequest(null, 2002, list, this.activity.connectListener);
                  }
                  else if ((map != null) && (map.get("welcome_netype") != null) && ("http://www.dlink.com.cn".equals(((ResultItem)map.get("welcome_netype")).getText())))
                  {
                    MessageDispatcher.getInstance().sendCpeRequest(null, 2004, null, this.activity.connectListener);
                  }
                  else if ((map != null) && (map.get("welcome_netype") != null) && ("welcome.htm".equals(((ResultItem)map.get("welcome_netype")).getText()))) {
                    // This welcome_netype value also overwrites the ne type, which changes which
                    // config entry the next welcome pass reads.
                    RouterManager.setNeType("NW737");
                    ArrayList list = new ArrayList();
                    RequestParams params = new RequestParams();
                    params.key = "CPELoginIDNew";
                    // version is sent as the login ID and sessionId as the password, here under
                    // the New keys.
                    params.value = this.activity.version;
                    list.add(params);
                    params = new RequestParams();
                    params.key = "CPELoginPWNew";
                    params.value = this.activity.sessionId;
                    list.add(params);
                    MessageDispatcher.getInstance().sendCpeRequest(null, 2001, list, this.activity.connectListener);
                  }
                  else
                  {
                    ArrayList list = new ArrayList();
                    RequestParams params = new RequestParams();
                    params.key = "CPELoginID";
                    params.value = this.activity.version;
                    list.add(params);
                    params = new RequestParams();
                    params.key = "CPELoginPW";
                    params.value = this.activity.sessionId;
                    list.add(params);

                    // The default case is the ordinary login. Its answer comes back as 1001, which
                    // opens the next screen on success.
                    MessageDispatcher.getInstance().sendCpeRequest(null, 1001, list, this.activity.connectListener);
                  }
                }
              }
            } else {
              // The welcome succeeded but the router was not ready or the timeout was 0 or 4.
              // Every outcome here drops the loading dialog and resets retryCount.
              if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
                this.activity.loadingDialog = null;
              }
              RouterManager.retryCount = 0;
              // When restoreLogin returns true, the break leaves the switch and skips the dialog,
              // setWelcomeEnabled(false) and the timeout write below it; the timeout is already -1
              // from the line above.
              if (RouterHelper.restoreLogin(ScanManager.getBssid())) {
                AppContext.getInstance().setTimeout(-1);
                HomeNetUtil.showToast("路由器忙获取设备信息失败，请您重新登录！"); break;
              }
              if ((AppContext.getInstance().getTimeout() != 4) && (!HomeNetUtil.hasFlag("/loginnonsupportlist", null))) {
                this.activity.dialog = new ConfirmDialog(AppContext.getInstance().getApplication(), "温馨提示", "您的路由器我们暂不支持，我们会尽快为您配置！")
                    .setPositiveListener(new DismissClickListener(this)).setNegativeListener(new DismissClickListener(this));
                this.activity.dialog.setCanceledOnTouchOutside(true);
                this.activity.dialog.getWindow().setType(2003);
                this.activity.dialog.show();
                HomeNetUtil.setFlag("/loginnonsupportlist");
              }
              RouterHelper.setWelcomeEnabled(false);
              AppContext.getInstance().setTimeout(-1);
            }
          } else {
            // For a failed welcome, 10022 only shows a toast. 10104 sets the timeout to 4, so the
            // check below takes the cleanup branch and the not-supported dialog is skipped.
            if (response.errorCode == 10022)
            {
              HomeNetUtil.showToast("其他用户已登录，请查看！");
            }
            else {
              if (response.errorCode == 10104) {
                AppContext.getInstance().setTimeout(4);
              }
              else {
                int errCode = response.errorCode;
              }
              // With ready set and a timeout other than 0 and 4, only a toast is shown. Otherwise
              // the dialog is dropped, welcome disabled, retryCount reset, and the timeout ends at
              // -1, so a 4 set for 10104 lasts only through this check.
              if ((RouterManager.ready) && (AppContext.getInstance().getTimeout() != 0) && (AppContext.getInstance().getTimeout() != 4)) {
                HomeNetUtil.showToast("未知错误导致登录失败，请您检测路由连接状态！");
              } else {
                if (this.activity.loadingDialog != null) {
                  this.activity.loadingDialog.dismiss();
                  this.activity.loadingDialog = null;
                }
                RouterHelper.setWelcomeEnabled(false);
                RouterManager.retryCount = 0;
                if ((AppContext.getInstance().getTimeout() != 4) && (!HomeNetUtil.hasFlag("/loginnonsupportlist", null))) {
                  this.activity.dialog = new ConfirmDialog(AppContext.getInstance().getApplication(), "温馨提示", "您的路由器我们暂不支持，我们会尽快为您配置！")
                      .setPositiveListener(new DismissClickListener(this)).setNegativeListener(new DismissClickListener(this));
                  this.activity.dialog.setCanceledOnTouchOutside(true);
                  this.activity.dialog.getWindow().setType(2003);
                  this.activity.dialog.show();
                  HomeNetUtil.setFlag("/loginnonsupportlist");
                }
                AppContext.getInstance().setTimeout(-1);
              }
            }
            // The loading dialog may already have been dismissed above. The null check and reset keep a
            // second dismiss from happening.
            if (this.activity.loadingDialog != null) {
              this.activity.loadingDialog.dismiss();
              this.activity.loadingDialog = null;
            }
          }
        }
      break;
    // Codes with no case here, including 2007, get no handling from this callback.
    default:
      break;
    }
  }

  /**
   * The screen whose fields hold the shared login state. It is set once in the constructor and
   * never replaced.
   */
  final StartInitialSettingActivity activity;
}
