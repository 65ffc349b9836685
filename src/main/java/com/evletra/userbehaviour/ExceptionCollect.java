/*
 * Builds a comma-separated record of "label:value" pairs (error code, device brand and model, MAC
 * values, app version, local time, a fixed mode tag, then any caller pairs) and posts it on a
 * background thread. When the post does not come back with ReturnCode 200, the record is appended
 * to the app-private file "exceptioncollect.txt", ending in '#'. resendExceptionErr later reposts
 * each saved record and rewrites the file with the ones that failed again, plus anything appended
 * while it was posting. Every read and write of that file happens while holding the monitor of the
 * single FileLock object.
 */
package com.evletra.userbehaviour;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evletra.common.HttpPostService;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionCollect {
	
	/**
	 * Each label ends in a colon and is joined straight to its value, giving text like
	 * "exception_id:3,phone_model:..."; DEVICETYPE already holds a whole pair and is appended with
	 * no value.
	 */
	public static final String EXCEPTION_ID = "exception_id:";
	public static final String PHONE_MODEL = "phone_model:";
	public static final String IMEI = "imei:";
	public static final String APK_VERSION = "apk_version:";
	public static final String DEV_VERSION = "device_version:";
	public static final String DEV_TYPE = "device_type:";
	public static final String TIME = "create_time:";
	public static final String PHONEMAC = "phonemac:";
	public static final String ROUTER_LONGINMODE = "router_loginmode:";
	public static final String DEVICETYPE = "mode:tv";
	//异常类型
	public static final int GET_CPE_TYPE_ERR = 1;//获取路由器类型失败
	public static final int GET_CPE_VERSION_ERR = 2;//获取路由器版本号失败
	public static final int DOWNLOAD_TEMPLATE_ERR = 3;//下载模板失败
	public static final int NOHAVE_TEMPLATE_ERR = 4;//没有上面模板
	public static final int REQUEST_TEMPLATE_ERR = 5;//发送请求失败
	public static final int LOAD_BIG_TEMPLATE_ERR = 6;//解析大模板出错
	public static final int LOAD_SMALL_TEMPLATE_ERR = 7;//解析小模板出错
	public static final int ADMIN_LOGIN_ERR = 8;//管理员登陆失败
	public static final int GET_WIFI_PWD_ERR = 9;//获取路由器wifi密码失败
	public static final int GET_WIFI_SSID_ERR = 10;//获取wifi名称失败
	public static final int MODIFY_WIFI_PWD_ERR = 11;//修改路由器wifi密码失败
	public static final int AUTO_CONNECT_WIFI_ERR = 12;//自动连接wifi失败
	public static final int MODIFY_ADMIN_PWD_ERR = 13;//修改后台登陆密码失败
	public static final int ROUTER_BACKUP_FILE_ERR = 14;//路由器备份配置文件失败
	public static final int ROUTER_RECOVERY_FILE_ERR = 15;//路由器恢复配置文件失败
	public static final int GET_ROUTER_INFO_ERR = 16;//获取路由器信息错误
	public static final int NETWORK_OPTIMIZATION_ERR = 17;//网络优化错误
	public static final int SET_DEV_DISABLE_ERR = 18;//禁用设备失败
	public static final int SET_DEV_ENABLE_ERR = 19;//启用设备错误
	public static final int GET_DISABLE_LIST_ERR = 20;//获取禁用设备列表错误
	public static final int NOHAVE_CPE_VERSION_ERR = 21;//因为没有对应的路由器版本号而失败
	public static final int SET_STATICIPBINDINGLIST_ERR = 22;//设置静态iP绑定列表失败
	public static final int DEL_ALLBANDWIDTHLIST_ERR = 23;//删除所有限速列表失败
	public static final int ADD_BANDWIDTHLIST_ERR = 24;//设置限速失败
	public static final int DEL_STATICIPBINDINGLIST_ERR = 25;//删除静态ip绑定列表失败
	public static final int DEL_BANDWIDTHLIST_ERR = 26;//删除限速列表失败
	public static final int INTELLIGENT_MATH_GET_TEMPLATE_MAP_FAIL = 27;//智能匹配-获取解析模板的对应关系表失败
	public static final int INTELLIGENT_MATH_GET_COMMON_TEMPLATE_URL_FAIL = 28;//智能匹配-获取通用模板的URL失败 
	public static final int INTELLIGENT_MATH_DOWNLOAD_COMMON_TEMPLATE_FAIL = 29;//智能匹配-下载通用模板失败
	public static final int INTELLIGENT_MATH_READ_COMMON_TEMPLATE_FAIL = 30;//智能匹配-读取通用模板失败 
	public static final int INTELLIGENT_MATH_DOWNLOAD_NET_SPEED_CONTROL_TEMPLATE_FAIL = 31;
	public static final int INTELLIGENT_MATH_READ_NET_SPEED_CONTROL_TEMPLATE_FAIL = 32;
	public static final int INTELLIGENT_MATH_ENCRYPT_TEMPLATE_FAIL = 33;
	public static final int INTELLIGENT_MATH_UPLOAD_TEMPLATE_FAIL = 34;
	public static final int INTELLIGENT_MATCH_FAIL = 35;
	public static final int GET_SYSTEMTIME_ERR = 36;//获取系统时间失败
	public static final int GET_DEVICERATE_ERR	= 37;//获取限速列表失败
	public static final int INTELLIGENT_MATH_READ_NET_RATE_IN_TIME_SHOW_TEMPLATE_FAIL = 38;//读取网速控制模板和分时段宽带显示模板失败
	public static final int INTELLIGENT_MATH_DOWNLOAD_NET_RATE_IN_TIME_SHOW_TEMPLATE_FAIL = 39;//下载网速控制模板和分时段宽带显示模板失败
	public static final int GET_WANSETTINGTPEY_ERR	= 40;//获取WAN口设置类型的类型失败
	public static final int SET_WANSETTING_DYNAMICIP_ERR = 41;//上网设置动态ip接口调用失败
	public static final int SET_WANSETTING_STATICIP_ERR = 42;//上网设置静态ip接口调用失败
	public static final int SET_WANSETTING_PPPOE_ERR = 43;//上网设置设置拨号接口调用失败
	public static final int INTELLIGENT_MATH_DOWNLOAD_WAN_CONFIG_TEMPLATE_FAIL = 44;//下载广域网配置接口调用失败
	public static final int INTELLIGENT_MATH_READ_WAN_CONFIG_TEMPLATE_FAIL = 45;//读广域网读取接口失败
	public static final int GET_GATEWAYMAC_FAIL	= 46;//获取网关mac失败
	
	/**
	 * The text saveExceptionErr writes; since it is a field, not a parameter, it has to be
	 * assigned right before each call.
	 */
	private String exceptionString = null;
	private Context context = null;
	/**
	 * Reassigned by resendExceptionErr for every record it reposts.
	 */
	private ArrayList<NameValuePair> post;
	public ExceptionCollect(){
		// The application context supplies the package manager and the private file used below.
		context = AppContext.getInstance().getApplication();
	}
	/**
	 * 组装异常信息并发送到服务器，发送失败时保存到本地文件
	 */
	public  void sendException(int exceptionId,HashMap<String,String> exceptionInfo){
		StringBuilder exceptionBuilder = new StringBuilder();
		exceptionBuilder.append(EXCEPTION_ID + exceptionId+ ",");
		/////////////创建固定字段
		exceptionBuilder.append(PHONE_MODEL + Build.BRAND + Build.MODEL+ ",");//手机型号
		// The IMEI label carries AppContext.macAddress.
		exceptionBuilder.append(IMEI+ AppContext.macAddress + ",");//用户id
        // If the package lookup throws, apk_version stays null and the record reads
        // "apk_version:null,".
        PackageManager pm = context.getPackageManager();
        String apk_version = null;
		try {
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			apk_version=pi.versionName;//ap软件版本
		  } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		  }
        exceptionBuilder.append(APK_VERSION+ apk_version + ",");
		// Hyphens separate hour, minute and second, so the only colon in this pair is the one
		// after the label.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH-mm-ss");    
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
		String datetime = formatter.format(curDate); 
		exceptionBuilder.append(TIME+datetime + ",");
		exceptionBuilder.append(PHONEMAC+ScanManager.getMacAddress() + ",");
		exceptionBuilder.append(DEVICETYPE +",");
		// Each caller pair is written as key immediately followed by value, with no separator
		// between them, so any colon has to come from the key; a null key or value prints as
		// "null", and HashMap gives no fixed order to these pairs.
		if (exceptionInfo != null) {
			Iterator<Map.Entry<String, String>> iterator = exceptionInfo.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator
						.next();
				String key = null,value = null;
				if (entry.getKey() != null) {
					key = entry.getKey().toString();
				}
				if (entry.getValue() != null) {
					value = entry.getValue().toString();
				}
				exceptionBuilder.append(key + value + ",");
			}
		}
		// Copied into the field under FileLock just before saveExceptionErr appends it on failure.
		final String record = exceptionBuilder.toString();
		//以下为发送报文
		final ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
		NameValuePair namepair = new BasicNameValuePair("exception_content",record);
		post.add(namepair);
		// The post runs off the calling thread, so sendException returns before the outcome is
		// known.
		new Thread(){
			@Override
			public void run() {
				//发送异常信息
				HttpPostService httpPostService = new HttpPostService();
				// Starting at 0 means a null response, unparsable JSON or a missing ReturnCode all
				// count as failure and lead to saving.
				int result = 0;
				String resultString = httpPostService.httpPost(post,"http://collect.example/SmartTV/homenetExpt_add.action");
				if (resultString!=null) {//可能包dns解析错误之类的异常
					try {
						JSONObject json = new JSONObject(resultString);
						result  = json.getInt("ReturnCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(result != 200){
					// The field is assigned and saved inside one hold of the lock, so no other
					// thread can replace it in between; saveExceptionErr takes the same monitor
					// again, which Java allows because monitors are reentrant.
					synchronized (FileLock.getInstance()) {
						exceptionString = record;
						saveExceptionErr();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 以追加字符方式保存
	 */
	private void saveExceptionErr() {
		synchronized (FileLock.getInstance()) {
			// '#' ends each record because resendExceptionErr splits the file on it, so a '#'
			// inside any value would break that record in two.
			exceptionString += "#";
			FileOutputStream fout = null;
			try {
				 // MODE_APPEND keeps records that are already in the file and still waiting to be
				 // resent.
				 fout = context.openFileOutput("exceptioncollect.txt", Context.MODE_APPEND);
			 	 byte [] bytes = exceptionString.getBytes();
			 	 fout.write(bytes);
		     	 fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 对上次保存的数据进行重发
	 */
	public void resendExceptionErr() {
		// The whole resend runs on its own thread, and each post happens one after another on that
		// thread.
		new Thread() {
			@Override
			public void run() {
				//重发前先读取保存的异常数据
				int length = 0;
				String res = "";
				// If the file is missing or cannot be read, the exception is caught, res stays ""
				// and length stays 0.
				synchronized (FileLock.getInstance()) {
					try {
						FileInputStream fin = context.openFileInput("exceptioncollect.txt");
						 // length marks how many bytes this first read took, which is where
						 // records appended later begin.
						 length = fin.available();
						 byte [] buffer = new byte[length];
						 fin.read(buffer);
						 res = EncodingUtils.getString(buffer, "UTF-8");
						 fin.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// String.split drops trailing empty strings, so "a#b#" yields two records, while
				// an empty res yields one empty string that is still posted.
				String StatContentArray[] = res.split("#");
				StringBuilder sendFailMessage = new StringBuilder();
				for(int i =0; i < StatContentArray.length; i++){
					post = new ArrayList<NameValuePair>();
					NameValuePair namepair = new BasicNameValuePair("exception_content",StatContentArray[i]);
					post.add(namepair);
					HttpPostService httpPostService = new HttpPostService();
					String resultString = httpPostService.httpPost(post,"http://collect.example/SmartTV/homenetExpt_add.action");
					int result = 0;
					if(resultString != null) {
						try {
							JSONObject json = new JSONObject(resultString);
							result  = json.getInt("ReturnCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Failures get their '#' back so the rewritten file keeps the same format.
					if(result != 200) sendFailMessage.append(StatContentArray[i]+"#");
				}
				//重发完毕以新的字符替换原先的
				synchronized (FileLock.getInstance()) {
					FileOutputStream fout = null;
					try {
						// Keep records appended after the first read.
						FileInputStream fin = context.openFileInput("exceptioncollect.txt");
						byte [] all = new byte[fin.available()];
						fin.read(all);
						fin.close();
						// For example, if the first read took 120 bytes and the file now has 180,
						// the last 60 bytes are added after the records that failed again.
						if (all.length > length) {
							sendFailMessage.append(EncodingUtils.getString(all, length, all.length - length, "UTF-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						 
						 // MODE_PRIVATE truncates the file, so if every record went through and
						 // nothing new was appended, the file ends up empty.
						 fout = context.openFileOutput("exceptioncollect.txt", Context.MODE_PRIVATE);
					 	 byte [] bytes = sendFailMessage.toString().getBytes();
					 	 fout.write(bytes);
				     	 fout.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
}
