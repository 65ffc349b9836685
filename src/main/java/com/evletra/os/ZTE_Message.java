/*
 * Pairs a string-keyed request map with a Callback that receives progress and a ResultInfoData.
 * The Activity is kept weakly, so a queued message does not prevent its collection.
 */
package com.evletra.os;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ZTE_Message{
	public WeakReference<Activity> ActivityRef;
	public HashMap<String, String> resquest;
    public ResultInfoData response;
	public Callback callback;

	public ZTE_Message(Activity activity, HashMap<String, String> _resquest, Callback _callback){
		if(activity != null){
			this.ActivityRef = new WeakReference<Activity>(activity);
		}else{
			this.ActivityRef = null;
		}

		this.resquest =_resquest;
		this.callback = _callback;
	}

	/**
	 * Copies only the activity reference and the callback; request and response stay null.
	 */
	public ZTE_Message(ZTE_Message message){
		this.ActivityRef = message.ActivityRef;
		this.callback = message.callback;
	}

    public boolean isActivityExisting(){
        // Also true when no activity was given, so only a collected Activity yields false.
        if(this.ActivityRef == null || this.ActivityRef.get() != null){
            return true;
        }else{
            return false;
        }
    }

    public String getActivityName(){
        if(this.ActivityRef != null && this.ActivityRef.get() != null){
            return this.ActivityRef.get().getComponentName().toString();
        }else{
            return "";
        }
    }
	
	public static interface Callback
	{
		public abstract void handleMessage(int progress,ResultInfoData result);
	}
}
