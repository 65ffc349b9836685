/*
 * Subclasses the headset helper so that each headset and SCO audio event only writes a debug log
 * line, tagged with this class's simple name. No audio routing or state changes happen here.
 */
package zime.media;

import android.content.Context;
import android.media.AudioManager;

import com.talletia.ucs.log.Logger;

public class BluetoothHelper extends BluetoothHeadsetUtils {

	private static final String TAG = BluetoothHelper.class.getSimpleName();

	public BluetoothHelper(Context context) {
		super(context);
	}

	public BluetoothHelper(Context context, AudioManager audioManager) {
		super(context);
	}

	@Override
	public void onHeadsetConnected() {
		Logger.debug(TAG, "--- onHeadsetConnected ---");
	}

	@Override
	public void onHeadsetDisconnected() {
		Logger.debug(TAG, "--- onHeadsetDisconnected ---");
	}

	@Override
	public void onScoAudioConnected() {
		Logger.debug(TAG, "--- onScoAudioConnected ---");
	}

	@Override
	public void onScoAudioDisconnected() {
		Logger.debug(TAG, "--- onScoAudioDisconnected ---");
	}

	/**
	 * Unlike the methods above, this one is not an override. Like them, it only logs.
	 */
	public void connectedScoAudio() {
		Logger.debug(TAG, "--- connectedScoAudio ---");
	}

	public void disconnectedScoAudio() {
		Logger.debug(TAG, "--- disconnectedScoAudio ---");
	}

}
