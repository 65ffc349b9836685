/*
 * Callback the host passes to NetworkMonitor.init for activity binding and push messages.
 */
package com.evletra.netmonitor;

import android.app.Activity;

/**
 * PUSH回调
 * 
 *
 */
public interface PushCallback {
	public void setActivity(Activity activity);
	public void onPushMessage(String sip,String json);

}
