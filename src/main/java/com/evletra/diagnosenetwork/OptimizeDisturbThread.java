/*
 * After logging in to the router, this thread reads the current SSID and Wi-Fi passphrase and
 * scans nearby hotspots. When the interference index is at least 3, it moves the router to the
 * scanned channel with automatic channel selection turned off. Debug builds do the read and the
 * change through webd tasks; otherwise they go through commands 1102 and 1216. After a change that
 * needs no reboot, OptimizeAsyncTask reconnects to the same SSID and shows a toast with the
 * outcome. The fields set in run are read later by the scan listener and the async task.
 */
package com.evletra.diagnosenetwork;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.evletra.common.Constant;
import com.evletra.common.LoginBaseThread;
import com.evletra.common.WifiCipher;
import com.evletra.common.WifiConnector;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.os.InputParam;
import com.evletra.app.AppContext;
import com.evletra.os.ResultData;
import com.evletra.os.ResultInfoData;
import com.evletra.scan.ScanManager;
import com.evletra.userbehaviour.ExceptionCollect;
import com.evletra.ztelib.webd.GetInstTask;
import com.evletra.ztelib.webd.GetInstTaskSuccessResult;
import com.evletra.ztelib.webd.SetInstTask;
import com.evletra.ztelib.webd.TaskParam;
import com.evletra.ztelib.webd.WebdTaskFailureResult;
import com.evletra.ztelib.webd.WebdTaskResult;
import com.evletra.ztelib.webd.WebdTaskSuccessResult;

import java.util.ArrayList;
import java.util.HashMap;

public class OptimizeDisturbThread extends LoginBaseThread {
	private String mSsid;
	private String mPassWord;
	/**
	 * Set from the scan listener; -1 marks a scan that found no channel.
	 */
	private int optimalChannel;
	/**
	 * Starts at 0 and changes only when the scan reports a usable channel, so optimization needs a
	 * reported value of 3 or more.
	 */
	private int wifiDisturbIndex;
	private WifiCipher m_wifitype = null;

	public OptimizeDisturbThread(String name, Application application) {
		super(name, application);
	}

	@Override
	public void run() {
		if (LoginRouter(false)){
			// Proceeds in debug mode or when the router supports command 1216, which is the
			// channel change used below.
			if(AppContext.getInstance().isDebug() || FrameEnv.isCmdSupport(1216))
			{
				mSsid = ScanManager.getSsid();
				if(AppContext.getInstance().isDebug())
				{
					mPassWord = GetWIFIPassWord();
				}
				else {
					// Outside debug mode the passphrase comes from command 1102. A failed or null
					// response leaves mPassWord null, which stops the run at the null check.
					ResultData response = CmdUtil
							.sendOperateCMD(1102, null);
					if(response!=null && response.isSuccess)
					{
						mPassWord = response.getTableDatabyID(1)
								.get("pskSecret").getValueStr();
					}
				}
	
				// Without both an SSID and a passphrase nothing further happens, and no message is
				// shown.
				if (mSsid != null && mPassWord != null) {
					ScanWiFiHotSpot scanWSP = new ScanWiFiHotSpot(AppContext.getInstance()
							.getApplication(), ScanManager.getBssid(),
							new ScanWiFiHotSpot.OnScanResultListener() {
	
								@Override
								public void getDisturbValue(int distureValue,
										int channelValue) {
	
									// Example: getDisturbValue(4, 6) sets channel 6 and index 4,
									// and 4 >= 3 starts optimization. getDisturbValue(2, 11) sets
									// channel 11 but index 2 starts nothing.
									optimalChannel = channelValue;
									if (optimalChannel != -1) {
										wifiDisturbIndex = distureValue;
									}
									if (wifiDisturbIndex >= 3) {
										startOptimizeDisturb();
									}
	
								}
	
							});
					scanWSP.start();
	
				}
				
			}
			else
			{
				Constant.showTextToast("该路由器暂不支持优化操作！");
			}
		} 
		else {
			Log.i("OptimizeDisturbThread", "自动登录失败");
		}
	}

	private void startOptimizeDisturb() {

		if(AppContext.getInstance().isDebug()) 
		{
			HashMap<String, String> mHashMap=new HashMap<String, String>();
			mHashMap.put("Channel", Integer.toString(optimalChannel));
			// The debug path reconnects only on success; it does not check for a reboot and does
			// not report failure.
			ResultInfoData response = SetSSIDChannelInfo(mHashMap);
			if(response!=null && response.isSuccess)
			{
				// A non-empty passphrase reconnects with WPA and an empty one with no encryption.
				if (mPassWord != null && !mPassWord.equals("")) {

					m_wifitype = WifiCipher.WIFICIPHER_WPA;
					OptimizeAsyncTask optimize = new OptimizeAsyncTask();
					optimize.execute();
				} else {
					m_wifitype = WifiCipher.WIFICIPHER_NOPASS;
					OptimizeAsyncTask optimize = new OptimizeAsyncTask();
					optimize.execute();
				}
			}
		} else {
	        // Sends the new channel together with AutoChannelEnabled = "0", so the router keeps
	        // the manual channel.
	        ArrayList<InputParam> params = new ArrayList<InputParam>();
	        InputParam inputParamChannel = new InputParam();
	        inputParamChannel.paramUIName = "channel";
	        inputParamChannel.defaultvalue = Integer.toString(optimalChannel);
	        params.add(inputParamChannel);
	        InputParam inputParamAuto = new InputParam();
	        inputParamAuto.paramUIName = "AutoChannelEnabled";
	        inputParamAuto.defaultvalue = "0";
	        params.add(inputParamAuto);

	        ResultData response = CmdUtil.sendOperateCMD(1216, params);
	        if(response!=null && response.isSuccess)
			{
	        	// When a reboot is required, command 1008 is sent instead of reconnecting.
	        	if(response.isNeedReboot)
	        	{
	        		CmdUtil.sendOperateCMD(1008, null);
	        	}
	        	else
	        	{
	        		if (mPassWord != null && !mPassWord.equals("")) {

						m_wifitype = WifiCipher.WIFICIPHER_WPA;
						OptimizeAsyncTask optimize = new OptimizeAsyncTask();
						optimize.execute();
					} else {
						m_wifitype = WifiCipher.WIFICIPHER_NOPASS;
						OptimizeAsyncTask optimize = new OptimizeAsyncTask();
						optimize.execute();
					}
	        	}
			}
	        else if(response!=null && response.errorcode == 10003)
	        {
	        	if(response.isNeedReboot)
	        	{
	        		CmdUtil.sendOperateCMD(1008, null);
	        	}
	        	else
	        	{
	        		if (mPassWord != null && !mPassWord.equals("")) {

						m_wifitype = WifiCipher.WIFICIPHER_WPA;
						OptimizeAsyncTask optimize = new OptimizeAsyncTask();
						optimize.execute();
					} else {
						m_wifitype = WifiCipher.WIFICIPHER_NOPASS;
						OptimizeAsyncTask optimize = new OptimizeAsyncTask();
						optimize.execute();
					}
	        	}
	        }
	        else//更换子信道失败
	        {
	        	// Every other outcome, including a null response, reports exception type 17 with
	        	// the device type, version and login mode.
	        	ExceptionCollect exsendlog = new ExceptionCollect();
				HashMap<String, String> maplog = new HashMap<String, String>();
				maplog.put("device_type:", FrameEnv.getNeType());
				maplog.put("device_version:", FrameEnv.getNeVersion());
				maplog.put("router_loginmode:", FrameEnv.getLoginMode());
				exsendlog.sendException(17, maplog);
	        }
		}
	}

	/**
	 * The map must hold a "Channel" entry, or toString throws. The task writes that channel and
	 * turns auto-channel off on the WLAN1 instance.
	 */
	public ResultInfoData SetSSIDChannelInfo(HashMap<String, String> map)
	{
		ResultInfoData mResultInfoData = new ResultInfoData(); 
		ArrayList<TaskParam> paramList=new ArrayList<TaskParam>();
	    TaskParam tk=new TaskParam("Channel", map.get("Channel").toString());
	    paramList.add(tk);
	    TaskParam tk1=new TaskParam("AutoChannelEnabled", "0"); 
	    paramList.add(tk1);
	    //得到执行webd命令的对象
	    SetInstTask task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
	    //执行
	    WebdTaskResult result = task.execute(); 

	    // Any result that is not a success is treated as a failure result, and its error id and
	    // message are copied.
	    if(result instanceof WebdTaskSuccessResult) 
	    {
	    	mResultInfoData.isSuccess = true; 
		} 
	    else 
	    {
	    	mResultInfoData.isSuccess = false; 
	    	mResultInfoData.errorNumber = ((WebdTaskFailureResult) result).getException().getErrorID(); 
	    	mResultInfoData.errorString = ((WebdTaskFailureResult) result).getException().getErrorMessage().toString(); 
		} 
	     
	    return mResultInfoData;
	}
	
	/**
	 * Returns null when the task does not succeed, which stops run at its null check.
	 */
	private String GetWIFIPassWord() {
		GetInstTask task = GetInstTask.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1");
		WebdTaskResult result = task.execute();
		String KeyPassphrase = null;
		if (result instanceof GetInstTaskSuccessResult) {
			GetInstTaskSuccessResult result1 = (GetInstTaskSuccessResult) result;
			KeyPassphrase = result1.getResults().get("KeyPassphrase").toString();
		}
		return KeyPassphrase;
	}

	private class OptimizeAsyncTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... relogin) {
			AppContext.getInstance().setLoginRequired(true);
			try {
				// Waits 5 s before reconnecting. An interrupt only ends the wait early, and the
				// connect still runs.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return WifiConnector.getInstance().connectWifi(mSsid, mPassWord,
					m_wifitype);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// The reconnect result chooses which of the two toasts is shown on the UI thread.
			if (result) {
				Constant.showTextToast("优化完成");
			} else {
				Constant.showTextToast("优化失败");
			}

		}

	}
}
