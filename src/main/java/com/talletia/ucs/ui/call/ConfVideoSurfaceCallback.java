/*
 * Watches the lifecycle of the conference video surface. Each creation flags the activity through
 * markNeedsRefresh, while size changes and destruction are only logged.
 */
package com.talletia.ucs.ui.call;

import android.view.SurfaceHolder;

import com.talletia.ucs.log.Logger;

final class ConfVideoSurfaceCallback implements SurfaceHolder.Callback {
    final ConfVideoActivity activity;

    ConfVideoSurfaceCallback(ConfVideoActivity conf_video_activity)
    {
        activity = conf_video_activity;
    }

    public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
        // As SurfaceHolder.Callback passes them, i is the pixel format and j and k are the width
        // and height.
        Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append("[surfaceChangedL] holder = ").append(surfaceholder).append("; width = ").append(j).append("; height = ").append(k).toString());
    }

    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        // This runs on every creation, so a surface that is destroyed and recreated is handed to
        // the engine again by ConfVideoInitTask.
        com.talletia.ucs.ui.call.ConfVideoActivity.markNeedsRefresh(activity);
        // The log is written after markNeedsRefresh, so it shows the flag's new value.
        Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append("--- [surfaceCreatedL] createL = ").append(activity.needsRefresh).append("---").toString());
    }

    /**
     * No resources are released here.
     */
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        Logger.info(ConfVideoActivity.TAG, "--- [surfaceDestroyedL] ---");
    }
}
