package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

import java.lang.ref.WeakReference;

/*
 * 呼叫等待界面的消息处理
 */
final class PublisherCallingWaitingHandler extends Handler {

    /**
     * A weak reference, so messages still queued do not keep a finished activity alive.
     */
    private WeakReference activityRef;
    public PublisherCallingWaitingHandler(PublisherCallingWaitingActivity publishercallingwaitingactivity) {
        super();
        activityRef = new WeakReference(publishercallingwaitingactivity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        final PublisherCallingWaitingActivity activity = (PublisherCallingWaitingActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
        case 1:
            // 依次播放四个波纹动画
            switch (msg.arg1 % 4) {
            case 0:
                activity.animView2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
                break;
            case 1:
                activity.animView3.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
                break;
            case 2:
                activity.animView4.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
                break;
            case 3:
                activity.animView1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
                break;
            default:
                break;
            }
            Message next = Message.obtain();
            next.what = 1;
            next.arg1 = msg.arg1 + 1;
            // Reposts itself until onDestroy or a 404 reply removes message 1.
            activity.handler.sendMessageDelayed(next, 750);
            break;

        case 22:
            // Fires 2 s later on the activity's Timer thread and hangs up unconditionally.
            MediaChannelTimeoutTask task = new MediaChannelTimeoutTask(this, activity);
            activity.timer.schedule(task, 2000);
        break;
        
        case 10003:
            Logger.debug(PublisherCallingWaitingActivity.logTag,
                    "Calling Status: " + msg.arg1 + ", " + msg.obj);
            // Only statuses for the callee named by the server are handled; before that the callee
            // is "".
            if (activity.callee.equals(msg.obj)) {
                // 媒体通道初始化没有成功
                if (!SdkConfig.mediaChannelReady) {
                    Logger.warn(PublisherCallingWaitingActivity.logTag, "--- Media Channel Create ERROR ---");
                    // 挂断电话
                    activity.hangup();
                } else {
                    boolean bPromptAndStop = false;
                    // Statuses 18 and 4 end the call with the reject or busy toast, and 5 and 6
                    // end it silently; all others are ignored.
                    if (msg.arg1 == 18) {
                        bPromptAndStop = true;
                        SystemUtil.showToast(activity.getString(R.string.toast_reject_hint));
                    } else if (msg.arg1 == 4) {
                        bPromptAndStop = true;
                        SystemUtil.showToast(activity.getString(R.string.toast_busy_hint));
                    } else if (msg.arg1 == 5 || msg.arg1 == 6) {
                        bPromptAndStop = true;
                    }
                    
                    if (bPromptAndStop) {
                        // Without a placed call there is nothing to hang up, so the page only
                        // closes.
                        if (SdkConfig.callStarted) {
                            activity.hangup();
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
            break;
            
        case 10004:
            SdkConfig.callStarted = true;
            
            // Only call type "2" opens the video screen; any other type just closes this page.
            if (activity.callType.equals("2")) {
                Intent intent = new Intent(activity, VideoDisplayActivity.class);
                Bundle data = new Bundle();
                data.putString("userUri", activity.callee);
                // 0 marks an outgoing call; the answering side passes 1.
                data.putInt("callType", 0);
                data.putString("showName", activity.showName);
                data.putString("lastStatus", activity.lastStatus);
                intent.putExtras(data);
                activity.startActivity(intent);
            }
            activity.finish();
            break;
        case 10020:
            // Only 200 and 202 are success codes; a reply for another service is ignored.
            if (msg.arg1 == 200 || msg.arg1 == 202) {// 网络连接成功
                FireQueryPubSrvResultPara ind = (FireQueryPubSrvResultPara) msg.obj;
                if (activity.userUri.equals(SystemUtil.stripSipAddress(ind.cPubSrv))) {// 服务id号
                    if ("call".equals(ind.cCmd)) {//呼叫
                        activity.callee = ind.cCallee;
                        boolean result = ProxyLayer.engine().createCall(activity.callee, 1L);
                        // If dialing fails, the page closes and callStarted stays unchanged.
                        if (!result) { // 拨号失败就直接结束
                            activity.finish();
                        } else {
                            SdkConfig.callStarted = true;
                        }
                        activity.nameText.setText("");
                    } else {//等待
                        Logger.debug(PublisherCallingWaitingActivity.logTag, "等待，排队人数=" + ind.cNum);
                        activity.nameText.setText(String.format(activity.getString(R.string.calling_waiting_queue_tips), ind.cNum));
                        // Polls again in 5 s for as long as the server answers with something
                        // other than "call".
                        postDelayed(new QueueQueryRunnable(this, activity), 5000);
                    }
                }
            } else if (msg.arg1 == 404) {// 当无客服时，默认播放视频
                Logger.debug(PublisherCallingWaitingActivity.logTag, "无空闲客服，播放视频");
                String userUir = activity.userUri;
                UserInfo userInfo = activity.userService.getRegisterHelper().getUserInfo(userUir);
                if (userInfo != null && userInfo.getVideoInfo() != null && !TextUtils.isEmpty(userInfo.getVideoInfo().getUrl())) {
                    activity.handler.removeMessages(1);
                    
                    String url = userInfo.getVideoInfo().getUrl();
                    activity.videoUrl = url;
                    activity.findViewById(R.id.calling_portrait_layout).setVisibility(View.GONE);
                    activity.videoSurface.setVisibility(View.VISIBLE);
                }
            } else {
                // 网络连接异常
                Logger.debug(PublisherCallingWaitingActivity.logTag, "网络连接异常");
                // Any other code hangs up and closes the page.
                activity.hangup();
            }
            break;
        case 3001:
            Logger.info(PublisherCallingWaitingActivity.logTag, "---->NetWorkConstant.AVA_TO_NOT");
            activity.hangup();
            break;
        default:
            break;
        }
    }
}
