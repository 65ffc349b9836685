package com.evletra.bandwidthinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.common.LoginBaseThread;
import com.evletra.cpelib.FrameEnv;
import com.evletra.diagnosenetwork.DiagnoseForQos;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;
import com.evletra.seeyou.HomeNetManager;
import com.evletra.svrlib.SVRManager;
import com.evletra.userbehaviour.UserBehaviourStatistics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * Puts back the rules the start thread saved, releases the claim held through FrameEnv.compflag,
 * then posts QOS_ID to run a pending QoS diagnosis.
 */
public class BandwidthSettingEndThread extends LoginBaseThread {
	private Application m_application = null;
	private SharedPreferences sp;
	private boolean isRunning = false;

	private final int QOS_ID = 0;
	public BandwidthSettingEndThread(String str, Application app) {
		super(str, app);
		m_application = app;
	}
	
	public void run() {
		Log.i("nixing", "end开始进入带宽后台设置！");
		this.isRunning = true;
		// Read once before locking; every exit passes this copy to ReleaseData, so the flag is
		// cleared and the server told only if it was set on entry.
		boolean conflag = FrameEnv.compflag;
		UserBehaviourStatistics.getInstance().behaviourCount(1009);
		// The manager singleton is the lock shared with the start thread; after GetInstance(null)
		// drops it, a new instance is a different lock.
		synchronized (BandwidthSettingManager.GetInstance(m_application)) {
			Log.i("nixing", "end开始进入同步鎖");
			sp = AppContext.getInstance().getApplication()
					.getSharedPreferences("backroundbandwith",
							Activity.MODE_PRIVATE);
			// Each early exit clears isRunning and releases before returning; a failed login is
			// the only exit that does not post QOS_ID.
			if (LoginRouter(false) == false) {
				this.isRunning = false;
				ReleaseData(conflag);
				Log.i("nixing", "end登陸失敗！");
				return;
			}
			if(conflag == false)
			{
				this.isRunning = false;
				ReleaseData(conflag);
				Log.i("nixing", "end抢占失败！");
				mhandler.sendEmptyMessage(QOS_ID);
				return;	
			}
			// status_on is set true by the start thread only after it saved rules; false (the
			// default) means there is nothing to restore.
			if (GetDeviceStatus() == false) {
				this.isRunning = false;
				ReleaseData(conflag);
				Log.i("nixing", "end沒有设置过数据！");
				mhandler.sendEmptyMessage(QOS_ID);
				return;
			}
			if (IsSupportBandwidth() == false) {
				this.isRunning = false;
				ReleaseData(conflag);
				Log.i("nixing", "end不支持！");
				mhandler.sendEmptyMessage(QOS_ID);
				return;
			}
			Log.i("nixing", "开始获取带宽后台！");
			if (AppContext.getInstance().isDebug()) {
				OperatorZTEData();
			} else {
				OperatroCPEData();
			}
		}
		Log.i("nixing", "返回带宽控制结果！");
		this.isRunning = false;
		ReleaseData(conflag);
		Log.i("nixing", "結束時釋放搶佔位置！");
		mhandler.sendEmptyMessage(QOS_ID);
	}

	public boolean IsRunning() {
		return this.isRunning;
	}
	
	/**
	 * Bound to the main Looper, as the thread that builds this object (the bandwidth manager's) may
	 * have none. The diagnosis runs on its own thread, and receiveQosInfo is cleared so it runs once
	 * per request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == QOS_ID) {
				new Thread(){
					@Override
					public void run() {
						Log.i("nixing", "HomeNetManager.getInstance().receiveQosInfo");
						if(HomeNetManager.getInstance().receiveQosInfo){
							HomeNetManager.getInstance().receiveQosInfo = false;
							DiagnoseForQos diagnose = new DiagnoseForQos();
							diagnose.startDiagnose();
						}
					}
				}.start();
			}
		}

	};
	//释放开启占用位置
	public void ReleaseData(boolean conflag) {
		// Only acts when the caller held the claim. The server call is best effort: errors are
		// printed and dropped, and abort() in finally frees the connection.
		if (conflag) {
			Log.i("nixing", "進入資源釋放狀態！");
			FrameEnv.compflag = false;
			String routermac = ScanManager.getBssid();
			if (routermac != null) {
				HttpPost httpPost = new HttpPost(
						SVRManager.SET_BANDWIDTH_INFO_URL);
				DefaultHttpClient httpClient = null;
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
					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 6000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SOCKET_BUFFER_SIZE,
							1024 * 1024);
					httpClient.execute(httpPost);
				}catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError er) {
					er.printStackTrace();
				}finally {
					if(httpPost != null)
					{
						httpPost.abort();
					}
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}
	}

	/**
	 * Delete current rules, retrying once after 500 ms; a second failure or an interrupt gives up
	 * before anything is restored. Then re-add the saved rules; on the first failed add, wait,
	 * delete again and re-add all of them once, ignoring results.
	 */
	public void OperatorZTEData() {
		ZTEBandwidthOperator zteoperator = new ZTEBandwidthOperator();
		CommonBandwidthSettingStrategy strategy = new CommonBandwidthSettingStrategy();
		ArrayList<DeviceBandwidthData> allrules = zteoperator
				.GetBandwidthRule();
		if (allrules != null && allrules.size() > 0) {
			boolean result = zteoperator.DelAllBandwidth(allrules);
			if (result == false) {
				try {
					Thread.sleep(500);
					if (!zteoperator.DelAllBandwidth(allrules)) {
						return;
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		boolean isneedreset = false;
		ArrayList<DeviceBandwidthData> record = strategy.Recover();
		// 还原记录的规则
		if (record != null && record.size() > 0) {
			for (int i = 0; i < record.size(); i++) {
				boolean result = zteoperator.AddBandwidth(record.get(i));
				if (result == false) {
					isneedreset = true;
					break;
				}
			}
		}
		if (isneedreset) {
			// 删除所有
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			zteoperator.DelAllBandwidth(allrules);
			if (record != null && record.size() > 0) {
				for (int i = 0; i < record.size(); i++) {
					zteoperator.AddBandwidth(record.get(i));
				}
			}
		}
	}

	/**
	 * Runs only when template number GetTempleteNo(4) is non-empty and not "0". It uses the same
	 * delete, restore and single retry pass as the ZTE path.
	 */
	public void OperatroCPEData() {
		String temno = BandwidthControlData.GetInstance()
				.GetTempleteNo(4);
		if (TextUtils.isEmpty(temno) == false && "0".equals(temno) == false) {
			CommonBandwidthSettingStrategy strategymanager = new CommonBandwidthSettingStrategy(
					temno);
			if (strategymanager.isNoSupport == true) {
				return;
			}
			
			//先删除
			strategymanager.DelAllBandwidth();
			
			boolean isneedreset = false;
			ArrayList<DeviceBandwidthData> record = strategymanager.Recover();
			// 还原记录的规则
			if (record != null && record.size() > 0) {
				for (int i = 0; i < record.size(); i++) {
					boolean result = strategymanager
							.AddBandwidth(record.get(i));
					if (result == false) {
						isneedreset = true;
						break;
					}
				}
			}
			if (isneedreset) {
				// 删除所有
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				strategymanager.DelAllBandwidth();
				if (record != null && record.size() > 0) {
					for (int i = 0; i < record.size(); i++) {
						strategymanager.AddBandwidth(record.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * sp is assigned in run(), so this must be called only from within run().
	 */
	public boolean GetDeviceStatus() {
		return this.sp.getBoolean("status_on", false);
	}
}
