/*
 * Checks internet access by fetching known web pages on background threads and hands the outcome
 * to a caller-supplied callback through two Handlers. startUrlCheck starts one UrlThread per quick
 * URL, and mHandler reports true on the first match or false once every quick URL has failed.
 * startUrlDeepCheck starts one UrlDeepThread per deep URL; their counts are kept under a lock on
 * this instance, and mDeepHandler gets one message when the run ends. openwifiswicth turns Wi-Fi
 * on, waits, and reports the link state. Each start method replaces m_callback and threadcheck, so
 * results of a pending run reach whichever callback was set last.
 */
package com.evletra.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class NetworkDiagnosisUtils{

	/**
	 * Single shared instance, built on the first GetInstance call; contexts passed on later calls
	 * are ignored.
	 */
	private static NetworkDiagnosisUtils m_network  = null;
	private Context m_context = null;
	/**
	 * Quick-check URLs; openUrl matches the first by its own host name in the body and the other
	 * by a path marker.
	 */
	private String[] urls = {"HTTP://www.baidu.com/index.html","HTTP://www.vendor.example/"};
	/**
	 * Deep-check URLs; UrlDeepThread compares its success count with 4, which is this array's
	 * length.
	 */
	private String[] deepurls = {"HTTP://www.qq.com/","HTTP://www.taobao.com/","HTTP://www.sina.com.cn/","HTTP://www.jd.com/"};
	/**
	 * Message codes shared by both Handlers and the threads: 0 and 1 for URL results, 2 and 4 for
	 * Wi-Fi results.
	 */
	private final int URLCONNECT_SUCCESS = 0;
	private final int URLCONNECT_FAIL = 1;
	private final int WIFICONNECT_SUCCESS = 2;
	private final int WIFICONNECT_FAIL = 4;
	private Thread[] threadcheck = null;
	private Thread threadcheckwifi = null  ;
	/**
	 * Set by each start method and read by every running thread in openUrl to choose which body
	 * match applies.
	 */
	private boolean isdeepscan = false;
	/**
	 * Deep-run tallies, changed only inside synchronized blocks on this instance and reset to 0
	 * when a deep run reports.
	 */
	private int successnum = 0;
	private int deepfailnum = 0;
	/**
	 * Incremented on each quick check; every UrlThread copies it so mHandler can drop results from
	 * earlier quick runs.
	 */
	private volatile int urlCheckGen = 0;
	private WifiManager wifiManager;
	private ConnectivityManager m_wificonnectmanager;
	public GetInternetCheckResultCallback m_callback;

	public interface GetInternetCheckResultCallback 
	{
		/**
		 * wifiorurl is 0 for the quick check, 1 for the deep check and 2 for the Wi-Fi switch.
		 */
		public void handleMessage(int wifiorurl , boolean result);
	}


	public static NetworkDiagnosisUtils GetInstance(Context context)
	{
		if(m_network == null)
		{
			m_network = new NetworkDiagnosisUtils(context);
		}

		return m_network;
	}


	private NetworkDiagnosisUtils(Context context)
	{
		m_context = context;
	}

	/**
	 * Also caches the WifiManager in the field that openWifi reuses.
	 */
	public boolean IsWiFiSwitchEnable()
	{
		wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}


	public void openWifi() {
		wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}


	/**
	 * Runs the system ping with 5 packets and a 4 s deadline and reads its output; the first line
	 * containing "bytes from" marks a reply. An IOException gives false, and the process is
	 * destroyed in every case.
	 */
	public boolean Ping(String ping_url)
	{
		boolean isPingSuccess = false;
		Process p = null;

		try 
		{
			p = Runtime.getRuntime().exec("/system/bin/ping -c 5 -w 4 "+ ping_url);

			if(p != null)
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = null;

				while ((line = in.readLine()) != null)
				{
					if(line.contains("bytes from"))
					{
						isPingSuccess = true;
						break;
					}
				}
				in.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(p != null)
			{
				p.destroy();
			}
		}

		return isPingSuccess;
	}

	/**
	 * Makes a fresh thread array and bumps the generation before starting threads, so each
	 * UrlThread captures the new value. Example: a second call moves the generation from 1 to 2,
	 * and late results stamped 1 are dropped.
	 */
	public void startUrlCheck(GetInternetCheckResultCallback callback)
	{
		threadcheck = new Thread[urls.length];
		isdeepscan = false;
		urlCheckGen++;
		m_callback = callback;
		for(int i=0;i<urls.length;i++)
		{
			threadcheck[i]=new UrlThread(i,urls[i]);
			threadcheck[i].start();
		}
	}

	public void openwifiswicth(GetInternetCheckResultCallback callback)
	{
		threadcheckwifi = new Thread();
		m_callback = callback;
		threadcheckwifi=new openwifiThread();
		threadcheckwifi.start();
	}
	/**
	 * Unlike the quick check, no generation is bumped; results go to mDeepHandler with code 1.
	 */
	public void startUrlDeepCheck(GetInternetCheckResultCallback callback)
	{
		threadcheck = new Thread[deepurls.length];
		isdeepscan = true;
		m_callback = callback;
		for(int i=0;i<deepurls.length;i++)
		{
			threadcheck[i]=new UrlDeepThread(i,deepurls[i]);
			threadcheck[i].start();
		}
	}

	/**
	 * Nulls each slot so a success in a later thread skips interrupting them.
	 */
	private void releaseUrlCheck()
	{
		for(int i=0;i<threadcheck.length;i++)
		{
			threadcheck[i]=null;
		}
	}
	private void releaseWifiCheck()
	{
		threadcheckwifi=null;
	}

	/**
	 * Created in a field initializer with no Looper argument, so it is bound to the Looper of the
	 * thread that built the instance, and callbacks run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		// count holds failures seen for generation gen; reported blocks further quick results once
		// that generation has been reported.
		int count = 0;
		int urlcount= 0;
		int gen = -1;
		boolean reported = false;
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == URLCONNECT_SUCCESS || msg.what == URLCONNECT_FAIL)
			{
				// Messages from an earlier quick check, or after this one has reported, are ignored.
				if(msg.arg1 != urlCheckGen)
				{
					return;
				}
				// The first message of a new generation resets the state. Example with two quick
				// URLs: fail then fail makes count 2, equal to urls.length, and false is reported;
				// if a success comes first, true is reported and the later failure is ignored.
				if(gen != msg.arg1)
				{
					gen = msg.arg1;
					count = 0;
					reported = false;
				}
				else if(reported)
				{
					return;
				}
			}
			switch (msg.what)
			{
			case URLCONNECT_SUCCESS:
				count  = 0;
				reported = true;
				m_callback.handleMessage(0,true);
				releaseUrlCheck();
				break;
			case URLCONNECT_FAIL:

				count ++;
				urlcount = urls.length;
				if(count == urlcount)
				{
					count = 0;
					reported = true;
					m_callback.handleMessage(0,false);
					releaseUrlCheck();
				}
				break;
			// Wi-Fi messages skip the generation filter above and are reported on each arrival.
			case WIFICONNECT_SUCCESS:
				m_callback.handleMessage(2,true);
				releaseWifiCheck() ;
				break;
			case WIFICONNECT_FAIL:
				m_callback.handleMessage(2,false);
				releaseWifiCheck() ;
				break;
			default:
				break;
			}
		}
	};


	/**
	 * No generation filter here; the threads send at most one message per deep run once their
	 * tallies complete.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mDeepHandler = new Handler()
	{
		int count = 0;
		int urlcount= 0;
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case URLCONNECT_SUCCESS:
				count  = 0;
				m_callback.handleMessage(1,true);
				releaseUrlCheck();
				break;
			// Here false is reported on the single URLCONNECT_FAIL that the threads send once all
			// deepurls.length checks have finished with at least one failure.
			case URLCONNECT_FAIL:

				count = 0;
				m_callback.handleMessage(1,false);
				releaseUrlCheck();
				break;
			default:
				break;
			}
		}
	};

	private class UrlThread extends Thread
	{
		/**
		 * Generation of the run that created this thread, sent as arg1 so mHandler can match it
		 * against urlCheckGen.
		 */
		private int mGen;
		private int mIndex;
		private String mUrl;

		public UrlThread(int index,String url)
		{
			mGen = urlCheckGen;
			mIndex = index;
			mUrl = url;
		}

		@Override
		public void run()
		{
			try 
			{
				boolean isInternetPresent = isWifiConnected(mUrl);
				if(isInternetPresent)
				{
					// On success, interrupts the other live threads of the array before reporting.
					for(int i=0;i<threadcheck.length;i++)
					{
						if((i != mIndex) &&(threadcheck[i] != null))
						{
							threadcheck[i].interrupt();
						}
					}

					mHandler.sendMessage(mHandler.obtainMessage(URLCONNECT_SUCCESS, mGen, 0));
				}
				else
				{
					mHandler.sendMessage(mHandler.obtainMessage(URLCONNECT_FAIL, mGen, 0));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	private class UrlDeepThread extends Thread
	{
		private int mIndex;
		private String mUrl;

		public UrlDeepThread(int index,String url)
		{
			mIndex = index;
			mUrl = url;
		}

		@Override
		public void run()
		{
			try 
			{
				boolean isInternetPresent = isWifiConnected(mUrl);

				if(isInternetPresent)
				{

					// On success, interrupts the other live threads, as UrlThread does.
					for(int i=0;i<threadcheck.length;i++)
					{
						if((i != mIndex) &&(threadcheck[i] != null))
						{
							threadcheck[i].interrupt();
						}
					}

					// The lock makes the increment and the completion test one step, so exactly
					// one thread sees the total reach the array length.
					synchronized (NetworkDiagnosisUtils.this)
					{
						successnum ++;
						// Success is reported only when all 4 deep URLs passed. Example: 3 passes
						// and 1 failure sum to 4, equal to deepurls.length, so URLCONNECT_FAIL is
						// sent instead.
						if(successnum == 4)
						{
							System.out.println("---diag---第四步成功个数" + successnum);
							successnum = 0;
							mDeepHandler.sendMessage(mDeepHandler.obtainMessage(URLCONNECT_SUCCESS));
						}
						else if(successnum + deepfailnum == deepurls.length)
						{
							successnum = 0;
							deepfailnum = 0;
							mDeepHandler.sendMessage(mDeepHandler.obtainMessage(URLCONNECT_FAIL));
						}
					}
				}			 
				else
				{
					// Failures are tallied beside the successes. A single URLCONNECT_FAIL is sent
					// once all deep URLs have finished.
					synchronized (NetworkDiagnosisUtils.this)
					{
						deepfailnum ++;
						System.out.println("---diag---第四步失败个数"+deepfailnum);
						if(successnum + deepfailnum == deepurls.length)
						{
							successnum = 0;
							deepfailnum = 0;
							mDeepHandler.sendMessage(mDeepHandler.obtainMessage(URLCONNECT_FAIL));
						}
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * Turns Wi-Fi on, then waits 25 s for the device to associate; if the sleep is interrupted,
	 * the state is checked at once.
	 */
	private class openwifiThread extends Thread
	{
		@Override
		public void run()
		{
			try {
				openWifi();
				Thread.sleep(25000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_wificonnectmanager = (ConnectivityManager)m_context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			// Only the Wi-Fi network state is read; CONNECTED gives code 2 and any other state
			// gives code 4.
			NetworkInfo.State wifi = m_wificonnectmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();	// wifi
			if (wifi == NetworkInfo.State.CONNECTED) 
			{  
				mHandler.sendMessage(mHandler.obtainMessage(WIFICONNECT_SUCCESS));

			}   //wifi connected 
			else
			{
				mHandler.sendMessage(mHandler.obtainMessage(WIFICONNECT_FAIL));
			}  //wifi not connected 



		}

	}

	/**
	 * Static probe, usable without an instance; it blocks while the host name resolves and for the
	 * 3 ms reachability timeout.
	 */
	public static boolean isOnline()
	{
		boolean success = false;
		try 
		{
			// the reachability result is ignored; resolving the host without an exception counts as online
			InetAddress.getByName("sbc.vendor.example").isReachable(3);
			success = true;
		} 
		catch (UnknownHostException e) 
		{
		} 
		catch (IOException e)
		{
		}

		return  success;
	}

	/**
	 * Returns false early when there is no ConnectivityManager or when the active network is
	 * missing, unavailable or neither connected nor connecting; otherwise the result is openUrl's.
	 * Any exception also yields false.
	 */
	public boolean getNetWorkInfo(String netUrl)
	{
		boolean b = false;
		try 
		{
			ConnectivityManager connManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager == null) 
			{ 
				return b;
			}

			NetworkInfo net = connManager.getActiveNetworkInfo();
			if (net == null || !net.isAvailable()) 
			{
				return b;
			}

			if (!net.isConnectedOrConnecting()) 
			{
				return b;
			}

			if(openUrl(netUrl))
			{
				b = true;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Fetches the page and returns true only if the decoded body holds the marker chosen below; a
	 * failed connect, read or decode returns false from the catch, after finally closes the
	 * streams.
	 */
	public boolean openUrl(String connecturl)
	{
		boolean b = true;
		String myString = null;
		URL url = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		try 
		{
			url = new URL(connecturl);
			URLConnection urlCon = url.openConnection();
			// Connecting and each read are bounded to 1500 ms. The whole body is read into memory
			// before matching.
			urlCon.setConnectTimeout(1500);
			urlCon.setReadTimeout(1500);
			is = urlCon.getInputStream();
			bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) 
			{
				baf.append((byte) current);
			}
			myString = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
			bis.close();
			is.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			b = false;
			return b;
		}
		finally
		{
			try
			{
				if(bis != null) bis.close();
				if(is != null) is.close();
			}
			catch (IOException e)
			{
			}
		}

		// Deep mode accepts a body holding any of the four host markers; indexOf is
		// case-sensitive, so the last marker must appear in upper case.
		if(isdeepscan)
		{
			if((myString.indexOf("qq.com") > -1) ||(myString.indexOf("taobao.com") > -1) ||(myString.indexOf("sina.com.cn") > -1) ||(myString.indexOf("JD.COM") > -1)){
				b = true;
			}
			else
			{
				b = false;
			}
		}
		else
		{
			// Quick mode picks its marker by which quick URL was fetched.
			if(connecturl.contains("www.baidu.com"))
			{
				if((myString.indexOf("baidu.com") > -1)){
					b = true;
				}
				else{
					b = false;
				}
			}
			else
			{
				if((myString.indexOf("en.vendor.example/en/") > -1)){
					b = true;
				}

				else{
					b = false;
				}

			}

		}


		return b;
	}

	/**
	 * Checks the active network of any type, not only Wi-Fi, then fetches netUrl through
	 * getNetWorkInfo.
	 */
	public boolean isWifiConnected(String netUrl)
	{
		return getNetWorkInfo(netUrl);
	}
}
