/*
 * Acts as the single entry point for the app's messaging and network features. init must run
 * before callStart, callEnd or the jobs FireIMSMessage starts, because those jobs read the
 * Application that init stores in AppContext. The class also builds the JSON for outgoing
 * measurement reports and drives the shared speed-test manager.
 */
package com.evletra.seeyou;

import android.app.Application;

import com.evletra.bandwidthinterface.BandwidthSettingManager;
import com.evletra.app.AppContext;
import com.evletra.speedtestinterface.SpeedTestManager;
import com.evletra.speedtestinterface.SpeedTestUICallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNetManager {

	private static HomeNetManager instance = null;
	
	private HomeNetInterface homeNetInterface = null;
	
	public boolean receiveQosInfo = false;
	
	
	/**
	 * The MSG_TYPE values are the "type" codes that getMessageContent writes and FireIMSMessage
	 * reads.
	 */
	public static final int IMSTYPE = 45;
	public static final int MSG_TYPE_REMOTE_CONTROL = 1;
	public static final int MSG_TYPE_REMOTE_CONTROL_ERROR = 2;
	public static final int MSG_TYPE_REMOTE_CONTROL_SUCCESS = 3;
	public static final int MSG_TYPE_OPTIMIZE_DISTURB = 4;
	public static final int MSG_TYPE_REBOOT_ROUTER= 5;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized HomeNetManager getInstance() {
		if (instance == null) {
			instance = new HomeNetManager();
		}
		return instance;
	}

	private HomeNetManager() {
		
	}
	
	
	public void init(HomeNetInterface homeNetInterface, Application mapp){
		this.homeNetInterface = homeNetInterface;
		
		AppContext.getInstance().setupApplication(mapp);
	}
	
	
	
	/**
	 * Starts bandwidth setting for the application stored by init.
	 */
	public void callStart(){
		
		//带宽设置后台管理启动
				BandwidthSettingManager.GetInstance(AppContext.getInstance().getApplication()).StartBandwidthSetting();
	}
	
	public void callEnd() {
		BandwidthSettingManager.GetInstance(AppContext.getInstance().getApplication()).StopBandwidthSetting();
		
	}

	
	/**
	 * Only records that QoS data arrived; the three measurements themselves are not kept.
	 */
	public void qosReceiveDate(int LostRate, int RoundTripTime, int MacroDecodeErr) {
		receiveQosInfo = true;
	}

	public HomeNetInterface getHomeNetInterface() {
		return homeNetInterface;
	}

	public void setHomeNetInterface(HomeNetInterface homeNetInterface) {
		this.homeNetInterface = homeNetInterface;
	}
	
	
	/**
	 * Returns null for a null bean. If a put throws, the JSON built up to that point is still
	 * returned.
	 */
	public String getMessageContent(MessageBean mb) {
		if(null == mb)
		{
			return null;
		}
		
		JSONObject js = new JSONObject();
		try {
			js.put("type", mb.getType());
			js.put("pingdelay",mb.getPingDelay());
			js.put("pinglost", mb.getPingLost());
			js.put("pingdoudong", mb.getPingDoudong());
			js.put("netspeed", mb.getSpeed());
			js.put("netspeedstring", mb.getSpeedString());
			js.put("upnetspeed", mb.getUpSpeed());
			js.put("upnetspeedstring", mb.getUpSpeedString());
			js.put("wifisignal", mb.getWifiSignal());
			js.put("wifidisturbindex", mb.getWifiDisturbIndex());
			js.put("isethernet", mb.getIsEthernet());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return js.toString();
	}

	/**
	 * Stops any running test and installs the new callback before starting, so a test in progress
	 * is replaced rather than run twice.
	 */
	public void StartSpeedTest(SpeedTestUICallBack callback){
		SpeedTestManager.GetInstance().StopSpeedTest();
		SpeedTestManager.GetInstance().InitCallBack(callback);
		SpeedTestManager.GetInstance().StartSpeedTest();
	};
	
	public void StopSpeedTest(){
		SpeedTestManager.GetInstance().StopSpeedTest();
	};
}
