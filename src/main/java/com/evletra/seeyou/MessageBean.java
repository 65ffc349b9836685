/*
 * Carries one measurement report: the message type plus ping, speed, Wi-Fi and link results.
 * HomeNetManager.getMessageContent reads every getter to build the outgoing JSON, so each field
 * becomes one JSON key.
 */
package com.evletra.seeyou;

public class MessageBean {

	//1:请求手机上传信息2:上传信息时，手机检测过程出错
	//3:上传信息时，手机检测过程成功检测结束 4：优化干扰 5：重启路由器
	private int type;
	// ping时延
	private int pingDelay;
	// ping丢包率
	private int pingLost;
	// ping抖动
	private int pingDoudong;
	// 手机网络下行速度
	private int speed;
	// 手机网络上行速度
	private int upSpeed;
	// 手机上网类型
	private int isEthernet = 0;
	// wifi强度
	private int wifiSignal;
	// wifi检测到的干扰个数
	private int wifiDisturbIndex;
	// 手机上行速度string
	private String upSpeedString;

	// 手机下行速度string
	private String speedString;

	/**
	 * speedString and upSpeedString are display texts kept apart from the numeric speed values;
	 * each goes under its own JSON key.
	 */
	public String getSpeedString() {
		return speedString;
	}

	public void setSpeedString(String speedString) {
		this.speedString = speedString;
	}

	public int getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(int upSpeed) {
		this.upSpeed = upSpeed;
	}

	public String getUpSpeedString() {
		return upSpeedString;
	}

	public void setUpSpeedString(String upSpeedString) {
		this.upSpeedString = upSpeedString;
	}

	/**
	 * Starts at 0 unless set, and is sent as "isethernet".
	 */
	public int getIsEthernet() {
		return isEthernet;
	}

	public void setIsEthernet(int isEthernet) {
		this.isEthernet = isEthernet;
	}

	/**
	 * Sent as "wifidisturbindex".
	 */
	public int getWifiDisturbIndex() {
		return wifiDisturbIndex;
	}

	public void setWifiDisturbIndex(int wifiDisturbIndex) {
		this.wifiDisturbIndex = wifiDisturbIndex;
	}

	/**
	 * Values follow the MSG_TYPE constants in HomeNetManager, which FireIMSMessage checks on
	 * incoming messages.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getWifiSignal() {
		return wifiSignal;
	}

	public void setWifiSignal(int wifiSignal) {
		this.wifiSignal = wifiSignal;
	}

	/**
	 * Sent as "pingdelay".
	 */
	public int getPingDelay() {
		return pingDelay;
	}

	public void setPingDelay(int pingDelay) {
		this.pingDelay = pingDelay;
	}

	public int getPingLost() {
		return pingLost;
	}

	public void setPingLost(int pingLost) {
		this.pingLost = pingLost;
	}

	/**
	 * Sent under the key "pingdoudong".
	 */
	public int getPingDoudong() {
		return pingDoudong;
	}

	public void setPingDoudong(int pingDoudong) {
		this.pingDoudong = pingDoudong;
	}
}
