package zime.media;

/**
 * Audio device side of the media engine: the engine records from the audio source set here.
 */
public class AudioDeviceCallBack {

	/**
	 * A MediaRecorder.AudioSource value; AudioMsg sets 5 (camcorder) when the media module loads.
	 */
	public static int audioSource = 0;

	public static void setAudioSource(int source) {
		audioSource = source;
	}
}
