/*
 * Runs the same network tests as the QoS check but reports the outcome as a message instead of a
 * dialog. start creates a MessageBean, arms a 30-second timeout and launches either ping alone
 * (wired) or ping, a speed test, a Wi-Fi scan and a signal read (wireless). Each asynchronous test
 * posts to one handler, which copies its results into the bean. Once every expected test has
 * reported, the handler sends the bean to receiveURL through HomeNetManager. If the timeout fires
 * first, a separate type 2 bean is sent instead.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evletra.homenetspeedinterface.HomeNetSpeedTestManager;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;
import com.evletra.seeyou.HomeNetManager;
import com.evletra.seeyou.MessageBean;
import com.evletra.speedtestinterface.SpeedInfo;
import com.evletra.speedtestinterface.SpeedTestUICallBack;
import com.evletra.svrlib.SVRManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 运行在后台的网络检测，检测完成后把结果以消息发送出去
 */
public class DiagnoseInBackground implements SpeedTestUICallBack {

	//网速测量结果 值
	private float speed;
	private float upSpeed;
	private String speedString;
	private String upSpeedString;
	
	//ping测试结果 值
	private int pingLost;
	private int pingDelay;
	//抖动的上下限
	private int pingDouDongMin;
	private int pingDouDongMax;
	
	//wifi信道干扰
	private int wifiDisturbIndex;
	//wifi信号 1-5格
	private int wifiSignal;
	
	//接受消息的url
	private String receiveURL;
	
	private final String urlPing = "ping-server.example";
	
	//计数器，当所有的测试项目结束的结束，计数器会等于3
	private int messageCount = 0;
	private final int MSG_SPEED_TEST = 0;
	private final int MSG_PING_RESULT = 1;
	private final int MSG_WIFI_DISTRUB = 2;
	private final int MSG_DIAGNOSE_DELAY = 3;

	private String routerMac = null;
	
	private boolean isEthernet = false;
	
	/**
	 * Collects results across handler messages; it is created in start, so start must run before
	 * any test reports.
	 */
	private MessageBean messageBean;
	
	private ScanWiFiHotSpot scanWSP;
	
	public DiagnoseInBackground(){
		
	}
	
	public void start(String url){
		
		messageBean = new MessageBean();
		messageBean.setType(3);
		
		receiveURL = url;
		
		//启动30秒延时，30秒没有完成则发一条异常消息
		handler.sendEmptyMessageDelayed(MSG_DIAGNOSE_DELAY, 30000);
		
		// The wired path runs only ping, whose handler case sends the bean at once without
		// counting.
		if(checkEthernet(AppContext.getInstance().getApplication())){
			isEthernet = true;
			testPing();
		}else{
			localSpeedTest();
			testPing();
			wifiSignalStrength();
			getWifiDisturbIndex();
		}
	}
	
	private void detectSuccess(){
		// Cancels the pending timeout so a finished run does not also send the type 2 notice.
		handler.removeMessages(MSG_DIAGNOSE_DELAY);
		HomeNetManager.getInstance().getHomeNetInterface().sendIMSMessage(45, receiveURL, HomeNetManager.getInstance().getMessageContent(messageBean));
	}
	
	private void localSpeedTest() {
		//初始化网速测试
		HomeNetSpeedTestManager.GetInstance().InitCallBack(this);
	
		// Unlike the QoS check, this starts the full test, and its upload speed is reported too.
		HomeNetSpeedTestManager.GetInstance().StartSpeedTest();
	}
	
	@Override
	public void SpeedUpLoadTestStopUICallback(SpeedInfo speedinfo) {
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
			// Set only when connection info exists; otherwise the bean's signal is not set here.
			messageBean.setWifiSignal(wifiSignal);
		}
	}
	
	private void getWifiDisturbIndex(){
		scanWSP = new ScanWiFiHotSpot(
				AppContext.getInstance().getApplication(), ScanManager.getBssid(),
				new ScanWiFiHotSpot.OnScanResultListener() {
					@Override
					public void getDisturbValue(int distureValue, int channelValue) {
						wifiDisturbIndex = distureValue;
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
							// E.g. '8 packets transmitted, 8 received, 0% packet loss' gives 0,
							// the text between the last space and the percent sign.
							i = str.lastIndexOf(" ", j);
							pingLost = Integer.valueOf(str.substring(i + 1, j));
						}
						if (str.contains("avg")) {
							i = str.indexOf("/", 20);
							j = str.indexOf(".", i);
							pingDelay = Integer.valueOf(str.substring(i + 1, j));
							avg = pingDelay;
						}
						if (str.contains("min") && str.contains("max")) {
							i = str.indexOf("=", 20);
							j = str.indexOf(".", i);
							int min = Integer.valueOf(str.substring(i + 2, j));
							String maxtemp = str.substring(str.indexOf("/", 20) + 1);
							i = maxtemp.indexOf("/");
							j = maxtemp.indexOf(".", i);
							int max = Integer.valueOf(maxtemp.substring(i + 1, j));
							// Only the two distances from avg are stored; the handler turns the
							// larger one into jitter, e.g. avg 20, min 10 and max 30 give 10.
							pingDouDongMin = avg - min;
							pingDouDongMax = max - avg;
						}
					}
					
				} catch (Throwable e) {
					e.printStackTrace();
				}finally{
					if (p != null) {
						p.destroy();
					}
					// Sent from finally so a failed ping still counts toward completion; any value
					// that was not parsed stays at its previous value.
					handler.sendEmptyMessage(MSG_PING_RESULT);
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
		return networkInfo==null?false:networkInfo.isConnected();
	}
		
		
	//保存终端速率到服务器
	private void saveSpeedToWeb(){
		// Sends the router MAC and speed as POST form fields; returns quietly when there is no
		// Volley queue.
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
	
	/**
	 * Created as a field with no looper argument, so it binds to the looper of the thread that
	 * constructs this object. That thread needs a looper, and every result below is applied on it.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what){
			case MSG_SPEED_TEST:
				messageCount ++;
				SpeedInfo speedinfo= (SpeedInfo)msg.obj;	
				// Divides each reported speed by 8 and rounds it to two decimals, e.g. 1000.0
				// becomes 125.0; the bean gets the integer part and the formatted string.
				speed = (float)(speedinfo.currentDownloadSpeed / 8.0);
				speed = (float)(Math.round(speed * 100)/ 100.0);
				speedString = speedToString(speed);
				
				upSpeed = (float)(speedinfo.currentUpdateSpeed / 8.0);
				upSpeed = (float)(Math.round(upSpeed * 100)/ 100.0);
				upSpeedString = speedToString(upSpeed);
				
				messageBean.setSpeed((int)speed);
				messageBean.setUpSpeed((int)upSpeed);
				messageBean.setSpeedString(speedString);
				messageBean.setUpSpeedString(upSpeedString);
				
				if (messageCount == 3){
					detectSuccess();
				}
				break;
			case MSG_PING_RESULT:
				messageCount ++;
				messageBean.setPingDelay(pingDelay);
				messageBean.setPingLost(pingLost);
				int doudong = pingDouDongMin > pingDouDongMax ? pingDouDongMin : pingDouDongMax;
				messageBean.setPingDoudong(doudong);
				// A wired run has only this test, so it sends at once without waiting for the
				// count of 3.
				if(isEthernet){
					messageBean.setIsEthernet(1);
					detectSuccess();
				}else if (messageCount == 3){
					detectSuccess();
				}
				break;
			case MSG_WIFI_DISTRUB:
				messageCount ++;
				messageBean.setWifiDisturbIndex(wifiDisturbIndex);
				if (messageCount == 3){
					detectSuccess();
				}
				break;
			case MSG_DIAGNOSE_DELAY:
				// At -100 the count would need 103 more messages to reach 3, so results arriving
				// after the timeout send nothing.
				messageCount = -100;
				MessageBean mb = new MessageBean();
				mb.setType(2);//通知
				HomeNetManager.getInstance().getHomeNetInterface().sendIMSMessage(45, receiveURL, HomeNetManager.getInstance().getMessageContent(mb));
				
				break;
			}
		};
		
	};
	
	private String speedToString(float speed){
		String strSpeed;
		// Takes the already divided value: 512 prints as 512.0KB/s and 2048 as 2.0MB/s.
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
