/*
 * Holds the command codes, screen labels and failure-type codes used across the app, plus three
 * static flags and the checks that decide whether the connected router can be logged into.
 * isDeviceSupport combines the login-support flag, the debug setting, saved login data found by
 * isExistMac and FrameEnv's support state, and records the outcome with setCpeSurport. isExistMac
 * reads userlogin.properties from the app's files directory and, when it finds a saved login, sets
 * FrameEnv's login mode. isNeedCheckBandwidthControl uses FrameEnv's device type and manufacturer
 * to decide whether the bandwidth-control check applies.
 */
package com.evletra.common;

import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CpeContent {

	/** 登陆界面的label
	 * 无业务，在切换界面时判断
	 * */
	public static final int NON_BUSYNESS   =-1;
	/**
	 * 登陆界面label 正常登陆界面
	 */
	public static final int LOGIN_OPTIMIZE = 0x0066;
	/**登陆界面label 不登陆界面
	 * 
	 */
	public static final int LOGIN_NOTSUPPORT      = 0x0065;
	/**登陆界面label无电话
	 * 
	 */
	public static final int LOGIN_NETWORK         = 0x0067;
	/**带宽控制需要登录标签
	 * 
	 */
	public static final int LOGINBANDWIDTHMESSAGE = 0x01f6;
	
	/**router initial failure type 0-获取路由器类型失败
	 * 
	 */
	public static final int NON_GETROUTER_TYPE   = 0;
	
	/**router initial failure type 1-设备不支持
	 * 
	 */
	public static final int NON_SUPPORT_ROUTER   = 1;
	/**router initial failure type 2-初始化异常
	 * 
	 */
	public static final int INITIAL_FAILURE_EXCEPTION   = 2;
	/**router initial failure type 3-非wifi环境
	 * 
	 */
	public static final int NON_WIFI_ENVIRONMENT = 3; 
	/**router initial failure type 4-路由器初始化失败
	 * 
	 */
	public static final int GENERAL_INITIAL_FAILURE = 4; 
	
	
	/**
	 * @category 全局参数
	 */
	public static final int BASIC_TEMPLATE_POSITION = 0; // 基本设置
	/**
	 * @category 全局参数
	 */
	public static final int FUNCTION_BANDWIDTH_POSITION = 4; // 带宽设置
	/**
	 * @category 全局参数
	 */
	public static final int FUNCTION_GETRATELIST_POSITION = 5; // 获取设备列表
	/**
	 * @category 全局参数
	 */
	public static final int FUNCTION_WANSETTING_POSITION = 6; // wan口设置
	/**设备列表ip+mac管理设置
	 * 
	 */

	public static final int GET_IPBINDINGLISTSWITCH_CMD = 1126;// 获取终端设备ip绑定列表开关
	/**
	 * Get and set forms of a setting often differ by 100, as in 1126 and 1226 or 1130 and 1230;
	 * 13xx codes such as 1304 and 1305 add records, and 14xx codes such as 1404 and 1405 delete
	 * them.
	 */
	public static final int SET_IPBINDINGLISTSWITCH_CMD = 1226;// 设置终端设备ip绑定表开关

	public static final int GET_BANDWIDTHLISTSWITCH_CMD = 1130;// 获取终端设备控制表开关
	public static final int SET_BANDWIDTHLISTSWITCH_CMD = 1230;// 设置终端设备控制表开关

	public static final int GET_INIT_PARAMETERS = 1119;// 获取首次配置参数
	public static final int GET_INITTYPE_PARAMETERS = 1120;// 获取线路类型
	public static final int SET_INIT_PARAMETERS = 1219;// 首次设置SSID及密码
	public static final int SET_INIT_STAICARAMETERS = 1222;// 设置固定ip
	public static final int SET_INIT_INITRAMETERS = 1223;// 首次设置路由器
	public static final int SET_INIT_NOPARAMETERS = 1221;// 设置无密码帐号密码
	public static final int SET_TENDAWIFIWITHWPAPASSWORD_CMD = 1220;// 设置TENDA无线账号与wpa-psk密码

	public static final int TENDA_CONNECTEDSTATE_CMD = 1020;// 判断是否连接到路由器
	public static final int TENDA_SETCONNECTEDSTATE_CMD = 1225;// 在修改SSIE密码前设置路由器TENDA特殊处理
	/** 判断tp842(mode2)路由器登录标识
	 * 
	 */
	public static final int TP842MODE2_LOGIN_CMD = 2008;

	public static final int GET_BANDWIDTHLIST_CMD = 1127; // 获取带宽控制表
	public static final int GET_BANDWIDTHPARAMETER_CMD = 1132; // 获取带宽参数
	/**
	 * 1330 sets a mode yet sits in the 13xx range, so codes cannot be classified by their hundreds
	 * digit alone.
	 */
	public static final int SET_BANDWIDTHLISTTOTAL_CMD = 1330; // 带宽总表模式
	public static final int GET_SYSTEMRUNTIME_CMD = 1133; // 获取当前系统时间
	public static final int GET_DEVICERATELIST_CMD = 1134;// 获取所有的带宽变动
	public static final int GET_DEVICERATESWITCHSTATE_CMD = 1135;// 获取每台设备带宽的开关状态
	public static final int GET_STATICIPBINDINGLIST_CMD = 1128;// 获取静态IP绑定表
	public static final int GET_DHCPIPBINDINGSTATE_CMD = 1129;// 获取DHCP绑定状态
	public static final int GET_STAITCIPPARAMETER_CMD = 1131;// 获取静态IP参数
	public static final int SET_DEVICERATESWITCHSTATE_CMD = 1235;// 设置设备带宽控制开关
	public static final int GET_DEVICEWANTYPEINFO_CMD = 1136;// 获取wan口类型设置
	public static final int GET_DEVICEWANSTATICIPINFO_CMD = 1137;// 获取wan口固定上网信息
	public static final int GET_DEVICEWANPPPOEINFO_CMD = 1138;// 获取WAN口PPPOE上网信息
	public static final int GET_DEVICEWANTYPEDYNINFO_CMD = 1139;// 获取wan口类型设置对应动态wan口信息
	public static final int GET_WANWITHWIFISETTING_CMD = 1140;// 获取该路由器的无线基本参数信息

	public static final int SET_DEVICEWANDYNAMICINFO_CMD = 1236;// 设置wan口动态上网信息
	public static final int SET_DEVICEWANSTATICIPINFO_CMD = 1237;// 设置wan口固定上网信息
	public static final int SET_DEVICEWANPPPOEINFO_CMD = 1238;// 设置wan口pppoe上网信息

	public static final int DEL_ALLBANDWIDTHLIST_CMD = 1406;

	public static final int DEL_BANDWIDTHLIST_CMD = 1405;

	/**
	 * SET_WANLOGINCPEINFO_CMD 1210-设置路由器宽带账号密码
	 * 
	 */
	public static final int SET_WANLOGINCPEINFO_CMD = 1210;

	public static final int MODIFY_PCONTROLINFO_CMD = 1212;

	public static final int SET_PCONTROLENABLE_CMD = 1213;// 设置家长控制开关

	public static final int GET_PARENTCONTROLLIST_CMD = 1112;// 路由器终端管理

	public static final int DEL_IPBINDINGLIST_CMD = 1404;// 终端设备管理

	public static final int GET_IPBINDINGLIST_CMD = 1104; // 获取终端设备ip绑定列表
	public static final int ADD_IPBINDINGLIST_CMD = 1304; // 增加终端设备控制表记录
	public static final int ADD_BANDWIDTHLIST_CMD = 1305; // 增加终端设备控制表记录
	public static final int ADD_PARENTCONTROLINFO_CMD = 1312;// 路由器终端管理
	/**
	 * 1410 is a second code for the WAN login settings, besides SET_WANLOGINCPEINFO_CMD (1210).
	 */
	public static final int SET_WANLOGINCPEINFO_CMD2 = 1410;

	public static final int SET_FIREWALLCONF_CMD = 1206; // 设置防火墙信息
	public static final int SET_DISTERMINALFILTER_CMD = 1217;// 设置路由器黑白名单

	public static final int SET_HIWIFIDISTERMINALFILTER_CMD = 1218;// 设置WiFi黑名单

	public static final int GET_SSIDCHANNELINFO_CMD = 1116;// 获取SSID信道信息
	public static final int SET_SSIDCHANNELINFO_CMD = 1216;// 设置SSID信道信息

	public static final int DEL_PARNETCONTRLOINFO_CMD = 1412;// 删除家长控制信息

	public static final int SET_FILTERSTATE_CMD = 1215;// 设置白名单控制总开关
	public static final int GET_FILTERSTATE_CMD = 1105;// 获取白名单控制总开关
	public static final int GET_FIREWALLCONF_CMD = 1106;// 获取防火墙信息
	public static final int GET_DISTERMINALLIST_CMD = 1103;// 获取路由器黑白名单终端列表
	public static final int GET_DISTERMINALRULELIST_CMD = 1108;// 获取路由器黑白名单规则列表信息

	public static final int SET_WIFIWITHWPAPASSWORD_CMD = 1214;// 设置WifiWPA加密密码开关和密码

	public static final int ADD_STATICIPBINDINGLIST_CMD = 1228;

	public static final int DEL_STATICIPBINDINGLIST_CMD = 1428;

	/**
	 * UP_REBOOTDEVICE_CMD (1007) and GERNAL_REBOOT_CMD (1008) are distinct codes, although both
	 * are commented as rebooting the router.
	 */
	public static final int UP_REBOOTDEVICE_CMD = 1007;// 重启路由器
	public static final int UP_CONFIGFILE_CMD = 1006;// 上传配置文件
	public static final int DOWN_CONFIGFILE_CMD = 1005;// 下载配置文件

	public static final int DEL_TERMINALMACFILTER_CMD = 1403;// 删除终端黑白名单
	public static final int ADD_DISTERMINALGULE_CMD = 1204;// 添加黑白名单

	public static final int GET_DEVICEONLINELIST_CMD = 1107;// 获得在线的设备列表
	public static final int GET_CPEDEVICEONLINELIST_CMD = 1109;// 获得路由器在线的设备列表

	public static final int ADD_FILTERTERMINAL_CMD = 1303;// 设置黑白名单的终端mac

	public static final int SET_WIFIWITHOUTPASSWORD_CMD = 1202; // 关掉WiFi密码
	public static final int GET_SSIDHIDEINFO_CMD = 1101; // 获取SSID隐藏模式
	public static final int SET_SSIDHIDEINFO_CMD = 1201; // 设置SSID隐藏模式
	public static final int GET_WIFIPASSWORD_CMD = 1102; // 获取WiFi密码
	/**
	 * GET_WELCOME_INFOMATION (1000) and GET_SSIDINFO_CMD (1100) carry the same comment but are
	 * separate codes.
	 */
	public static final int GET_WELCOME_INFOMATION = 1000; // 获取WiFi基本信息
	public static final int GET_SSIDINFO_CMD = 1100; // 获取WiFi基本信息
	public static final int SET_SSIDNAME_CMD = 1200; // 设置SSID名字
	public static final int GET_WANLOGINCPEINFO_CMD = 1110;// 获取WAN口登录信息

	/** 登陆路由器接口 **/
	public static final int GERNAL_ROUTERLOGIN_CMD = 1001; // 登陆路由器
	public static final int GET_CPELOGINSTATE_CMD = 1002;// 获取管理员是否在登陆CPE
	public static final int GET_CPEBASICINFO_CMD = 1003;// Cpe基本信息
	public static final int SET_CPEADMINLONGIN_CMD = 1004;// 设置路由器管理员登陆信息
	public static final int GERNAL_REBOOT_CMD = 1008;// 重启路由器
	public static final int GERNAL_LOGINOUT_CMD = 1009;// 退出登录

	/**
	 * The 20xx codes form a separate range, used for the administrator login and logout variants
	 * and for initial setup per router family.
	 */
	public static final int GET_WANINITIALSETTING_CMD = 2007;// 获取wan口设置信息
	public static final int CHANGE_ROUTERLOGIN_CMD = 2001; // 管理员登陆/退出接口
	public static final int CHANGE_MERCURYROUTERLOGIN_CMD = 2002; // 管理员登陆/退出接口-
	 																// MERCURY
	public static final int CHANGE_TENDAROUTERLOGIN_CMD = 2003; // 管理员登陆/退出接口-teda
																// wifi
	public static final int CHANGE_DLINKROUTERLOGIN_CMD = 2004; // 管理员登陆/退出接口-D-LINK
																// Wi
	public static final int CHANGE_TENDAINTIALROUTERLOGIN_CMD = 2005; // 管理员登陆/退出接口-
																		// TENDA
																		// WIFI
																		// 初始化接口
	public static final int CHANGE_TP742INTIALROUTERLOGIN_CMD = 2006; // 管理员登陆/退出接口-
																		// TP742N
																		// 初始化接口
	public static final int GET_WANINITIALSETTINGTENDA_CMD = 2009; // 判断是否TENDA
																	// WIFI，有WAN口设置
	/**
	 * @category 记录当前路由器时候为注册支持的设备
	 */
	private static boolean isCpeSurport = true;
	/**
	 * @category 路由器是否能登录
	 */
	private static boolean isLoginSupport = true;
	/**
	 * @category 连接的路由器有没有掉电
	 */
	private static boolean isDeviceaging = false;

	/**
	 * @category 判断当前的账号是否支持了要登录路由器
	 * @return
	 */
	public static boolean isDeviceSupport() {
		// Returns false without changing any state when isLoginSupport is off; when AppContext
		// reports debug it returns true without touching isCpeSurport.
		boolean flag = false;
		if (isLoginSupport) {

			if (AppContext.getInstance().isDebug()) {
				flag = true;
			} else {
				// isWifiConnected is checked first, so the properties file is read only while WiFi is
				// active. A true isExistMac also sets FrameEnv's login mode.
				if (ScanManager.isWifiConnected()&&isExistMac(ScanManager.getBssid())) { // 本地保存了信息并且连接上wifi状态
					setCpeSurport(true);
					flag = true;
				} else {
					// Fallback when no saved login applies: the router counts as supported if
					// FrameEnv.cpeIsSupport is set and the stored timeout value is neither
					// NON_GETROUTER_TYPE (0) nor GENERAL_INITIAL_FAILURE (4). A value such as
					// INITIAL_FAILURE_EXCEPTION (2) or NON_WIFI_ENVIRONMENT (3) still passes.
					if (FrameEnv.cpeIsSupport && AppContext.getInstance().getTimeout() != NON_GETROUTER_TYPE && AppContext.getInstance().getTimeout() != GENERAL_INITIAL_FAILURE) {
						setCpeSurport(true);
						flag = true;
					} else {
						// On rejection the timeout value is reset to NON_BUSYNESS (-1), which the
						// check above does not exclude, so a later call with cpeIsSupport set
						// returns true.
						AppContext.getInstance().setTimeout(NON_BUSYNESS);
						setCpeSurport(false);
						
					}
				}
			}
		}
		return flag;
	}



	/**
	 * @category 判断本地是否保存了该路由器的登录信息
	 * @return
	 */
	public static boolean isExistMac(String mac){
		// A null MAC, a missing file or an IOException each return false; the finally block closes
		// the file even when load throws.
		if(mac != null){
			Properties prop = new Properties();
			File filedir = AppContext.getInstance().getApplication().getFilesDir();
			// Login data for routers is kept in one file in the app's private files directory,
			// with each router's entries keyed by its MAC.
			String filePath = filedir.getAbsolutePath() + "/userlogin.properties";
			File file = new File(filePath);
			
			if (!file.exists()) {
				System.out.println("--YF--startapp-cpewelcomecallback-nofile!");
				return false;
			} else {
				try {
					FileInputStream fis = new FileInputStream(file);
					try {
						prop.load(fis);
					} finally {
						fis.close();
					}
					String login_userName = null;
					String login_pin = null;
					String login_mode = "";
					
				 
					if (mac != null) {
						// Keys are the MAC followed by a suffix: for a BSSID M, the entries read
						// are Musername, Muserpassward and Mloginmode.
						login_userName = prop.getProperty(mac + "username", null);
						login_pin = prop.getProperty(mac + "userpassward", null);
						login_mode = prop.getProperty(mac + "loginmode", "");
					}
					// All three entries must be present and the login mode non-empty; a stored
					// empty password still counts, since only null is rejected for it.
					if (login_pin == null || login_userName == null || "".equals(login_mode)) {
						System.out.println("--YF--startapp-cpewelcomecallback-nomac!");
						return false;
					} else {
						// Returning true also applies the saved login mode to FrameEnv, so callers
						// of this check change FrameEnv state as a side effect.
						FrameEnv.setLoginMode(login_mode);
						return true;
					}

				} catch (IOException e) {
					System.out.println("--YF--startapp-cpewelcomecallback-exception!");
					e.printStackTrace();
					return false;
				}
			}
		}else{
			System.out.println("--YF--startapp-cpewelcomecallback-获取不到路由器的mac!");
			return false;
		}
		
		
		
	}

	/**
	 * Turning this off makes isDeviceSupport return false at once, without updating isCpeSurport
	 * or the timeout value.
	 */
	public static void setLoginSupport(boolean isLoginSupport) {
		CpeContent.isLoginSupport = isLoginSupport;
	}

	public static boolean isLoginSupport() {
		return isLoginSupport;
	}

	/**
	 * Device types listed here are compared, ignoring case, against FrameEnv.getNeType(); a match
	 * makes isNeedCheckBandwidthControl return false.
	 */
	private static String[] DeviceUnsupportBandwidthControl = { "WR340G",
			"MW54R", "FW54R", "WR710", "WR700N", "WR701N", "WR702N", "WR703N",
			"WR704N", "WR706N", "WR708N", "WR800N" };

	/**
	 * @Content 判断当前路由器是否不需要 MAC+Ip的控制
	 * @return boolean true-需要检查被不支持；false-不需要
	 */
	public static boolean isNeedCheckBandwidthControl() {
		// An unknown device type returns false before the manufacturer or the list is consulted.
		if (FrameEnv.getNeType() == null || "".equals(FrameEnv.getNeType())) {
			return false;
		} else if (("TENDA".equals(FrameEnv.getManufactury()) || "TPLINK"
				.equals(FrameEnv.getManufactury()))
				&& FrameEnv.getNeType().contains("MR")) {
			// Devices from either of the two named manufacturers whose type contains MR, matched
			// case-sensitively, skip the check even if they are not listed.
			return false;
		}
		for (int i = 0, len = DeviceUnsupportBandwidthControl.length; i < len; i++) {
			if (FrameEnv.getNeType()
					.equalsIgnoreCase(DeviceUnsupportBandwidthControl[i])) {
				return false;
			}
		}
		// True only for a known type that neither meets the manufacturer-and-MR rule nor equals
		// any listed entry ignoring case.
		return true;
	}

	/**
	 * 注册路由器 设置当前连接路由器支持状态
	 */
	public static void setCpeSurport(boolean isSurport) {
		// isDeviceSupport writes this on every path except the debug one and the disabled-login
		// one, and getCpeSurport reads it back; it defaults to true.
		isCpeSurport = isSurport;
	}

	/**
	 * 获取当前连接路由器的支持状态
	 */
	public static boolean getCpeSurport() {
		return isCpeSurport;
	}

	public static boolean isDeviceaging() {
		return isDeviceaging;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public static void setDeviceaging(boolean isDeviceaging) {
		CpeContent.isDeviceaging = isDeviceaging;
	}

}
