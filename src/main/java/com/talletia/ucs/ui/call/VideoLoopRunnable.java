/*
 * Delayed task that turns on looping and starts the activity's current mediaPlayer, whether that
 * is the ringback or the waiting video; it does nothing once the player has been released and
 * cleared.
 */
package com.talletia.ucs.ui.call;

final class VideoLoopRunnable implements Runnable {
    final PublisherCallingWaitingActivity activity;

    VideoLoopRunnable(PublisherCallingWaitingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.setLooping(true);
            activity.mediaPlayer.start();
        }

    }
}
