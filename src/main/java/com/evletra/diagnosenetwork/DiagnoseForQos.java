/*
 * Runs a network quality check on a thread it turns into a looper thread, then opens
 * QosDialogActivity when the results cross set limits. startDiagnose picks a wired or a wireless
 * path. The wired path runs only the ping test, and its thread calls showResult itself. The
 * wireless path also starts a speed test and a Wi-Fi scan, and reads the signal synchronously. The
 * speed test callback, the ping thread and the scan listener each post one message to the shared
 * handler, which counts them and calls showResult at the third. showResult quits the looper, so
 * startDiagnose returns, and decides from the shared result fields whether to raise the dialog.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.homenetspeedinterface.HomeNetSpeedTestManager;
import com.evletra.app.AppContext;
import com.evletra.os.ResultData;
import com.evletra.scan.ScanManager;
import com.evletra.speedtestinterface.SpeedInfo;
import com.evletra.speedtestinterface.SpeedTestUICallBack;
import com.evletra.svrlib.SVRManager;
import com.evletra.ztelib.webd.GetInstTask;
import com.evletra.ztelib.webd.GetInstTaskSuccessResult;
import com.evletra.ztelib.webd.WebdTaskResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DiagnoseForQos implements SpeedTestUICallBack {
	
	/**
	 * Test results written by the test threads and the handler, and read once by showResult; an
	 * int stays at 0 when its test yields nothing.
	 */
	private int wifiSignal;
	private int wifiDisturbIndex;
	private int pingLost;
	private int pingDelay;
	private int pingDouDong;
	private float speed;
	private String speedString;
	
	private final String urlPing = "ping-server.example";
	
	/**
	 * Counts finished tests on the looper thread; the wireless path reports three (speed, ping,
	 * scan), so showResult runs when the count reaches 3.
	 */
	private int messageCount = 0;
	private final int MSG_SPEED_TEST = 0;
	private final int MSG_PING_RESULT = 1;
	private final int MSG_WIFI_DISTRUB = 2;
	
	private String routerMac = null;
	
	private Handler handler;
	
	private boolean isEthernet = false;
	
	private String mSsid = null;
	
	private String mPassWord = null;
	
	public DiagnoseForQos(){
		
	}
	
	public void startDiagnose(){
		
		Log.i("nixing", "qos线程开始");
		// Binds a looper to the calling thread so the handler below delivers on it; the caller
		// must use a thread without a looper, since prepare throws otherwise, and the thread then
		// blocks in loop until showResult quits it.
		Looper.prepare();
		
		handler = new Handler(){
			
			public void handleMessage(android.os.Message msg) {
				switch (msg.what){
				case MSG_SPEED_TEST:
					messageCount ++;
					SpeedInfo speedinfo= (SpeedInfo)msg.obj;	
					// Only the download speed is kept; it feeds both the speed < 100 check and the
					// dialog text.
					speed = (float)(speedinfo.currentDownloadSpeed);
					speedString = speedToString(speed);
					
					if (messageCount == 3){
						showResult();
					}
					
					break;
				case MSG_PING_RESULT:
					messageCount ++;
					if (messageCount == 3){
						showResult();
					}
					break;
				case MSG_WIFI_DISTRUB:
					messageCount ++;
					if (messageCount == 3){
						showResult();
					}
					break;
				}
			};
			
		};
		
		//判断是否有线
		if(checkEthernet(AppContext.getInstance().getApplication())){
			isEthernet = true;
			// The wired path posts no counted messages: the ping thread calls showResult directly
			// when it ends.
			testPing();
		}else{
			isEthernet = false;
			localSpeedTest();
			testPing();
			// Reads the signal at once on this thread, so it posts nothing and is not one of the
			// three counted tests.
			wifiSignalStrength();
			getWifiDisturbIndex();
		}

		Looper.loop();
		Log.i("nixing", "qos线程结束");
	}
	
	private void showResult() {
		// Ends Looper.loop in startDiagnose; in the wired case this runs on the ping thread, and
		// the rest of the method still completes there.
		handler.getLooper().quit();
		if (isEthernet){
			//有线
			//网络延时，丢包，抖动三个值都不正常时报警
			if (pingDelay > 400 && pingLost > 10 && pingDouDong > 100 ){
				Context context = AppContext.getInstance().getApplication();
				if (context != null){
					Intent intent = new Intent(context,QosDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isethernet", true);
					intent.putExtra("pingdelay", pingDelay);
					intent.putExtra("pinglost", pingLost);
					intent.putExtra("pingdoudong", pingDouDong);
					context.startActivity(intent);
				}
			}
		}else{
			//无线
			//有一个不合适就发
			if (speed < 100 || wifiSignal < 3 || wifiDisturbIndex > 3
					|| pingDelay > 400 && pingLost > 10 && pingDouDong > 100){
				
				mSsid = ScanManager.getSsid();
				
				// Debug builds read the password through GetWIFIPassWord, other builds through
				// command 1102, taking pskSecret from table 1 of a successful response; on failure
				// mPassWord is left unchanged.
				if (AppContext.getInstance().isDebug()){
					mPassWord = GetWIFIPassWord();
				}else{
					ResultData response = null;
					response = CmdUtil.sendOperateCMD(1102, null);
					if (response != null){
						if (response.isSuccess){
							mPassWord = response.getTableDatabyID(1).get("pskSecret").getValueStr();
						}
					}
				}
				
				//只有wifi干扰大时，需要获取到ssid和密码才弹框
				if (speed < 100 || wifiSignal < 3 || pingDelay > 400 && pingLost > 10 && pingDouDong > 100
						|| mSsid != null && mPassWord != null){
					Context context = AppContext.getInstance().getApplication();
					if (context != null){
						Intent intent = new Intent(context,QosDialogActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("speed", speed);
						intent.putExtra("speed_string", speedString);
						intent.putExtra("wifi_signal", wifiSignal);
						intent.putExtra("wifi_disturb_index", wifiDisturbIndex);
						intent.putExtra("wifi_disturb_optimalchannel", optimalChannel);
						intent.putExtra("pingdelay", pingDelay);
						intent.putExtra("pinglost", pingLost);
						intent.putExtra("pingdoudong", pingDouDong);
						intent.putExtra("ssid", mSsid);
						intent.putExtra("password", mPassWord);
						context.startActivity(intent);
					}
				}
			}
		}
	}
	
	private void localSpeedTest() {
		//初始化网速测试
		HomeNetSpeedTestManager.GetInstance().InitCallBack(this);
	
		HomeNetSpeedTestManager.GetInstance().StartQosSpeedTest();
	}
	
	@Override
	public void SpeedUpLoadTestStopUICallback(SpeedInfo speedinfo) {
		// Passes the result to the handler so the counter and the speed fields change only on the
		// looper thread.
		Message msg = new Message();
		msg.what = MSG_SPEED_TEST;
		msg.obj = speedinfo;
		handler.sendMessage(msg);
	}
	
	
	private void wifiSignalStrength(){
		WifiManager wifi_service = (WifiManager)AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi_service.getConnectionInfo();
		if (wifiInfo != null){
			wifiSignal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5) + 1;//取值范围在1-5之间
		}
	}
	
	private int optimalChannel;
	private void getWifiDisturbIndex(){
		ScanWiFiHotSpot scanWSP = new ScanWiFiHotSpot(
				AppContext.getInstance().getApplication(), ScanManager.getBssid(),
				new ScanWiFiHotSpot.OnScanResultListener() {
					public void getDisturbValue(int distureValue, int channelValue) {
						optimalChannel = channelValue;
						// A channel of -1 keeps the previous interference index, yet the message
						// is still sent so the count can reach 3.
						if (optimalChannel != -1){
							wifiDisturbIndex = distureValue;
						}
						handler.sendEmptyMessage(MSG_WIFI_DISTRUB);
					}
				});
		scanWSP.start();
	}
	
	private void testPing(){
		Thread testThread = new Thread(){
			public void run() {
				Process p = null;
				try {
					// -c 8 sends eight echo requests and -w 8 ends the run after eight seconds,
					// which bounds how long the diagnosis waits for ping.
					p = Runtime.getRuntime().exec(
							"/system/bin/ping -c 8 -w 8 " + urlPing);
					
					InputStream input = p.getInputStream();
					BufferedReader buf = new BufferedReader(new InputStreamReader(input));
					String str = new String();
					int i,j;
			
					int avg = 0;
					while ((str = buf.readLine()) != null) {
						if (str.contains("packet loss")) {
							//解析丢包率（整数百分比）
							j = str.indexOf("%");
							// The number before "%": "8 packets transmitted, 7 received, 12%
							// packet loss" yields 12, and a line with "+8 errors, 100%" yields 100.
							i = str.lastIndexOf(" ", j);
							pingLost = Integer.valueOf(str.substring(i + 1, j));
						}
						if (str.contains("avg")) {
							// Expects a summary line such as 'rtt min/avg/max/mdev =
							// 10.123/20.456/30.789/1.234 ms'. Searching for '/' from index 20
							// skips the labels and lands on the slash after min. The digits up to
							// the next '.' then give avg 20.
							i = str.indexOf("/", 20);
							j = str.indexOf(".", i);
							pingDelay = Integer.valueOf(str.substring(i + 1, j));
							avg = pingDelay;
						}
						// Runs on the same line right after the avg block, so avg is already set.
						// With the line above, min is 10 (read from two past '=' up to the dot)
						// and max is 30. Jitter is the larger of 20-10 and 30-20, i.e. 10.
						if (str.contains("min") && str.contains("max")) {
							i = str.indexOf("=", 20);
							j = str.indexOf(".", i);
							int min = Integer.valueOf(str.substring(i + 2, j));
							String maxtemp = str.substring(str.indexOf("/", 20) + 1);
							i = maxtemp.indexOf("/");
							j = maxtemp.indexOf(".", i);
							int max = Integer.valueOf(maxtemp.substring(i + 1, j));
							int pingDouDongMin = 0;
							int pingDouDongMax = 0;
							pingDouDongMin = avg - min;
							pingDouDongMax = max - avg;
							pingDouDong = pingDouDongMin > pingDouDongMax ? pingDouDongMin : pingDouDongMax;
						}
					}
					
				} catch (Throwable e) {
					e.printStackTrace();
				}finally{
					if (p != null){
						p.destroy();
					}
					// The finally block reports in every case, so a failed ping still completes
					// the diagnosis instead of leaving the looper running.
					if (isEthernet){
						showResult();
					}else{
						handler.sendEmptyMessage(MSG_PING_RESULT);
					}
				}
			};
		};
		testThread.start();
	}
	
	//判断是否为有线连接
	private boolean checkEthernet(Context context){
		ConnectivityManager connManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// Treats a device that has no Ethernet network entry as not wired.
		return networkInfo==null?false:networkInfo.isConnected();
	}
		
		
	//保存终端速率到服务器
	private void saveSpeedToWeb(){
		// Posts the router MAC and the current speed as form parameters; does nothing when the app
		// has no Volley queue.
		RequestQueue queue = AppContext.getInstance().getVolleyQueue();
		if (queue == null) {
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Log.d("Volley", response);
			}
			
		};
		Response.ErrorListener errorListener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Volley", error.getMessage(), error);			
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				SVRManager.SAVE_ROUTER_RATE_URL,
				listener, errorListener){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("mac", routerMac);
						map.put("rate", "" + speed);
						return map;
					}
				};
		queue.add(stringRequest);
	}
	
	
	private String GetWIFIPassWord()
	{
		String PassWord = null;
		// Reads the key passphrase of the first WLAN PSK object; returns null for any result that
		// is not a success.
		GetInstTask getWlanPasswordTask = GetInstTask.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1");//获取wifi密码
		WebdTaskResult getWlanPasswordResult = getWlanPasswordTask.execute();
		if (getWlanPasswordResult instanceof GetInstTaskSuccessResult)
		{
		    Map<String, ?> getInstResult = ((GetInstTaskSuccessResult)getWlanPasswordResult).getResults();       
		    PassWord = getInstResult.get("KeyPassphrase").toString();
		    return PassWord;
		}

		return null;
	}
	
	
	private String speedToString(float speed){
		String strSpeed;
		// The input is taken as KB/s. Below 1024 it is printed unrounded; above that it is divided
		// by 1024 per step and rounded to two decimals, e.g. 1536 gives 1.5MB/s.
		if(speed < 1024){
			strSpeed = speed + "KB/s"; 
		}
		else if(speed < 1024*1024){
			strSpeed = Math.round(speed / 1024.0 * 100)/100.0 + "MB/s";
		}
		else{
			strSpeed = Math.round(speed / 1024.0 / 1024.0 * 100)/100.0 + "GB/s";
		}
		return strSpeed;
	}
}
