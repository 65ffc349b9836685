/*
 * Bean for one template record: the router's manufacture, module, software version and login mode,
 * plus a template number and four further template numbers. Every field is a String with a plain
 * getter and setter, and toString prints all nine in declaration order. IntelligentThread reads
 * getRtSpeedTemNo and getWanSettingTemNo from the basic match result and passes them to the later
 * matchers.
 */
package com.evletra.intelligentmatch.entity;

public class TemplateResponseEntity {
	private String manufacture;
	private String module;
	private String softVersion;
	private String loginMode;
	private String templateNo;
	/**
	 * Of the template numbers, only the real-time speed and WAN setting ones are read by the
	 * matching threads in this package; the rest travel with the record.
	 */
	private String netSpeedControlTemNo;
	private String rtSpeedTemNo;
	private String generalTemNo;
	private String wanSettingTemNo;
	
	public String getGeneralTemNo() {
		return generalTemNo;
	}

	public String getLoginMode() {
		return loginMode;
	}

	public String getManufacture() {
		return manufacture;
	}

	public String getModule() {
		return module;
	}

	public String getNetSpeedControlTemNo() {
		return netSpeedControlTemNo;
	}

	public String getRtSpeedTemNo() {
		return rtSpeedTemNo;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public String getTemplateNo() {
		return templateNo;
	}

	public String getWanSettingTemNo() {
		return wanSettingTemNo;
	}

	public void setGeneralTemNo(String generalTemNo) {
		this.generalTemNo = generalTemNo;
	}

	public void setLoginMode(String loginMode) {
		this.loginMode = loginMode;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setNetSpeedControlTemNo(String netSpeedControlTemNo) {
		this.netSpeedControlTemNo = netSpeedControlTemNo;
	}

	public void setRtSpeedTemNo(String rtSpeedTemNo) {
		this.rtSpeedTemNo = rtSpeedTemNo;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public void setTemplateNo(String templateNo) {
		this.templateNo = templateNo;
	}

	public void setWanSettingTemNo(String wanSettingTemNo) {
		this.wanSettingTemNo = wanSettingTemNo;
	}

	/**
	 * A null field prints as the text null inside the quotes, so unset and set-to-"null" values
	 * look the same here.
	 */
	@Override
	public String toString() {
		return "TemplateResponseEntity{" +
				"manufacture='" + manufacture + '\'' +
				", module='" + module + '\'' +
				", softVersion='" + softVersion + '\'' +
				", loginMode='" + loginMode + '\'' +
				", templateNo='" + templateNo + '\'' +
				", netSpeedControlTemNo='" + netSpeedControlTemNo + '\'' +
				", rtSpeedTemNo='" + rtSpeedTemNo + '\'' +
				", generalTemNo='" + generalTemNo + '\'' +
				", wanSettingTemNo='" + wanSettingTemNo + '\'' +
				'}';
	}
}
