/*
 * Handles call-engine messages for a weakly held VideoDisplayActivity. Message 10004 sets the
 * shared SdkConfig.callStarted flag, and video-switch requests (10013) are acted on only after
 * that flag is set. Status 10003 with arg1 5 for this userUri and network message 3001 with arg1 0
 * both hang up and finish. Message 10019 only shows a toast, and -1 hides the click layout.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.util.log.SdkLog;

import java.lang.ref.WeakReference;

final class VideoDisplayHandler extends Handler
{
	private WeakReference activityRef;

	public VideoDisplayHandler(VideoDisplayActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		VideoDisplayActivity activity = (VideoDisplayActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		switch (msg.what)
		{
		case -1:
			activity.clickLayout.setVisibility(View.GONE);
			break;

		case 10003:
			SdkLog.debug(VideoDisplayActivity.TAG, "Calling Status: " + msg.arg1 + ", " + msg.obj);
			// Status reports for other parties are ignored, so only the current peer's URI can end
			// this call.
			if (activity.userUri.equals(msg.obj))
			{
				if (msg.arg1 == 5)
				{
					activity.hangupAndFinish();
				}
			}
			break;

		case 10004:
			SdkConfig.callStarted = true;// 标记通话已开始
			break;
		case 10013:// 对方请求开启或关闭视频
			if (!SdkConfig.callStarted)
			{
				// 通话未开始，不用理会多余的音视频转换请求
				SdkLog.debug(VideoDisplayActivity.TAG, "---->calling is not started, ignor A2V or V2A.");
				break;
			}
			int oc = msg.arg1;
			SdkLog.debug(VideoDisplayActivity.TAG, "---->enter receive Invite Open or Close Video");
			if (3 == oc)
			{
				// 收到请求开启视频，但已经是视频模式
				SdkLog.debug(VideoDisplayActivity.TAG, "OpenVideo, but this is already video activity, so auto refused.");
				UCSNormalCallMethodPara para = new UCSNormalCallMethodPara();
				para.iType = 3;
				para.cNumber1 = activity.userUri;
				// Answers the open-video request with change type 3 for the same peer, since this
				// screen already shows video.
				ProxyLayer.engine().holdCallChange(3L, para);
			}
			else if (5 == oc)
			{
				// 收到请求关闭视频
				SdkLog.debug(VideoDisplayActivity.TAG, "CloseVideo");
			}
			break;
		case 3001:
			SdkLog.info(VideoDisplayActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
			// Any other arg1 leaves the call running with no toast.
			if (msg.arg1 == 0)
			{
				SystemUtil.showToast(activity.getString(R.string.network_error));
				activity.hangupAndFinish();
			}
			break;
		case 10019:
			// 网络不稳定
			SystemUtil.showToast(activity.getString(R.string.network_unstable));
			break;
		}
	}
}
