/*
 * Integer codes carried back in ResultData.errorcode; CpeCommonUtils.setFailedResultData builds a
 * failed result from one of them. Local failures start at ERROR_CODE_INITIAL_FAILURE_EXCEPTION
 * (10000), and most later codes are offsets from it, e.g. ERROR_CODE_DOWNLOAD_FAILURE = 10000 +
 * 107 = 10107. The WAN address checks use a separate range from 5003 to 5008. CPEHandler's login
 * loops use five of these codes as case labels to stop retrying: 10107, 10106, 10105, 10103 and
 * 10101. Java rejects duplicate case labels, so those five must keep distinct values. The fallback
 * template load writes 10103 when it fails.
 */
package com.evletra.cpelib;

/**
 * 
 * Class name: CpeErrorCode
 * 
 */
public class CpeErrorCode {

	// 本地错误代码
	/**
	 * 程序初始化异常
	 */
	public static final int ERROR_CODE_INITIAL_FAILURE_EXCEPTION = 10000;

	/**
	 * 设备处于非登录状态错误码
	 */
	public static final int ERROR_CODE_NOTLOGIN_STATE_EXCEPTION = 10002;

	/**
	 * 设备忙、不响应 错误码
	 */
	public static final int ERROR_CODE_DEVICEBUSY_NOREPLAY_EXCEPTION = 10003;

	/**
	 * 设备不提供的操作错误码
	 */
	public static final int ERROR_CODE_NOSUCH_OPERATION_EXCEPTION = 10004;

	/**
	 * 配置文件存在错误参数错误码
	 */
	public static final int ERROR_CODE_PARAM_CONFIGERROR_EXCEPTION = 10005;

	/**
	 * 参数循环执行错误码
	 */
	public static final int ERROR_CODE_PARAM_LOOPEXCUTING_EXCEPTION = 10006;

	/**
	 * 本地执行QUIREYINTERNET命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_QUREYITEM_FAILURE_EXCEPTION = 10007;

	/**
	 * 本地执行MODIFYINTERNET命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_MODIEFYITEM_FAILURE_EXCEPTION = 10008;

	/**
	 * 本地执行ADDINTERNET命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_ADDITEM_FAILURE_EXCEPTION = 10009;

	/**
	 * 本地执行DELELTEINTERNE命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_DELETEITEM_FAILURE_EXCEPTION = 10010;

	/**
	 * 模板文件下载错误
	 */
	public static final int ERROR_CODE_DOWNLOAD_FAILURE = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 107;
	/**
	 * 服务器错误
	 */
	public static final int ERROR_CODE_SERVER_FAILURE = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 106;

	/**
	 * 模板没找到
	 */
	public static final int ERROR_CODE_NO_TEMPLATE = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 105;

	/**
	 * 初次下载默认模板错误码
	 */
	public static final int ERROR_CODE_GENERAL_INITIAL_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 104;

	/**
	 * 加载本地模板失败
	 */
	public static final int ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 103;

	/**
	 * 程序版本过低的错误码
	 */
	public static final int ERROR_CODE_VERSION_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 102;
	/**
	 * 用户名或密码错误的错误码
	 */
	public static final int ERROR_CODE_LOGIN_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 101;

	/**
	 * 本地执行ADDLASTINTERNET命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_ADDNEWITEMTOMAX_FAILURE_LISTFULL_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 21;

	/**
	 * 本地执行MULTIPLEACCESS命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_MULTIPLEACCESS_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 22;

	/**
	 * 本地执行modifylogpwd命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_MODIFYLOGINPASSWORD_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 23;

	/**
	 * 本地执行DELLASTINTERNET命令时失败返回的错误码
	 */
	public static final int ERROR_CODE_DELLASTMAC_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 24;

	// 组合命令错误码
	/**
	 * 本地执行0标志命令时失败返回的,下次继续执行的错误码
	 */
	public static final int ERROR_CODE_COMBINEOPERATE_FAILURE_CONTINUE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 20;

	/**
	 * 设备下载文件命令创建文件失败
	 */
	public static final int ERROR_CODE_DOWNLOADFILE_CREATEFAIL_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 11;

	/**
	 * 设备下载文件协议错误
	 */
	public static final int ERROR_CODE_DOWNLOADFILE_PROTOCOL_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 12;

	/**
	 * 设备下载文件网络I/O错误
	 */
	public static final int ERROR_CODE_DOWNLOADFILE_IO_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 13;

	/**
	 * 设备不可操作联网状态为正在重启
	 */
	public static final int ERROR_CODE_DEVICEREBOOTING_STATUS_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 14;

	/**
	 * 设备处于立即重启状态
	 */
	public static final int ERROR_CODE_DEVICEREBOOTATONECE_QUERYING_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 15;

	/**
	 * 设备处于保持重启状态
	 */
	public static final int ERROR_CODE_DEVICEREBOOTHOLD_QUERYING_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 16;

	/**
	 * 配置文件上传失败错误码
	 */
	public static final int ERROR_CODE_UPLOADINGCONFIGFILE_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 17;

	/**
	 * 配置文件下载载失败错误码
	 */
	public static final int ERROR_CODE_LOADINGCONFIGFILE_FAILURE_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 18;

	/**
	 * 设备升级、重启错误码
	 */
	public static final int ERROR_CODE_DEVICE_COMMONREBOOTING_EXCEPTION = ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 19;

	// WAN初始化
	/**
	 * 初始化WAN与LAN冲突错误码
	 */
	public static final int ERROR_CODE_WAN_LAN_CONFLICT_FAILURE_EXCEPTION = 5008;
	/**
	 * 初始化WAN网关错误码
	 */
	public static final int ERROR_CODE_WAN_GATE_FAILURE_EXCEPTION = 5007;
	/**
	 * 初始化WAN备用dns错误码
	 */
	public static final int ERROR_CODE_WAN_BACKDNS_FAILURE_EXCEPTION = 5006;
	/**
	 * 初始化wan首选dns错误码
	 */
	public static final int ERROR_CODE_WAN_DNS_FAILURE_EXCEPTION = 5005;
	/**
	 * 初始化wan子网掩码错误码
	 */
	public static final int ERROR_CODE_WAN_MASK_FAILURE_EXCEPTION = 5004;
	/**
	 * 初始化wan地址错误码
	 */
	public static final int ERROR_CODE_WAN_IP_FAILURE_EXCEPTION = 5003;
	/**
	 * Written as a literal, this equals ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 25, one past the
	 * highest offset used above (+24). It therefore sits in the 10000-based range, not with the
	 * 5003 to 5008 WAN codes, and clashes with no other constant here.
	 */
	public static final int ERROR_CODE_WAN_INITSETTING_UNSUPPORT_EXCEPTION = 10025;
	/**
	 * Equals ERROR_CODE_INITIAL_FAILURE_EXCEPTION + 26. Callers tell failures apart only by this
	 * int, so any new constant must avoid the values already listed, 10000 to 10026 and 10101 to
	 * 10107 among them.
	 */
	public static final int ERROR_CODE_WAN_INITSETTING_STARTINTELLIGENTMATCH = 10026;

}
