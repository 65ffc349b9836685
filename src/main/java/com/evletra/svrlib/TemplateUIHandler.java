/*
 * Handles one device-template update run: a successful check response sends the download request
 * with this same object as the callback, and the download response ends the run. Each ending path
 * clears the static isRunning flag set by the constructor and calls CmdUtil wakeup. mErrorCode
 * records the outcome for getErrorCode.
 */
package com.evletra.svrlib;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.evletra.common.DialogSingleButton;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.os.SVR_Message;
import com.evletra.os.SVR_Result;
import com.evletra.scan.ScanManager;

public class TemplateUIHandler implements SVR_Message.Callback {
	
	/**
	 * Shared by all instances; SVRManager.checkUpdate reads it so that a second run is not
	 * started.
	 */
	public static boolean isRunning = false;
	
	public static final int ERROR_NO_TEMPLATE = 2;
	public static final int ERROR_SERVER_FAIL = 1;
	
	private boolean mDisplay;
	private int mErrorCode;
	private Toast toast = null;
	/**
	 * Handed to the download request so that the same handler receives its response.
	 */
	private SVR_Message.Callback sInstance = this;
	
	public TemplateUIHandler(boolean display)
	{
		mDisplay = display;
		// -1 means no outcome yet, and it stays -1 while the download is pending.
		mErrorCode = -1;
		isRunning = true;
	}
	public int getErrorCode()
	{
		return mErrorCode;
	}
	
	@Override
	public void handleMessage(int cmd, SVR_Result response) {
		switch(cmd){
		case SVRManager.CMD_CHECK_TEMPLATE:
			// On success the run continues, so isRunning stays true and no wakeup is sent yet.
			if (response.isSuccess)
			{
				OS.getInstance().SendToSVR(null, SVRManager.CMD_DOWNLOAD_TEMPLATE, null, sInstance);
			}else{
				if (response.ReturnCode == SVRManager.RETURN_NOUPDATED_TEMPLATE)
				{
					showTextToast(null, Toast.LENGTH_SHORT);
					mErrorCode = SVRManager.RETURN_NOUPDATED_TEMPLATE;
				}else if (response.ReturnCode == SVRManager.RETURN_NO_TEMPLATE){
					mErrorCode = SVRManager.RETURN_NO_TEMPLATE;
				}else{
					// Any other failure code is stored as RETURN_SERVERGENERAL_ERROR.
					mErrorCode = SVRManager.RETURN_SERVERGENERAL_ERROR;
				}
				isRunning = false;
				CmdUtil.getInstance().wakeup();
			}
			// Stamped after every check response, success or not, which restarts the day count in
			// SVRManager.checkUpdate.
			SVRManager.setTemplateCheckDate();
			break;
		case SVRManager.CMD_DOWNLOAD_TEMPLATE:
			if (response.isSuccess)
			{
				String mac = ScanManager.getBssid();
				// The dialog is shown only for a BSSID that FrameEnv reports as having failed a
				// download before, and FrameEnv.setTemplateHasDownload then records the download
				// for that BSSID.
				if(FrameEnv.hadEverDownloadFail(mac)){
					showNotifyWindow();
					FrameEnv.setTemplateHasDownload(mac);
				}
				showTextToast(null, Toast.LENGTH_SHORT);
				mErrorCode = SVRManager.RETURN_TEMPLATE;
			}else{	
				mErrorCode = SVRManager.RETURN_DOWNLOAD_ERROR;
			}
			// Reset whether or not the download succeeded.
			FrameEnv.isSmartTemplete = false;
			isRunning = false;
			CmdUtil.getInstance().wakeup();
			break;
		}
	}

	private void showNotifyWindow(){
		final DialogSingleButton singleDialog = new DialogSingleButton(
				AppContext.getInstance().getApplication(), "模版", "您的路由器模版已经支持，您以后可以登录路由器进行管理了！");
		singleDialog.setOKListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						singleDialog.dismiss();
					}
				}).setExitListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						singleDialog.dismiss();
					}
				});
		singleDialog.setCanceledOnTouchOutside(false);
		// TYPE_SYSTEM_ALERT lets this dialog, built on the Application context, show without an
		// Activity; it tells the user the router template is now supported.
		singleDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		singleDialog.show();
	}
	
	/**
	 * Does nothing unless display was requested; a null message cancels the current toast, and
	 * otherwise the existing toast is reused or a new bottom-aligned one is created.
	 */
	private void showTextToast(String msg, int timeout)
	{
		if (mDisplay)
		{
			if (toast != null)
			{
				if (msg == null)
				{
					toast.cancel();
				}else{
					toast.setText(msg);
					toast.show();
				}
			}else{
				if (msg != null)
				{
					toast = Toast.makeText(AppContext.getInstance().getApplication(), msg, timeout);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();							
				}
			}
		}
	}
}
