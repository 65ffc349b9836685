package zime.media;

import android.app.Activity;

/**
 * Video device side of the media engine: the call screens tell it whether the talk is audio only,
 * which activity shows the video and whether the display keeps orientation 0.
 */
public class VideoDeviceCallBack {

	/** The activity that shows the video of the current call. */
	public static Activity curActivity = null;

	/** True while the talk is audio only, so no camera is captured. */
	public static boolean audioTalk = false;

	/** True when the display is not rotated. */
	public static boolean displayOrientation0 = false;

	public static void DoAudioTalk(boolean audioOnly) {
		audioTalk = audioOnly;
	}

	public static void SetCurActivity(Activity activity) {
		curActivity = activity;
	}

	public static void setDisplayOrientation0(boolean orientation0) {
		displayOrientation0 = orientation0;
	}
}
