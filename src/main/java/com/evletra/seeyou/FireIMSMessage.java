/*
 * Handles an incoming message by reading its JSON "type" and starting the matching background job.
 * A remote-control request starts a diagnosis tagged with the sender's account. An
 * optimize-disturb or reboot-router request starts a thread using the application held by
 * AppContext.
 */
package com.evletra.seeyou;

import com.evletra.diagnosenetwork.DiagnoseInBackground;
import com.evletra.diagnosenetwork.OptimizeDisturbThread;
import com.evletra.diagnosenetwork.RebootRouterThread;
import com.evletra.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class FireIMSMessage
{
	public static final String ACOUNT_HEADER = "sip:";
	public static String DOMAIN = "@ims.example";
	
	public void processMessage(String sengURL,String message)
	{
		String myAccount = getIdFromUri(sengURL);
		try {
			JSONObject jsonObject=new JSONObject(message);
			// A missing or non-integer "type" throws JSONException, which is only printed; unknown
			// type values are ignored.
			int type = jsonObject.getInt("type");
			
			if(type == HomeNetManager.MSG_TYPE_REMOTE_CONTROL )
			{
				DiagnoseInBackground doInBack = new DiagnoseInBackground();
				doInBack.start(myAccount);
			}
			else if(type == HomeNetManager.MSG_TYPE_OPTIMIZE_DISTURB)
			{
				new OptimizeDisturbThread("optimizedisturb", AppContext.getInstance().getApplication()).start();
			}
			else if(type == HomeNetManager.MSG_TYPE_REBOOT_ROUTER)
			{
				new RebootRouterThread("reboot", AppContext.getInstance().getApplication()).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//remove the front and rear parts of SIP(i.e., ACOUNT_HEADER and DOMAIN)
	private String getIdFromUri(String uri)
	{
		// replace removes every occurrence, not just the leading and trailing ones.
		String myAccount = uri.replace(ACOUNT_HEADER, "").replace(DOMAIN, "");  /// exclude the header and domain
		return myAccount;
	}
}
