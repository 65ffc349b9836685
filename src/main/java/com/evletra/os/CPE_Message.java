/*
 * Carries one request, a list of InputParam, from an Activity to whatever processes it, together
 * with the Callback that receives progress and a ResultData. The Activity is held only through a
 * WeakReference, so a pending message does not keep it from being collected.
 */
package com.evletra.os;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CPE_Message{
	public WeakReference<Activity> ActivityRef;
	public ArrayList<InputParam> resquest;
    public ResultData response;
	public Callback callback;

	public CPE_Message(Activity activity, ArrayList<InputParam> _resquest, Callback _callback){
		if(activity != null){
			this.ActivityRef = new WeakReference<Activity>(activity);
		}else{
			this.ActivityRef = null;
		}

		this.resquest =_resquest;
		this.callback = _callback;
	}

	/**
	 * Copies only the activity reference and the callback, so request and response start null in
	 * the new message.
	 */
	public CPE_Message(CPE_Message message){
		this.ActivityRef = message.ActivityRef;
		this.callback = message.callback;
	}

    public boolean isActivityExisting(){
        // Also returns true when no activity was given, so only a message whose Activity has been
        // collected reports false.
        if(this.ActivityRef == null || this.ActivityRef.get() != null){
            return true;
        }else{
            return false;
        }
    }

    public String getActivityName(){
        Activity activity = this.ActivityRef != null ? this.ActivityRef.get() : null;
        if(activity != null){
            return activity.getComponentName().toString();
        }else{
            return "";
        }
    }
	
	public static interface Callback
	{
		public abstract void handleMessage(int progress,ResultData result);
	}
}
