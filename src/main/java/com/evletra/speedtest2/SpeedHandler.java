/*
 * Collects speed samples on the main thread and turns them into final results, moving the test
 * from download to upload. Worker threads copy a rate into the manager's shared SpeedInfo and post
 * EVENT_SPEED or EVENT_UPLOAD; each message becomes one sample in m_speeds, in units of 1024 bytes
 * per second. When the download ends it averages the samples, resets them and starts the host
 * lookup that leads back here with EVENT_START_UPLOAD. When the upload ends it averages again and
 * hands both results to the callback. It then reports them to a server if either beats the best
 * stored for the current BSSID.
 */
package com.evletra.speedtest2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;
import com.evletra.template.RouterPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpeedHandler extends Handler {

	public static final int EVENT_SPEED = 1001;
	public static final int EVENT_DOWNLOAD_FINISHED = 1003;
	public static final int EVENT_UPLOAD_FINISHED = 1004;
	static final int EVENT_UPLOAD = 1002;
	static final int EVENT_START_UPLOAD = 1005;
	private static final int FIXUP_AVG_COUNT = 2;
	private static final int DOWN_MAX_SPEEDS = 6;
	private static final int UP_MAX_SPEEDS = 4;
	private static final int MAX_FINAL_SPEEDS = 5;
	
	long m_speed = 0;
	long sumSpeed = 0;
	List m_speeds = new ArrayList();
	/**
	 * Both averages stay set after a run because ReportRequest reads them when the report is sent.
	 */
	Long speedAverage = 0L;
	Long uploadAverage = 0L;
	String macAddress = null;

	public SpeedHandler() {
		super(Looper.getMainLooper());
	}
	
	public final void clearSpeeds() {
		this.m_speed = 0L;
		this.sumSpeed = 0L;
		this.m_speeds.clear();
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1001:
			// Integer division by 1024, so 1,000,000 bytes per second becomes a sample of 976.
			m_speed = (SpeedTestManager.getInstance().getSpeedInfo().speed / 1024L);
			m_speeds.add(Long.valueOf(m_speed));
			System.out.println("" + m_speed);
			break;
		case 1002:
			m_speed = (SpeedTestManager.getInstance().getSpeedInfo().speed / 1024L);
			System.out.println("--YF--m_netspeedinfo.speed:" + m_speed);
			m_speeds.add(Long.valueOf(m_speed));
			break;
		case EVENT_DOWNLOAD_FINISHED:
			// Cancelling the whole Timer also stops any timer task still scheduled for this phase.
			SpeedTestManager.getInstance().getTimer().cancel();
			speedAverage = 0L;
			// skip the two highest samples, then average up to five of the rest
			Collections.sort(m_speeds, Collections.reverseOrder());
			for (int i = FIXUP_AVG_COUNT; i < m_speeds.size(); i++) {
				if(i <= DOWN_MAX_SPEEDS) {
					System.out.println("--YF--list," + i + ":" + m_speeds.get(i));
					sumSpeed += (Long) m_speeds.get(i);	
				}
			}
			// With 9 samples, indices 2 to 6 are summed and count is min(5, 7) = 5; with 4
			// samples, indices 2 and 3 are summed and count is 2. Fewer than two samples leave the
			// sum at 0, so the average is 0.
			int count = MAX_FINAL_SPEEDS > (m_speeds.size() - FIXUP_AVG_COUNT) ? (m_speeds.size() - FIXUP_AVG_COUNT) : MAX_FINAL_SPEEDS;
			if(count != 0) {
				speedAverage = sumSpeed / count;
			} else {
				speedAverage = 0L;
			}
			System.out.println("" + speedAverage);
			sumSpeed = 0;
			// State 4 is UPLOAD_STATE and must be set before the lookup leads to startUpload,
			// which does not set the state itself; otherwise UploadTimerTask would end the upload
			// on its first tick.
			SpeedTestManager.getInstance().setState(3);
			clearSpeeds();
			SpeedTestManager.getInstance().setState(4);
			SpeedTestManager.getInstance().startHostLookup();

			break;

		case EVENT_UPLOAD_FINISHED:
			SpeedTestManager.getInstance().getTimer().cancel();
			uploadAverage = 0L;
			// average up to the five highest samples
			Collections.sort(m_speeds, Collections.reverseOrder());
			for (int i = 0; i < m_speeds.size(); i++) {
				if(i <= UP_MAX_SPEEDS) {
					System.out.println("--YF--list," + i + ":" + m_speeds.get(i));
					sumSpeed += (Long) m_speeds.get(i);
				}
			}
			// Indices 0 to 4 are summed, so with 8 samples the top five count and c is 5; with 3
			// samples all three count and c is 3.
			int c = MAX_FINAL_SPEEDS <= m_speeds.size() ? MAX_FINAL_SPEEDS : m_speeds.size();
			if(c != 0) {
				uploadAverage = sumSpeed / c;
			} else {
				uploadAverage = 0L;
			}
			System.out.println("" + uploadAverage);
			sumSpeed = 0;
			com.evletra.speedtest2.SpeedInfo mSpeedInfo = new com.evletra.speedtest2.SpeedInfo();
			// Multiplying by 8 turns the per-1024-byte rates into bit-based figures before they
			// reach the callback.
			mSpeedInfo.averageUploadBits = uploadAverage * 8L;
			mSpeedInfo.averageDownloadBits = speedAverage * 8L;
			SpeedTestManager.getInstance().setState(5);
			
			SpeedTestManager.getInstance().getCallback().onSpeedResult(mSpeedInfo);
			Application app = AppContext.getInstance().getApplication();
			// Best rates are kept per BSSID under keys made of the BSSID plus "totalrate" or
			// "uptotalrate". A missing key reads as 0, so a network's first positive average
			// always counts as a new best.
			SharedPreferences taotalrateInfo = app.getSharedPreferences("taotalratefile", Context.MODE_APPEND);	     
			macAddress = ScanManager.getBssid();
			if(macAddress != null) {
				float totalrate = taotalrateInfo.getFloat(macAddress + "totalrate", 0);
				float uptotalrate = taotalrateInfo.getFloat(macAddress + "uptotalrate", 0);
				boolean needUpload = false;
				if(speedAverage > totalrate) {
					taotalrateInfo.edit().putFloat(macAddress + "totalrate", speedAverage).commit();	
					needUpload = true;
				}
				if(uploadAverage > uptotalrate) {
					taotalrateInfo.edit().putFloat(macAddress + "uptotalrate", uploadAverage).commit();
					needUpload = true;
				}
			    // Only a new best download or upload rate triggers the report, and nothing is sent
			    // when the app has no Volley queue.
			    if(needUpload) {
			    	RequestQueue queue = AppContext.getInstance().getVolleyQueue();
					if(queue != null) {
				    	Listener<String> listener = new VolleySuccessListener(this);
				    	ErrorListener errorListener = new VolleyErrorListener(this);
				    	StringRequest newReq = new ReportRequest(this, RouterPrefs.routerRateAddUrl, listener, errorListener); 
				    	queue.add(newReq);
					}
			    }				
			}
			break;

		// Arrives after HostResolver finishes, whether or not the lookup produced an address.
		case EVENT_START_UPLOAD:
			SpeedTestManager.getInstance().startUpload();
			break;
		}
	}
}
