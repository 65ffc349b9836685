/*
 * Implements the WAN-setting strategy by sending one numeric request code per operation through
 * SendToCPE on the OS singleton, and the caller's callback receives the reply. Update calls pack
 * their arguments into an ordered list of InputParam, where paramUIName is the device field name
 * and defaultvalue is the value to send. The parse methods do not read the result; they send the
 * matching query again and return null, so the answer arrives only through the callback.
 */
package com.evletra.initialsettingstrategy;

import com.evletra.os.CPE_Message;
import com.evletra.os.InputParam;
import com.evletra.os.OS;
import com.evletra.os.ResultData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第一种上网方式算法<br/>
 * 特点是针对单一操作,按照场景,发送对应的Message对象<br/>
 */
public class TPWANStrategyOne implements CommonWanSettingStrategy {

    public TPWANStrategyOne() {
    }

    @Override
    public void GetWanSettingType(CPE_Message.Callback callBack) {
        // The request codes in this class are the same ones TPWANStrategyTwo sends, so both
        // strategies issue identical requests and differ only in how they parse replies.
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
        // Five parameters are added in a fixed order: ip, mask, gateway, dnsserver, dnsserver2. No
        // value is checked here, so a null or empty argument is passed on as it stands.
        ArrayList<InputParam> inputParam = new ArrayList<InputParam>();
        InputParam staticipParam = new InputParam();
        staticipParam.paramUIName = "ip";
        staticipParam.defaultvalue = staticip;
        inputParam.add(staticipParam);

        InputParam maskParam = new InputParam();
        maskParam.paramUIName = "mask";
        maskParam.defaultvalue = subnetmask;
        inputParam.add(maskParam);

        InputParam gatewayParam = new InputParam();
        gatewayParam.paramUIName = "gateway";
        gatewayParam.defaultvalue = gateway;
        inputParam.add(gatewayParam);

        InputParam dnsParam = new InputParam();
        dnsParam.paramUIName = "dnsserver";
        dnsParam.defaultvalue = dns;
        inputParam.add(dnsParam);

        InputParam reservedParam = new InputParam();
        reservedParam.paramUIName = "dnsserver2";
        reservedParam.defaultvalue = reservedns;
        inputParam.add(reservedParam);
        
        OS.getInstance().SendToCPE(null, 1237, inputParam, callBack);

    }

    @Override
    public HashMap<String, String> ParseWanStaticIPInfo(ResultData result,CPE_Message.Callback callBack) {
    	// 发起重新获取
    	GetWanSettingStaticIPInfo(callBack);
        // The result argument is ignored. A caller that gets this null should wait for the
        // callback fired by the repeated query.
        return null;
    }

    @Override
    public HashMap<String, String> ParseWanSettingPPOEData(ResultData result,CPE_Message.Callback callBack) {
       // 发起重新获取
    	GetWanSettingPPOEInfo(callBack);
        return null;
    }

}
