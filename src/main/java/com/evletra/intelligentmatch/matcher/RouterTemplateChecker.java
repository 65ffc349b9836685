/*
 * Checks whether the connected router and its pages fit a given template. It queries the router
 * through RouterLoginManager commands, and it hands page text from CpePageInfo to a PageChecker.
 * isRouterReady runs a chain of commands (basic info, SSID, channel, firewall), and each step runs
 * only if the one before it passed, so the first failure leaves the result false. The three page
 * checks share one pattern: they map the template number's first two characters to a TemplateType,
 * pass its last character to PageChecker and pick a rule matcher for that type. A template type
 * with no case in a check's switch yields false.
 */
package com.evletra.intelligentmatch.matcher;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.entity.RouterInfo;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.template.CpePageInfo;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;
import com.evletra.login.flow.RouterLoginManager;

import java.util.HashMap;

public final class RouterTemplateChecker {

    /**
     * 验证路由器基本信息、SSid、信道和防火墙信息
     * @param responseEntity 模板信息
     * @param tempNo 用于比较信道的值
     * @return 验证是否通过
     */
    public static boolean isRouterReady(TemplateResponseEntity responseEntity, String tempNo){
		String logTag = "IntelligentTask";

        String ssid2 = null;
        String channel = null;
        String firewallConf = null;
        boolean isRouterReady = false;

        //获取路由器基本信息
        RouterInfo routerInfo = new RouterInfo();
        // Each command goes through the shared RouterLoginManager instance. If this response has
        // success false, routerInfo becomes null and every later check is skipped.
        Response routerInfoResponse = RouterLoginManager.getInstance().sendCommand(Integer.toString(1003), null);
        boolean isSuccess = routerInfoResponse.success;
        if (isSuccess) {
            int rcount = routerInfoResponse.getStoreSize();

            String softwareNo = null;
            String inBandIP = null;
            String outBandIP = null;
            // Records are 1-based, so index i + 1 covers 1 to rcount. When several records carry
            // the same key, the value read last wins.
            for (int i = 0; i < rcount; i++) {
                HashMap<String, ResultItem> record = routerInfoResponse.getData(i + 1);
                if (null != record) {

                    if (record.get("CPEOutBandIP") != null) {
                        outBandIP = record.get("CPEOutBandIP").getText();
                    }

                    if (record.get("CPEInbandIP") != null) {
                        inBandIP = record.get("CPEInbandIP").getText();
                    }

                    if (record.get("CPESoftwareNo") != null) {
                        softwareNo = record.get("CPESoftwareNo").getText();
                    }
                }
            }

            routerInfo.ipInner = inBandIP;
            routerInfo.ipOuter = outBandIP;
            routerInfo.softVersion = softwareNo;

        } else {
            Log.e("CpeUtils", "调用获取基本信息isSuccess=false");
            routerInfo = null;
        }

        if (null == routerInfo) {
            Log.e(logTag, "获取基本信息失败");
        } else {
            Log.d(logTag, "获取路由基本信息成功:" + routerInfo.toString());

            // Base info passes only when both IPs are non-empty and valid and the software version
            // is compatible with the template's manufacturer. Each line ANDs its test into the
            // running flag, so any failing test keeps it false. Every helper is still called, even
            // after an earlier test has failed, because the call is evaluated before the flag.
            boolean baseInfoRight = !StringUtils.isEmpty(routerInfo.ipInner) && !StringUtils.isEmpty(routerInfo.ipOuter);
            baseInfoRight = StringUtils.isValidIp(routerInfo.ipInner) && baseInfoRight;
            baseInfoRight = StringUtils.isValidIp(routerInfo.ipOuter) && baseInfoRight;
            baseInfoRight = TemplateUtils.isVersionCompatible(routerInfo.softVersion, responseEntity.getManufacture()) && baseInfoRight;
            if (!baseInfoRight) {
                Log.e(logTag, "获取基本信息失败");
            } else {
                Log.d(logTag, "验证基本信息成功");

                //获取SSid
                Response ssidResult = RouterLoginManager.getInstance().sendCommand(Integer.toString(1100), null);
                // Only the first record of the SSID response is read. A failed or empty response
                // leaves ssid2 null, and that stops the chain below.
                if (ssidResult.success && ssidResult.getStoreSize() > 0) {
                    HashMap<String, ResultItem> ssid = ssidResult.getData(1);
                    if (null != ssid && null != ssid.get("SSID")) {
                        ssid2 = ssid.get("SSID").getText();
                    }
                }

                Log.d(logTag, "获取到的SSid=" + ssid2);

                //调用安卓系统接口获取SSid
                WifiManager wifiMgr = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                String ssidFromSystem = null;
                if (null != wifiInfo) {
                    ssidFromSystem = wifiInfo.getSSID();
                }

                Log.d(logTag, "调用Android接口获取SSid=" + ssidFromSystem);

                // The channel query needs both SSIDs to be non-empty: the one from the router and
                // the one from the system.
                if (!StringUtils.isEmpty(ssidFromSystem) && !StringUtils.isEmpty(ssid2)) {
                    if (ssidFromSystem.equals(ssid2)) {
                        Log.d(logTag, "SSid 验证成功");
                    }

                    Response channelResult = RouterLoginManager.getInstance().sendCommand(Integer.toString(1116), null);

                    boolean isSuccess1 = channelResult.success;
                    // A failed channel query with error code 10004 is the case the log reports as
                    // a missing command. It sets channel to "0", which the check below accepts, so
                    // such routers can still pass. Any other error code leaves channel null and
                    // ends the chain.
                    if (!isSuccess1) {
                        Log.e("CpeUtils", "获信道信息失败");
                        int errorCode = channelResult.errorCode;
                        if (errorCode == 10004) {
                            Log.e("CpeUtils", "获取信道命令不存在");
                            channel = "0";
                        }
                    } else {
                        int rcount = channelResult.getStoreSize();
                        if (rcount > 0) {
                            HashMap<String, ResultItem> newspecialparam = channelResult.getData(1);
                            if (null != newspecialparam && null != newspecialparam.get("channel")) {
                                channel = newspecialparam.get("channel").getText();
                            }
                        }
                    }

                    Log.d(logTag, "获取到的信道信息=" + channel);

                    if (StringUtils.isNotEmpty(channel)) {

                        //这里有可能获取不到channel
                        if (channel.equals("0") || channel.equals(tempNo)) {
                            Log.d(logTag, "判断信道信息成功");

                            Response firewallConfResult = RouterLoginManager.getInstance().sendCommand(Integer.toString(1106), null);
                            boolean isSuccess2 = firewallConfResult.success;
                            // This uses the same fallback as the channel query: error code 10004
                            // sets firewallConf to "0", and any other failure leaves it null.
                            if (!isSuccess2) {
                                Log.e("CpeUtils", "获取防火墙，错误码：" + firewallConfResult.errorCode);
                                int errorCode = firewallConfResult.errorCode;
                                if (errorCode == 10004) {
                                    Log.e("CpeUtils", "获取防火墙命令不存在");
                                    firewallConf = "0";
                                }
                            } else {
                                int rcount = firewallConfResult.getStoreSize();
                                if (rcount > 0) {
                                    HashMap<String, ResultItem> newspecialparam = firewallConfResult.getData(1);
                                    if (null != newspecialparam) {
                                        if (null != newspecialparam.get("FirewallConf")) {
                                            firewallConf = newspecialparam.get("FirewallConf").getText();
                                        }
                                    }
                                }
                            }

                            Log.d(logTag, "获取到的防火墙信息=" + firewallConf);

                            //这里有可能获取不到firewallConf
                            if (StringUtils.isNotEmpty(firewallConf)) {
                                Log.d(logTag, "判断防火墙信息成功");
                                isRouterReady = true;
                            }
                        }
                    }
                }
            }
        }

        return isRouterReady;
    }

    /**
     * 验证网速控制页面可用性（限制机制）
     * @param tenplateNO 模板号
     * @return 页面是否可用
     */
    public static boolean isNetSpeedPageAvailable(String tenplateNO){
    	
    	// The page text comes from getPageInfo(). An empty page or an empty template number
    	// returns false without any parsing.
    	String pageInfo = CpePageInfo.getPageInfo();
		String logTag = "IntelligentTask";

    	boolean isSuccess = false;
        if(StringUtils.isEmpty(pageInfo) || StringUtils.isEmpty(tenplateNO)){
            Log.e(logTag, "获取的网速控制页面为空或者NULL, 模板号为空或者NULL");
        }else{
            // The template number is split into a type prefix and a trailing character. For "TP6",
            // lastChar is '6' and templateId is "TP". A one-character number would make
            // substring(0, 2) throw, so a non-empty number needs at least two characters.
            char lastChar = tenplateNO.charAt(tenplateNO.length() - 1);
            String templateId = tenplateNO.substring(0, 2);
            // fromPrefix upper-cases its input, so "tp6" also maps to TP. An unknown prefix gives
            // NO_VALUE, which no case handles, so the result stays false.
            TemplateType versionType = TemplateType.fromPrefix(templateId);
            PageChecker pageChecker = new PageChecker(pageInfo, lastChar);
            // Only TP and TD have net-speed matchers here. Both go through matchFirst, with the
            // page text and the last character already held by PageChecker.
            switch (versionType) {
                case TP:
                    isSuccess = pageChecker.matchFirst(new TpLinkNetSpeedRuleMatcher());
                    break;
                case TD:
                    isSuccess = pageChecker.matchFirst(new TenDaNetSpeedRuleMatcher());
                    break;
            }
        }
        return isSuccess;
    }
    
    
    /**
     * 验证WAN口设置页面可用性（限制机制）
     * @param tenplateNO 模板号
     * @return 页面是否可用
     */
    public static boolean isWanPageAvailable(String tenplateNO){
    	
    	// This check uses the second page text and matchSecond. Only the TP type has a WAN
    	// matcher, so every other prefix returns false.
    	String pageInfo = CpePageInfo.getPageInfoSecond();
		String logTag = "IntelligentTask";

    	boolean isSuccess = false;
        if(StringUtils.isEmpty(pageInfo) || StringUtils.isEmpty(tenplateNO)){
            Log.e(logTag, "获取的WAN口设置页面为空或者NULL, 模板号为空或者NULL");
        }else{
            char lastChar = tenplateNO.charAt(tenplateNO.length() - 1);
            String templateId = tenplateNO.substring(0, 2);
            TemplateType versionType = TemplateType.fromPrefix(templateId);
            PageChecker pageChecker = new PageChecker(pageInfo, lastChar);
            switch (versionType) {
            	case TP:
                    isSuccess = pageChecker.matchSecond(new TpLinkWanConfigRuleMatcher());
                    break;
            }
        }
        return isSuccess;
    }
    
    
    /**
     * 验证实时速率页面可用性（限制机制）
     * @param temNo 模板号
     * @return 页面是否可用
     */
    public static boolean isSpeedTemplateAvailable(String temNo){
    	
    	Logger.debug("验证实时速率模板可用性 temNo="+temNo);
    	
		// This check reads the third page text but matches it with matchFirst, like the net-speed
		// check. Only TP is handled, so for example "TD3" returns false.
		String pageInfo = CpePageInfo.getPageInfoThird();
		String logTag = "IntelligentTask";

    	boolean isSuccess = false;
        if(StringUtils.isEmpty(pageInfo) || StringUtils.isEmpty(temNo)){
            Log.e(logTag, "获取的网速控制页面为空或者NULL, 模板号为空或者NULL");
        }else{
            char lastChar = temNo.charAt(temNo.length() - 1);
            String templateId = temNo.substring(0, 2);
            TemplateType versionType = TemplateType.fromPrefix(templateId);
            PageChecker pageChecker = new PageChecker(pageInfo, lastChar);
            switch (versionType) {
                case TP:
                    isSuccess = pageChecker.matchFirst(new RealtimeSpeedRuleMatcher());
                    break;
            }
        }
        return isSuccess;
    }

}
