/*
 * Loads one raw audio resource into a MediaPlayer on the ring stream and plays it in a loop until
 * stopped. The constructor prepares the player synchronously. On any failure it releases what it
 * opened and leaves player null, so startLooping and stop then do nothing. Because stop releases
 * and clears the player, a stopped instance cannot play again.
 */
package com.talletia.ucs.media2;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;

import java.io.IOException;

public class AudioPlayer {
	private static final String TAG = AudioPlayer.class.getSimpleName();
	private MediaPlayer player = null;

	public AudioPlayer(int rawRes) {
		AssetFileDescriptor afd = null;
		try {
			afd = UCSApplication.getInstance().getResources().openRawResourceFd(rawRes);
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare blocks until the data is ready and must finish before start; if it throws,
			// the catch below closes the descriptor and releases the player.
			player.prepare();
			try {
				// The player no longer needs the descriptor once setDataSource has returned, so it
				// is closed here.
				afd.close();
			} catch (IOException e) {
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException ex) {
				}
			}
			if (player != null) {
				try {
					player.release();
				} catch (Exception ex) {
				}
				player = null;
			}
		}
	}

	public final void startLooping() {
		try {
			Logger.debug(TAG, "startPlayingAudio---->isLooping=true");
			if ((player != null)) {
				player.setLooping(true);
				player.start();
			}

		} catch (Exception exception) {
			Logger.error(TAG, exception.getMessage());
		}

	}

	public final void stop() {
		Logger.debug(TAG, "stopPlaying...");

		if ((player != null)) {
			try {
				player.stop();

			} catch (Exception localException2) {
				Logger.error(TAG, localException2.getMessage());
			}

			try {
				if (player != null) {
					player.release();
				}
			} catch (Exception e) {
			} finally {
				// Cleared even when release throws, so no later call touches a released player.
				player = null;
			}
		}
	}

}
