/*
 * Process-wide entry point for network monitoring: a lazily created singleton holds the push
 * callback and a ready flag, and static helpers serialize NetworkStats to JSON and start or stop
 * bandwidth control. init must run before startDiagnose or stopDiagnose, since those take the
 * application from AppContext, which init sets up.
 */
package com.evletra.netmonitor;

import android.app.Application;

import com.evletra.app.AppContext;
import com.evletra.bandwidth.BandwidthManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络管理监控接口
 * 
 *
 */
public final class NetworkMonitor {
	private PushCallback callback = null;
	/**
	 * Set only by markReady; nothing shown resets it.
	 */
	public boolean ready=false;

	// --------------------------------------------------------------------------
	// 单例模式
	// --------------------------------------------------------------------------
	private static NetworkMonitor instance = null;

	/**
	 * synchronized ensures only one instance is created even if the first calls come from several
	 * threads.
	 */
	public synchronized static NetworkMonitor getInstance() {
		if (NetworkMonitor.instance == null)
			NetworkMonitor.instance = new NetworkMonitor();
		return NetworkMonitor.instance;
	}

	private NetworkMonitor() {
	}
	
	public final void markReady()
	{
		ready=true;
	}

	// --------------------------------------------------------------------------
	// 公共API
	// --------------------------------------------------------------------------

	/**
	 * 网络状态转字符串
	 * 
	 * @param stats
	 *          网络状态对象
	 */
	public final static String toJson(final NetworkStats stats) {
		// A null stats object yields null rather than an empty JSON string.
		if (stats == null)
			return null;
		JSONObject data = new JSONObject();
		try {
			data.put("type", stats.getType());
			data.put("pingdelay", stats.getPingDelay());
			data.put("pinglost", stats.getPingLost());
			data.put("pingdoudong", stats.getPingDoudong());
			data.put("netspeed", stats.getNetSpeed());
			// org.json's put with a null value removes the key, so a null speed string is simply
			// absent from the output.
			data.put("netspeedstring", stats.getNetSpeedString());
			data.put("upnetspeed", stats.getUpNetSpeed());
			data.put("upnetspeedstring", stats.getUpNetSpeedString());
			data.put("wifisignal", stats.getWifiSignal());
			data.put("wifidisturbindex", stats.getWifiDisturbIndex());
			data.put("isethernet", stats.isEthernet());
		} 
		catch (JSONException e) {
			// On a JSONException the fields put so far are still returned.
			e.printStackTrace();
		}
		return data.toString();
	}
	
	public final static void startDiagnose()
	{
		    // 启动带宽管理
		    BandwidthManager.getInstance(AppContext.getInstance().getApplication()).startControl();
	}
	
	public final static void stopDiagnose()
    {
        // 停止带宽管理
        BandwidthManager.getInstance(AppContext.getInstance().getApplication()).stopControl();
    }
	
	public final void init(PushCallback pushCallback,Application application)
	{
	    callback = pushCallback;
	    AppContext.getInstance().setupApplication(application);
	}

	// --------------------------------------------------------------------------
	// 其他公共方法
	// --------------------------------------------------------------------------
	public final PushCallback getCallback() {
		return callback;
	}
}
