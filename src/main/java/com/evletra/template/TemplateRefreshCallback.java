/*
 * Callback for the general-template routine: a successful answer to 104 requests the 105 download
 * with this object as listener. A failed 104, or any answer to 105, lowers the static running flag
 * and notifies RouterLoginManager's waiters.
 */
package com.evletra.template;

import android.widget.Toast;

import com.evletra.app.CommandCallback;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultData;
import com.evletra.login.flow.RouterLoginManager;

/**
 * Drives the general template routine: query the server for the general
 * template, then download it. While the routine runs, running is true.
 * */
public final class TemplateRefreshCallback implements CommandCallback{

	public static boolean running = false;
	private Toast toast = null;
	private CommandCallback listener = this;
	private boolean toastEnabled = true;
	public TemplateRefreshCallback() {
		running = true;
	}

	@Override
	public final void onCommand(int what, ResultData response) {
		switch (what) {
		case 104: 
		{
			if (response.success) {
				MessageDispatcher.getInstance().sendToServer(105, listener);
			} else {
				if (response.code == 3007) {
					if (toastEnabled && toast != null) {
						toast.cancel();
					}
				} else if (response.code == 3006) {
					;
				} else {
					
				}
				running = false;
				RouterLoginManager.getInstance().notifyWaiters();
			}
			// Stored after every answer to 104.
			RouterPrefs.saveCheckDate();
		}
		break;
		case 105:
		{
			// A successful download clears the TEMPLATE_REFRESHED flag when it is set.
			if (response.success && RouterPrefs.isTemplateRefreshed()) {
				RouterPrefs.clearTemplateRefreshed();
			}			
			running = false;
			RouterLoginManager.getInstance().notifyWaiters();
		}
		break;
		default:
			break;
		}			
	}

}
