/*
 * Delivers events to VideoAlbumActivity through a weak reference, dropping them once it is gone.
 * Event 10001 presses the back button, but only while a camera is open; other events are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;

import java.lang.ref.WeakReference;

final class VideoAlbumHandler extends Handler {
    private WeakReference activityRef;

    public VideoAlbumHandler(final VideoAlbumActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        VideoAlbumActivity activity = (VideoAlbumActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 10001:
                if (null != activity.m_voCamera) {
                    activity.findViewById(R.id.image_back_btn).performClick();
                }
                break;

            default:
                break;
        }
    }
}
