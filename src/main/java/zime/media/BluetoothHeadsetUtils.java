package zime.media;

import android.content.Context;

/**
 * Base of the Bluetooth headset helper: the subclass hears when the headset and its SCO audio link
 * connect and disconnect.
 */
public abstract class BluetoothHeadsetUtils {

	protected final Context context;

	public BluetoothHeadsetUtils(Context context) {
		this.context = context;
	}

	public abstract void onHeadsetConnected();

	public abstract void onHeadsetDisconnected();

	public abstract void onScoAudioConnected();

	public abstract void onScoAudioDisconnected();
}
