/*
 * Reads router (CPE) settings by sending numbered commands through CmdUtil and pulling named
 * string fields out of the result tables. Each getter sends one command with a null argument and
 * checks isSuccess before reading anything. getInfo, getSSid, getChannel and getFireWall read
 * fields by key from tables numbered from 1. The three page getters share getPageContent, which
 * returns the raw httpPageContent. A failed command gives null, except that getChannel and
 * getFireWall return "0" for error code 10004, which the code logs as a missing command.
 */
package com.evletra.intelligentmatch.utils;

import android.util.Log;

import com.evletra.common.Logger;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.intelligentmatch.entity.RouterInfo;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;

import java.util.HashMap;

/**
 * 集成CPELIB实现了一些方便使用的集合
 * 
 */
public class CpeUtils {

	private static final String Tag = "CpeUtils";

	/**
	 * 获取基本信息,包括私网IP,公网IP,软件版本号
	 * 
	 * @return RouterInfo Object
	 */
	public static RouterInfo getInfo() {

		RouterInfo router_info = new RouterInfo();
		String router_ip_inner = null;
		String router_ip_outer = null;
		String router_soft_version = null;

		int versionCmdNo = 1003;// 获取基本信息

		// The returned instance is discarded; the command is sent through the static
		// sendCMDByCmdName call below, with the number passed as a decimal string such as "1003".
		CmdUtil.getInstance();
		ResultData resultData = CmdUtil.sendCMDByCmdName(
				Integer.toString(versionCmdNo), null);

		if (resultData.isSuccess) {
			int tableNum = resultData.getTablesNum();
			// Tables are numbered from 1, hence i + 1. Every table is scanned, so if two tables
			// carry the same key the later one wins. A key found in no table leaves its variable
			// null.
			for (int i = 0; i < tableNum; i++) {
				HashMap<String, ResultOfItem> dataTable = resultData
						.getTableDatabyID(i + 1);
				if (dataTable != null) {
					if (dataTable.get("CPEOutBandIP") != null) {
						router_ip_outer = dataTable.get("CPEOutBandIP")
								.getValueStr();
					}
					if (dataTable.get("CPEInbandIP") != null) {
						router_ip_inner = dataTable.get("CPEInbandIP")
								.getValueStr();
					}
					if (dataTable.get("CPESoftwareNo") != null) {
						router_soft_version = dataTable.get("CPESoftwareNo")
								.getValueStr();
					}
				}
			}
			// Fields are copied even when null, so a successful call can still return a RouterInfo
			// with some or all fields unset.
			router_info.ipInner = router_ip_inner;
			router_info.ipOuter = router_ip_outer;
			router_info.softVersion = router_soft_version;
			return router_info;
		} else {
			Log.e(Tag, "调用获取基本信息isSuccess=false");
			return null;
		}
	}

	public static void commonSuccess(String mac) {
	}

	public static void commonFail(String mac, int position) {
	}

	/**
	 * 获取无线设置的SSID
	 * 
	 * @return SSID
	 */
	public static String getSSid() {

		int versionCmdNo = 1100;
		String ssid = null;

		CmdUtil.getInstance();
		ResultData resultData = CmdUtil.sendCMDByCmdName(
				Integer.toString(versionCmdNo), null);

		if (resultData.isSuccess) {
			// 根据规则，这个命令只需要取第一个，此处未做判断，直接从第一个开始取
			int tableNum = resultData.getTablesNum();
			// The unconditional break at the end of the body means only table 1 is read, and only
			// when tableNum is at least 1. With zero tables, ssid stays null.
			for (int i = 0; i < tableNum; i++) {
				HashMap<String, ResultOfItem> dataTable = resultData
						.getTableDatabyID(1);

				if (dataTable != null) {
					if (dataTable.get("SSID") != null) {
						ssid = dataTable.get("SSID").getValueStr();
					}
				}
				break;
			}
		}
		return ssid;
	}

	/**
	 * 获取无线设置的信道
	 * 
	 * @return 路由信道
	 */
	public static String getChannel() {

		int versionCmdNo = 1116;
		String channel = null;

		CmdUtil.getInstance();
		ResultData resultData = CmdUtil.sendCMDByCmdName(
				Integer.toString(versionCmdNo), null);

		if (!resultData.isSuccess) {
			Log.e(Tag, "获信道信息失败");
			// Error 10004 maps to "0" instead of null, so callers can tell a missing command apart
			// from other failures, which return null.
			if (resultData.errorcode == 10004) {
				Log.e(Tag, "获取信道命令不存在");
				channel = "0";
			}
		} else {
			// 根据规则，这个命令只需要取第一个，此处未做判断，直接从第一个开始取
			int tableNum = resultData.getTablesNum();
			// As in getSSid, the loop runs at most once and reads only table 1.
			for (int i = 0; i < tableNum; i++) {
				HashMap<String, ResultOfItem> dataTable = resultData
						.getTableDatabyID(1);
				if (dataTable != null) {
					if (dataTable.get("channel") != null) {
						channel = dataTable.get("channel").getValueStr();
					}
				}
				break;
			}
		}
		return channel;
	}

	/**
	 * 获取路由器防火墙开关状态
	 * 
	 * @return FirewallConf 的值，命令不存在时返回 "0"，失败时返回 null
	 */
	public static String getFireWall() {

		int versionCmdNo = 1106;
		// Starts as "0" so that the 10004 branch returns "0". Every other failure resets it to
		// null: another error code, zero tables, a missing table 1, or a missing FirewallConf key.
		String firewall = "0";

		CmdUtil.getInstance();
		ResultData resultData = CmdUtil.sendCMDByCmdName(
				Integer.toString(versionCmdNo), null);

		if (!resultData.isSuccess) {
			Log.e(Tag, "获取防火墙，错误码：" + resultData.errorcode);
			if (resultData.errorcode == 10004) {
				Log.e(Tag, "获取防火墙命令不存在");
			} else {
				firewall = null;
			}
		} else {
			// 根据规则，这个命令只需要取第一个，此处未做判断，直接从第一个开始取
			int tableNum = resultData.getTablesNum();
			if (tableNum > 0) {
				HashMap<String, ResultOfItem> dataTable = resultData
						.getTableDatabyID(1);
				if (dataTable != null) {
					if (dataTable.get("FirewallConf") != null) {
						firewall = dataTable.get("FirewallConf").getValueStr();
					} else {
						firewall = null;
					}
				} else {
					firewall = null;
				}
			} else {
				firewall = null;
			}
		}
		return firewall;
	}

	/**
	 * 获取网速控制页面，若成功，返回成功页面内容字符串，否则，返回null
	 */
	public static String getNetSpeedControlPageContent() {
		int versionCmdNo = 1127;// 网速控制页面
		return getPageContent(versionCmdNo);
	}

	/**
	 * wan基本设置 命令号：1136 获取wanConfig，若成功，返回成功页面内容字符串，否则，返回null
	 */
	public static String getWanConfigPageContent() {
		int versionCmdNo = 1136;
		return getPageContent(versionCmdNo);
	}

	/**
	 * 命令编号：1135 速率实时显示; 获取成功，返回页面内容; 获取失败，返回null
	 */
	public static String getNetRateInTimeShowPageContent() {
		int versionCmdNo = 1135;
		return getPageContent(versionCmdNo);
	}

	/**
	 * Returns resultData.httpPageContent when isSuccess is true and null otherwise.
	 * ParamUtils.isStartFunction is only logged before and after the call, never changed here.
	 */
	private static String getPageContent(int cmdNo) {
		String pageContent = null;
		Logger.d("isStartNetSpeedControl" + ParamUtils.isStartFunction);
		CmdUtil.getInstance();
		ResultData resultData = CmdUtil.sendCMDByCmdName(
				Integer.toString(cmdNo), null);
		Logger.d("isStartNetSpeedControl==" + ParamUtils.isStartFunction);
		if (!resultData.isSuccess) {
			Log.e(Tag, "获取真个页面信息失败");
		} else {
			pageContent = resultData.httpPageContent;
		}
		return pageContent;
	}

}
