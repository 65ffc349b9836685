/*
 * Collects speed test results on the main thread into SpeedTester's fields and its NetworkStats
 * reporter, and pushes the report once all parts are in. Messages 0, 1 and 2 carry the speed, ping
 * and interference results, and each adds one to sampleCount, so the third to arrive triggers
 * SpeedTester.pushReport. A wired test pushes on the ping result alone. Message 3 is the timeout
 * posted by startTest.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.NetworkStats;
import com.evletra.netmonitor.PushCallback;
import com.evletra.speedtest2.SpeedInfo;

final class SpeedHandler extends Handler
{
	final SpeedTester tester;
	SpeedHandler(SpeedTester tester)
	{
		// The test may be started on an engine thread, which has no looper.
		super(Looper.getMainLooper());
		this.tester = tester;
	}

	@Override
	public final void handleMessage(Message message)
	{
	    switch (message.what)
	    {
	    default: 
	    	return;
	    case 0: 
	    	tester.sampleCount = (1 + tester.sampleCount);
	        SpeedInfo speedInfo = (SpeedInfo)message.obj;
	        // Dividing by 8 turns bits into bytes, and the next line rounds to two places:
	        // 1234.567 becomes 123456.7, rounds to 123457 and divides back to 1234.57.
	        tester.downloadSpeed = (float)(speedInfo.averageDownloadBits / 8.0D);
	        tester.downloadSpeed = ((float)(Math.round(100.0F * tester.downloadSpeed) / 100.0D));
	        tester.downloadSpeedText = SpeedTester.formatSpeed(tester.downloadSpeed);
	        tester.uploadSpeed = ((float)(speedInfo.averageUploadBits / 8.0D));
	        tester.uploadSpeed = ((float)(Math.round(100.0F * tester.uploadSpeed) / 100.0D));
	        tester.uploadSpeedText = SpeedTester.formatSpeed(tester.uploadSpeed);
	        // The reporter gets the speeds truncated to int, plus the formatted text.
	        tester.reporter.setNetSpeed((int)tester.downloadSpeed);
	        tester.reporter.setUpNetSpeed((int)tester.uploadSpeed);
	        tester.reporter.setNetSpeedString(tester.downloadSpeedText);
	        tester.reporter.setUpNetSpeedString(tester.uploadSpeedText);
	        if (tester.sampleCount != 3) {
	  	      return;
	        }
	        SpeedTester.pushReport(tester);
	        return;
	    case 1: 
	    	tester.sampleCount  = (1 + tester.sampleCount);
	        tester.reporter.setPingDelay(tester.pingAverage);
	        tester.reporter.setPingLost(tester.pingLost);
	        // The larger deviation is reported as jitter: minDeviation 4 and maxDeviation 9 send
	        // 9, and a tie sends maxDeviation.
	        int i = tester.minDeviation;
	        if (tester.minDeviation <= tester.maxDeviation) {
	         i = tester.maxDeviation;
	        }
	        tester.reporter.setPingDoudong(i);
	        // A wired test starts no speed test or scan, so the ping result by itself completes
	        // the report.
	        if (tester.wired)
	        {
	        	tester.reporter.setEthernet();
	        	SpeedTester.pushReport(tester);
	        	return;
	        }
	        if (tester.sampleCount != 3) {
	  	      return;
	        }
	        SpeedTester.pushReport(tester);
	        return;
	    case 2: 
	    	tester.sampleCount = (1 + tester.sampleCount);
	        tester.reporter.setWifiDisturbIndex(tester.wifiDisturbIndex);
	        if (tester.sampleCount != 3) {
	    	      return;
	        }
	        SpeedTester.pushReport(tester);
	        return;
	    case 3:
	    	// timeout: report a failed test
	    	tester.sampleCount = -100;
	        NetworkStats networkStats = new NetworkStats();
	        // A fresh NetworkStats of type 2 is pushed instead of the partly filled reporter.
	        networkStats.setType(2);
	        PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
	        String deviceId = tester.deviceId;
	        NetworkMonitor.getInstance();
	        pushCallback.onPushMessage(deviceId, NetworkMonitor.toJson(networkStats));
	        return;
	    }
	}
}
