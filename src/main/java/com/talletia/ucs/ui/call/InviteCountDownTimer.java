/*
 * Invites guests one per timer tick. Each onTick takes the next URI from the list, asks
 * findFreeSlot for a picture slot and calls ConfManager.addMember. On success the URI goes into
 * memberMap with that slot in totalCount; otherwise a failure toast is shown.
 */
package com.talletia.ucs.ui.call;

import android.os.CountDownTimer;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.entity.TransferInfo;

import java.util.List;

final class InviteCountDownTimer extends CountDownTimer{
	final ConfVideoActivity activity;
	/**
	 * Position of the next URI; it advances after every tick, whether or not the invite succeeded.
	 */
	private int index=0;
	private final List uris;

	InviteCountDownTimer(ConfVideoActivity conf_video_activity, long l, List list)
    {
        // Ticks once per second over the total time l, giving about one invitation per second of
        // l.
        super(l, 1000L);
		activity = conf_video_activity;
        uris = list;
    }

	@Override
	public final void onFinish() {
		Logger.debug(ConfVideoActivity.TAG, "--- invite onFinish ---");
		
	}

	@Override
	public final void onTick(long l) {
		Logger.debug(ConfVideoActivity.TAG, "--- invite onTick ---");
		String s = (String)uris.get(index);
        // When findFreeSlot returns -1, addMember is not attempted and the failure toast is shown.
        int i = com.talletia.ucs.ui.call.ConfVideoActivity.findFreeSlot(activity);
        //这里采用SDK接口添加来宾成员
        if((i != -1) && ConfManager.addMember(activity.conferenceUri, activity.conferenceType, s))
        {
            TransferInfo transferinfo = new TransferInfo();
            transferinfo.url = s;
            transferinfo.totalCount = i;
            activity.memberMap.put(s, transferinfo);
        } else
        {
            SystemUtil.showToast(activity.getString(R.string.fail_to_invoke_conference));
        }
        index++;

    }
	
	
}
