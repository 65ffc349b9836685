package com.evletra.bandwidthinterface;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.common.LoginBaseThread;
import com.evletra.app.AppContext;
import com.evletra.os.ResultInfoData;
import com.evletra.scan.ScanManager;
import com.evletra.svrlib.SVRManager;
import com.evletra.userbehaviour.UserBehaviourStatistics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Saves the router's current rules, removes them and applies one rate-limit rule to every device
 * except this phone.
 */
public class BandwidthSettingStartThread extends LoginBaseThread {
	private Application m_application = null;
	private SharedPreferences sp;
	private boolean isRunning = false;
	/**
	 * -1 until GetTotalBandwidthFromRecord runs; then rate * 8 / 1000, never below 2. E.g. a rate
	 * of 1250 gives 10.
	 */
	private float m_RecordBandwidth = -1.0f;
	private final String FILENAME = "taotalratefile";
	private final String TOTALRATE = "totalrate";
	public BandwidthSettingStartThread(String str,Application app) {
		super(str,app);
		m_application = app;
	}
	
	public void run() {
		Log.i("nixing","开始进入带宽后台设置！");
		this.isRunning = true;
		UserBehaviourStatistics.getInstance().behaviourCount(1008);
		synchronized (BandwidthSettingManager.GetInstance(m_application)) {
			Log.i("nixing","开始进入同步鎖");
			sp = AppContext.getInstance()
					.getApplication()
					.getSharedPreferences("backroundbandwith",
							Activity.MODE_PRIVATE);
			// Cleared first so a failed or unsupported run leaves the end thread nothing to
			// restore; it is set true once rules are saved.
			SaveSettingLog(false);
			if (LoginRouter(true) == false) {
				Log.i("nixing","登陆失败！");
				this.isRunning = false;
				return;
			}
			if (IsSupportBandwidth() == false) {
				Log.i("nixing","不支持带宽控制！");
				this.isRunning = false;
				return;
			}
			Log.i("nixing","尝试获取带宽后台！");
			GetTotalBandwidthFromRecord();
			if (AppContext.getInstance().isDebug()) {
				OperatorZTEData();
			} else {
				OperatorCPEData();
			}
			Log.i("nixing","START同步結束！");
		}
		this.isRunning = false;
		Log.i("nixing","START正常退出！");
	}

	public void OperatorZTEData() {
		String mymac = ScanManager.getMacAddress();
		if (TextUtils.isEmpty(mymac)) {
			return;
		}
		ZTEBandwidthOperator zteoperator = new ZTEBandwidthOperator();
		ResultInfoData result = zteoperator.GetDeviceList();
		// Proceeds on success or whenever a device list came back.
		if (result.isSuccess || result.mArrayList != null) {
			// 设置带宽支持位置
			String enablestatus = zteoperator.GetBandwidthInfo();
			// Turns bandwidth support on only when the router reports something other than "1".
			if (!"1".equals(enablestatus)) {
				zteoperator.SetBandwidthInfo();
			}
			CommonBandwidthSettingStrategy strategy = new CommonBandwidthSettingStrategy();
			// 获取当前带宽配置
			ArrayList<DeviceBandwidthData> allrules = zteoperator
					.GetBandwidthRule();

			// Rules are saved before they are deleted so the end thread can put them back; a
			// failed save or delete stops before any new rule is added.
			if (allrules != null && allrules.size() > 0) {
				// 记录当前设置线路
				if (!strategy.Save(allrules)) {
					return;
				}
				SaveSettingLog(true);
				// 删除所有设置
				boolean r = zteoperator.DelAllBandwidth(allrules);
				if (r == false) {
					return;
				}
			}

			// 获取设置模板且只能为8台设置
			DeviceBandwidthData setrule = strategy
					.GetSettingRules(m_RecordBandwidth);
			// At most 8 devices get the rule. With 8 or fewer, every device but this phone gets
			// it; otherwise the first 8 in Sort's order do. The one setrule object is reused and
			// only devicemac changes.
			if (result.mArrayList.size() <= 8) {
				for (int i = 0; i < result.mArrayList.size(); i++) {
					if (result.mArrayList.get(i) != null
							&& mymac.equalsIgnoreCase(result.mArrayList.get(i)
									.get("Mac")) == false) {
						setrule.devicemac = result.mArrayList.get(i).get("Mac");
						// 将规则添加到设备上
						zteoperator.AddBandwidth(setrule);
					}
				}
				SaveSettingLog(true);
				return;
			} else {
				ArrayList<SpeedData> devicedata = zteoperator.GetDeviceRate();
				if (devicedata == null || devicedata.size() < 1) {
					return;
				}

				zteoperator.Sort(devicedata);
				int count = 0;
				for (int i = 0; i < devicedata.size(); i++) {
					if (devicedata.get(i) != null
							&& mymac.equalsIgnoreCase(devicedata.get(i).mac) == false) {
						if (count < 8) {
							setrule.devicemac = devicedata.get(i).mac;
							// 将规则添加到设备上
							zteoperator.AddBandwidth(setrule);
							count++;
						} else {
							break;
						}
					}
				}
				SaveSettingLog(true);
				return;
			}
		}
	}

	public void OperatorCPEData() {
		Log.i("nixing","OperatorCPEData获取判断是否支持！");
		String temno = BandwidthControlData.GetInstance()
				.GetTempleteNo(4);
		if (TextUtils.isEmpty(temno) == false  && "0".equals(temno) == false) {
			CommonBandwidthSettingStrategy strategymanager = new CommonBandwidthSettingStrategy(
					temno);
			if (strategymanager.isNoSupport == true) {
				Log.i("nixing","OperatorCPEData判断为不支持支持2！");
				return;
			}
			Log.i("nixing","OperatorCPEData尝试设置总带宽！");
			String info = strategymanager.GetBandwidthInfo();
			// A null or non-"1" answer both turn support on.
			if (info == null || "1".equals(info) == false) {
				strategymanager.SetBandwidthInfo();
			}

			Log.i("nixing","OperatorCPEData获取当前信息并保存！");
			ArrayList<DeviceBandwidthData> allrules = strategymanager
					.GetBandwidthRule();
			if (allrules != null && allrules.size() > 0) {
				if (!strategymanager.Save(allrules)) {
					return;
				}
				SaveSettingLog(true);
				strategymanager.DelAllBandwidth();
			}

			Log.i("nixing","OperatorCPEData计算设置规则添加设置列表，大小！");
			// 获取设置模板
			DeviceBandwidthData setrule = strategymanager
					.GetSettingRules(m_RecordBandwidth);

			Log.i("nixing","OperatorCPEData添加带宽控制规则！");
			strategymanager.SetWithoutMyphoneBandwidthValue(setrule);

			SaveSettingLog(true);
		}
		else{
			Log.i("nixing","OperatorCPEData判断为不支持支持！");
		}
	}

	/**
	 * Web rate first. If the result is below 2 (still -1, or 0 after an error), use the rate
	 * cached for this gateway, scaled the same way. E.g. a web rate of 200 gives 1.6, so the cache
	 * is used; the cache default 2.0 gives 0.016, floored to 2. No gateway MAC gives 2.
	 */
	public void GetTotalBandwidthFromRecord() {
		GetTotalRateFromWeb();
		Log.i("nixing","尝试获取Web上的速率！");
		if(m_RecordBandwidth < 2)
		{
			String mac = ScanManager.getBssid();
			if (TextUtils.isEmpty(mac)) {
				m_RecordBandwidth = 2.0f;
				return;
			}
			SharedPreferences sptemp = m_application.getSharedPreferences(
					FILENAME, Activity.MODE_PRIVATE);
			m_RecordBandwidth = sptemp.getFloat(mac + TOTALRATE, 2.0f);
			m_RecordBandwidth *= 8;
			m_RecordBandwidth = m_RecordBandwidth / 1000;
			if(m_RecordBandwidth < 2)
			{
				m_RecordBandwidth = 2.0f;
			}
		}
		Log.i("nixing","获取Web上的速率为："+m_RecordBandwidth);
	}

	public void SaveTotalBandwidthFromRecord(float value) {
		SharedPreferences sptemp = m_application.getSharedPreferences(FILENAME,
				Activity.MODE_PRIVATE);
		String mac = ScanManager.getBssid();
		if (!TextUtils.isEmpty(mac)) {
			// Stores the raw rate before scaling, keyed by gateway MAC + "totalrate".
			sptemp.edit().putFloat(mac + TOTALRATE, value).commit();
		}
	}

	private void GetTotalRateFromWeb() {
		String routermac = ScanManager.getBssid();
		if (routermac != null) {
			// The MAC goes both in the query string and in the form body.
			HttpPost httpPost = new HttpPost(SVRManager.GET_ROUTER_RATE_URL
					+ "?mac=" + routermac);
			try{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				NameValuePair paramsmac = new BasicNameValuePair("mac",
						routermac);
				params.add(paramsmac);
				httpPost.setHeader(
						"User-Agent",
						"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.160 Safari/537.22");
				HttpEntity he = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(he);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 6000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SOCKET_BUFFER_SIZE, 1024 * 1024);
				HttpResponse response = httpClient.execute(httpPost);
				int httpStatus = response.getStatusLine().getStatusCode();
				if (httpStatus == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String mReturnStr = null;
					if (entity != null) {
						mReturnStr = EntityUtils.toString(entity);
					}
					if (mReturnStr != null) {
						JSONObject json = new JSONObject(mReturnStr);
						// getString throws if "rate" is missing; the outer catch then sets 0, and
						// so does an unparsable rate, which forces the cache fallback. An
						// OutOfMemoryError leaves the value unchanged.
						if (!TextUtils.isEmpty(json.getString("rate"))) {
							try{
								m_RecordBandwidth = Float.parseFloat(json.getString("rate"));
								SaveTotalBandwidthFromRecord(m_RecordBandwidth);
								m_RecordBandwidth = m_RecordBandwidth * 8;
								m_RecordBandwidth = m_RecordBandwidth / 1000;
							}
							catch(NumberFormatException e)
							{
								m_RecordBandwidth = 0;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				m_RecordBandwidth = 0;
			} catch (OutOfMemoryError er) {
				er.printStackTrace();
			}finally {
				if(httpPost != null)
				{
					httpPost.abort();
				}
			}
		}
	}

	public boolean IsRunning() {
		return this.isRunning;
	}

	/**
	 * Writes the status_on flag that the end thread's GetDeviceStatus reads; commit() writes
	 * synchronously.
	 */
	public void SaveSettingLog(boolean isBandwidth) {
		this.sp.edit().putBoolean("status_on", isBandwidth)
				.commit();
	}
}
