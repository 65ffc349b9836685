/*
 * Collects speed samples on the main thread and turns them into one download and one upload
 * result, chaining the two phases. Each result message appends the current total speed, in KB/s,
 * to speedlist. The download stop message averages a slice of the sorted samples, moves the state
 * to upload and starts the host lookup. The upload stop message averages again, reports both
 * speeds to the UI callback and stores them. m_downloadspeed survives between the two stop
 * messages, while speedlist and numberTotal are reset for each phase.
 */
package com.evletra.speedtestinterface;

import android.app.Application;
import android.content.SharedPreferences;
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
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;
import com.evletra.svrlib.SVRManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProcessor extends Handler {
	/**
	 * First sorted index of the download average; it is 2 through the state constant, so the two
	 * largest samples are skipped.
	 */
	private final int startset = MessageInfo.DOWNLOAD_TEST_STATE;

	private final int startsetup = 0;

	/**
	 * Last sorted index of the download average, 6 through the state constant, giving at most five
	 * samples at indexes 2 to 6.
	 */
	private final int endset = MessageInfo.WORK_STOP_STATE;

	/**
	 * The upload average uses indexes 0 to 4, which are the five largest samples.
	 */
	private final int endsetup = 4;

	private final int datanumber = 5;

	long realtimerate = 0L;// 保存每次测速的速率数据

	long numberTotal = 0L;// 保存参与计算的测速结果数据累计和
	List<Long> speedlist = new ArrayList<Long>();

	private Long m_downloadspeed=0L;
	private Long m_uploadspeed=0L;
	private String routerMac=null;

	public MessageProcessor() {
		// Bound to the main looper, so every message, including the callback and storage work,
		// runs on the UI thread in the order posted.
		super(Looper.getMainLooper());
	}

	public void InitData() {
		realtimerate = 0L;
		numberTotal = 0L;
		speedlist.clear();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageInfo.MSG_DOWNLINK_TEST_RESULT_ONCE:
			// Bytes per second divided by 1024 with integer division, so 400000 B/s becomes 390
			// KB/s.
			realtimerate = SpeedTestManager.GetInstance().GetTotalSpeedinfo().speed / 1024;
			speedlist.add(realtimerate);
			System.out.println("--YF--瞬时速度：" + realtimerate);
			break;
		case MessageInfo.MSG_UPLINK_TEST_RESULT_ONCE:
			realtimerate = SpeedTestManager.GetInstance().GetTotalSpeedinfo().speed / 1024;
			System.out.println("--YF--m_netspeedinfo.speed:" + realtimerate);
			speedlist.add(realtimerate);
			break;
		case MessageInfo.MSG_DOWNLINK_TEST_STOP:
			// Stops the download phase's listener timer; the upload phase creates a new one.
			SpeedTestManager.GetInstance().GetTimer().cancel();
			m_downloadspeed=0L;
			Collections.sort(speedlist, Collections.reverseOrder());
			for (int loopxl = startset; loopxl < speedlist.size()
					&& loopxl <= endset; loopxl++) {
				System.out.println("--YF--list," + String.valueOf(loopxl)
						+ ":" + String.valueOf(speedlist.get(loopxl)));
				numberTotal = numberTotal + speedlist.get(loopxl);
			}
			int datanumberdown=datanumber;
			// Example: 8 samples sum indexes 2 to 6 with a divisor of 5; 4 samples sum indexes 2
			// and 3 with a divisor of 4 - 2 = 2.
			if (datanumber > speedlist.size() - startset)
			{
				datanumberdown= speedlist.size() - startset;
			}
			if (datanumberdown != 0)
			{
				m_downloadspeed=numberTotal /datanumberdown;
			}
			else
			{
				m_downloadspeed=0L;
			}
			System.out.println("--YF--list最终结果是:" + m_downloadspeed);
			numberTotal = 0L;
			SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.DOWNLOAD_TEST_STOP_STATE);
			// Clears the download samples before upload samples arrive; m_downloadspeed is kept
			// for the final report.
			InitData();
			SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.UPLOAD_TEST_STATE);
			// Upload starts only after the lookup thread posts MSG_UPLINK_TEST_START.
			SpeedTestManager.GetInstance().GetSeverIP();
			break;
		case MessageInfo.MSG_UPLINK_TEST_STOP:
			SpeedTestManager.GetInstance().GetTimer().cancel();
			m_uploadspeed=0L;
			Collections.sort(speedlist, Collections.reverseOrder());
			for (int loopxl = startsetup; loopxl < speedlist.size()
					&& loopxl <= endsetup; loopxl++) {
				System.out.println("--YF--list," + String.valueOf(loopxl)
						+ ":" + String.valueOf(speedlist.get(loopxl)));
				numberTotal = numberTotal + speedlist.get(loopxl);
			}
			int datanumberup=datanumber;
			// Example: with 3 samples, all three are summed and divided by 3.
			if (datanumberup > speedlist.size() )
			{
				datanumberup= speedlist.size() ;
			}
			if (datanumberup != 0) m_uploadspeed=numberTotal / datanumberup;
			else m_uploadspeed=0L;
			System.out.println("--YF--list最终结果是:" + m_uploadspeed);
			numberTotal = 0L;
			SpeedInfo tempupspeedinfo=new SpeedInfo();
			// KB/s times 8 gives the kbits/s unit documented on SpeedInfo.
			tempupspeedinfo.currentUpdateSpeed=m_uploadspeed*8;
			tempupspeedinfo.currentDownloadSpeed=m_downloadspeed*8;
			SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.UPLOAD_TEST_STOP_STATE);
			SpeedTestManager.GetInstance().GetSpeedtestcallback().SpeedUpLoadTestStopUICallback(tempupspeedinfo);
			SaveData();
			break;
		case MessageInfo.MSG_UPLINK_TEST_START:
			SpeedTestManager.GetInstance().StartUpLoadSpeedTest();
			break;
		}

	}

	/**
	 * Keeps the highest download and upload speeds seen for each access point BSSID, in KB/s
	 * before the times-8 step. It posts both speeds to the server only when either stored maximum
	 * rose. With no BSSID, nothing is stored or sent.
	 */
	private void SaveData() {
		Application app = AppContext.getInstance().getApplication();
		SharedPreferences savetotalratesp = AppContext.getInstance().getApplication()
				.getSharedPreferences(
						"taotalratefile",
						Application.MODE_APPEND
						);
		routerMac = ScanManager.getBssid();
		boolean ischange=false;
		if(routerMac!=null){
			float getsavetotalrata =savetotalratesp.getFloat(
					routerMac + "totalrate", 0);
			float getsavetotalupdate =savetotalratesp.getFloat(
					routerMac + "uptotalrate", 0);
			if(m_downloadspeed > getsavetotalrata){
				savetotalratesp.edit()
				.putFloat(routerMac + "totalrate",
						m_downloadspeed).commit();
				ischange=true;
			}
			if(m_uploadspeed > getsavetotalupdate){
				ischange=true;
				savetotalratesp.edit()
				.putFloat(routerMac + "uptotalrate",
						m_uploadspeed).commit();
			}
			if(ischange){
				saveSpeedToWeb();
			}
		}
	}
	private void saveSpeedToWeb() {
		RequestQueue mQueue = AppContext.getInstance().getVolleyQueue();
		if (mQueue != null) {
			Response.Listener<String> listener = new Response.Listener<String>() {
				public void onResponse(String response) {
					Log.d("Volley", response);
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				public void onErrorResponse(VolleyError error) {
					Log.e("Volley", error.getMessage(), error);
				}
			};

			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					SVRManager.SAVE_ROUTER_RATE_URL, listener, errorListener) {
				// Volley calls this when it builds the POST body, so the fields are read at that
				// time, not when the request is queued.
				protected java.util.Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mac",routerMac);
					map.put("rate",""+m_downloadspeed.floatValue());
					map.put("uprate",""+m_uploadspeed.floatValue());
					return map;
				};
			};
			mQueue.add(stringRequest);

		}
	}
}
