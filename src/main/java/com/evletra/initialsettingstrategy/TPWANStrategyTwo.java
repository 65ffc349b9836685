/*
 * Implements the WAN-setting strategy used for page types "2" and "3". Its queries and updates
 * send the same request codes and InputParam lists as TPWANStrategyOne through
 * OS.getInstance().SendToCPE. Unlike that strategy, the two parse methods read table 1 of the
 * returned ResultData into a new HashMap, copying only the fields that are present, and they never
 * use the callback. The static-IP map uses the same keys that SetWanStaticIPInfo sends, while the
 * PPPoE map uses acc and psw rather than the username and password names used when setting.
 */
package com.evletra.initialsettingstrategy;

import com.evletra.os.CPE_Message;
import com.evletra.os.InputParam;
import com.evletra.os.OS;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第二种，第三种上网方式相同算法<br/>
 * 该算法拥有的特点是拥有一下几大特点:<br/>
 * 1.该算法涉及到的页面属于上网设置的不同大的单选按钮分支，合并而来<br/>
 * 实现数据适配主要处理手段是依赖于java的HashMap<br/>
 */
public class TPWANStrategyTwo implements CommonWanSettingStrategy {

    public TPWANStrategyTwo() {

    }

    @Override
    public void GetWanSettingType(CPE_Message.Callback callBack) {
        OS.getInstance().SendToCPE(null, 1136, null, callBack);
    }

    @Override
    public void GetWanSettingStaticIPInfo(CPE_Message.Callback callBack) {
        OS.getInstance().SendToCPE(null, 1137, null, callBack);
    }

    @Override
    public void GetWanSettingPPOEInfo(CPE_Message.Callback callBack) {
        OS.getInstance().SendToCPE(null, 1138, null, callBack);
    }

    @Override
    public void SetWanSettingPPOEData(String username, String password, CPE_Message.Callback callBack) {
    	// Username is added before password, and each value goes into defaultvalue as given,
    	// without checks.
    	ArrayList<InputParam> inputParams = new ArrayList<InputParam>();
        InputParam usernameParam = new InputParam();
        usernameParam.paramUIName = "username";
        usernameParam.defaultvalue = username;
        inputParams.add(usernameParam);

        InputParam passwordParam = new InputParam();
        passwordParam.paramUIName = "password";
        passwordParam.defaultvalue = password;
        inputParams.add(passwordParam);
        OS.getInstance().SendToCPE(null, 1238, inputParams, callBack);
    }

    @Override
    public void SetWanDynamicType(CPE_Message.Callback callBack) {
        OS.getInstance().SendToCPE(null, 1236, null, callBack);
    }

    @Override
    public void SetWanStaticIPInfo(String staticip, String subnetmask, String gateway, String dns,
            String reservedns, CPE_Message.Callback callBack) {
        ArrayList<InputParam> inputParams = new ArrayList<InputParam>();
        InputParam staticipParam = new InputParam();
        staticipParam.paramUIName = "ip";
        staticipParam.defaultvalue = staticip;
        inputParams.add(staticipParam);

        InputParam maskParam = new InputParam();
        maskParam.paramUIName = "mask";
        maskParam.defaultvalue = subnetmask;
        inputParams.add(maskParam);

        InputParam gatewayParam = new InputParam();
        gatewayParam.paramUIName = "gateway";
        gatewayParam.defaultvalue = gateway;
        inputParams.add(gatewayParam);

        InputParam dnsParam = new InputParam();
        dnsParam.paramUIName = "dnsserver";
        dnsParam.defaultvalue = dns;
        inputParams.add(dnsParam);

        InputParam reservedParam = new InputParam();
        reservedParam.paramUIName = "dnsserver2";
        reservedParam.defaultvalue = reservedns;
        inputParams.add(reservedParam);
        
        OS.getInstance().SendToCPE(null, 1237, inputParams, callBack);
    }

    @Override
    public HashMap<String, String> ParseWanSettingPPOEData(ResultData result,CPE_Message.Callback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        // getTableDatabyID(1) is called on result directly, so result must not be null. A missing
        // table leaves the map empty instead of returning null.
        HashMap<String, ResultOfItem> item = result.getTableDatabyID(1);
        if( item != null ) {
        	if (item.get("psw") != null) {
                // 设备返回的占位密码以掩码显示
                if ("Hello123World".equals(item.get("psw").getValueStr())) {
                    // Only an exact, case-sensitive match on that string is replaced by six
                    // asterisks. Any other password, including an empty one, is copied as
                    // returned.
                    map.put("psw", "******");
                } else {
                    map.put("psw", item.get("psw")
                            .getValueStr());
                }
            }
        	// acc is copied independently of psw, so the map may hold either key, both keys, or
        	// neither.
        	if (item.get("acc") != null) {
                map.put("acc", item.get("acc")
                        .getValueStr());
            }
        }
        return map;
    }

    @Override
    public HashMap<String, String> ParseWanStaticIPInfo(ResultData result,CPE_Message.Callback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Each of the five fields is copied only when present. For example, a table holding just
        // ip and mask yields a map with exactly those two entries; absent fields become missing
        // keys, not empty strings.
        HashMap<String, ResultOfItem> item = result.getTableDatabyID(1);
        if (item != null) {
            if (item.get("dnsserver") != null) {
                map.put("dnsserver",
                        item.get("dnsserver").getValueStr());
            }
            if (item.get("dnsserver2") != null) {
                map.put("dnsserver2", item.get("dnsserver2")
                        .getValueStr());
            }
            if (item.get("gateway") != null) {
                map.put("gateway",
                        item.get("gateway").getValueStr());
            }
            if (item.get("mask") != null) {
                map.put("mask",
                        item.get("mask").getValueStr());
            }
            if (item.get("ip") != null) {
                map.put("ip",
                        item.get("ip").getValueStr());
            }
        }
        // This method never returns null: callers get an empty map when the table is missing,
        // whereas TPWANStrategyOne returns null.
        return map;
    }

}
