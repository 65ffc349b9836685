/*
 * Named integer codes that a router reply can return for login failure, failure to fetch data, an
 * expired login, configuring without login, and exceeding the maximum bandwidth.
 */
package com.evletra.ztelib;

public class ZTEErrorCode {
	public static final int ZTE_ERROR_CODE_LOGIN_FAILURE = -842;//登陆失败
	public static final int ZTE_ERROR_CODE_FINDOUTDATA_FAILURE = -131;  //取数据错误
	public static final int ZTE_ERROR_CODE_LOGIN_AGEINGTIME_FAILURE = 9701;  //登陆ageing time 失效
	public static final int ZTE_ERROR_CODE_NONLOGIN_SETING_FAILURE = 9702;  //未登陆无法配置
	public static final int ZTE_ERROR_CODE_BANDWIDTH_OVERRUN = -257;//超出最大带宽
}
