/*
 * Carries a list of name-value pairs as a server request with a Callback that receives progress
 * and an SVR_Result. The originating Activity is held only weakly.
 */
package com.evletra.os;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class SVR_Message {
	public WeakReference<Activity> ActivityRef;
	public ArrayList<NameValuePair> request;
	public SVR_Result response;
	public Callback callback;

	/**
	 * Leaves request and response null.
	 */
	public SVR_Message(){
		ActivityRef = null;
		callback = null;
	}

	public SVR_Message(Activity activity, ArrayList<NameValuePair> _request, Callback _callback){
		if(activity != null){
			this.ActivityRef = new WeakReference<Activity>(activity);
		}else{
			this.ActivityRef = null;
		}

		this.request = _request;
		this.callback = _callback;
	}

	/**
	 * Copies only the activity reference and the callback.
	 */
	public SVR_Message(SVR_Message message){
		this.ActivityRef = message.ActivityRef;
		this.callback = message.callback;
	}

	public boolean isActivityExisting(){
		// Also true when no activity was given.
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
		public abstract void handleMessage(int progress,SVR_Result result);
	}
}
