/*
 * Checks network reachability in three independent ways, and each reports to a caller-supplied
 * callback. The server check runs on its own thread and calls the callback directly from that
 * thread with type SERVERCONNECTSTATE. The Wi-Fi switch check and the deep URL check run on worker
 * threads and post messages to mHandler, which calls the callback with type 2 or type 1. All three
 * start methods overwrite the single shared m_callback, so any check still running reports to
 * whichever callback was stored last. The deep check also shares the isdeepscan and
 * alreadyCallBack flags with the handler and with openUrl.
 */
package com.evletra.diagnosenetwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class NetworkDiagnosisUtils
{
	private Context										mContext			= null;
	private WifiManager									wifiManager;
	
	private GetInternetCheckResultCallback				m_callback;
	private ConnectivityManager							m_wificonnectmanager;
	
	private final String								serverurl			= "HTTP://server.example/SmartTV/login.jsp";
	private String[]									deepurls			= { "HTTP://www.qq.com/",
            														"HTTP://www.taobao.com/", "HTTP://www.sina.com.cn/",
            														"HTTP://www.jd.com/" };
														
	private final int									WIFICONNECT_SUCCESS	= 2;
	private final int									WIFICONNECT_FAIL	= 4;
	private final int									DEEPURL_TEST		= 0;
	public static final int								SERVERCONNECTSTATE	= 5;
	private final int									DEEPURL_TEST_TIMEOUT	= 6;
	private final int									TIMEOUT				= 8000; //8s
	
	private Thread										threadcheckwifi		= null;
	
	private boolean										isdeepscan			= false;
	
	private boolean										alreadyCallBack		= false;
	
	
	public interface GetInternetCheckResultCallback {
		void handleMessage(int type, boolean internetstate);
	}
	
	public NetworkDiagnosisUtils(Context context) {
		mContext = context;
	}
	
	/**
	 * Success needs status 200 and a content length other than 0. getContentLength returns -1 when
	 * the length is unknown, so a 200 reply without a Content-Length header still counts as
	 * reachable. A redirect or error status, or any thrown IOException, reports false.
	 */
	public void StartServerUrlCheck(final GetInternetCheckResultCallback callback) {
		m_callback = callback;
		new Thread() {
			public void run() {
				
				HttpURLConnection httpURLConnection = null;
				try {
					URL url = new URL(serverurl);
					httpURLConnection = (HttpURLConnection) url
					        .openConnection();
					// Connecting is bounded to 5 s and each read to 3 s, so an unreachable server
					// fails instead of blocking the thread.
					httpURLConnection.setConnectTimeout(5 * 1000);
					httpURLConnection.setReadTimeout(3 * 1000);
					int totalSize = httpURLConnection.getContentLength();
					int retcode = httpURLConnection.getResponseCode();
					if (totalSize != 0 && retcode == 200)
					{
						m_callback.handleMessage(SERVERCONNECTSTATE, true);
					}
					else
					{
						m_callback.handleMessage(SERVERCONNECTSTATE, false);
					}
				} catch (MalformedURLException e) {
					m_callback.handleMessage(SERVERCONNECTSTATE, false);
				} catch (IOException e) {
					m_callback.handleMessage(SERVERCONNECTSTATE, false);
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			};
		}.start();
	}
	
	// 获取wifi开关的状态
	public boolean IsWiFiSwitchEnable()
	{
		// Stores the WifiManager in the shared field, which openWifi also reassigns.
		wifiManager = (WifiManager) mContext
		        .getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	private void openWifi() {
		wifiManager = (WifiManager) mContext
		        .getSystemService(Context.WIFI_SERVICE);
		// setWifiEnabled is called only when Wi-Fi is off, and it returns before the radio is up;
		// openwifiThread therefore waits before it reads the connection state.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
	
	/**
	 * The type-2 result arrives on the handler's thread about 25 s later, after the wait in
	 * openwifiThread.
	 */
	public void openwifiswicth(GetInternetCheckResultCallback callback) {
		threadcheckwifi = new Thread();
		m_callback = callback;
		threadcheckwifi = new openwifiThread();
		threadcheckwifi.start();
	}
	
	/**
	 * isdeepscan switches openUrl to the domain-substring test. alreadyCallBack is cleared so that
	 * this run's result is not suppressed by an earlier timeout.
	 */
	public void startUrlDeepCheck(GetInternetCheckResultCallback callback) {
		isdeepscan = true;
		alreadyCallBack = false;
		m_callback = callback;
		UrlDeepThread threadcheck = new UrlDeepThread(deepurls);
		threadcheck.start();
	}
	
	/**
	 * A Handler built with no Looper binds to the looper of the thread that constructs this
	 * object. Every callback for the Wi-Fi and deep checks therefore runs serially on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DEEPURL_TEST:
					// The result and the timeout are handled on the same thread, so whichever
					// arrives first wins. A result removes the pending timeout, and a timeout sets
					// the flag that makes the later result be dropped, so one run reports type 1
					// once.
					if(!alreadyCallBack){
						boolean result = (Boolean) msg.obj;
						m_callback.handleMessage(1, result);
						mHandler.removeMessages(DEEPURL_TEST_TIMEOUT);
					}
					
					break;
				case WIFICONNECT_SUCCESS:
					m_callback.handleMessage(2, true);
					releaseWifiCheck();
					break;
				case WIFICONNECT_FAIL:
					m_callback.handleMessage(2, false);
					releaseWifiCheck();
					break;
				case DEEPURL_TEST_TIMEOUT:
                    m_callback.handleMessage(1, false);
                    alreadyCallBack = true;
                    break;
				default:
					break;
			}
		}
	};
	
	private class openwifiThread extends Thread {
		
		@Override
		public void run() {
			try {
				openWifi();
				// The fixed 25 s wait gives the enabled radio time to associate. An interrupt only
				// shortens the wait, and the state is still read afterwards.
				sleep(25000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			m_wificonnectmanager = (ConnectivityManager) mContext
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = m_wificonnectmanager.getNetworkInfo(
			        ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED) {
				mHandler.sendEmptyMessage(WIFICONNECT_SUCCESS);
			}else {
				mHandler.sendEmptyMessage(WIFICONNECT_FAIL);
			}
		}
	}
	
	private class UrlDeepThread extends Thread {
		private String[]	mUrl;
		
		public UrlDeepThread(String[] url) {
			this.mUrl = url;
		}
		
		/**
		 * Example timing: each URL may use up to 3 s to connect and 3 s per read, so four slow
		 * URLs easily pass the 8 s timeout, which then reports false first.
		 */
		public void run() {

		    //设置检测超时
		    mHandler.sendEmptyMessageDelayed(DEEPURL_TEST_TIMEOUT , TIMEOUT);

			boolean result = false;
			try {
				// The loop stops at the first URL whose page passes, so the result is false only
				// when every URL fails.
				for (int i = 0; i < mUrl.length; i++) {
					boolean isInternetPresent = isWifiConnected(mUrl[i]);
					if (isInternetPresent) {
						result = true;
						break;
					}
				}
				Message msg = new Message();
				msg.what = DEEPURL_TEST;
				msg.obj = result;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void releaseWifiCheck() {
		
		threadcheckwifi = null;
	}
	
	/**
	 * Returns true only if an active network exists, is available and is connected or connecting,
	 * and openUrl also passes; any exception gives false.
	 */
	private boolean getNetWorkInfo(String url) {
		boolean isConnected = false;
		
		try {
			ConnectivityManager manager = (ConnectivityManager) mContext
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isAvailable()) {
					if (networkinfo.isConnectedOrConnecting()) {				
						boolean temp = openUrl(url);
						if (temp) {
							isConnected = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;
	}
	
	private boolean openUrl(String connecturl) {
		// Every path below reassigns this value, so the initial true is never returned as it
		// stands.
		boolean isReachable = true;
		InputStream is = null;
		try {
			
			URL url = new URL(connecturl);
			
			URLConnection urlCon = url.openConnection();
			// Connecting and each read are bounded to 3 s.
			urlCon.setConnectTimeout(3000);
			urlCon.setReadTimeout(3000);
			is = urlCon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			// Reads the whole body one byte at a time into a growable buffer that starts at 50
			// bytes.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);				
			}		
			final String myString = EncodingUtils.getString(baf.toByteArray(),
			        "UTF-8");		
			bis.close();
			is.close();
			// The deep scan passes when the body contains any of four fixed domain substrings.
			// indexOf is case-sensitive, so the fourth one matches only in upper case.
			if (isdeepscan) { //Be deep check
				if (myString.indexOf("qq.com") > -1  
						|| myString.indexOf("taobao.com") > -1
						|| myString.indexOf("sina.com.cn") > -1
						|| myString.indexOf("JD.COM") > -1) {
					isReachable = true;
				} else {
					isReachable = false;
				}
			} 
			else
			{
				// The marker the body must contain is chosen from the requested URL.
				if(connecturl.contains("www.baidu.com"))
				{
					if (myString.indexOf("baidu.com") > -1) { //baidu url
						isReachable = true;
					} else {
						isReachable = false;
					}
				}
				else {
					if (myString.indexOf("www.vendor.example/en/") > -1) {
						isReachable = true;
					} else {
						isReachable = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isReachable = false;
		} finally {
			// This close covers the paths where an exception skipped the earlier close.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return isReachable;
	}
	
	/**
	 * Despite the name, this delegates to getNetWorkInfo, which accepts any active network type.
	 */
	private boolean isWifiConnected(String url) {
		return getNetWorkInfo(url);
	}
}
