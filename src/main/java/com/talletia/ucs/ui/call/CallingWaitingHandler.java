/*
 * Routes call-progress and timer messages to a CallingWaitingActivity held only through a weak
 * reference, so each message is dropped once that activity has been collected. Status messages
 * about the current callerId end the call or finish the screen. Connect messages switch to the
 * audio or video call screen depending on callType. Other messages start the worker thread, open
 * or hide the camera preview, schedule a timeout task on the activity's timer, or drive a
 * four-view ripple animation that keeps rescheduling itself.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.util.log.SdkLog;

import java.lang.ref.WeakReference;

final class CallingWaitingHandler extends Handler
{
	private WeakReference activityRef;

	public CallingWaitingHandler(CallingWaitingActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		CallingWaitingActivity activity = (CallingWaitingActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		switch (msg.what)
		{
		case 10004: // 通话已经建立,切换到音频通话界面
		{
			Intent intent = new Intent();
			// callType "1" opens the audio screen at once, passing callType 0 and the current
			// presence; any other value waits 3 s and hands over to CallingDelayedRunnable.
			if (activity.callType.equals("1"))
			{
				intent.setClass(activity, AudioDisplayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userUri", activity.callerId);
				bundle.putInt("callType", 0);
				bundle.putString("lastStatus", SdkConfig.currentUser.getStatus());
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			}
			else
			{
				postDelayed(new CallingDelayedRunnable(this, activity), 3000);
			}
		}
			break;
		case 3001:
			SdkLog.info(CallingWaitingActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
			activity.endCall();
			break;
		case 10003: // 呼叫状态消息通知
		{

			SdkLog.debug(CallingWaitingActivity.TAG, "Calling Status: " + msg.arg1 + ", " + msg.obj);
			boolean exit = false;// 挂通话的退出标记
			// Status reports about any other peer are ignored.
			if (activity.callerId.equals(msg.obj))
			{
				// A failed media channel ends the call before any status code is read; the break
				// here leaves the whole switch.
				if (!SdkConfig.mediaChannelReady)
				{// 媒体通道未创建成功
					SdkLog.warn(CallingWaitingActivity.TAG, "--- Media Channel Create ERROR ---");
					activity.endCall();
					break;
				}

				if (msg.arg1 == 18)
				{
					// 被拒接
					activity.markConnected();
					SystemUtil.showToast(activity.getString(R.string.toast_reject_hint));
					exit = true;
				}
				else if (msg.arg1 == 4)
				{
					// 状态4：占线
					SystemUtil.showToast(activity.getString(R.string.toast_busy_hint));
					exit = true;
				}
				else if (msg.arg1 == 5 || msg.arg1 == 6)
				{
					// Codes 5 and 6 also close the screen, without a toast.
					exit = true;
				}

				if (exit)
				{
					// After a started call, endCall tears it down; before that, the screen is only
					// finished.
					if (SdkConfig.callStarted)
					{
						activity.endCall();
					}
					else
					{
						activity.finish();
					}
				}
			}
		}
			break;
		case 10021:
			// Only video calls react here; the local camera is released before
			// VideoDisplayActivity is started.
			if (activity.callType.equals("2"))
			{
				activity.releaseCamera();
				Intent intent = new Intent();
				intent.setClass(activity, VideoDisplayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userUri", activity.callerId);
				bundle.putInt("callType", 0);
				bundle.putString("lastStatus", SdkConfig.currentUser.getStatus());
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		case 22:
			CallingTimeoutTask timeoutTask = new CallingTimeoutTask(this, activity);
			activity.timer.schedule(timeoutTask, 2000);
			break;
		case -1:// surfaceCreated()后延迟发出
			activity.startWorkerThread();
			break;
		case -2:// 打开本地摄像头
			if (msg.arg1 == 1)
			{
				activity.setupCameraPreview();
				// previewFailed is a shared SdkConfig flag: once a startPreview attempt throws,
				// later messages skip startPreview, and nothing in this class resets it.
				if (SdkConfig.previewFailed)
				{
					// 上次连接web摄像头打开预览异常,所以本次不在尝试连接
				}
				else if (activity.camera != null)
				{
					try
					{
						activity.camera.startPreview();
					}
					catch (Exception e)
					{
						SdkConfig.previewFailed = true;
						// 异常的话，可能是摄像头不存在或者被占用，不阻碍界面继续
						activity.setupCameraPreview();
					}
				}
			}
			else
			{
				activity.cameraPreview.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			// arg1 cycles the views: 0 starts view2, 1 view3, 2 view4, 3 view1, and 5 wraps to
			// view3 again because 5 % 4 is 1.
			switch (msg.arg1 % 4)
			{
			case 0:
				activity.pulseView2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			case 1:
				activity.pulseView3.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			case 2:
				activity.pulseView4.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			case 3:
				activity.pulseView1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			}

			// The next step is posted 750 ms later with arg1 + 1 through activity.handler, so the
			// cycle runs until those messages are removed or the activity is gone.
			Message wam = Message.obtain();
			wam.what = 1;
			wam.arg1 = msg.arg1 + 1;
			activity.handler.sendMessageDelayed(wam, 750L);
			break;
		}
	}
}
