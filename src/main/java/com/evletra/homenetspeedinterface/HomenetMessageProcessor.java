/*
 * Handler on the main looper that turns per-second speed samples into a download and an upload
 * result. Messages 1001 and 1002 append each sample to speedlist. 1003 averages a trimmed window
 * of the sorted samples, clears the list, and either starts the upload phase (state 4, then server
 * lookup) or, in quick mode, reports and saves at once. 1004 averages the upload samples and
 * reports both results. SaveData keeps each router's best values and posts them through Volley
 * when one rises.
 */
package com.evletra.homenetspeedinterface;

import android.content.Context;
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
import com.evletra.speedtestinterface.SpeedInfo;
import com.evletra.svrlib.SVRManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomenetMessageProcessor extends Handler{
	
	private final int startset=2;//下载时跳过的最大速度值个数
	private final int startsetup=0;//上传时跳过的最大速度值个数
	private final int endset=6;//下载时参与计算的最后一个序号
	private final int endsetup=4;//上传时参与计算的最后一个序号
	private final int datanumber=5;//计算结果时，加权的个数
	long realtimerate=0;
	long numberTotal=0;//和，用来求平均值
	List<Long> speedlist=new ArrayList<Long>();//存放当前时刻的瞬时速度
	/**
	 * Held from message 1003 until 1004, so the upload report and SaveData still have the download
	 * result.
	 */
	private Long m_downloadspeed=0l;
	private Long m_uploadspeed=0l;
	private String routerMac=null;
	public HomenetMessageProcessor(){
		// handleMessage runs on the UI thread, so samples posted from the socket and timer threads
		// are handled one at a time.
		super(Looper.getMainLooper());
	}
	public void InitData(){
		realtimerate=0;
		numberTotal=0;
		speedlist.clear();
	}
	@Override
	public void handleMessage(Message msg)
	{		
		switch(msg.what)
		{	
			case 1001:
			{
				// Integer division by 1024 drops the remainder: a shared speed of 151600 becomes
				// 148.
				realtimerate=HomeNetSpeedTestManager.GetInstance().GetTotalSpeedinfo().speed/1024;	
				speedlist.add(realtimerate);//将获取到的瞬时速度放入列表，供之后求和用。
				System.out.println("--YF--Homenetdown瞬时速度："+realtimerate);
			    break;
			}
			case 1002:
			{
				realtimerate=HomeNetSpeedTestManager.GetInstance().GetTotalSpeedinfo().speed/1024;
				System.out.println("--YF--Homenet:m_netspeedinfo.speed:"+realtimerate);
				speedlist.add(realtimerate);//将获取到的瞬时速度放入列表，供之后求和用。
			    break;
			}
			case 1003://下载测速结束
			{
				HomeNetSpeedTestManager.GetInstance().GetTimer().cancel();
				m_downloadspeed=0L;
				
				Collections.sort(speedlist, Collections.reverseOrder());
				//反序，由大到小，不采用最大的速度值
				for (int i=startset;i<speedlist.size();i++) {
					if (i>endset) {
						break;
					}
						System.out.println("--YF--Homenetlist"+","+i+":"+String.valueOf(speedlist.get(i)));
						numberTotal+=speedlist.get(i);				
				}
				int number=datanumber;
				// Divisor is the sample count minus the two skipped, capped at five: 4 samples
				// give 2 and 10 give 5. With fewer than three samples the sum is 0, so the result
				// is 0.
				if (datanumber>speedlist.size()-2) {
					number=speedlist.size()-2;
				}
				if (number!=0) {
					m_downloadspeed=numberTotal/number;
				} else {
					m_downloadspeed=0l;
				}
				System.out.println("--YF--listHomenet最终结果是:"+m_downloadspeed);
				numberTotal=0;
				
				HomeNetSpeedTestManager.GetInstance().SetStateInfo(3);

			    InitData();
			    	
			    if (!HomeNetSpeedTestManager.GetInstance().isQosSpeedTest) {//快速测速不进行上传

				    // State 4 must be set before uploading, because HomenetUpLoadTimeListenTask
				    // ends the upload on any tick where the state is not 4.
				    HomeNetSpeedTestManager.GetInstance().SetStateInfo(4);
				    	
				    HomeNetSpeedTestManager.GetInstance().GetSeverIP();				    				    
				} else {
					SpeedInfo tempupspeedinfo=new SpeedInfo();
					tempupspeedinfo.currentDownloadSpeed=m_downloadspeed;								
					// Quick mode reports the download value without the factor of 8 used on the
					// full path.
					HomeNetSpeedTestManager.GetInstance().GetSpeedtestcallback().SpeedUpLoadTestStopUICallback(tempupspeedinfo);	//快速测速的回调
					SaveData();
				}
				
				break;
			}

			case 1005://开始上传测速
			{	
				HomeNetSpeedTestManager.GetInstance().StartUpLoadSpeedTest();
				break;
			}
			case 1004://上传测速结束
			{
				HomeNetSpeedTestManager.GetInstance().GetTimer().cancel();
												
				m_uploadspeed=0l;
					
				Collections.sort(speedlist, Collections.reverseOrder());

				//反序，由大到小
				for (int i = startsetup; i < speedlist.size(); i++) {
					if (i>endsetup) {
						break;
					}
					System.out.println("--YF--Homenetlist"+","+i+":"+String.valueOf(speedlist.get(i)));
					numberTotal+=speedlist.get(i);	
				}
				int upnumber=datanumber;
				// Divisor is the sample count capped at five: 3 samples give 3, 12 give 5, and an
				// empty list gives 0.
				if (datanumber>speedlist.size()) {
					upnumber=speedlist.size();
				}
				if (upnumber!=0) {
					m_uploadspeed=numberTotal/upnumber;
				} else {
					m_uploadspeed=0l;
				}
				System.out.println("--YF--Homenetlist最终结果是:"+m_uploadspeed);
				numberTotal=0;					
					
				SpeedInfo tempupspeedinfo=new SpeedInfo();
				// Both results are multiplied by 8 before reporting, so 148 becomes 1184.
				tempupspeedinfo.currentUpdateSpeed=m_uploadspeed*8;
				tempupspeedinfo.currentDownloadSpeed=m_downloadspeed*8;
				HomeNetSpeedTestManager.GetInstance().SetStateInfo(5);				
				HomeNetSpeedTestManager.GetInstance().GetSpeedtestcallback().SpeedUpLoadTestStopUICallback(tempupspeedinfo);
				SaveData();
				break;
			}
			default:
			{
				break;
			}
		}
	}
	private void SaveData(){
        //保存数据
        SharedPreferences speedSp= AppContext.getInstance().getApplication().
                getSharedPreferences("taotalratefile",Context.MODE_APPEND);
        // Values are keyed by the access point BSSID plus a suffix; with no BSSID nothing is
        // stored or posted.
        routerMac=ScanManager.getBssid();
        if (routerMac!=null){
            float speedInSave=speedSp.getFloat(routerMac+"totalrate",0);
            float speedupInSave=speedSp.getFloat(routerMac+"uptotalrate",0);
			boolean ischange=false;
            // A stored value only rises: the new result is written only when it exceeds the saved
            // one, which defaults to 0 for an unseen router.
            if (m_downloadspeed>speedInSave){
				ischange=true;
                speedSp.edit().putFloat(routerMac+"totalrate",m_downloadspeed).commit();
            }
            if (m_uploadspeed>speedupInSave){
				ischange=true;
                speedSp.edit().putFloat(routerMac+"uptotalrate",m_uploadspeed).commit();
            }
			//如果保存的速度数据发生变化，则将网速上传到网页
			if (ischange){
				saveSpeedToWeb();
			}

        }
	}
	private void saveSpeedToWeb(){
		RequestQueue mQueue=AppContext.getInstance().getVolleyQueue();
		if (mQueue!=null) {
			Response.Listener<String> listener=new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("Volley", response);
				}
			};
			Response.ErrorListener errorListener=new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("Volley", error.getMessage(), error);
				}
			};
			// Volley calls getParams when it builds the POST body, so the fields are read at send
			// time; the response and any error are only logged.
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					SVRManager.SAVE_ROUTER_RATE_URL,
					listener, errorListener) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mac", routerMac);
					map.put("rate", "" + (float) m_downloadspeed);
					map.put("uprate", "" + (float) m_uploadspeed);
					return map;
				}
			};
			mQueue.add(stringRequest);

		}
	}
}
