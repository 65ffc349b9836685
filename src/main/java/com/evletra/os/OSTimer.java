/*
 * Runs a Timeout callback after a delay on an Android Handler, either once or repeatedly. Each
 * constructor schedules the first run. Cancel only sets a flag that run checks, so a post that is
 * already queued still fires but does nothing.
 */
package com.evletra.os;

import android.os.Handler;

public class OSTimer implements Runnable{
	private		Handler			mHandler;
	private		int				mTimeInterval;
	private		boolean			isCycle;
	private		boolean			isCancel;
	private 	Timeout			mTimeout;
	
	public  OSTimer(Handler mHandler, Timeout mTimeout, int timeInterval){
		//初始化超时通知对象
		this.mTimeout 		  = mTimeout;
		//初始化Handler对象
		if(mHandler == null){
			// new Handler() binds to the calling thread's Looper, so passing null works only on a
			// thread that has one.
			this.mHandler 		= new Handler();
		}else{
			this.mHandler 		= mHandler;
		}
		
		//初始化时间间隔和是否循环执行
		this.mTimeInterval 	  = timeInterval;
		this.isCycle 		  = false;
		
		//开始启动时钟
		this.Start(timeInterval);		
	}
	
	public  OSTimer(Handler mHandler, Timeout mTimeout, int timeInterval, boolean isCycle){
		//初始化超时通知对象
		this.mTimeout 		  = mTimeout;
		//初始化Handler对象
		if(mHandler == null){
			this.mHandler 		= new Handler();
		}else{
			this.mHandler 		= mHandler;
		}
		
		//初始化时间间隔和是否循环执行
		this.mTimeInterval 	= timeInterval;
		this.isCycle 		= isCycle;
		
		//开始启动时钟
		this.Start(timeInterval);
	}
	
	private void Start(int timeInterval){
		mHandler.postDelayed(this, timeInterval);
	}
	
	public void Cancel(){
		//标记已取消
		isCancel = true;
	}
	
	@Override
	public void run() {
		if(!isCancel){
			// The next post happens after onTimeout returns, so with a 1000 ms interval and a 200
			// ms callback, runs are about 1200 ms apart.
			if(isCycle){
				//回调超时函数
				mTimeout.onTimeout();
				//重新开始启动时钟
				Start(mTimeInterval);
			}else{
				//回调超时函数
				mTimeout.onTimeout();
			}
		}
	}
	
	public static interface Timeout{
		// 处理超时事件
		public abstract void onTimeout();
	}
}
