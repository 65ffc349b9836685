/*
 * Declares what a WAN-setting strategy must provide: three queries and three updates that send
 * requests to the device and report through a CPE_Message.Callback, and two parsers that turn a
 * returned ResultData into a string map. DeviceWanSettingContext holds one implementation and
 * forwards each call to it.
 */
package com.evletra.initialsettingstrategy;

import com.evletra.os.CPE_Message;
import com.evletra.os.ResultData;

import java.util.HashMap;

/**
 * 设备公用上网方式策略接口<br/>
 * 1.提供不同的设备可能具有的参数获取设置方法(有可能有些功能某些设备不支持)<br/>
 * 2.提供了解析查询结果数据的接口，由不同的实现者实现<br/>
 */
interface CommonWanSettingStrategy {

    // 以下是获取不同算法的信息相关接口,目前应该有：上网方式，静态上网，PPOE上网信息
    public void GetWanSettingType(CPE_Message.Callback callBack);
    public void GetWanSettingStaticIPInfo(CPE_Message.Callback callBack);
    public void GetWanSettingPPOEInfo(CPE_Message.Callback callBack);

    // 以下是设置不同算法的信息相关接口,目前应该有,静态IP,PPOE,动态类型设置

    public void SetWanSettingPPOEData(String username, String password, CPE_Message.Callback callBack);
    public void SetWanDynamicType(CPE_Message.Callback callBack);
    public void SetWanStaticIPInfo(String staticip, String subnetmask, String gateway, String dns,
            String reservedns, CPE_Message.Callback callBack);

    // 以下是各类数据解析接口,目前应该有,静态IP解析PPOE解析.
    public HashMap<String, String> ParseWanStaticIPInfo(ResultData result,CPE_Message.Callback callBack);

    /**
     * Implementations may return null instead of a map; TPWANStrategyOne does so after sending its
     * query again.
     */
    public HashMap<String, String> ParseWanSettingPPOEData(ResultData result,CPE_Message.Callback callBack);

}
