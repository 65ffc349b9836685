package com.evletra.diagnosenetwork;

/**
 * ChannelScanner reports -1, -1 when wifi is disabled, then still starts scanning.
 */
public interface InterferenceCallback {
	/**
	 * 干扰结果回调
	 * 
	 * @param interferenceStrong
	 *            干扰强度 -1-5 -1为异常值
	 * @param bestChannel
	 *            最佳信道
	 */
	void onInterferenceResult(int interferenceStrong, int bestChannel);
}
