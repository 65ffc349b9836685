/*
 * Picks one WAN-setting strategy at construction from a page-type string and forwards each query,
 * update and parse call to it. The chosen strategy is the only state and it does not change after
 * construction. When no strategy was chosen, every call does nothing and both parse calls return
 * null, so callers must handle null maps.
 */
package com.evletra.initialsettingstrategy;

import com.evletra.cpelib.FrameEnv;
import com.evletra.os.CPE_Message;
import com.evletra.os.ResultData;

import java.util.HashMap;

/**
 * 设备上网方式Context <br/>
 * 目前保存所有设备所用的策略Strategy，可以根据具体的请求参数代理到具体的策略类<br/>
 */
public class DeviceWanSettingContext {

    private CommonWanSettingStrategy strategy = null;

    /**
     * The strategy is set only when FrameEnv reports a manufacturer: "1" selects TPWANStrategyOne,
     * and "2" or "3" select TPWANStrategyTwo. For any other value such as "4", for a null page
     * type, or for a null manufacturer, the field stays null.
     */
    public DeviceWanSettingContext(String firstPageType) {
    	if( FrameEnv.getManufactury() != null ) {
	        if ("1".equals(firstPageType)) {
	            strategy = new TPWANStrategyOne();
	        } else if ("2".equals(firstPageType)
	                || "3".equals(firstPageType)) {
	            strategy = new TPWANStrategyTwo();
	        }
    	}
    }

    public void GetWanSettingType(CPE_Message.Callback callBack) {
        if (strategy != null)
            strategy.GetWanSettingType(callBack);
    }

    public void GetWanSettingStaticIPInfo(CPE_Message.Callback callBack) {
        if (strategy != null)
            strategy.GetWanSettingStaticIPInfo(callBack);
    }

    public void GetWanSettingPPOEInfo(CPE_Message.Callback callBack) {
        if (strategy != null)
            strategy.GetWanSettingPPOEInfo(callBack);
    }

    // 以下是各类数据解析下发接口,目前应该有,动态IP(没数据),静态IP解析,PPOE
    public void SetWanDynamicType(CPE_Message.Callback callBack) {
        if (strategy != null)
            strategy.SetWanDynamicType(callBack);
    }

    public void SetWanSettingPPOEData(String username, String password, CPE_Message.Callback callBack) {
        if (strategy != null)
            strategy.SetWanSettingPPOEData(username, password, callBack);
    }

    public void SetWanStaticIPInfo(String staticip, String subnetmask, String gateway, String dns,
            String reservedns, CPE_Message.Callback callBack) {
        if (strategy != null)
            strategy.SetWanStaticIPInfo(staticip, subnetmask, gateway, dns, reservedns, callBack);
    }

    /**
     * Null here means either that no strategy was chosen or that TPWANStrategyOne answered, since
     * it returns null after sending the query again.
     */
    public HashMap<String, String> ParseWanStaticIPInfo(ResultData result,CPE_Message.Callback callBack) {
        return strategy != null ? strategy.ParseWanStaticIPInfo(result,callBack) : null;
    }

    public HashMap<String, String> ParseWanSettingPPOEData(ResultData result,CPE_Message.Callback callBack) {
        return strategy != null ? strategy.ParseWanSettingPPOEData(result,callBack) : null;
    }

}
