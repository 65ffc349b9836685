/*
 * Ties the camera to the preview surface of VideoAlbumActivity. When the surface appears it opens
 * camera 0, attaches it to the holder and starts the preview; any failure releases the camera,
 * shows an error toast and closes the activity. When the surface goes away it tears recording down
 * in order: recorder, partial video file, camera and countdown, then restores the layout seen
 * before recording.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final VideoAlbumActivity activity;

    CameraSurfaceCallback(final VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        Logger.debug(VideoAlbumActivity.TAG, "surfaceCreated");
        try {
            activity.m_voCamera = Camera.open(0);
            activity.m_voCamera.setPreviewDisplay(holder);
            VideoAlbumActivity.startPreview(activity);
            // Stored only after the preview has started, so a failed start leaves previewHolder as
            // it was.
            activity.previewHolder = holder;
        } catch (Exception e) {
            activity.releaseCamera();
            SystemUtil.showToast(activity.getString(R.string.camera_init_failure));
            activity.finish();
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        Logger.debug(VideoAlbumActivity.TAG, "surfaceDestroyed");
        activity.releaseRecorder();
        if (null != activity.videoFile && activity.videoFile.exists()) {
            activity.videoFile.delete();
        }
        activity.releaseCamera();
        activity.countDownTimer.cancel();
        activity.bottomLayout.setVisibility(View.VISIBLE);
        activity.recordingLayout.setVisibility(View.GONE);
    }
}
