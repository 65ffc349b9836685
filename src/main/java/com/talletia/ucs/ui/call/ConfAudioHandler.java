/*
 * Dispatches conference messages to a weakly held ConfAudioActivity and drops them once the
 * activity has been collected. Leaving the conference (20100) and network message 3001 with arg1 0
 * both end the conference and finish the screen. Busy or failed member invitations only show a
 * toast and write a log entry, and unlisted codes are ignored.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.util.log.SdkLog;

import java.lang.ref.WeakReference;

/**
 * @ClassName: ConfAudioHandler
 * @Description: 消息处理handler
 */

final class ConfAudioHandler extends Handler
{
    private WeakReference activityRef;

    public ConfAudioHandler(ConfAudioActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ConfAudioActivity joinConfView = (ConfAudioActivity) activityRef.get();
        if (joinConfView == null)
        {
            return;
        }

        switch (msg.what)
        {
        case 20100:// 已离开会议通知
            joinConfView.endConference();
            joinConfView.finish();
            break;

        case 20202:
            SystemUtil.showToast(joinConfView.getString(R.string.busy_add_conference_member));
            SdkLog.info(ConfAudioActivity.TAG, "Add conference member busy !");
            break;

        case 20206:// 邀请与会者失败
        // Both failure codes fall through to the same toast and log.
        case 20207:
            SystemUtil.showToast(joinConfView.getString(R.string.fail_to_add_conference_member));
            SdkLog.info(ConfAudioActivity.TAG, "Add conference member fail !");
            break;

        case 3001:
            SdkLog.info(ConfAudioActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
            if (msg.arg1 == 0)
            {
                joinConfView.endConference();
                joinConfView.finish();
            }
            break;
        }
    }
}
