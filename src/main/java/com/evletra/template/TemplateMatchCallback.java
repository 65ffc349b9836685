/*
 * Callback for the accurate-template routine: a matched answer to 102 requests the 103 download,
 * with this same object as listener, and the answer to 103 ends the routine. Each path that ends
 * the routine lowers the static running flag, notifies RouterLoginManager's waiters, and leaves
 * the outcome in resultCode.
 */
package com.evletra.template;

import android.view.WindowManager;
import android.widget.Toast;

import com.evletra.app.AppContext;
import com.evletra.app.CommandCallback;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultData;
import com.evletra.common.MessageDialog;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

/**
 * Drives the accurate template routine: query the server for a matching
 * template, then download it. While the routine runs, running is true.
 * */
public final class TemplateMatchCallback implements CommandCallback{

	public static boolean running = false;
	private Toast toast = null;
	private CommandCallback listener = this;
	private boolean toastEnabled = true;
	private int resultCode = -1;
	
	public TemplateMatchCallback() {
		running = true;
	}
	
	private void cancelToast() {
		if (toastEnabled && toast != null) {
			toast.cancel();
		}		
	}
	
	public final int getResultCode() {
		return resultCode;
	}

	@Override
	public final void onCommand(int what, ResultData response) {
		switch (what) {
		case 102: 
		{
			if (response.success) {
				// A found template goes straight to the download step; running stays true until
				// that step answers.
				MessageDispatcher.getInstance().sendToServer(103, listener);
			} else {
				// Server codes 3007 and 3006 pass through to resultCode; any other failure becomes
				// 3001.
				if (response.code == 3007) {
					cancelToast();
					resultCode = 3007;
				} else if (response.code == 3006) {
					resultCode = 3006;
				} else {
					resultCode = 3001;
				}
				running = false;
				RouterLoginManager.getInstance().notifyWaiters();
			}
			// The check date is stored after every answer to 102, matched or not.
			RouterPrefs.saveCheckDate();
		}
		break;
		case 103:
		{
			if (response.success) {	
				String bssid = ScanManager.getBssid();
				// If this BSSID was recorded as unsupported, the user is told through a dialog,
				// and the record is then cleared.
				if (RouterManager.restoreNonSupportRouter(bssid)) {
					MessageDialog alDialog = new MessageDialog(
							AppContext.getInstance().getApplication(),
							"模版",
							"您的路由器模版已经支持，您以后可以登录路由器进行管理了！");
					alDialog.setConfirmListener(new PositiveDismissListener(this, alDialog))
						.setCancelListener(new NegativeDismissListener(this, alDialog));
					alDialog.setCanceledOnTouchOutside(false);
					// The system alert window type lets the dialog show from the application
					// context, which has no activity window.
					alDialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					alDialog.show();
					RouterManager.clearNonSupportedRouter(bssid);
				}
				
				cancelToast();
				resultCode = 3005;
			} else {
				resultCode = 3010;
			}
			RouterManager.busy = false;
			running = false;
			RouterLoginManager.getInstance().notifyWaiters();
		}
		break;
		default:
			break;
		}			
	}

}
