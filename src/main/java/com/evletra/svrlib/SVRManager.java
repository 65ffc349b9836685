/*
 * Holds the server endpoints, the command and return codes used with OS.SendToSVR, and small
 * SharedPreferences accessors for check dates and update flags, then drives the startup template
 * check. startCheckUpdate posts checkUpdate to the main looper after five seconds. On Wi-Fi only,
 * checkUpdate compares today with the stored template check date and starts a general check, a
 * device template check or both, each answered by its own handler. The handlers write the check
 * date back through setTemplateCheckDate, so the two checks share one date, and checkUpdate starts
 * neither until that date has been stored once.
 */
package com.evletra.svrlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.evletra.common.DateTimeUtil;
import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.scan.ScanManager;

public class SVRManager 
{
	/**
	 * There are two preference files: ROOT holds the version and template check dates and flags,
	 * while TEMPLATE holds only the flag read by isNeedGernalLogin.
	 */
	public static final String PREFERENCES_ROOT = "CHECK";
	public static final String PREFERENCES_TEMPLATE = "TEMPLATE";
	
	//网络访问接口
	public static final String SVR_VERSION_URL = "http://portal.example/homenet/homenetVersion_checkVersion.action";
	
	public static final String SVR_EMAIL_RESET_PWD_URL = "http://portal.example/SmartTV/sendMail_resetPassword.action";
	public static final String SVR_GET_AD_IMAGE_URL = "http://portal.example/homenet/homenetAdImage_query.action";
	public static final String SVR_GET_CRASH_URL = "http://portal.example/homenet/homenetCrash_add.action";
	public static final String SVR_FEEDBACK_URL = "http://portal.example/homenet/homenetFeedback_UserFeedbackAction.action";
	public static final String SVR_TEMPLATE_URL = "http://portal.example/homenet/smart_getAccurateMatch.action";
	public static final String SVR_USERBEHAVIOR_URL = "http://portal.example/SmartTV/homenetData_add.action";
	
	// 通用模板接口
	public static final String SVR_GENERAL_TEMPLATE_URL = "http://portal.example/homenet/smart_getGeneralTemplate.action";
	
	public static final String SVR_LOGIN_URL = "http://portal.example/homenet/homenetAccount_loginAction.action";
	public static final String SVR_GET_ID_URL = "http://portal.example/homenet/homenetIdentify_get.action";
	public static final String SVR_GET_FEEDBACK_URL = "http://portal.example/homenet/homenetFeedback_getFeedbackUser.action";
	
	public static final String SVR_VOTE_GET_VERSIONS_URL = "http://portal.example/homenet/homenetVote_quetyVersion.action";
	public static final String SVR_VOTE_GET_MODELS_URL = "http://portal.example/homenet/homenetVote_queryModels.action";
	public static final String SVR_VOTE_GET_RESULT_URL = "http://portal.example/homenet/homenetVote_getRanking.action";
	public static final String SVR_VOTE_TREND_URL = "http://portal.example/homenet/homenetVote_getNews.action";
	public static final String SVR_ADD_VOTE_URL = "http://portal.example/homenet/homenetVote_addVote.action";
	public static final String SVR_VOTE_IS_VOTING_URL = "http://portal.example/homenet/homenetVote_isVoting.action";
	public static final String SVR_EXCEPTION_COLLECT_URL = "http://portal.example/SmartTV/homenetExpt_add.action";
	public static final String SVR_FUZZYMATCHCOLLECT_URL = "http://portal.example/homenet/smart_setMatchResult.action";
	
	//app store网络访问接口
	public static final String SVR_APPSTORE_GET_APP="http://appstore.example/appStore_list.html";
	public static final String SVR_APPSTORE_GET_APPINFO="http://appstore.example/appStore_detail.html";
	public static final String SVR_APPSTORE_DOWNLOAD_SHANGBAO="http://appstore.example/appDown_click.html";
	
	//模板管理网络访问接口
	public static final String requestNetRateInTimeSHowTemplateUrl="http://portal.example/homenet/smart_getFunctionTemplate.action";
	public static final String requestBasicTemUrlUrl="http://portal.example/homenet/smart_getBasicTemplate.action";
	/**
	 * The query string is fixed in the constant, so the same brand and login-way values go out on
	 * every request; the trailing note says the brand must match the wanted model and that
	 * loginWay takes 0 or 1.
	 */
	public static final String downloadMapUrl="http://portal.example/homenet/smart_getFuzzyMatch.action?brand=TPLINK&loginWay=0";//这里的TPLINK需要是自己的需求型号，loginWay=0或1
	public static final String uploadTemUrl="http://portal.example/homenet/smart_uploadTemplate.action";
	public static final String requestNetSpeedControlTemplateUrl="http://portal.example/homenet/smart_getNetSpeedControlTemplate.action";

	
	  //获取虚拟带宽的网络访问接口
	public static String GET_ROUTER_RATE_URL = "http://portal.example/homenet/routerRate_get.action";
	
	/*上传虚拟带宽速度接口*/
	public static String SAVE_ROUTER_RATE_URL = "http://portal.example/homenet/routerRate_add.action";
	
/*上传wifi信息 接口*/
	public static String SAVE_WIFI_INFO_URL = "http://portal.example/SmartTV/homenetRouter_add.action";
	/*获取WiFi名称 和密码接口*/
	public static String GET_WIFI_INFO_URL = "http://portal.example/SmartTV/homenetRouter_get.action";
	
	/*上传用来设置带宽的limitConfig*/
		 
public static String SET_BANDWIDTH_INFO_URL = "http://portal.example/SmartTV/homenetRouter_clr.action";

	public static final String HOMENET_DOWNLOAD_URL = "http://portal.example/homenet/downAPP.jsp";
	
	/**
	 * These are request commands sent through OS.SendToSVR, and the callback passed with each one
	 * switches on the same code in handleMessage, as TemplateUIHandler does with
	 * CMD_CHECK_TEMPLATE and CMD_DOWNLOAD_TEMPLATE.
	 */
	public static final int CMD_CHECK_VERSION = 100;
	public static final int CMD_DOWNLOAD_VERSION = 101;
	public static final int CMD_CHECK_TEMPLATE = 102;
	public static final int CMD_DOWNLOAD_TEMPLATE = 103;
	public static final int CMD_CHECK_GENERAL_TEMPLATE = 104;
	public static final int CMD_DOWNLOAD_GENERAL_TEMPLATE = 105;
	public static final int CMD_POST_USERBEHAVIOUR = 106;
	public static final int CMD_APK_DESTROY = 107;
	
	/**
	 * The feedback request and its two outcome codes.
	 */
	public static final int CMD_FEEDBACK =108;
	public static final int CMD_FEEDBACK_SUCCESS = 109;
	public static final int CMD_FEEDBACK_FAIL = 110;
	
	/**
	 * The web-filter request and its outcome codes.
	 */
	public static final int CMD_POST_WEBFILTER = 111;
	public static final int CMD_WEBFILTER_NEED = 112;
	public static final int CMD_WEBFILTER_NONEED = 113;
	public static final int CMD_WEBFILTER_FAIL = 114;
	
	/**
	 * These are download outcomes, each success code paired with the error code one above it;
	 * TemplateDownloader.onFinished posts the template pairs with a null callback.
	 */
	public static final int CMD_DOWNLOAD_VERSION_SUCCESS = 200;
	public static final int CMD_DOWNLOAD_VERSION_ERROR = 201;
	public static final int CMD_DOWNLOAD_TEMPLATE_SUCCESS = 202;
	public static final int CMD_DOWNLOAD_TEMPLATE_ERROR = 203;
	public static final int CMD_DOWNLOAD_GENERAL_TEMPLATE_SUCCESS = 204;
	public static final int CMD_DOWNLOAD_GENERAL_TEMPLATE_ERROR = 205;
	
	/**
	 * These values are read from SVR_Result.ReturnCode, and TemplateUIHandler keeps them as its
	 * error code; RETURN_NOUPDATED_TEMPLATE is the only one both template handlers test.
	 */
	public static final int RETURN_NETWORK_ERROR = 3000;
	public static final int RETURN_SERVERGENERAL_ERROR = 3001;
	public static final int RETURN_NOUPDATED_VERSION = 3002;
	public static final int RETURN_RECOMENDED_VERSION = 3003;
	public static final int RETURN_MANDATORY_VERSION = 3004;
	public static final int RETURN_TEMPLATE = 3005;
	public static final int RETURN_NO_TEMPLATE = 3006;
	public static final int RETURN_NOUPDATED_TEMPLATE = 3007;
	public static final int RETURN_UIHANDLER_BUSY = 3008;
	public static final int RETURN_DOWNLOAD_ERROR = 3010;
	
	/**
	 * These are preference keys; the check-date keys hold DateTimeUtil.getCurrDate() strings and
	 * read back as "none" when never written.
	 */
	public static final String VERSION_NEED_UPDATE = "VERSION_NEED_UPDATE";
	public static final String VERSION_CHECK_DATE = "VERSION_CHECK_DATE";
	public static final String TEMPLATE_REFRESHED = "TEMPLATE_REFRESHED";
	public static final String TEMPLATE_CHECK_DATE = "TEMPLATE_CHECK_DATE";
	public static final String TEMPLATE_EVER_DOWNLOAD = "TEMPLATE_EVER_DOWNLOAD";
	
	/**
	 * These day thresholds are compared with a strict greater-than in checkUpdate: with 1, a gap
	 * of 1 does not trigger and a gap of 2 does; with -1, any gap of 0 or more passes, so the
	 * general check is sent on every checkUpdate that reaches that test.
	 */
	public static final int DURATION_VERSION_CHECK = 1;
	public static final int DURATION_TEMPLATE_CHECK = 1;
	public static final int DURATION_GENERAL_TEMPLATE_CHECK = -1;
	
	/**
	 * Stamps today's date for the version check; commit() writes synchronously before it returns.
	 */
	public static void setVersionCheckDate()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(VERSION_CHECK_DATE, DateTimeUtil.getCurrDate());
		editor.commit();
	}
	
	/**
	 * Both template handlers call this after every check response, so this one date gates both
	 * checks in checkUpdate.
	 */
	public static void setTemplateCheckDate()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(TEMPLATE_CHECK_DATE, DateTimeUtil.getCurrDate());
		editor.commit();
	}
	
	/**
	 * Returns "none" if setVersionCheckDate has never run.
	 */
	public static String getVersionCheckDate()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		return (prefs.getString(VERSION_CHECK_DATE, "none"));
	}
	
	/**
	 * checkUpdate treats the "none" default as never checked and then starts no template check.
	 */
	public static String getTemplateCheckDate()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		return (prefs.getString(TEMPLATE_CHECK_DATE, "none"));
	}
	
	/**
	 * isVersionNeedUpdate reads this flag back and defaults to false.
	 */
	public static void setVersionNeedUpdate(boolean need)
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(VERSION_NEED_UPDATE, need);
		editor.commit();
	}
	
	/**
	 * This method only ever writes true, and getTemplateEverDownload defaults to false until it
	 * runs.
	 */
	public static void setTemplateEverDownload()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(TEMPLATE_EVER_DOWNLOAD, true);
		editor.commit();		
	}
	
	public static boolean getTemplateEverDownload()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		return (prefs.getBoolean(TEMPLATE_EVER_DOWNLOAD, false));			
	}
	
	public static boolean isVersionNeedUpdate()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_ROOT, Context.MODE_PRIVATE);
		return (prefs.getBoolean(VERSION_NEED_UPDATE, false));
	}
	
	/**
	 * Stored under TEMPLATE_REFRESHED in the TEMPLATE file, not the ROOT file;
	 * TemplateUIHandler_General clears it after a successful general-template download.
	 */
	public static void setNeedGernalLogin(boolean need)
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_TEMPLATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(TEMPLATE_REFRESHED, need);
		editor.commit();		
	}
	
	public static boolean isNeedGernalLogin()
	{
		SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences(PREFERENCES_TEMPLATE, Context.MODE_PRIVATE);
		return (prefs.getBoolean(TEMPLATE_REFRESHED, false));
	}
	
	/**
	 * Acts only when AppContext.logEnabled is false; it then posts checkUpdate to a Handler on the
	 * main Looper with a 5000 ms delay, so checkUpdate runs on the main thread.
	 */
	public static void startCheckUpdate()
	{
		//apk运行起来后需要判断模板是否可用
		if (!AppContext.logEnabled)
		{
			System.out.println("--YW--AppContext.logEnabled");
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				public void run() {
					SVRManager.checkUpdate();
					System.out.println("--YW--SVRManager.CheckUpdated()");
				}
			}, 5000);
		}
	}
	/**
	 * Starts at most one general check and one device check per call, and each is skipped while
	 * its handler's static isRunning is set; the flag must be tested before construction because
	 * each handler's constructor sets it to true.
	 */
	private static void checkUpdate()
	{
		// Without Wi-Fi nothing is requested and no date changes.
		if (ScanManager.isWifiConnected())
		{
			String last_template_date = SVRManager.getTemplateCheckDate();
			String now = DateTimeUtil.getCurrDate();
			// The unbraced if covers the whole block below it, so both the running flag and the
			// stored-date test gate the request.
			if (!TemplateUIHandler_General.isRunning)
				if (!last_template_date.equals("none"))
				{
					// Whatever day count DaySubstract returns for now against the stored date, any
					// value of 0 or more passes the -1 threshold and starts the general check.
					long l =DateTimeUtil.DaySubstract(now, last_template_date);
					if (l>SVRManager.DURATION_GENERAL_TEMPLATE_CHECK)//检查一下通用模板是否升级
						OS.getInstance().SendToSVR(null, CMD_CHECK_GENERAL_TEMPLATE, null, new TemplateUIHandler_General(true));
				}
			if (!TemplateUIHandler.isRunning)
				if (!last_template_date.equals("none"))
				{
					long l =DateTimeUtil.DaySubstract(now, last_template_date);
					// This check also needs FrameEnv.getNeVersion() to be non-null, since
					// TemplateDownloader.getTemplate finds device templates by NE type and
					// version; with l = 1 it is skipped, and with l = 2 it starts.
					if ((l>SVRManager.DURATION_TEMPLATE_CHECK) && (FrameEnv.getNeVersion() != null) )//已经过了一天，检查一下模板是否升级
						OS.getInstance().SendToSVR(null, CMD_CHECK_TEMPLATE, null, new TemplateUIHandler(true));
				}					
		}
	}
}
