/*
 * Handles one general-template update run like TemplateUIHandler but keeps no error code: a
 * successful check sends the download request with itself as the callback, while a failed check or
 * any download response ends the run by clearing the static isRunning flag and calling CmdUtil
 * wakeup.
 */
package com.evletra.svrlib;

import android.view.Gravity;
import android.widget.Toast;

import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.os.SVR_Message;
import com.evletra.os.SVR_Result;

public class TemplateUIHandler_General implements SVR_Message.Callback {
	
	public static boolean isRunning = false;
	
	private boolean mDisplay;
	private Toast toast = null;
	private SVR_Message.Callback sInstance = this;
	
	public TemplateUIHandler_General(boolean display)
	{
		mDisplay = display;
		isRunning = true;
	}
	
	@Override
	public void handleMessage(int cmd, SVR_Result response) {
		switch(cmd){
		case SVRManager.CMD_CHECK_GENERAL_TEMPLATE:
			if (response.isSuccess)
			{
				OS.getInstance().SendToSVR(null, SVRManager.CMD_DOWNLOAD_GENERAL_TEMPLATE, null, sInstance);
			}else{
				// Only the no-update code gets a toast call; other failures end without one.
				if (response.ReturnCode == SVRManager.RETURN_NOUPDATED_TEMPLATE)
				{
					showTextToast(null, Toast.LENGTH_SHORT);
				}
				isRunning = false;
				CmdUtil.getInstance().wakeup();
			}
			SVRManager.setTemplateCheckDate();
			break;
		case SVRManager.CMD_DOWNLOAD_GENERAL_TEMPLATE:
			if (response.isSuccess)
			{
				if (SVRManager.isNeedGernalLogin())
					SVRManager.setNeedGernalLogin(false);// if all the general template has updated, then clear template refreshed flag.
			}
			// Cleared after both success and failure, so a later checkUpdate can start a new run.
			isRunning = false;
			CmdUtil.getInstance().wakeup();
			break;
		}
	}
		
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
