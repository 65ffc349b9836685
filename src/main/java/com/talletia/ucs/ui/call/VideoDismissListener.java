/*
 * Click listener that, only while the activity's noCameraDialog exists and is showing, dismisses
 * it and then hangs up and finishes through hangupAndFinish; clicks at other times do nothing.
 */
package com.talletia.ucs.ui.call;

import android.view.View;

/**
 * 视频通话中的onclick处理
 * 
 */
final class VideoDismissListener implements View.OnClickListener {

    final VideoDisplayActivity activity;
    
    VideoDismissListener(VideoDisplayActivity videodisplayactivity) {
        super();
        activity = videodisplayactivity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.noCameraDialog != null && activity.noCameraDialog.isShowing()) {
            activity.noCameraDialog.dismiss();
            activity.hangupAndFinish();
        }
    }

}
