/*
 * Exposes camera controls such as frame rate, display, gain and hue as static native methods
 * reached through JNI, so a matching native library must be loaded before any call.
 */
package zime.ui;

public class CameraCtrlJNI {

	public static native int Setframerate(int para);
	public static native int SetDisplay(int displaymode, int value);
	public static native int CloseCamera(int entype);
	public static native int SetGain(int gain);
	public static native int GetHue();
	public static native int SetHue(int value);
	public static native int IsV200Version();
}
