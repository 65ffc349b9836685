/*
 * Lets the host app send IMS messages and set the background activity.
 */
package com.evletra.seeyou;

import android.app.Activity;

public interface HomeNetInterface {
	
	public void sendIMSMessage(int operate, String account,String sengURL);

	public void setBackground(Activity activity);
}
