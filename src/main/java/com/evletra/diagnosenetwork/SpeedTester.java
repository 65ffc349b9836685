/*
 * Runs one network quality test for a device and reports it through NetworkMonitor's push
 * callback. startTest chooses between a wired run that only pings and a WiFi run that also starts
 * the download test, reads the signal level and scans channels. Results reach a SpeedHandler on
 * the main looper, which fills the reporter. A message 3 scheduled 30 seconds ahead reports
 * failure unless pushReport removes it first.
 */
package com.evletra.diagnosenetwork;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.evletra.app.AppContext;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.NetworkStats;
import com.evletra.netmonitor.PushCallback;
import com.evletra.scan.ScanManager;
import com.evletra.speedtest2.SpeedCallback;
import com.evletra.speedtest2.SpeedInfo;

public final class SpeedTester implements SpeedCallback
{
	  private final int STATE_DONE = 2;
	  private final int STATE_IDLE = 0;
	  private final int STATE_MEASURING = 1;
	  private final int STATE_TIMEOUT = 3;
	  /**
	   * Speed and scan results are applied on the main thread through this handler. The ping
	   * thread writes its fields directly and then posts message 1.
	   */
	  Handler handler = new SpeedHandler(this);
	  String downloadSpeedText;
	  float downloadSpeed;
	  float uploadSpeed;
	  String uploadSpeedText;
	  int maxDeviation;
	  int minDeviation;
	  int pingAverage;
	  int pingLost;
	  int wifiDisturbIndex;
	  private final String pingHost = "ping-target.example";
	  /**
	   * Counts delivered results for SpeedHandler. It is never set back to 0, so counts from an
	   * earlier startTest on the same instance carry over.
	   */
	  int sampleCount = 0;
	  NetworkStats reporter;
	  String deviceId;
	  private ChannelScanner scanner;
	  private int signalLevel;
	  private String status = null;

	  /**
	   * For example, 512.5 gives "512.5KB/s", and 1536.5 becomes 1.5005, rounded to "1.5MB/s".
	   * Values from 1048576 up are divided by 1024 twice and labelled GB/s.
	   */
	  static String formatSpeed(float speed)
	  {
	    if (speed < 1024.0F)
	    {
	      return speed + "KB/s";
	    }
	    if (speed < 1048576.0F)
	    {
	      double kb = speed / 1024.0D;
	      return Math.round(100.0D * kb) / 100.0D + "MB/s";
	    }
	    double mb = speed / 1024.0D / 1024.0D;
	    return Math.round(100.0D * mb) / 100.0D + "GB/s";
	  }

	  private void startPingThread()
	  {
	    new LatencyPingThread(this).start();
	  }

	  static void pushReport(SpeedTester tester)
	  {
	    // Removing message 3 cancels the timeout, so a completed report is not followed by a
	    // failure report.
	    tester.handler.removeMessages(3);
	    PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
	    String deviceId = tester.deviceId;
	    NetworkMonitor.getInstance();
	    pushCallback.onPushMessage(deviceId, NetworkMonitor.toJson(tester.reporter));
	  }
	  
	  @Override
	  public void onSpeedResult(SpeedInfo speedInfo)
	  {
	    // The engine's result is handed over as message 0 instead of being applied on the calling
	    // thread.
	    Message message = new Message();
	    message.what = 0;
	    message.obj = speedInfo;
	    handler.sendMessage(message);
	  }
	  
	  public void startTest(String deviceId)
	  {
	    this.reporter = new NetworkStats();
	    this.reporter.setType(3);
	    this.deviceId = deviceId;
	    this.handler.sendEmptyMessageDelayed(3, 30000L);
	    // Network type 9 is ConnectivityManager.TYPE_ETHERNET, and a null NetworkInfo counts as
	    // not connected.
	    NetworkInfo networkInfo = ((ConnectivityManager)AppContext.getInstance().getApplication().getSystemService("connectivity")).getNetworkInfo(9);
	    boolean bool = false;
	    if (networkInfo != null) {
	      bool = networkInfo.isConnected();
	    }
	    if (bool)
	    {
	      this.wired = true;
	      startPingThread();
	    }
	    else
	    {
	      com.evletra.speedtest.SpeedTester.getInstance().setListener(this);
	      com.evletra.speedtest.SpeedTester.getInstance().beginDownloadTest();
	      startPingThread();
	      WifiInfo wifiInfo = ((WifiManager)AppContext.getInstance().getApplication().getSystemService("wifi")).getConnectionInfo();
	      if (wifiInfo != null)
	      {
	    	// calculateSignalLevel with 5 levels returns 0 to 4, so signalLevel runs from 1 to 5.
	    	int i = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
	        this.signalLevel = (1 + i);
	        this.reporter.setWifiSignal(this.signalLevel);
	      }
	      // The scanner's LatencyCallback posts message 2, one of the three results the WiFi run
	      // waits for.
	      this.scanner = new ChannelScanner(AppContext.getInstance().getApplication(), ScanManager.getBssid(), new LatencyCallback(this));
	      this.scanner.startScan();
	    }
	  }
	  
	  boolean wired = false;
}
