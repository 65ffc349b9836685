/*
 * Holds integer command codes for the router's web requests, device state values and a
 * process-wide type string. It also has helpers that open the gateway's web page in a browser and
 * keep a per-MAC record in a properties file in the app's files directory. SaveZTERouterInfo and
 * HasZTERouterInfo share that file: the save loads it, adds the MAC with the value
 * ROUTER_ISZTEDEVICE and writes it all back, and the lookup loads it and checks that value. A
 * lookup made before any save finds no file and returns false.
 */
package com.evletra.ztelib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evletra.common.Constant;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ZTEContent {
	
	public static final int DEVICE_STATE_LOCAL = 0;
	public static final int DEVICE_STATE_ADD = 1;
	public static final int DEVICE_STATE_MODIFY = 2;
	/****************************************
	 * Web访问命令定义
	 * ***************************************/
	/*****初始化********/
	public static final int GET_FIRSTLOGIN_CMD         = 5500;//检查是否是第一次登陆
	public static final int SET_WANCONFIG_CMD          = 5501;//后台GW配置，触发拨号设置
	public static final int GET_WANCINFO_CMD           = 5502;//获取拨号结果
	public static final int CREAT_WANCPPP_CMD          = 5503;//创建PPPOE连接
	public static final int MODIFY_WANCPPP_CMD         = 5504;//修改PPPOE连接
	public static final int DEL_WANCPPP_CMD            = 5505;//删除PPPOE连接
	public static final int CREAT_WANCDHCP_CMD         = 5506;//创建DHCP连接
	public static final int DEL_WANCDHCP_CMD           = 5507;//删除DHCP连接
	public static final int CREAT_WANCSTATIC_CMD       = 5508;//创建STATIC连接
	public static final int MODIFY_WANCSTATIC_CMD      = 5509;//修改STATIC连接
	public static final int DEL_WANCSTATIC_CMD         = 5510;//删除STATIC连接
	public static final int SET_WIFIPASSWORD_CMD       = 5511;//设定WIFI密码
	public static final int GET_SOFTWAREVERSION_CMD    = 5512;//获取软件版本号
	public static final int GET_DEVICELIST_CMD         = 5513;//获取设备信息
	public static final int DEL_WANCINST_CMD           = 5514;//删除连接
	public static final int NEED_INITIALIZE_CMD        = 5515;//路由器是否需要初始化
	public static final int GET_DHCPCONNSTATUS_CMD     = 5516;//获取路由器DHCP连接状态，查询哪个DHCP连接有效，用于删除rules
	public static final int GET_REMOTEACCE_CMD         = 5517;//获取远程管理状态
	public static final int SET_REMOTEACCE_CMD         = 5518;//设置远程管理状态
	public static final int GET_PCONTROLENABLE_CMD     = 5519;//获取PCControlEnable
	public static final int DEVICE_RESTART_CMD         = 5520;//路由器重启
	public static final int SET_WIFICONFIG_CMD         = 5521;//WIFI配置
	public static final int SET_WIFIPASSWORDENCRYPT_CMD= 5522;//WIFI加密方式
	public static final int GET_DISTERMINALFILTER_CMD = 5523;//获取过滤信息 
	public static final int SET_WANTYPEAUTODETECT_CMD = 5524;//设置wan类型自动检测
	public static final int GET_WANTYPEAUTODETECT_CMD = 5525;//获取wan类型及连接状态
	/*****登陆界面********/
	public static final int GET_WELCOME_INFOMATION     = 5000;//获取登陆界面需显示的信息
	public static final int GERNAL_ROUTERLOGIN_CMD     = 5001;//登录路由器
	public static final int GET_CPELOGINSTATE_CMD      = 5002;//设置登陆密码错误次数，3次错误后需要隐藏
	public static final int GET_CPEBASICINFO_CMD       = 5003;//登陆成功后，获取界面上信息，包括ssid信息等
	public static final int SET_CPEADMINLONGIN_CMD     = 5004;//登出控制
	/*****文件下载********/
	public static final int DOWN_CONFIGFILE_CMD        = 5005;//下载配置文件
	public static final int UP_CONFIGFILE_CMD          = 5006;//升级配置文件
	public static final int UP_REBOOTDEVICE_CMD        = 5007;//设备重启
	/*****路由器管理********/
	public static final int GERNAL_REBOOT_CMD          = 5008;//重启路由器
	public static final int GERNAL_LOGINOUT_CMD        = 5032;//退出登陆状态
	public static final int CHANGE_ROUTERLOGIN_CMD     = 5033;//修改登陆密码
	/*****WIFI设置********/
	public static final int GET_SSIDINFO_CMD           = 5009;//获取设备名称
	public static final int SET_SSIDNAME_CMD           = 5010;//设置设备名称，同时设置加密方式
	public static final int GET_SSIDHIDEINFO_CMD       = 5011;//获取SSID隐藏信息
	public static final int SET_SSIDHIDEINFO_CMD       = 5012;//设置SSID隐藏信息
	public static final int GET_WIFIPASSWORD_CMD       = 5013;//获取WIFI密码(加密密码)
	public static final int SET_WIFIWITHOUTPASSWORD_CMD= 5014;//无加密的WIFI设置
	public static final int SET_WIFIWITHWPAPASSWORD_CMD= 5015;//WPA加密的设置
	public static final int GET_SSIDCHANNELINFO_CMD    = 5025;//获取设备SSID信道
	public static final int SET_SSIDCHANNELINFO_CMD    = 5026;//设置设备SSID信道
	/*****家长控制********/
	public static final int GET_DISTERMINALLIST_CMD    = 5016;//获取设备过滤列表
	public static final int GET_FILTERSTATE_CMD        = 5017;//获取过滤状态
	public static final int SET_DISTERMINALFILTER_CMD  = 5018;//设置终端禁用开关
	public static final int ADD_FILTERTERMINAL_CMD     = 5019;//增加过滤终端，适用禁用和启动限速
	public static final int DEL_TERMINALMACFILTER_CMD  = 5020;//删除过滤终端，适用禁用和启动限速
	public static final int GET_FIREWALLCONF_CMD       = 5021;//获取防火墙配置情况
	public static final int SET_FIREWALLCONF_CMD       = 5022;//设置防火墙
	public static final int GET_WANLOGINCPEINFO_CMD    = 5023;//获取路由器的WAN属性
	public static final int SET_WANLOGINCPEINFO_CMD    = 5024;//设置路由器的WAN属性
	public static final int GET_PARENTCONTROLLIST_CMD  = 5027;//获取家长控制列表
	public static final int SET_PCONTROLENABLE_CMD     = 5028;//开启家长控制开关
	public static final int MODIFY_PCONTROLINFO_CMD    = 5029;//修改家长控制信息
	public static final int ADD_PARENTCONTROLINFO_CMD  = 5030;//新增家长控制信息
	public static final int DEL_PARNETCONTRLOINFO_CMD  = 5031;//删除家长控制信息
	/*****QoS********/
	public static final int GET_ETHRATEINFO_CMD        = 5035;//检测LAN口速率
	/**
	 * This code sits in the QoS group. Within the group the values do not follow declaration
	 * order: 5034 comes after 5035, and the rule codes run add 5038, get 5039, delete 5040, modify
	 * 5041.
	 */
	public static final int SET_FILTERSTATE_CMD        = 5034;//设置智能防护状态，用于禁用或起停设备列表的刷新
	public static final int GET_QOSBANDWITHCTL_CMD     = 5036;//获取限速设备列表
	public static final int SET_QOSBANDWITHCTL_CMD     = 5037;//启动限速
	public static final int GET_DEVICEBANDWIDTHRULES_CMD = 5039;//获取设备限速规则列表
	public static final int ADD_DEVICEBANDWIDTHRULE_CMD  = 5038;//增加限速设备规则
	public static final int MODIFY_DEVICEBANDWIDTHRULE_CMD = 5041;//修改限速设备规则
	public static final int DEL_DEVICEBANDWIDTHRULE_CMD = 5040;
	/*********当页面有操作的时候刷新列表********/
	public static final int GET_SPECIFIEDDEVICEBANDWIDTHRULES_CMD = 5042;//获取特定设备的限速规则
	public static final int GET_SPECIFIEDDEVICEBANDWIDTHRATE_CMD   = 5043;//获取特定设备的速率
	
	/**
	 * Public mutable flag that starts false; nothing in this class reads or changes it.
	 */
	public static boolean isSurportRate = false;
	
	/**
	 * SaveZTERouterInfo stores this value under each MAC. HasZTERouterInfo compares it ignoring
	 * case, so a stored "ZTEDEVICE" still matches.
	 */
	public static final String ROUTER_ISZTEDEVICE = "ztedevice";
	
	/**
	 * Starts as the empty string until setZTEtype is called; the setter stores whatever it is
	 * given, null included.
	 */
	private static String ztetype = "";
	
	public static String getZTEtype(){
		return ztetype;
	}
	public static void setZTEtype(String zte){
		 ztetype = zte;
	}
	
	
    public static void startBrower() {
    	try{
    		 Intent intent = new Intent();
    	     intent.setAction("android.intent.action.VIEW");
    	     Uri content_url = Uri.parse("http://" + ScanManager.getGatewayIp() + "/");
    	     intent.setData(content_url);
    	     // The activity is started from the Application context, not an Activity, and Android
    	     // requires this flag in that case.
    	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       
    	     AppContext.getInstance().getApplication().startActivity(intent);
    	}catch(ActivityNotFoundException e){
    		 Constant.showTextToast("没有找到浏览器相关软件");
    	}
    }
    
    /**
	 * 将确定为中兴路由器的路由器信息保存到本地
	 * @param macAddress
	 */
	public static void SaveZTERouterInfo(String macAddress) {
		// A null MAC writes nothing and creates no file.
		if(macAddress != null) {
			Properties prop = new Properties();
			File filedir = AppContext.getInstance().getApplication().getFilesDir();
			String filePath = filedir.getAbsolutePath() + "/zterouterinfo.properties";
			File file = new File(filePath);
			// An empty file is created first so the FileInputStream below can open it. If
			// createNewFile fails, the error is only printed; opening the file then throws, and
			// the outer catch prints that too.
			if(!file.exists())
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			try {
				FileInputStream fis = new FileInputStream(file);
				// Existing entries are loaded before storing because store rewrites the whole
				// file; skipping the load would drop every other saved MAC.
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
				// Saving the same MAC again overwrites the same key. Properties.store escapes ':'
				// in keys and load reverses it, so a MAC such as aa:bb:cc round-trips intact.
				prop.setProperty(macAddress, ROUTER_ISZTEDEVICE);
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					prop.store(fos, "info");
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询当前路由器是否是中兴路由器
	 * @param macAddress
	 */
	public static boolean HasZTERouterInfo(String macAddress) {
		// Returns false for a null MAC, a missing files directory or file, an absent key, any
		// other stored value, or an IOException.
		boolean bIsZTE = false;
		if(macAddress != null) {
			Properties prop = new Properties();
			File filedir = AppContext.getInstance().getApplication().getFilesDir();
			if(filedir == null) {
				return bIsZTE;
			}
			String filePath = filedir.getAbsolutePath() + "/zterouterinfo.properties";
			File file = new File(filePath);
			if(!file.exists())
				return bIsZTE;
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
				// The key match is exact, so the MAC's case must equal the case it was saved with:
				// "AA:BB" saved is not found by "aa:bb".
				String netype = prop.getProperty(macAddress, null);
				if(netype == null)
					return bIsZTE;
				if(netype.equalsIgnoreCase(ROUTER_ISZTEDEVICE)) {
					bIsZTE = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bIsZTE;
	}
}
