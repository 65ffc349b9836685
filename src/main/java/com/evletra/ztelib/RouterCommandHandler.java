/*
 * Turns numbered router commands into router object requests and returns each outcome as a
 * DataBuffer. handleMessage takes the ZteActivityRequest in msg.obj, switches on msg.what, and
 * either builds a request inline or calls a static helper. Each request names an object id and an
 * instance path and runs synchronously on this handler's thread. Results are mapped to done, count
 * (error id), label (error message) and items. Most queries list instance names under the keys 1
 * to Count. The device-list helpers also set the shared ZteHelper.enabled flag, and every reply
 * goes to MessageDispatcher under the request's what code.
 */
package com.evletra.ztelib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.app.ZteActivityRequest;
import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.pair.StringPair;
import com.evletra.scan.ScanManager;
import com.evletra.ztelib.webd.DelInstRequest;
import com.evletra.ztelib.webd.FailureResult;
import com.evletra.ztelib.webd.GetInstRequest;
import com.evletra.ztelib.webd.InstMapResult;
import com.evletra.ztelib.webd.LoginRequest;
import com.evletra.ztelib.webd.MapResult;
import com.evletra.ztelib.webd.QueryInstRequest;
import com.evletra.ztelib.webd.RestartRequest;
import com.evletra.ztelib.webd.Result;
import com.evletra.ztelib.webd.SetInstRequest;
import com.evletra.ztelib.webd.SetMultInstRequest;
import com.evletra.ztelib.webd.SuccessResult;
import com.evletra.ztelib.webd.TaskParam;
import com.evletra.ztelib.webd.WebdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * All state lives in local variables except the static ZteHelper.enabled flag. Every router call
 * blocks, so one slow request, or the one-second pause in setBandwidthRule, delays every message
 * queued behind it on this handler's looper.
 */
public class RouterCommandHandler extends Handler {

    /**
     * The given looper decides which thread runs handleMessage, and so every blocking router
     * request below.
     */
    public RouterCommandHandler(Looper looper) {
        super(looper);
    }

    //加载设备当前网速Realtime/////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer loadRealtimeSpeed() {
        // Builds one item that maps upper-cased device MACs to current speed strings, merged from
        // the wired and wireless speed maps. The command fails only when both sides report an
        // error, and then the wired error id and message are returned. Example: wired gives {MAC1:
        // "120"} and wireless gives errorNumber and errorString, so the wireless map is cleared
        // and the single item is {MAC1: "120"} with done true.
        DataBuffer data = new DataBuffer();

        HashMap wiredRealtimeMap = new HashMap();

        HashMap wirelessRealtimeMap = new HashMap();

        try {
            // Each speed-map call runs its own router queries. The wired one also fetches the
            // access-device list to match ports to devices.
            wiredRealtimeMap = getEthSpeedMap();
            wirelessRealtimeMap = getWlanSpeedMap();
            // A side is in error when its map holds an errorNumber key, which the speed-map
            // helpers add only when their list query fails.
            if ((wiredRealtimeMap.get("errorNumber") != null) && (wirelessRealtimeMap.get("errorNumber") != null)) {
                // errorNumber is stored as a decimal string by getEthSpeedMap, hence the parse
                // back to int. The wireless error is dropped in this case.
                data.count = Integer.parseInt(wiredRealtimeMap.get("errorNumber").toString());
                data.label = wiredRealtimeMap.get("errorString").toString();
                data.done = false;
            } else {
                // Clearing an errored side keeps its errorNumber and errorString keys from being
                // merged below as if they were device MACs.
                if (wiredRealtimeMap.get("errorNumber") != null)
                    wiredRealtimeMap.clear();
                if (wirelessRealtimeMap.get("errorNumber") != null)
                    wirelessRealtimeMap.clear();
                // putAll lets a wireless speed replace a wired one when the same upper-cased MAC
                // appears in both maps.
                wiredRealtimeMap.putAll(wirelessRealtimeMap);
                // The whole result is a single item whose keys are MACs rather than field names,
                // so callers look speeds up by MAC.
                data.items.add(wiredRealtimeMap);
                data.done = true;
            }
        } catch (Exception e) {
            // Any runtime failure, such as a missing field making toString throw or a non-numeric
            // errorNumber, ends here with count 0 and the fixed label, instead of propagating into
            // handleMessage.
            e.printStackTrace();
            data.count = 0;
            data.label = "wrong versons";
            data.done = false;
        }
        return data;
    }


    //填充设备当前网速Realtime/////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer fillRealtimeSpeed(HashMap parameters){

        //获取参数
        String mac = parameters.get("Mac").toString();
        // Adds one device's current speed to its bandwidth rule. Mac and Type must both be present
        // in parameters, because toString on a missing key throws before the try block starts.
        String type = parameters.get("Type").toString();

        // The rule lookup result doubles as the return value. When its query succeeds, its items
        // hold exactly one map for this MAC, either a stored rule or a placeholder with empty
        // rates, and RealtimeSpeed is written into that map. If the online search below finds
        // nothing, no branch runs and the rule lookup's done, count and label are returned
        // unchanged.
        DataBuffer data = getBandwidthRules(mac);
        ArrayList realtime = new ArrayList();

        try {
            // Type "lan" searches the wired ports. Any other value searches the wireless client
            // list.
            if(type.equals("lan")){
                realtime = getEthDevices(mac);
            }else{
                realtime = getWlanDevices(mac);
            }
            // Only the first element matters: a MAC search returns at most one device, and a
            // failed listing returns one map carrying errorNumber. If the rule query failed, items
            // is empty and get(0) throws, which the catch below reports as count 0.
            if ((realtime.size() > 0) && (((HashMap) realtime.get(0)).get("RealtimeSpeed") != null)) {
                ((HashMap) data.items.get(0)).put("RealtimeSpeed", ((HashMap) realtime.get(0)).get("RealtimeSpeed").toString());
                data.done = true;
            } else if ((realtime.size() > 0)
                    && (((HashMap) realtime.get(0)).get("errorNumber") != null)) {
                // The error id comes back as a string inside the device map, so it is parsed back
                // to int here.
                data.count = Integer.parseInt(((HashMap) realtime.get(0)).get("errorNumber").toString());
                data.label = ((HashMap) realtime.get(0)).get("errorString").toString();
                data.done = false;
            }
        } catch (Exception e) {
            // Same fallback as loadRealtimeSpeed: count 0 and a fixed label, replacing whatever
            // the rule lookup had set.
            e.printStackTrace();
            data.count = 0;
            data.label = "wrong versons";
            data.done = false;
        }
        return data;
    }

    //找到规则实例////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static String findBandwidthRuleInstance(String mac) {
        // Returns the instance name of the first bandwidth rule whose MACDev equals mac, ignoring
        // case. It returns an empty string when none matches or the rule query fails. Each
        // candidate costs one extra GetInstRequest, so the time grows with the number of rules.
        DataBuffer data = new DataBuffer();

        // An empty TaskParam list queries every instance of the rule object under the IGD root.
        QueryInstRequest query = QueryInstRequest
                .create("OBJ_QOS_BCRULE_ID", "IGD", new ArrayList/* <TaskParam> */());

        Result result = query.execute();

        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();
            // Count must be an Integer in the result map. The instance names sit under the string
            // keys "1" to Count.
            Integer instanceListSize = Integer
                    .valueOf(((Integer) resultMap.get("Count")).intValue());

            // The loop is 1-based and inclusive because the instance keys start at "1". A Count of
            // 0 skips the loop and falls through to the empty-string return.
            for (int i = 1; i <= instanceListSize.intValue(); i++) {

                String instanceName = (String) resultMap.get(String.valueOf(i));

                GetInstRequest ginstReq = GetInstRequest.create("OBJ_QOS_BCRULE_ID", instanceName);
                Result result2 = ginstReq.execute();
                boolean found = false;
                // A rule whose read fails is skipped rather than ending the search.
                if (result2 instanceof InstMapResult) {
                    HashMap resultMap2 = ((InstMapResult) result2).getMap();
                    String macAddress = resultMap2.get("MACDev").toString();
                    // The comparison ignores case, so a caller's lower-case MAC still matches a
                    // rule stored in upper case.
                    if (mac.equalsIgnoreCase(macAddress)) {
                        found = true;
                    }
                }
                if (found) {
                    return instanceName;
                }
            }
        }
        // Callers treat the empty string as "no rule for this MAC". A failed query yields the same
        // value, so the two cases look alike.
        return "";
    }


    //根据实例获取有线设备信息//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static HashMap buildDeviceInfo(String instanceName, ArrayList DevicesList) {
        // Describes one wired port instance and attaches the access device plugged into it, taken
        // from DevicesList as built by getAccessDevices. On a good read the map has RealtimeSpeed,
        // InstID and Mac; a matched device or the WAN port also adds Ip and Type, and LAN matches
        // add HostName. On a failed read the map holds only errorNumber and errorString and no
        // Mac, which makes callers skip it.
        HashMap device = new HashMap();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_ETH_ID", instanceName);
        Result result = ginstReq.execute();
        if (result instanceof InstMapResult) {
            HashMap resultMap = ((InstMapResult) result).getMap();
            // The port's RealtimeSpeed is recorded before matching, so it is present even when no
            // device is found and Mac ends up empty.
            device.put("RealtimeSpeed", resultMap.get("RealtimeSpeed").toString());
            device.put("InstID", instanceName);
            // Matching walks the access devices in order and stops at the first hit. With an empty
            // DevicesList the loop body never runs, so even the WAN port gets no Mac, Ip or Type
            // and is dropped for its empty Mac.
            for (int j = 0; j < DevicesList.size(); j++) {
                // The WAN port instance is recognised by its fixed path. It takes its own
                // MACAddress and the gateway IP reported by ScanManager, with Type "wan".
                if (instanceName.equalsIgnoreCase("IGD.WD1.ETH1")) {
                    device.put("Mac", resultMap.get("MACAddress").toString());

                    device.put("Ip", ScanManager.getGatewayIp());
                    device.put("Type", "wan");
                    break;
                }
                // A LAN port matches an access device when the port instance equals "IGD.LD1."
                // followed by the device's Interface in upper case, compared ignoring case. For
                // example, Interface "eth2" gives "IGD.LD1.ETH2".
                if (instanceName.equalsIgnoreCase("IGD.LD1."
                        + ((HashMap) DevicesList.get(j)).get("Interface").toString()
                        .toUpperCase())) {
                    device.put("Mac", ((HashMap) DevicesList.get(j)).get("MACAddress")
                            .toString());
                    // HostName falls back to an empty string, so the key is always present for a
                    // matched LAN device.
                    if (((HashMap) DevicesList.get(j)).get("HostName") != null)
                        device.put("HostName", ((HashMap) DevicesList.get(j)).get("HostName").toString());
                    else {
                        device.put("HostName", "");
                    }
                    // Ip is cast rather than converted, so it must already be a String in the
                    // access-device map, which is how getAccessDevices stores it.
                    device.put("Ip", (String) ((HashMap) DevicesList.get(j)).get("Ip"));
                    // Type carries the device's Interface value as given, not a fixed string.
                    device.put("Type", ((HashMap) DevicesList.get(j)).get("Interface")
                            .toString());
                    break;
                }
            }
            // An empty Mac marks a port with no attached device. getEthDevices and getEthSpeedMap
            // drop such ports.
            if (device.get("Mac") == null) {
                device.put("Mac", "");
            }

        } else {
            // Any result that is not an InstMapResult is read as a FailureResult. The error id is
            // stored as a string to match the other string fields.
            device.put("errorNumber", Integer.toString(((FailureResult) result).getError()
                    .getErrorID()));
            device.put("errorString", ((FailureResult) result).getError().getErrorMessage().toString());
        }
        return device;
    }


    //读取总的带宽规则///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getBandwidthTotals() {
        // Reads the global bandwidth-control object and returns Enable, DownBandwithTotal, Mode
        // and UpBandwithTotal as strings in one item. On failure, items stays empty and count and
        // label carry the router error.
        HashMap totals = new HashMap();
        DataBuffer data = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_QOS_BANDWITHCTL_ID", "IGD");
        Result result = ginstReq.execute();
        if (result instanceof InstMapResult) {
            HashMap resultMap = ((InstMapResult) result).getMap();
            totals.put("Enable", resultMap.get("Enable").toString());
            totals.put("DownBandwithTotal", resultMap.get("DownBandwithTotal").toString());
            totals.put("Mode", resultMap.get("Mode").toString());
            totals.put("UpBandwithTotal", resultMap.get("UpBandwithTotal").toString());
            data.addItem(totals);
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    //下载带宽规则///////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getBandwidthRules(String mac) {
        // Runs in one of two modes, chosen by mac. With null it scans every rule and fills
        // data.attributes with a StringPair of (max, min) per MAC, and data.index with the sum of
        // the numeric maximum rates; items stays empty. With a MAC it returns exactly one item:
        // the first matching rule, or a placeholder with empty rates. In both modes done is true
        // whenever the rule query succeeds.
        HashMap bandwidthrule = new HashMap();
        DataBuffer data = new DataBuffer();

        // flag records whether the MAC search found a stored rule. It decides whether the
        // placeholder is added.
        boolean flag = false;

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_QOS_BCRULE_ID", "IGD", new ArrayList/* <TaskParam> */());

        Result result = query.execute();
        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();
            Integer instanceListSize = Integer
                    .valueOf(((Integer) resultMap.get("Count")).intValue());

            // This is a running total of every parseable BandwithRateMax. It uses int addition, so
            // a sum past Integer.MAX_VALUE wraps around.
            int BandwithRateMax = 0;
            String BandwithRateMaxstr = "";
            String BandwithRateMinstr = "";
            // A null MAC selects the scan mode, which command 5039 uses. fillRealtimeSpeed passes
            // a real MAC instead.
            if (mac == null) {
                /*扫描数据*/

                for (int i = 1; i <= instanceListSize.intValue(); i++) {
                    String instanceName = (String) resultMap.get(String.valueOf(i));

                    bandwidthrule = getBandwidthRuleByInstance(instanceName);


                    // getBandwidthRuleByInstance already substitutes empty strings for missing
                    // rates. The null check covers its empty map after a failed read, where
                    // neither the rates nor Mac exist.
                    if (bandwidthrule.get("BandwithRateMax") != null)
                        BandwithRateMaxstr = (String) bandwidthrule.get("BandwithRateMax");
                    else {
                        BandwithRateMaxstr = "";
                    }
                    if (bandwidthrule.get("BandwithRateMin") != null)
                        BandwithRateMinstr = (String) bandwidthrule.get("BandwithRateMin");
                    else {
                        BandwithRateMinstr = "";
                    }
                    // The pair holds the maximum first and the minimum second.
                    StringPair sPair = new StringPair(BandwithRateMaxstr,
                            BandwithRateMinstr);//设置BandwithRate
                    // The key is the MAC as upper-cased by getBandwidthRuleByInstance. A failed
                    // instance read passes a null key with a pair of empty strings.
                    data.attributes.put(
                            (String) bandwidthrule.get("Mac"),
                            sPair);
                    // An empty or non-numeric maximum makes parseInt throw NumberFormatException,
                    // which only skips that rule's contribution. Example: maxima "2048", "" and
                    // "512" give an index of 2560.
                    try {
                        if (bandwidthrule.get("BandwithRateMax") != null) {
                            String maxstr = (String) bandwidthrule.get("BandwithRateMax");
                            BandwithRateMax += Integer.parseInt(maxstr.toString());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // index carries the total to the caller. It stays 0 when no rule has a numeric
                // maximum.
                data.index = BandwithRateMax;
            } else {
                for (int i = 1; i <= instanceListSize.intValue(); i++) {
                    String instanceName = (String) resultMap.get(String.valueOf(i));

                    bandwidthrule = getBandwidthRuleByInstance(instanceName);
                    // Rules without a Mac (failed reads) and rules for other MACs are skipped. The
                    // comparison ignores case because stored MACs were upper-cased.
                    if ((bandwidthrule.get("Mac") == null)
                            || (!((String) bandwidthrule.get("Mac")).toString().equalsIgnoreCase(
                            mac)))
                        continue;
                    // Only the first matching rule is returned. Later rules for the same MAC are
                    // not examined.
                    data.addItem(bandwidthrule);
                    flag = true;
                    break;
                }

                // With no stored rule, the caller still gets one item carrying its own MAC as
                // given and empty rates, so code that reads items.get(0) finds a map.
                if (!flag) {
                    bandwidthrule = new HashMap();
                    bandwidthrule.put("Mac", mac);
                    bandwidthrule.put("BandwithRateMax", "");
                    bandwidthrule.put("BandwithRateMin", "");
                    data.addItem(bandwidthrule);
                }
            }

            // done is true even when no rule matched. The empty rates, not done, tell that case
            // apart.
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    //设置下载带宽规则///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setBandwidthRule(HashMap parameters) {
        // Changes the rates of the existing rule for MACDev. MACDev, BandwithRateMax, UserName and
        // BandwithRateMin must all be present in parameters, because toString on a missing key
        // throws before any router request is sent. When no rule exists for the MAC, the result is
        // done false with count -131 and a fixed label, and no write is attempted.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        valueList.add(new TaskParam("MACDev", parameters.get("MACDev").toString()));
        valueList.add(new TaskParam("BandwithRateMax", parameters.get("BandwithRateMax")
                .toString()));
        valueList.add(new TaskParam("UserName", parameters.get("UserName").toString()));
        valueList.add(new TaskParam("BandwithRateMin", parameters.get("BandwithRateMin")
                .toString()));

        // The rule is located by MAC rather than by an instance id from the caller, so callers
        // never handle rule instance names.
        String InstanceName = findBandwidthRuleInstance(parameters.get("MACDev").toString());

        // Both null and the empty string are treated as "no rule for this MAC".
        if ((InstanceName == null) || (InstanceName.equals(""))) {
            data.done = false;
            data.count = -131;
            data.label = "Can't find data!";
            return data;
        }
        try {
            // Pauses one second between the lookup and the write. The sleep blocks this handler's
            // thread, so every queued command waits too. An interrupt only prints a stack trace,
            // and the write still goes ahead.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The write targets the found instance and sends all four fields again, including MACDev.
        SetInstRequest ginstReq = SetInstRequest.create("OBJ_QOS_BCRULE_ID", InstanceName,
                valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    //根据实例获取下载带宽规则///////////////////////////////////////////////////////////////////////////////////////////////
    private static HashMap getBandwidthRuleByInstance(String instanceName) {
        // Reads one rule instance into a map with Mac, BandwithRateMax, BandwithRateMin and
        // InstID. A failed read returns an empty map and keeps no error details, so callers treat
        // the missing Mac key as the failure marker.
        HashMap bandwidthRule = new HashMap();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_QOS_BCRULE_ID", instanceName);
        Result result = ginstReq.execute();
        if (result instanceof InstMapResult) {
            HashMap resultMap = ((InstMapResult) result).getMap();

            // Upper-casing with Locale.US makes the result independent of the device's default
            // locale, whose case rules differ for some letters. MACDev must exist, or toString
            // throws.
            bandwidthRule.put("Mac", resultMap.get("MACDev").toString().toUpperCase(Locale.US));

            if (resultMap.get("BandwithRateMax") != null)
                bandwidthRule.put("BandwithRateMax", resultMap.get("BandwithRateMax").toString());
            else {
                bandwidthRule.put("BandwithRateMax", "");//get不到值就赋成空以对空进行检测
            }
            if (resultMap.get("BandwithRateMin") != null)
                bandwidthRule.put("BandwithRateMin", resultMap.get("BandwithRateMin").toString());
            else {
                bandwidthRule.put("BandwithRateMin", "");//get不到值就赋成空以对空进行检测
            }
            bandwidthRule.put("InstID", instanceName);
        }
        return bandwidthRule;
    }

    // 检测在线设备列表///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getDeviceList() {
        // Builds the online-device list from wired ports and wireless clients. It falls back to
        // the plain access-device list when both sources fail or anything throws. A source counts
        // as failed only when its first element carries errorNumber, so an empty list counts as
        // success. The shared ZteHelper.enabled flag becomes true when at least one source worked
        // and false on an exception; the both-failed fallback leaves it unchanged.
        DataBuffer data = new DataBuffer();

        ArrayList DevicesList = new ArrayList();
        try{
            boolean EthSuccess = true;
            boolean WlanSuccess = true;
            // With a null MAC every port with an attached device is returned, and each port costs
            // its own instance read.
            DevicesList = getEthDevices(null);
            if ((DevicesList.size() > 0) && (((HashMap) DevicesList.get(0)).get("errorNumber") != null)) {
                EthSuccess = false;
            } else {
                // Wired devices are added before wireless ones, so the list is ordered wired
                // first.
                data.items.addAll(DevicesList);
                EthSuccess = true;
            }

            // The wireless listing keeps entries from failed instance reads as empty maps, so
            // items may contain maps with no Mac.
            DevicesList = getWlanDevices(null);
            if ((DevicesList.size() > 0) && (((HashMap) DevicesList.get(0)).get("errorNumber") != null)) {
                WlanSuccess = false;
            } else {
                data.items.addAll(DevicesList);
                WlanSuccess = true;
            }


            // data is replaced only when both sources fail, so one working source is enough to
            // keep the list and report success.
            if ((EthSuccess == false) && (WlanSuccess == false)) {
                //如果设备列表不成功，就采用接入设备接口获取数据
                data = getAccessDeviceList();
            } else {
                ZteHelper.enabled = true;//检测出路由器enabled
                data.done = true;
            }
        }catch (Exception e){
            // On an exception, the partial list is thrown away and the fallback list is returned.
            // The flag is cleared whatever the fallback's own outcome.
            e.printStackTrace();
            data = getAccessDeviceList();
            ZteHelper.enabled = false;
        }

        // Each returned item is printed to standard output with its Mac and Ip. Fallback items use
        // the same two keys, so the loop works for either source.
        for(int i = 0; i < data.items.size(); i++ ){
            System.out.println("--LOG--在线设备：" + ((HashMap) data.items.get(i)).get("Mac"));
            System.out.println("--LOG--IP:" + ((HashMap) data.items.get(i)).get("Ip"));
        }

        return data;
    }

    // 获取在线设备列表并填充带宽规则///////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getDeviceListWithBandwidth() {
        // Lists wired and wireless devices and gives each one the BandwithRateMax and
        // BandwithRateMin of its rule, or empty strings when it has none. Unlike getDeviceList,
        // there is no per-source error check and no fallback. Any map lacking Mac, Ip,
        // RealtimeSpeed, Type or InstID, such as an errorNumber map from a failed listing, makes a
        // toString call throw, and the catch then reports done false and clears ZteHelper.enabled.
        DataBuffer data = new DataBuffer();

        ArrayList DevicesList = new ArrayList();
        try {
            DevicesList = getEthDevices(null);
            data.items.addAll(DevicesList);
            DevicesList = getWlanDevices(null);
            data.items.addAll(DevicesList);
            // The full rule list is read once and scanned for every device. This costs one query
            // plus one read per rule, whatever the device count.
            ArrayList bandwidthRules = getBandwidthRuleList();
            for (int i = 0; i < data.items.size(); i++) {
                HashMap device = (HashMap) data.items.get(i);
                int j;
                for (j = 0; j < bandwidthRules.size(); j++) {
                    HashMap bandwidthRule = (HashMap) bandwidthRules.get(j);
                    if (device.get("Mac").toString().equalsIgnoreCase(bandwidthRule.get("Mac").toString())) {
                        device.put("BandwithRateMax", bandwidthRule.get("BandwithRateMax").toString());
                        device.put("BandwithRateMin", bandwidthRule.get("BandwithRateMin").toString());
                        // The first rule whose MAC matches, ignoring case, wins. The break leaves
                        // j below the list size, which is how the code knows a rule was found;
                        // with no rules at all, j equals the size of 0.
                        break;
                    }
                }
                // 没有匹配的规则就赋成空
                if (j == bandwidthRules.size()) {
                    device.put("BandwithRateMax", "");
                    device.put("BandwithRateMin", "");
                }
                // Logging reads the fields with toString, so these lines are also where a device
                // map that lacks any of them throws.
                System.out.println("--LOG--Mac:" + device.get("Mac").toString());
                System.out.println("--LOG--Ip:" + device.get("Ip").toString());
                System.out.println("--LOG--RealtimeSpeed:" + device.get("RealtimeSpeed").toString());
                System.out.println("--LOG--Type:" + device.get("Type").toString());
                System.out.println("--LOG--InstID:" + device.get("InstID").toString());
            }
            // done is true for an empty list too, such as a router with no online devices.
            data.done = true;
            return data;
        } catch (Exception e) {
            // The catch sets neither count nor label, and items keeps whatever was added before
            // the failure.
            data.done = false;
            ZteHelper.enabled = false;
        }
        return data;
    }

    // Reads every readable bandwidth rule as a map with Mac, BandwithRateMax, BandwithRateMin and InstID.
    private static ArrayList getBandwidthRuleList() {
        // A failed query returns an empty list, the same as a router with no rules, so callers
        // cannot tell the two apart.
        ArrayList rules = new ArrayList();
        QueryInstRequest query = QueryInstRequest
                .create("OBJ_QOS_BCRULE_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();
            int count = ((Integer) resultMap.get("Count")).intValue();
            for (int i = 1; i <= count; i++) {
                HashMap rule = getBandwidthRuleByInstance((String) resultMap.get(String.valueOf(i)));
                // Rules whose instance read failed come back without Mac and are left out, so
                // every returned map has all four keys.
                if (rule.get("Mac") != null)
                    rules.add(rule);
            }
        }
        return rules;
    }

    // 删除规则/////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer deleteBandwidthRule(HashMap parameters) {
        // Deletes the rule whose MACDev matches the MACDev parameter, as found by
        // findBandwidthRuleInstance. A missing rule gives done false with count -131 and a fixed
        // label, and no delete is sent.
        DataBuffer data = new DataBuffer();

        String InstanceName = findBandwidthRuleInstance(parameters.get("MACDev").toString());

        if ((InstanceName == null) || (InstanceName.equals(""))) {
            data.done = false;
            data.count = -131;
            data.label = "Can't find data!";
            return data;
        }
        DelInstRequest dinstReq = DelInstRequest.create("OBJ_QOS_BCRULE_ID", InstanceName);
        Result result = dinstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 添加带宽规则/////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer addBandwidthRule(HashMap parameters) {
        // Sends the same four rule fields as setBandwidthRule, but with an empty instance name.
        // This is the form every add-style command in this class uses; updates pass an instance
        // found by MAC or given as InstID. No lookup by MAC happens first, so this method does not
        // check whether the MAC already has a rule.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        valueList.add(new TaskParam("MACDev", parameters.get("MACDev").toString()));
        valueList.add(new TaskParam("BandwithRateMax", parameters.get("BandwithRateMax")
                .toString()));
        valueList.add(new TaskParam("UserName", parameters.get("UserName").toString()));
        valueList.add(new TaskParam("BandwithRateMin", parameters.get("BandwithRateMin")
                .toString()));

        SetInstRequest ginstReq = SetInstRequest.create("OBJ_QOS_BCRULE_ID", "", valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 根据实例获取设备无线网络信息getWlanDeviceInfo/////////////////////////////////////////////////////////////////////////////
    private static HashMap getWlanDeviceInfo(String instanceName) {
        // Reads one wireless client instance into the key names the wired helper uses. Throughput
        // becomes RealtimeSpeed, DeviceName becomes HostName, ADMACAddress becomes Mac,
        // ADIPAddress becomes Ip, and Type is "wlan". A failed read returns an empty map with no
        // error keys, unlike buildDeviceInfo, so callers see only a missing Mac.
        HashMap device = new HashMap();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_WLANAD_ID", instanceName);
        Result result = ginstReq.execute();
        if (result instanceof InstMapResult) {
            HashMap resultMap = ((InstMapResult) result).getMap();
            device.put("RealtimeSpeed", resultMap.get("Throughput").toString());
            device.put("InstID", instanceName);
            device.put("HostName", resultMap.get("DeviceName").toString());
            device.put("Mac", resultMap.get("ADMACAddress").toString());
            device.put("Ip", resultMap.get("ADIPAddress").toString());
            device.put("Type", "wlan");
        }
        return device;
    }

    // 设置总的带宽规则//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setBandwidthTotals(HashMap parameters) {
        // Writes Enable, DownBandwithTotal and Mode from parameters to the global
        // bandwidth-control object; each of the three must be present. UpBandwithTotal, which
        // getBandwidthTotals reads back, is not part of this write.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        valueList.add(new TaskParam("Enable", parameters.get("Enable").toString()));
        valueList.add(new TaskParam("DownBandwithTotal", parameters.get("DownBandwithTotal")
                .toString()));
        valueList.add(new TaskParam("Mode", parameters.get("Mode").toString()));

        SetInstRequest ginstReq = SetInstRequest.create("OBJ_QOS_BANDWITHCTL_ID", "IGD",
                valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 获取设备无线网络信息getWlanDevices///////////////////////////////////////////////////////////////////////////////////////
    private static ArrayList getWlanDevices(String mac) {
        // Lists the wireless clients of the single interface IGD.LD1.WLAN1, as maps from
        // getWlanDeviceInfo. A null mac returns every client and keeps empty maps from failed
        // reads. A given mac returns a one-element list holding the first client whose Mac matches
        // ignoring case, or an empty list. A failed query returns one map holding only errorNumber
        // and errorString, which is why callers inspect the first element.
        HashMap device = new HashMap();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        ArrayList Devices = new ArrayList();

        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();

            Integer DevicesCount = Integer.valueOf(((Integer) resultMap.get("Count")).intValue());
            if (mac == null) {
                for (int i = 1; i <= DevicesCount.intValue(); i++) {
                    String instanceName = (String) resultMap.get(String.valueOf(i));

                    // There is no filtering here: a client whose read failed is added as an empty
                    // map.
                    Devices.add(getWlanDeviceInfo(instanceName));
                }

            } else {
                for (int i = 1; i <= DevicesCount.intValue(); i++) {
                    String instanceName = (String) resultMap.get(String.valueOf(i));

                    device = getWlanDeviceInfo(instanceName);
                    if ((device.get("Mac") == null)
                            || (!mac.equalsIgnoreCase(device.get("Mac").toString())))
                        continue;
                    Devices.add(device);
                    // Returning inside the loop stops at the first match, so later clients with
                    // the same MAC are never reported.
                    return Devices;
                }
            }

            return Devices;
        }

        device.put("errorNumber", Integer.toString(((FailureResult) result).getError().getErrorID()));
        device.put("errorString", ((FailureResult) result).getError().getErrorMessage().toString());
        Devices.add(device);
        return Devices;
    }

    // 获取无线设备网速///////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static HashMap getWlanSpeedMap() {
        // Returns one map from upper-cased client MAC to Throughput string for IGD.LD1.WLAN1,
        // skipping clients without a Mac or a speed. Example: a client with a lower-case MAC and
        // Throughput "300" becomes the upper-case MAC key with value "300". On a failed query, the
        // map instead holds only errorNumber and errorString, which is the shape loadRealtimeSpeed
        // tests for.
        HashMap DevicesListMap = new HashMap();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        HashMap Devices = new HashMap();
        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();

            Integer DevicesCount = Integer.valueOf(((Integer) resultMap.get("Count")).intValue());
            for (int i = 1; i <= DevicesCount.intValue(); i++) {
                String instanceName = (String) resultMap.get(String.valueOf(i));

                DevicesListMap = getWlanDeviceInfo(instanceName);
                // Both keys are checked because a failed instance read yields an empty map.
                if ((DevicesListMap.get("Mac") != null)
                        && (DevicesListMap.get("RealtimeSpeed") != null)) {
                    Devices.put(
                            ((String) DevicesListMap.get("Mac")).toString().toUpperCase(
                                    Locale.US), ((String) DevicesListMap.get("RealtimeSpeed"))
                                    .toString());
                }
            }

            return Devices;
        }

        Devices.put("errorNumber", Integer.toString(((FailureResult) result).getError().getErrorID()));
        Devices.put("errorString", ((FailureResult) result).getError().getErrorMessage().toString());
        return Devices;
    }

    // 删除终端访问控制规则/////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setTerminalAccess(HashMap parameters) {
        // Deletes the access-control entry whose TerminalMAC equals the TerminalMAC parameter,
        // ignoring case. The entry is found through getTerminalAccessList, and that list's error
        // id and message are passed on when it cannot be read. When no entry matches, done is
        // false and count and label are left unset.
        DataBuffer data = new DataBuffer();
        String instanceName = null;

        //按MAC查找规则实例
        DataBuffer resultInfo = getTerminalAccessList();

        if (resultInfo.done == true) {
            // The trailing Enable-only item that getTerminalAccessList appends has no TerminalMAC,
            // and equalsIgnoreCase with null is false, so that item can never match. The same
            // holds for empty maps from failed reads.
            for (int i = 0; i < resultInfo.items.size(); i++) {
                HashMap element = (HashMap) resultInfo.items.get(i);
                String mac = (String) element.get("TerminalMAC");
                // TerminalMAC must be present in parameters. The first matching entry wins.
                if(parameters.get("TerminalMAC").toString().equalsIgnoreCase(mac)) {
                    instanceName = (String) element.get("InstID");
                    break;
                }
            }

            if(instanceName !=null){//删除

                DelInstRequest dinstReq = DelInstRequest.create("OBJ_ACLCFG_ID",
                        instanceName);
                Result result = dinstReq.execute();

                if (result instanceof SuccessResult) {
                    data.done = true;
                    return data;
                } else {
                    data.done = false;
                    data.count = ((FailureResult) result).getError().getErrorID();
                    data.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    return data;
                }
            }else {
                data.done = false;
                return data;
            }
        } else {
            data.done = false;
            data.count = resultInfo.count;
            data.label = resultInfo.label;
            return data;
        }

    }

    // 获取接入设备信息getAccessDevices///////////////////////////////////////////////////////////////////////////////
    private static ArrayList getAccessDevices() {
        // Lists access devices with the keys buildDeviceInfo matches on: Interface, MACAddress,
        // HostName, Ip and InstID. Instances whose read fails are skipped, and a failed query
        // gives an empty list, so wired ports then find no devices.
        ArrayList DevicesList = new ArrayList();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();
            // Count is unboxed directly, so it must be present as an Integer.
            int devicesCount = ((Integer) resultMap.get("Count"));

            for (int i = 1; i <= devicesCount; i++) {
                String instanceName = (String) resultMap.get(String.valueOf(i));

                GetInstRequest ginstReq = GetInstRequest.create("OBJ_ACCESSDEV_ID", instanceName);
                Result result2 = ginstReq.execute();

                if (result2 instanceof InstMapResult) {
                    HashMap device = new HashMap();

                    HashMap resultMap2 = ((InstMapResult) result2).getMap();
                    device.put("Interface", resultMap2.get("Interface").toString());
                    device.put("MACAddress", resultMap2.get("MACAddress").toString());
                    device.put("HostName", resultMap2.get("HostName").toString());
                    device.put("Ip", resultMap2.get("IPAddress").toString());
                    device.put("InstID", instanceName);
                    DevicesList.add(device);
                }
            }
            return DevicesList;
        }
        return DevicesList;
    }

    // 扫描在线设备//////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static ArrayList getEthDevices(String mac) {
        // Lists wired ports that have an attached device, each described by buildDeviceInfo. Every
        // call fetches the access-device list before checking the port query, so one call issues
        // the port query, the access-device query and its reads, and one read per port. A null mac
        // returns every port with a non-empty Mac. A given mac returns the first port whose Mac
        // matches ignoring case, or an empty list. A failed port query returns one
        // errorNumber/errorString map.
        HashMap device = new HashMap();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ETH_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        ArrayList Devices = new ArrayList();
        ArrayList DevicesList = getAccessDevices();
        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();

            Integer DevicesCount = Integer.valueOf(((Integer) resultMap.get("Count")).intValue());

            if (mac == null) {
                for (int i = 1; i <= DevicesCount.intValue(); i++) {
                    String instanceName = (String) resultMap.get(String.valueOf(i));

                    device = buildDeviceInfo(instanceName, DevicesList);

                    // Ports with no device have Mac "" and failed reads have no Mac at all; both
                    // are dropped.
                    if ((device.get("Mac") == null)
                            || ((String) device.get("Mac")).equals(""))
                        continue;
                    Devices.add(device);
                }

            } else {
                for (int i = 1; i <= DevicesCount.intValue(); i++) {
                    String instanceName = (String) resultMap.get(String.valueOf(i));

                    device = buildDeviceInfo(instanceName, DevicesList);
                    // For the WAN port, the Mac compared is the port's own MACAddress, so a search
                    // by that value returns the WAN entry.
                    if ((device.get("Mac") == null)
                            || (!mac.equalsIgnoreCase(device.get("Mac").toString())))
                        continue;
                    Devices.add(device);
                    return Devices;
                }
            }

            return Devices;
        }

        device.put("errorNumber", Integer.toString(((FailureResult) result).getError().getErrorID()));
        device.put("errorString", ((FailureResult) result).getError().getErrorMessage().toString());
        Devices.add(device);
        return Devices;
    }

    // 扫描有线设备网速///////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static HashMap getEthSpeedMap() {
        // Follows the same walk as getEthDevices with a null mac, but keeps only an upper-cased
        // Mac to RealtimeSpeed mapping, which loadRealtimeSpeed merges with getWlanSpeedMap's
        // result. A non-empty Mac only comes from a successful port read, which also set
        // RealtimeSpeed, so both values exist for every kept port.
        HashMap device = new HashMap();

        HashMap Devices = new HashMap();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ETH_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        ArrayList DevicesList = getAccessDevices();
        if (result instanceof MapResult) {
            HashMap resultMap = ((MapResult) result).getMap();

            Integer DevicesCount = Integer.valueOf(((Integer) resultMap.get("Count")).intValue());
            for (int i = 1; i <= DevicesCount.intValue(); i++) {
                String instanceName = (String) resultMap.get(String.valueOf(i));

                device = buildDeviceInfo(instanceName, DevicesList);

                if ((device.get("Mac") == null) || ((String) device.get("Mac")).equals(""))
                    continue;
                Devices.put(
                        ((String) device.get("Mac")).toString().toUpperCase(
                                Locale.US), ((String) device.get("RealtimeSpeed")).toString());
            }

            return Devices;
        }

        Devices.put("errorNumber", Integer.toString(((FailureResult) result).getError().getErrorID()));
        Devices.put("errorString", ((FailureResult) result).getError().getErrorMessage().toString());
        return Devices;
    }

    // 设置静态WAN IP//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setStaticWanIp(HashMap parameters) {
        // Sends a static WAN IP configuration with an empty instance name. Fixed values are
        // WANCTYPE "dhcp/static", Addressingtype "Static", Enable "1" and the connection name
        // "WRT". IPAddress, SubnetMask, GateWay, DNS1 and DNS2 come from parameters, and all five
        // are required. The name "WRT" is what getWanType and getWanConnection search for.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();
        valueList.add(new TaskParam("WANCTYPE", "dhcp/static"));
        valueList.add(new TaskParam("Addressingtype", "Static"));
        valueList.add(new TaskParam("WANCName", "WRT"));
        valueList.add(new TaskParam("Enable", "1"));
        valueList.add(new TaskParam("IPAddress", parameters.get("IPAddress").toString()));
        valueList.add(new TaskParam("SubnetMask", parameters.get("SubnetMask").toString()));
        valueList.add(new TaskParam("GateWay", parameters.get("GateWay").toString()));
        valueList.add(new TaskParam("DNS1", parameters.get("DNS1").toString()));
        valueList.add(new TaskParam("DNS2", parameters.get("DNS2").toString()));
        SetInstRequest ginstReq = SetInstRequest.create("OBJ_ETHWANCIP_ID", "", valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 获取无线网密码信息/////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getWifiPassword() {
        // Reads the passphrase of the fixed key instance IGD.LD1.WLAN1.PSK1 and returns it under
        // the key pskSecret in one item. Command 5013 returns this directly, and command 5009
        // copies it into its PassWord field.
        HashMap data = new HashMap();
        DataBuffer resultInfo = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_WLANPSK_ID",
                "IGD.LD1.WLAN1.PSK1");
        Result result = ginstReq.execute();

        if (result instanceof InstMapResult) {
            HashMap resultData = ((InstMapResult) result).getMap();

            data.put("pskSecret", resultData.get("KeyPassphrase").toString());
            resultInfo.addItem(data);
            resultInfo.done = true;
        } else {
            resultInfo.done = false;
            resultInfo.count = ((FailureResult) result).getError().getErrorID();
            resultInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return resultInfo;
    }

    // 设置wanIP地址//////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setWanIpInstance(HashMap parameters) {
        // Updates the address fields of an existing IP WAN instance named by the InstID parameter.
        // Unlike setStaticWanIp it sends no type, name or Enable fields, and all six parameters
        // must be present.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();
        valueList.add(new TaskParam("IPAddress", parameters.get("IPAddress").toString()));
        valueList.add(new TaskParam("SubnetMask", parameters.get("SubnetMask").toString()));
        valueList.add(new TaskParam("GateWay", parameters.get("GateWay").toString()));
        valueList.add(new TaskParam("DNS1", parameters.get("DNS1").toString()));
        valueList.add(new TaskParam("DNS2", parameters.get("DNS2").toString()));
        SetInstRequest ginstReq = SetInstRequest.create("OBJ_ETHWANCIP_ID", parameters.get(
                "InstID").toString(), valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 设置无线安全模式为wpa2PSK///////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setWpa2PskMode() {
        // Sets the WLAN1 configuration to BeaconType "11i" with PSK authentication and AES
        // encryption. After a successful call, command 5009 reports the encryption as
        // "WPA2-PSK-AES".
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();
        valueList.add(new TaskParam("BeaconType", "11i"));
        valueList.add(new TaskParam("11iAuthMode", "PSKAuthentication"));
        valueList.add(new TaskParam("11iEncryptType", "AESEncryption"));

        SetInstRequest ginstReq = SetInstRequest.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1",
                valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 设置无线密码///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setWifiPassword(HashMap parameters) {
        // Returns only the outcome of the passphrase write. The mode and the passphrase go out as
        // two separate requests, whereas setWlanSecurityAndPassword sends the same fields in one
        // SetMultInstRequest. PassWord must be present in parameters.
        DataBuffer data = new DataBuffer();
        // 先设置加密方式，其结果不影响密码的设置
        setWpa2PskMode();

        ArrayList valueList = new ArrayList();

        valueList.add(new TaskParam("KeyPassphrase", parameters.get("PassWord").toString()));
        SetInstRequest ginstReq = SetInstRequest.create("OBJ_WLANPSK_ID",
                "IGD.LD1.WLAN1.PSK1", valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 获取终端访问控制列表///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getTerminalAccessList() {
        // Combines two reads. First, the WLAN1 ACLPolicy becomes Enable "1" for "Ban", and "0" for
        // "Disabled" or any other value. Then every access-control entry is read into
        // TerminalStatus, TerminalName, TerminalMAC and InstID, and the policy map, when read, is
        // appended as the last item. Example: two entries with policy "Ban" give three items, the
        // last being {Enable: "1"}. done reflects only the entry query.
        HashMap enableData = new HashMap();
        DataBuffer enableInfo = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_WLANCONFIG_ID",
                "IGD.LD1.WLAN1");
        Result result = ginstReq.execute();

        if (result instanceof InstMapResult) {
            HashMap resultData = ((InstMapResult) result).getMap();

            if (resultData.get("ACLPolicy").equals("Disabled")) {
                enableData.put("Enable", "0");
            } else if (resultData.get("ACLPolicy").equals("Ban")) {
                enableData.put("Enable", "1");
            } else {
                enableData.put("Enable", "0");
            }

            enableInfo.addItem(enableData);
            enableInfo.done = true;
        } else {
            enableInfo.done = false;
            enableInfo.count = ((FailureResult) result).getError().getErrorID();
            enableInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        HashMap terminalEnable = new HashMap();
        // terminalEnable stays an empty map when the policy read failed, so the check before
        // appending it fails and no extra item is added.
        if (enableInfo.done)
            terminalEnable = (HashMap) enableInfo.items.get(0);
        HashMap terminalData = new HashMap();

        DataBuffer terminalInfo = new DataBuffer();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ACLCFG_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result2 = query.execute();

        if (result2 instanceof MapResult) {
            HashMap resultData2 = ((MapResult) result2).getMap();

            Integer terminalListSize = Integer.valueOf(((Integer) resultData2.get("Count")).intValue());

            for (int i = 1; i <= terminalListSize.intValue(); i++) {
                String instanceName = (String) resultData2.get(String.valueOf(i));

                // A fresh map per entry keeps the items from sharing one mutable map.
                terminalData = new HashMap();

                GetInstRequest ginstReq2 = GetInstRequest.create("OBJ_ACLCFG_ID", instanceName);
                Result result3 = ginstReq2.execute();

                if (result3 instanceof InstMapResult) {
                    HashMap resultData3 = ((InstMapResult) result3).getMap();
                    terminalData.put("TerminalStatus", resultData3.get("Enable").toString());

                    terminalData.put("TerminalName", resultData3.get("Description").toString());

                    terminalData.put("TerminalMAC", resultData3.get("MACAddress").toString());

                    terminalData.put("InstID", instanceName);
                }
                // The map is added even when its read failed, so the list can contain empty maps
                // without a TerminalMAC.
                terminalInfo.addItem(terminalData);
            }
            if (terminalEnable.get("Enable") != null)
                terminalInfo.addItem(terminalEnable);
            terminalInfo.done = true;
        } else {
            terminalInfo.done = false;
            terminalInfo.count = ((FailureResult) result2).getError().getErrorID();
            terminalInfo.label = ((FailureResult) result2).getError().getErrorMessage().toString();
        }
        return terminalInfo;
    }

    // 设置端口控制///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setPortControl(HashMap parameters) {
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        HashMap controlData = new HashMap();
        controlData.put("rpc_obj", "OBJ_FWSC_ID");
        controlData.put("rpc_inst", "IGD.FWSC1");
        controlData.put("Enable", parameters.get("Enable").toString());
        controlData.put("MinSrcIp", "0.0.0.0");
        controlData.put("MaxSrcIp", "0.0.0.0");
        valueList.add(controlData);
        // The second instance needs a new map; reusing the first would change the entry already
        // placed in the list.
        controlData = new HashMap();
        controlData.put("rpc_obj", "OBJ_FW_SERVPORT_ID");
        controlData.put("rpc_inst", "IGD.PortControl1");
        controlData.put("ServPort", "80");
        controlData.put("ServName", "WEB");
        valueList.add(controlData);

        SetMultInstRequest ginstReq = SetMultInstRequest.create(valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 获取防火墙用户////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getFirewallUsers() {
        // Lists every instance of the user object with UserName, RelTime1, RelTime2, Day, MAC and
        // InstID. An instance whose read fails still adds an empty map. The InstID values are what
        // commands 5029 and 5031 take to update or delete a user.
        HashMap userData = new HashMap();
        DataBuffer userInfo = new DataBuffer();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_FWPCTRLUSER_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();

        if (result instanceof MapResult) {
            HashMap resultData = ((MapResult) result).getMap();
            Integer userListSize = Integer.valueOf(((Integer) resultData.get("Count")).intValue());

            for (int i = 1; i <= userListSize.intValue(); i++) {
                String instanceName = (String) resultData.get(String.valueOf(i));

                userData = new HashMap();

                GetInstRequest ginstReq = GetInstRequest.create("OBJ_FWPCTRLUSER_ID", instanceName);
                Result result2 = ginstReq.execute();

                if (result2 instanceof InstMapResult) {
                    HashMap resultData2 = ((InstMapResult) result2).getMap();

                    userData.put("UserName", resultData2.get("UserName").toString());

                    userData.put("RelTime1", resultData2.get("RelTime1").toString());

                    userData.put("RelTime2", resultData2.get("RelTime2").toString());

                    userData.put("Day", resultData2.get("Day").toString());

                    userData.put("MAC", resultData2.get("MAC").toString());

                    userData.put("InstID", instanceName);
                }
                userInfo.addItem(userData);
            }

            userInfo.done = true;
        } else {
            userInfo.done = false;
            userInfo.count = ((FailureResult) result).getError().getErrorID();
            userInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return userInfo;
    }

    // 设置无线名称和密码/////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setWlanNameAndPassword(HashMap parameters) {
        // Sets the SSID, the security mode and the passphrase in a single SetMultInstRequest of
        // three rpc_obj/rpc_inst maps; the first two maps address the same WLAN1 instance. SSID
        // and PassWord are cast rather than converted, so they must be String objects, and a
        // missing key puts null into its map.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        HashMap ssidData = new HashMap();
        ssidData.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        ssidData.put("rpc_inst", "IGD.LD1.WLAN1");
        ssidData.put("ESSID", (String) parameters.get("SSID"));
        valueList.add(ssidData);

        HashMap typeData = new HashMap();
        typeData.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        typeData.put("rpc_inst", "IGD.LD1.WLAN1");
        // These are the same mode fields as in setWpa2PskMode, so command 5009 afterwards reports
        // "WPA2-PSK-AES".
        typeData.put("BeaconType", "11i");
        typeData.put("11iAuthMode", "PSKAuthentication");
        typeData.put("11iEncryptType", "AESEncryption");
        valueList.add(typeData);

        HashMap passwordData = new HashMap();
        passwordData.put("rpc_obj", "OBJ_WLANPSK_ID");
        passwordData.put("rpc_inst", "IGD.LD1.WLAN1.PSK1");
        passwordData.put("KeyPassphrase", (String) parameters.get("PassWord"));
        valueList.add(passwordData);

        SetMultInstRequest ginstReq = SetMultInstRequest.create(valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 设置WAN接口为DHCP//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setWanDhcp() {
        // Sends a DHCP WAN configuration with an empty instance name, the connection name "WRT"
        // and Enable "1"; it needs no parameters. Unlike the DHCP branch of command 5501, it also
        // sends WANCTYPE "dhcp/static".
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        valueList.add(new TaskParam("WANCTYPE", "dhcp/static"));
        valueList.add(new TaskParam("Addressingtype", "DHCP"));
        valueList.add(new TaskParam("WANCName", "WRT"));
        valueList.add(new TaskParam("Enable", "1"));
        SetInstRequest ginstReq = SetInstRequest.create("OBJ_ETHWANCIP_ID", "", valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 设置无线密码和加密方式////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer setWlanSecurityAndPassword(HashMap parameters) {
        // Works like setWlanNameAndPassword without the SSID map: the WPA2 PSK AES mode and the
        // PassWord passphrase go in one SetMultInstRequest.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();

        HashMap typeData = new HashMap();
        typeData.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        typeData.put("rpc_inst", "IGD.LD1.WLAN1");
        typeData.put("BeaconType", "11i");
        typeData.put("11iAuthMode", "PSKAuthentication");
        typeData.put("11iEncryptType", "AESEncryption");
        valueList.add(typeData);

        HashMap passwordData = new HashMap();
        passwordData.put("rpc_obj", "OBJ_WLANPSK_ID");
        passwordData.put("rpc_inst", "IGD.LD1.WLAN1.PSK1");
        passwordData.put("KeyPassphrase", (String) parameters.get("PassWord"));
        valueList.add(passwordData);

        SetMultInstRequest ginstReq = SetMultInstRequest.create(valueList);
        Result result = ginstReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 删除名为WRT的WAN连接//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getWanType() {
        // Finds the first WAN connection named "WRT" and deletes it through the object for its
        // type: OBJ_ETHWANCPPP_ID for "pppoe", OBJ_ETHWANCIP_ID for "dhcp/static". Having no
        // connections at all, or none named "WRT", counts as success. A "WRT" connection of any
        // other type matches neither branch, so wanInfo is returned without done being assigned
        // here.
        HashMap wanData = new HashMap();
        DataBuffer wanInfo = new DataBuffer();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ETHWANC_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        String wanInstanceName = null;
        String wanType = null;

        if (result instanceof MapResult) {
            HashMap resultData = ((MapResult) result).getMap();
            // Unlike the other queries, each numbered entry of this result is itself a map with
            // WANCName, InstName and WANCType, rather than an instance name.
            int wanListSize = ((Integer) resultData.get("Count")).intValue();

            if (wanListSize != 0) {
                for (int i = 1; i <= wanListSize; i++) {
                    wanData = (HashMap) resultData.get(String.valueOf(i));

                    // Every entry scanned before a match needs a WANCName, since equals is called
                    // on its value. The first "WRT" entry wins.
                    if (wanData.get("WANCName").equals("WRT")) {
                        wanInstanceName = wanData.get("InstName").toString();

                        wanType = wanData.get("WANCType").toString();
                        break;
                    }
                }

                if (wanType == null) {
                    // No connection is named WRT, so there is nothing to delete either.
                    wanInfo.done = true;
                    return wanInfo;
                }

                if ("pppoe".equals(wanType)) {
                    DelInstRequest dinstReq = DelInstRequest.create("OBJ_ETHWANCPPP_ID",
                            wanInstanceName);
                    Result result2 = dinstReq.execute();

                    if (result2 instanceof SuccessResult) {
                        wanInfo.done = true;
                        return wanInfo;
                    }
                    wanInfo.done = false;
                    wanInfo.count = ((FailureResult) result2).getError().getErrorID();
                    wanInfo.label = ((FailureResult) result2).getError().getErrorMessage().toString();
                    return wanInfo;
                }

                if ("dhcp/static".equals(wanType)) {
                    DelInstRequest dinstReq = DelInstRequest.create("OBJ_ETHWANCIP_ID",
                            wanInstanceName);
                    Result result2 = dinstReq.execute();
                    if (result2 instanceof SuccessResult) {
                        wanInfo.done = true;
                        return wanInfo;
                    }
                    wanInfo.done = false;
                    wanInfo.count = ((FailureResult) result2).getError().getErrorID();
                    wanInfo.label = ((FailureResult) result2).getError().getErrorMessage().toString();
                }

            } else {
                // No WAN connection entries means there is nothing to delete, which counts as
                // success.
                wanInfo.done = true;
            }
        } else {
            wanInfo.done = false;
            wanInfo.count = ((FailureResult) result).getError().getErrorID();
            wanInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return wanInfo;
    }

    // 获取设备是否需要初始化//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getNeedInitialize() {
        // Reports NeedInitialize "Yes" when the router has no WAN connection entries at all and
        // "No" otherwise, as one item.
        HashMap needData = new HashMap();
        DataBuffer needInfo = new DataBuffer();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ETHWANC_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();

        if (result instanceof MapResult) {
            HashMap resultData = ((MapResult) result).getMap();
            int listNumber = ((Integer) resultData.get("Count")).intValue();
            // Only a count of exactly zero gives "Yes"; any existing connection, whatever its name
            // or type, gives "No".
            if (listNumber == 0) {
                needData.put("NeedInitialize", "Yes");
                needInfo.addItem(needData);
            } else {
                needData.put("NeedInitialize", "No");
                needInfo.addItem(needData);
            }
            needInfo.done = true;
        } else {
            needInfo.done = false;
            needInfo.count = ((FailureResult) result).getError().getErrorID();
            needInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return needInfo;
    }

    // 获取软件版本号//////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getSoftwareVersion() {
        // Returns the device SoftwareVer under the key CPESoftwareNo, the same key command 5003
        // uses.
        HashMap softwareData = new HashMap();
        DataBuffer softwareInfo = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_DEVINFO_ID", "IGD");
        Result result = ginstReq.execute();

        if (result instanceof InstMapResult) {
            HashMap softwareData2 = ((InstMapResult) result).getMap();
            softwareData.put("CPESoftwareNo", softwareData2.get("SoftwareVer").toString());
            softwareInfo.addItem(softwareData);
            softwareInfo.done = true;
        } else {
            softwareInfo.done = false;
            softwareInfo.count = ((FailureResult) result).getError().getErrorID();
            softwareInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return softwareInfo;
    }

    // 获取接入设备列表getAccessDeviceList///////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getAccessDeviceList() {
        // Lists access devices as HostName, Ip, Mac and InstID. These are the same Mac and Ip keys
        // that getDeviceList's items use, which is why it serves as that method's fallback. Unlike
        // getAccessDevices, it stops at the first failed instance read and returns done false with
        // the devices gathered so far.
        HashMap Devices = new HashMap();
        DataBuffer DevicesList = new DataBuffer();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();

        if (result instanceof MapResult) {
            HashMap resultData = ((MapResult) result).getMap();
            int DeviceListSize = ((Integer) resultData.get("Count")).intValue();

            for (int i = 1; i <= DeviceListSize; i++) {
                String instanceName = (String) resultData.get(String.valueOf(i));

                GetInstRequest ginstReq = GetInstRequest.create("OBJ_ACCESSDEV_ID", instanceName);
                Result result2 = ginstReq.execute();

                if (result2 instanceof InstMapResult) {
                    // Each device gets its own map; the initial empty map is never added.
                    Devices = new HashMap();

                    HashMap resultData2 = ((InstMapResult) result2).getMap();
                    Devices.put("HostName", resultData2.get("HostName").toString());

                    Devices.put("Ip", resultData2.get("IPAddress").toString());

                    Devices.put("Mac", resultData2.get("MACAddress").toString());

                    Devices.put("InstID", instanceName);
                    DevicesList.addItem(Devices);
                } else {
                    DevicesList.done = false;
                    DevicesList.count = ((FailureResult) result2).getError().getErrorID();
                    DevicesList.label = ((FailureResult) result2).getError().getErrorMessage().toString();
                    return DevicesList;
                }
            }

            DevicesList.done = true;
        } else {
            DevicesList.done = false;
            DevicesList.count = ((FailureResult) result).getError().getErrorID();
            DevicesList.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return DevicesList;
    }

    // 获取端口控制使能信息getPortControlEnable/////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getPortControlEnable() {
        // Reads back the Enable field that setPortControl writes on IGD.FWSC1, as one item.
        HashMap portData = new HashMap();
        DataBuffer portInfo = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_FWSC_ID", "IGD.FWSC1");
        Result result = ginstReq.execute();

        if (result instanceof InstMapResult) {
            HashMap portData2 = ((InstMapResult) result).getMap();
            portData.put("Enable", portData2.get("Enable").toString());
            portInfo.addItem(portData);
            portInfo.done = true;
        } else {
            portInfo.done = false;
            portInfo.count = ((FailureResult) result).getError().getErrorID();
            portInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return portInfo;
    }

    // 重启路由器///////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer rebootDevice() {
        // Asks the router to restart through a RestartRequest carrying CmdId "cmd_devrestart";
        // commands 5008 and 5520 both land here. done reflects only how the request itself came
        // back.
        DataBuffer data = new DataBuffer();

        ArrayList valueList = new ArrayList();
        valueList.add(new TaskParam("CmdId", "cmd_devrestart"));
        RestartRequest restartReq = RestartRequest.create(valueList);
        Result result = restartReq.execute();

        if (result instanceof SuccessResult) {
            data.done = true;
        } else {
            data.done = false;
            data.count = ((FailureResult) result).getError().getErrorID();
            data.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return data;
    }

    // 获取Wan口网络连接设置信息////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getWanConnection() {
        // Reports the settings of the first WAN connection named "WRT". For "pppoe" it reads the
        // PPP instance and returns WANCType "pppoe", InstID, UserName and Password. For
        // "dhcp/static" it reads the IP instance and returns InstID, with WANCType taken from
        // Addressingtype, the field that setWanDhcp and setStaticWanIp write. With no entries,
        // done is true and items stays empty. With entries but no "WRT" match, neither branch runs
        // and done is not assigned here.
        HashMap parameters = new HashMap();
        DataBuffer resultData = new DataBuffer();

        QueryInstRequest query = QueryInstRequest
                .create("OBJ_ETHWANC_ID", "IGD", new ArrayList/* <TaskParam> */());
        Result result = query.execute();
        String wanInstanceName = null;
        String wanType = null;

        if (result instanceof MapResult) {
            HashMap resultData2 = ((MapResult) result).getMap();
            int wanListSize = ((Integer) resultData2.get("Count")).intValue();

            if (wanListSize != 0) {
                for (int i = 1; i <= wanListSize; i++) {
                    // Entries are maps here, as in getWanType.
                    HashMap wanData = (HashMap) resultData2.get(String.valueOf(i));

                    if (wanData.get("WANCName").equals("WRT")) {
                        wanInstanceName = wanData.get("InstName").toString();

                        wanType = wanData.get("WANCType").toString();
                        break;
                    }
                }

                if ("pppoe".equals(wanType)) {
                    GetInstRequest ginstReq = GetInstRequest.create("OBJ_ETHWANCPPP_ID",
                            wanInstanceName);

                    Result result2 = ginstReq.execute();
                    if (result2 instanceof InstMapResult) {
                        HashMap resultData3 = ((InstMapResult) result2).getMap();
                        resultData.done = true;

                        parameters.put("WANCType", "pppoe");

                        // InstID is returned so that commands 5504 and 5505 can later address this
                        // PPP instance.
                        parameters.put("InstID", wanInstanceName);

                        parameters.put("UserName", resultData3.get("UserName").toString());

                        parameters.put("Password", resultData3.get("Password").toString());

                        resultData.addItem(parameters);
                        resultData.done = true;
                        return resultData;
                    }
                    resultData.done = false;
                    resultData.count = ((FailureResult) result2).getError().getErrorID();
                    resultData.label = ((FailureResult) result2).getError().getErrorMessage().toString();
                    return resultData;
                }

                if ("dhcp/static".equals(wanType)) {
                    GetInstRequest ginstReq = GetInstRequest.create("OBJ_ETHWANCIP_ID",
                            wanInstanceName);
                    Result result2 = ginstReq.execute();
                    if (result2 instanceof InstMapResult) {
                        HashMap resultData3 = ((InstMapResult) result2).getMap();
                        // Commands 5509, 5507 and 5510 take this InstID to update or delete the IP
                        // instance.
                        parameters.put("InstID", wanInstanceName);
                        parameters.put("WANCType", resultData3.get("Addressingtype").toString());
                        resultData.addItem(parameters);
                        resultData.done = true;
                        return resultData;
                    }
                    resultData.done = false;
                    resultData.count = ((FailureResult) result2).getError().getErrorID();
                    resultData.label = ((FailureResult) result2).getError().getErrorMessage().toString();
                }

            } else {
                resultData.done = true;
            }
        } else {
            resultData.done = false;
            resultData.count = ((FailureResult) result).getError().getErrorID();
            resultData.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }
        return resultData;
    }

    // 获取网络连接状态//////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getWanConnStatus() {
        // Reads ConnStatus from the fixed IP WAN instance IGD.WD1.WCD1.WCIP1. Only the exact value
        // "Connected" is reported as "Connected"; anything else becomes "UnConnected". A PPP
        // connection's own status is not read here, and ConnStatus must be present or equals
        // throws.
        HashMap parameters = new HashMap();
        DataBuffer resultData = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_ETHWANCIP_ID",
                "IGD.WD1.WCD1.WCIP1");
        Result result = ginstReq.execute();

        if (result instanceof InstMapResult) {
            HashMap resultData2 = ((InstMapResult) result).getMap();
            String status = (String) resultData2.get("ConnStatus");
            if (status.equals("Connected")) {
                parameters.put("ConnStatus", "Connected");
            } else {
                parameters.put("ConnStatus", "UnConnected");
            }
            resultData.addItem(parameters);
            resultData.done = true;
        } else {
            resultData.done = false;
            resultData.count = ((FailureResult) result).getError().getErrorID();
            resultData.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return resultData;
    }

    // 执行Wan口检测/////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer detectWan() {
        // Writes an empty field list to the WAN detection object at IGD. getWanDetectStatus then
        // reads WanStatus and WanType from the same object.
        DataBuffer resultData = new DataBuffer();

        SetInstRequest strInstReq = SetInstRequest.create("OBJ_WANDETECT_RE_ID", "IGD",
                new ArrayList());
        Result result = strInstReq.execute();

        if (result instanceof SuccessResult) {
            resultData.done = true;
        } else {
            resultData.done = false;
            resultData.count = ((FailureResult) result).getError().getErrorID();
            resultData.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return resultData;
    }

    // 执行Wan口检测函数返回值/////////////////////////////////////////////////////////////////////////////////////////////////
    private static DataBuffer getWanDetectStatus() {
        // Returns WanStatus and WanType of the detection object as one item; this is the read side
        // of command 5524's write.
        HashMap data = new HashMap();
        DataBuffer resultData = new DataBuffer();

        GetInstRequest ginstReq = GetInstRequest.create("OBJ_WANDETECT_RE_ID", "IGD");
        Result result = ginstReq.execute();

        if (result instanceof InstMapResult) {
            HashMap resultData2 = ((InstMapResult) result).getMap();
            data.put("WanStatus", resultData2.get("WanStatus").toString());
            data.put("WanType", resultData2.get("WanType").toString());
            resultData.addItem(data);
            resultData.done = true;
        } else {
            resultData.done = false;
            resultData.count = ((FailureResult) result).getError().getErrorID();
            resultData.label = ((FailureResult) result).getError().getErrorMessage().toString();
        }

        return resultData;
    }

    /**
     * Runs one router command per message, chosen by what. msg.obj must be an ZteActivityRequest:
     * its params feed the command and its resultHandler receives the DataBuffer. Every message is
     * answered, including one with an unknown what, which gets an untouched DataBuffer.
     */
    @Override
    public void handleMessage(Message msg) {

        // All inline cases share result, and each assigns it before reading it.
        Result result = null;

        HashMap parameters = new HashMap();

        // msg.obj must be a ZteActivityRequest, or the cast throws before any command runs. The
        // params map is read by the cases that need input, and a missing key there throws on
        // toString or equals, in which case no reply is sent.
        parameters = ((ZteActivityRequest) msg.obj).params;

        // Starts as an empty buffer so that an unknown what still gets a reply; each case replaces
        // it.
        DataBuffer loginInfo = new DataBuffer();

        switch (msg.what) {
            case 5001:
                System.out.println("--LOG--GERNALROUTERLOGIN!");
                loginInfo = new DataBuffer();

                // Every login creates a new WebdAdapter. The login name and password come from
                // CPELoginID and CPELoginPW.
                LoginRequest lReq = LoginRequest.create(new WebdAdapter(), "OBJ_LOGIN_ID",
                        parameters.get("CPELoginID").toString(), parameters.get("CPELoginPW")
                                .toString());

                result = lReq.execute();
                if (result instanceof SuccessResult) {
                    System.out.println("--LOG--ResultInfoData--true");
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    break;
                }
                break;
            case 5003:
                // Collects device identity in four steps: hardware and software versions, then the
                // bridge group's MAC and IP, then the WAN connection count, then the WAN IP.
                // versionData is added only when every step succeeds, so a failure at any step
                // leaves items empty.
                HashMap versionData = new HashMap();
                loginInfo = new DataBuffer();

                // getDeviceVerFlag replaces an early exit: a value of 0 after a failed version
                // read skips the remaining requests.
                int getDeviceVerFlag = 1;
                GetInstRequest ginstReq = GetInstRequest.create("OBJ_DEVINFO_ID", "IGD");
                result = ginstReq.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    versionData.put("CPEHardwareNo", resultData.get("HardwareVer").toString());

                    versionData.put("CPESoftwareNo", resultData.get("SoftwareVer").toString());
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    getDeviceVerFlag = 0;
                }

                if (getDeviceVerFlag == 1) {
                    ginstReq = GetInstRequest.create("OBJ_BRGRP_ID", "IGD.LD1");
                    result = ginstReq.execute();

                    if (result instanceof InstMapResult) {
                        HashMap resultData2 = ((InstMapResult) result).getMap();

                        versionData.put("CPEMAC", resultData2.get("BRMAC").toString());

                        versionData.put("CPEInbandIP", resultData2.get("IPAddr").toString());

                        QueryInstRequest query = QueryInstRequest.create("OBJ_ETHWANC_ID", "IGD",
                                new ArrayList/* <TaskParam> */());
                        result = query.execute();

                        if (result instanceof MapResult) {
                            HashMap resultData3 = ((MapResult) result).getMap();
                            int resultListSize = ((Integer) resultData3.get("Count")).intValue();

                            if (resultListSize == 0) {
                                versionData.put("CPEOutBandIP", "0.0.0.0");
                            } else {
                                // The PPP instance at its fixed path is tried first. The fixed IP
                                // instance is read only if that fails, so a router with both
                                // reports the PPP address.
                                ginstReq = GetInstRequest.create("OBJ_ETHWANCPPP_ID",
                                        "IGD.WD1.WCD1.WCPPP1");
                                result = ginstReq.execute();

                                if (result instanceof InstMapResult) {
                                    HashMap resultData4 = ((InstMapResult) result).getMap();
                                    versionData.put("CPEOutBandIP", resultData4.get("IPAddress")
                                            .toString());
                                } else {
                                    ginstReq = GetInstRequest.create("OBJ_ETHWANCIP_ID",
                                            "IGD.WD1.WCD1.WCIP1");

                                    result = ginstReq.execute();
                                    if (result instanceof InstMapResult) {
                                        HashMap resultData5 = ((InstMapResult) result).getMap();
                                        versionData.put("CPEOutBandIP", resultData5.get("IPAddress")
                                                .toString());
                                    } else {
                                        loginInfo.done = false;
                                        loginInfo.count = ((FailureResult) result).getError().getErrorID();
                                        loginInfo.label = ((FailureResult) result).getError().getErrorMessage()
                                                .toString();
                                        // This break leaves the switch and skips the addItem
                                        // below, so the reply carries the error but no version
                                        // data.
                                        break;
                                    }
                                }

                            }

                            loginInfo.addItem(versionData);
                            loginInfo.done = true;
                        } else {
                            loginInfo.done = false;
                            loginInfo.count = ((FailureResult) result).getError().getErrorID();
                            loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                        }

                    } else {
                        loginInfo.done = false;
                        loginInfo.count = ((FailureResult) result).getError().getErrorID();
                        loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    }
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5000:
                System.out.println("--LOG--GETWELCOMEINFOMATION!");
                HashMap welcomeInfoData = new HashMap();
                loginInfo = new DataBuffer();

                // Reads only ModelName, from the same device-info object that command 5003 reads
                // versions from.
                GetInstRequest wReq = GetInstRequest.create("OBJ_DEVINFO_ID", "IGD");
                result = wReq.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    welcomeInfoData.put("ModelName", resultData.get("ModelName").toString());
                    loginInfo.addItem(welcomeInfoData);
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5004:
                loginInfo = new DataBuffer();

                ArrayList valueList = new ArrayList();
                // Writes the new login name and password from CPELoginIDNew and CPELoginPWNew to
                // the fixed user instance IGD.AU1, with Right fixed at "1".
                valueList.add(new TaskParam("Right", "1"));
                valueList.add(new TaskParam("Username", parameters.get("CPELoginIDNew")
                        .toString()));
                valueList.add(new TaskParam("Password", parameters.get("CPELoginPWNew")
                        .toString()));
                SetInstRequest strInstReq = SetInstRequest.create("OBJ_USERINFO_ID", "IGD.AU1",
                        valueList);
                result = strInstReq.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5009:
                HashMap wlanData = new HashMap();
                loginInfo = new DataBuffer();
                GetInstRequest ginstReq1 = GetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1");
                result = ginstReq1.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    // SSID comes from ESSID. EncryptionType is "WPA2-PSK-AES" for BeaconType
                    // "11i", "None" for "None", and absent for any other value.
                    wlanData.put("SSID", resultData.get("ESSID").toString());
                    if ((resultData.get("BeaconType").equals("11i"))
                            && (resultData.get("BeaconType").equals("11i"))) {
                        wlanData.put("EncryptionType", "WPA2-PSK-AES");
                    } else if (resultData.get("BeaconType").equals("None")) {
                        wlanData.put("EncryptionType", "None");
                    }
                    // The passphrase needs a second read. If that read fails, the whole command
                    // fails even though the SSID was read.
                    DataBuffer passwordInfo = getWifiPassword();
                    if (passwordInfo.done) {
                        HashMap passwordData = (HashMap) passwordInfo.items.get(0);

                        if (passwordData.get("pskSecret") == null) {
                            wlanData.put("PassWord", "");
                        } else {
                            wlanData.put("PassWord", (String) passwordData.get("pskSecret"));
                        }
                        loginInfo.addItem(wlanData);
                        loginInfo.done = true;
                    } else {
                        loginInfo.done = false;
                        loginInfo.count = passwordInfo.count;
                        loginInfo.label = passwordInfo.label;
                    }
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5010:
                loginInfo = new DataBuffer();

                ArrayList valueList2 = new ArrayList();
                // Sends only ESSID, taken from the SSID parameter.
                valueList2.add(new TaskParam("ESSID", parameters.get("SSID").toString()));
                SetInstRequest strInstReq2 = SetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1", valueList2);
                result = strInstReq2.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5011:
                HashMap ssidData = new HashMap();
                loginInfo = new DataBuffer();
                GetInstRequest ginstReq2 = GetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1");
                result = ginstReq2.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    // ESSIDHideEnable is returned under the key SSIDHide, the same key command
                    // 5012 reads its new value from.
                    ssidData.put("SSIDHide", resultData.get("ESSIDHideEnable").toString());
                    loginInfo.addItem(ssidData);
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5012:
                loginInfo = new DataBuffer();

                ArrayList valueList3 = new ArrayList();
                valueList3.add(new TaskParam("ESSIDHideEnable", parameters.get("SSIDHide")
                        .toString()));
                SetInstRequest strInstReq3 = SetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1", valueList3);
                result = strInstReq3.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5013:
                System.out.println("--LOG--GETWIFIPASSWORD!");
                loginInfo = getWifiPassword();
                break;
            case 5014:
                loginInfo = new DataBuffer();

                ArrayList valueList4 = new ArrayList();
                // BeaconType "None" is the value command 5009 reports as encryption "None". No
                // passphrase is sent.
                valueList4.add(new TaskParam("BeaconType", "None"));
                SetInstRequest strInstReq4 = SetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1", valueList4);
                result = strInstReq4.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5015:
                loginInfo = setWpa2PskMode();
                break;
            case 5016:
                System.out.println("--LOG--GetDisterMinalList!");
                loginInfo = getTerminalAccessList();
                System.out.println("--LOG--GetDisterMinalList!");
                break;
            case 5017:
                HashMap urlFilterData = new HashMap();
                loginInfo = new DataBuffer();

                GetInstRequest ginstReq6 = GetInstRequest.create("OBJ_FWBASE_ID", "IGD");
                result = ginstReq6.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    // This read command also writes: a UrlFilterTarget of "1" is set to "0". The
                    // item is added before that write, so if the write fails the reply has the
                    // item but done is false.
                    urlFilterData.put("UrlFilterEnable", resultData.get("UrlFilterEnable").toString());
                    loginInfo.addItem(urlFilterData);
                    // 过滤目标为1时先改回0
                    if (resultData.get("UrlFilterTarget").equals("1")) {
                        ArrayList valueList16 = new ArrayList();
                        valueList16.add(new TaskParam("UrlFilterTarget", "0"));
                        SetInstRequest strInstReq17 = SetInstRequest.create("OBJ_FWBASE_ID", "IGD",
                                valueList16);
                        result = strInstReq17.execute();
                        if (!(result instanceof SuccessResult)) {
                            loginInfo.done = false;
                            loginInfo.count = ((FailureResult) result).getError().getErrorID();
                            loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                            break;
                        }
                    }
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5018:
                loginInfo = new DataBuffer();

                ArrayList valueList17 = new ArrayList();
                // Enable "0" maps to ACLPolicy "Disabled" and "1" to "Ban", the inverse of
                // getTerminalAccessList's mapping. Any other value sends an empty field list.
                if (parameters.get("Enable").equals("0")) {
                    valueList17.add(new TaskParam("ACLPolicy", "Disabled"));
                } else if (parameters.get("Enable").equals("1")) {
                    valueList17.add(new TaskParam("ACLPolicy", "Ban"));
                }
                SetInstRequest strInstReq18 = SetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1", valueList17);
                result = strInstReq18.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5019:
                loginInfo = new DataBuffer();

                ArrayList valueList6 = new ArrayList();
                // Adds an access-control entry with an empty instance name from TerminalStatus,
                // TerminalName and TerminalMAC, with Interface fixed at "0". getTerminalAccessList
                // reads the first three back under the same keys.
                valueList6.add(new TaskParam("Enable", parameters.get("TerminalStatus")
                        .toString()));
                valueList6.add(new TaskParam("Description", parameters.get("TerminalName")
                        .toString()));
                valueList6.add(new TaskParam("MACAddress", parameters.get("TerminalMAC")
                        .toString()));
                valueList6.add(new TaskParam("Interface", "0"));
                SetInstRequest strInstReq6 = SetInstRequest.create("OBJ_ACLCFG_ID", "",
                        valueList6);
                result = strInstReq6.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5020:
                // Deletes the access-control entry for the TerminalMAC parameter.
                loginInfo = setTerminalAccess(parameters);
                break;
            case 5021:
                HashMap parameter = new HashMap();
                loginInfo = new DataBuffer();

                GetInstRequest getInstRequest = GetInstRequest.create("OBJ_FW_SECURITY_ID", "IGD");

                result = getInstRequest.execute();

                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    // Four firewall flags collapse into one level. All "0" gives "0"; otherwise
                    // IsSPI "1" gives "3", else IsPsd "1" gives "2", and every remaining
                    // combination gives "1". Example: IsSPI "0", IsPsd "1", IsWanPing "0" and
                    // IsAnti "0" give "2".
                    if ((resultData.get("IsSPI").equals("0"))
                            && (resultData.get("IsPsd").equals("0"))
                            && (resultData.get("IsWanPing").equals("0"))
                            && (resultData.get("IsAnti").equals("0"))) {
                        parameter.put("FirewallConf", "0");
                    } else if (resultData.get("IsSPI").equals("1")) {
                        parameter.put("FirewallConf", "3");
                    } else if (resultData.get("IsPsd").equals("1")) {
                        parameter.put("FirewallConf", "2");
                    } else if ((resultData.get("IsWanPing").equals("1"))
                            || (resultData.get("IsAnti").equals("1"))) {
                        parameter.put("FirewallConf", "1");
                    } else {
                        parameter.put("FirewallConf", "1");
                    }
                    loginInfo.addItem(parameter);
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5022:
                loginInfo = new DataBuffer();

                ArrayList valueList7 = new ArrayList();
                // Levels expand back into flags cumulatively: "0" turns all off, "1" turns on
                // WanPing and Anti, "2" adds Psd, and "3" adds SPI. A level written here reads
                // back the same through command 5021; for example, "2" reads as IsSPI "0" with
                // IsPsd "1", which gives "2". Any other value sends an empty field list.
                if ((parameters.get("FirewallConf").equals("0"))) {
                    valueList7.add(new TaskParam("IsSPI", "0"));
                    valueList7.add(new TaskParam("IsPsd", "0"));
                    valueList7.add(new TaskParam("IsWanPing", "0"));
                    valueList7.add(new TaskParam("IsAnti", "0"));
                } else if ((parameters.get("FirewallConf").equals("1"))) {
                    valueList7.add(new TaskParam("IsSPI", "0"));
                    valueList7.add(new TaskParam("IsPsd", "0"));
                    valueList7.add(new TaskParam("IsWanPing", "1"));
                    valueList7.add(new TaskParam("IsAnti", "1"));
                } else if ((parameters.get("FirewallConf").equals("2"))) {
                    valueList7.add(new TaskParam("IsSPI", "0"));
                    valueList7.add(new TaskParam("IsPsd", "1"));
                    valueList7.add(new TaskParam("IsWanPing", "1"));
                    valueList7.add(new TaskParam("IsAnti", "1"));
                } else if ((parameters.get("FirewallConf").equals("3"))) {
                    valueList7.add(new TaskParam("IsSPI", "1"));
                    valueList7.add(new TaskParam("IsPsd", "1"));
                    valueList7.add(new TaskParam("IsWanPing", "1"));
                    valueList7.add(new TaskParam("IsAnti", "1"));
                }
                SetInstRequest strInstReq7 = SetInstRequest.create("OBJ_FW_SECURITY_ID", "IGD",
                        valueList7);
                result = strInstReq7.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5025:
                HashMap channelData = new HashMap();
                loginInfo = new DataBuffer();
                GetInstRequest ginstReq3 = GetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1");
                result = ginstReq3.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    // Only the current Channel is returned. Command 5026 writes it back and also
                    // turns automatic selection off.
                    channelData.put("Channel", resultData.get("Channel").toString());
                    loginInfo.addItem(channelData);
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5026:
                loginInfo = new DataBuffer();

                ArrayList valueList8 = new ArrayList();
                // Setting a channel always sends AutoChannelEnabled "0" as well.
                valueList8.add(new TaskParam("Channel", parameters.get("Channel").toString()));
                valueList8.add(new TaskParam("AutoChannelEnabled", "0"));
                SetInstRequest strInstReq8 = SetInstRequest.create("OBJ_WLANCONFIG_ID",
                        "IGD.LD1.WLAN1", valueList8);
                result = strInstReq8.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5027:
                loginInfo = getFirewallUsers();
                break;
            case 5028:
                loginInfo = new DataBuffer();

                ArrayList valueList9 = new ArrayList();
                // The PCtrlEnable written here is read back by command 5519 under the key Enable.
                valueList9.add(new TaskParam("PCtrlEnable", parameters.get("PCtrlEnable")
                        .toString()));
                SetInstRequest strInstReq9 = SetInstRequest.create("OBJ_FWBASE_ID", "IGD",
                        valueList9);
                result = strInstReq9.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5029:
                loginInfo = new DataBuffer();

                ArrayList valueList10 = new ArrayList();
                // Updates the user instance named by InstID with all six fields, each of which is
                // required. Command 5030 sends the same fields with an empty instance name.
                valueList10.add(new TaskParam("UserMode", parameters.get("UserMode").toString()));
                valueList10.add(new TaskParam("UserName", parameters.get("UserName").toString()));
                valueList10.add(new TaskParam("RelTime1", parameters.get("RelTime1").toString()));
                valueList10.add(new TaskParam("RelTime2", parameters.get("RelTime2").toString()));
                valueList10.add(new TaskParam("Day", parameters.get("Day").toString()));
                valueList10.add(new TaskParam("MAC", parameters.get("MAC").toString()));
                SetInstRequest strInstReq10 = SetInstRequest.create("OBJ_FWPCTRLUSER_ID",
                        parameters.get("InstID").toString(), valueList10);
                result = strInstReq10.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5030:
                loginInfo = new DataBuffer();

                ArrayList valueList11 = new ArrayList();
                valueList11.add(new TaskParam("UserMode", parameters.get("UserMode").toString()));
                valueList11.add(new TaskParam("UserName", parameters.get("UserName").toString()));
                valueList11.add(new TaskParam("RelTime1", parameters.get("RelTime1").toString()));
                valueList11.add(new TaskParam("RelTime2", parameters.get("RelTime2").toString()));
                valueList11.add(new TaskParam("Day", parameters.get("Day").toString()));
                valueList11.add(new TaskParam("MAC", parameters.get("MAC").toString()));
                SetInstRequest strInstReq11 = SetInstRequest.create("OBJ_FWPCTRLUSER_ID", "",
                        valueList11);
                result = strInstReq11.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5031:
                loginInfo = new DataBuffer();

                // InstID is one of the values returned by command 5027.
                DelInstRequest dinstReq = DelInstRequest.create("OBJ_FWPCTRLUSER_ID",
                        parameters.get("InstID").toString());
                result = dinstReq.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5034:
                loginInfo = new DataBuffer();

                ArrayList valueList12 = new ArrayList();
                // UrlFilterTarget is always sent as "0", the same value command 5017 resets it to.
                valueList12.add(new TaskParam("UrlFilterEnable", parameters.get("UrlFilterEnable")
                        .toString()));
                valueList12.add(new TaskParam("UrlFilterTarget", "0"));
                SetInstRequest strInstReq12 = SetInstRequest.create("OBJ_FWBASE_ID", "IGD",
                        valueList12);
                result = strInstReq12.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5035:
                loginInfo = getDeviceListWithBandwidth();
                break;
            case 5036:
                loginInfo = getBandwidthTotals();
                break;
            case 5037:
                loginInfo = setBandwidthTotals(parameters);
                break;
            case 5038:
                loginInfo = addBandwidthRule(parameters);
                break;
            case 5039:
                // A null MAC selects the scan mode, so this reply carries its results in
                // attributes and index rather than in items.
                loginInfo = getBandwidthRules(null);
                break;
            case 5040:
                loginInfo = deleteBandwidthRule(parameters);
                break;
            case 5041:
                loginInfo = setBandwidthRule(parameters);
                break;
            case 5042:
                // Needs Mac and Type in params.
                loginInfo = fillRealtimeSpeed(parameters);
                break;
            case 5043:
                loginInfo = loadRealtimeSpeed();
                break;
            case 5500:
                HashMap autoInfo = new HashMap();
                loginInfo = new DataBuffer();

                GetInstRequest ginstReq4 = GetInstRequest.create("OBJ_USERIF_ID", "IGD");
                result = ginstReq4.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    autoInfo.put("IsAutoShowWizard", resultData.get("IsAutoShowWizard").toString());
                    loginInfo.addItem(autoInfo);
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5501:
                loginInfo = new DataBuffer();

                ArrayList valueList13 = new ArrayList();
                // WANType picks the object. "PPPoE" writes a PPP instance; "DHCP" and "Static"
                // write an IP instance named "WRT" with Enable "1", and "Static" adds the five
                // address fields. Matching is exact and case-sensitive, and any other value sends
                // nothing, leaving the empty buffer as the reply. WANType must be present, since
                // equals is called on its value.
                if(parameters.get("WANType").equals("PPPoE")) {
                    // The PPPoE branch sends only TransType, UserName and Password, unlike command
                    // 5503, which also sets the connection name "WRT" and the connection options.
                    valueList13.add(new TaskParam("TransType", parameters.get("WANType").toString()));
                    valueList13.add(new TaskParam("UserName", parameters.get("UserName").toString()));
                    valueList13.add(new TaskParam("Password", parameters.get("Password").toString()));
                    SetInstRequest strInstReq13 = SetInstRequest.create("OBJ_ETHWANCPPP_ID", "",
                            valueList13);
                    result = strInstReq13.execute();
                    if (result instanceof SuccessResult) {
                        loginInfo.done = true;
                    } else {
                        loginInfo.done = false;
                        loginInfo.count = ((FailureResult) result).getError().getErrorID();
                        loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    }
                }else if(parameters.get("WANType").equals("DHCP")){
                    // Addressingtype carries the WANType text itself: "DHCP" here and "Static" in
                    // the next branch.
                    valueList13.add(new TaskParam("Addressingtype", parameters.get("WANType").toString()));
                    valueList13.add(new TaskParam("WANCName", "WRT"));
                    valueList13.add(new TaskParam("Enable", "1"));
                    SetInstRequest strInstReq14 = SetInstRequest.create("OBJ_ETHWANCIP_ID", "",
                            valueList13);
                    result = strInstReq14.execute();
                    if (result instanceof SuccessResult) {
                        loginInfo.done = true;
                    } else {
                        loginInfo.done = false;
                        loginInfo.count = ((FailureResult) result).getError().getErrorID();
                        loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    }
                }else if(parameters.get("WANType").equals("Static")){
                    valueList13.add(new TaskParam("Addressingtype", parameters.get("WANType").toString()));
                    valueList13.add(new TaskParam("WANCName", "WRT"));
                    valueList13.add(new TaskParam("Enable", "1"));
                    valueList13.add(new TaskParam("IPAddress", parameters.get("IPAddress").toString()));
                    valueList13.add(new TaskParam("SubnetMask", parameters.get("SubnetMask").toString()));
                    valueList13.add(new TaskParam("GateWay", parameters.get("GateWay").toString()));
                    valueList13.add(new TaskParam("DNS1", parameters.get("DNS1").toString()));
                    valueList13.add(new TaskParam("DNS2", parameters.get("DNS2").toString()));
                    SetInstRequest staticInstReq = SetInstRequest.create("OBJ_ETHWANCIP_ID", "",
                            valueList13);
                    result = staticInstReq.execute();
                    if (result instanceof SuccessResult) {
                        loginInfo.done = true;
                    } else {
                        loginInfo.done = false;
                        loginInfo.count = ((FailureResult) result).getError().getErrorID();
                        loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                    }
                }
                break;
            case 5502:
                loginInfo = getWanConnection();
                break;
            case 5503:
                loginInfo = new DataBuffer();

                ArrayList valueList14 = new ArrayList();
                // Creates a full PPPoE connection named "WRT", so getWanConnection and getWanType
                // can find it. Only UserName and Password come from params.
                valueList14.add(new TaskParam("TransType", "PPPoE"));
                valueList14.add(new TaskParam("WANCName", "WRT"));
                valueList14.add(new TaskParam("ConnTrigger", "AlwaysOn"));
                valueList14.add(new TaskParam("ConfigType", "0"));
                valueList14.add(new TaskParam("Enable", "1"));
                valueList14.add(new TaskParam("EnableDNS_PPPoE", "0"));
                valueList14.add(new TaskParam("TransDNSOverrideAllowed", "0"));
                valueList14.add(new TaskParam("mode", "PPPoE"));
                valueList14.add(new TaskParam("WANC_TYPE", "pppoe"));
                valueList14.add(new TaskParam("UserName", parameters.get("UserName").toString()));
                valueList14.add(new TaskParam("Password", parameters.get("Password").toString()));
                SetInstRequest strInstReq15 = SetInstRequest.create("OBJ_ETHWANCPPP_ID", "",
                        valueList14);
                result = strInstReq15.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5504:
                loginInfo = new DataBuffer();

                ArrayList valueList15 = new ArrayList();
                valueList15.add(new TaskParam("TransType", "PPPoE"));
                valueList15.add(new TaskParam("UserName", parameters.get("UserName").toString()));
                valueList15.add(new TaskParam("Password", parameters.get("Password").toString()));
                // Updates the credentials of the PPP instance named by InstID, which
                // getWanConnection returns.
                SetInstRequest strInstReq16 = SetInstRequest.create("OBJ_ETHWANCPPP_ID",
                        parameters.get("InstID").toString(), valueList15);
                result = strInstReq16.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5505:
                loginInfo = new DataBuffer();

                DelInstRequest dinstReq2 = DelInstRequest.create("OBJ_ETHWANCPPP_ID",
                        parameters.get("InstID").toString());
                result = dinstReq2.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5506:
                loginInfo = setWanDhcp();
                break;
            case 5507:
                loginInfo = new DataBuffer();

                // Commands 5507 and 5510 both delete the IP WAN instance named by InstID, in the
                // same way.
                DelInstRequest dinstReq3 = DelInstRequest.create("OBJ_ETHWANCIP_ID",
                        parameters.get("InstID").toString());
                result = dinstReq3.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5508:
                loginInfo = setStaticWanIp(parameters);
                break;
            case 5509:
                loginInfo = setWanIpInstance(parameters);
                break;
            case 5510:
                loginInfo = new DataBuffer();

                DelInstRequest dinstReq4 = DelInstRequest.create("OBJ_ETHWANCIP_ID",
                        parameters.get("InstID").toString());
                result = dinstReq4.execute();
                if (result instanceof SuccessResult) {
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5511:
                loginInfo = setWifiPassword(parameters);
                break;
            case 5512:
                loginInfo = getSoftwareVersion();
                break;
            case 5513:
                System.out.println("--LOG--GET_DEVICELIST_CMD!");
                loginInfo = getDeviceList();
                System.out.println("--LOG--GET_DEVICELIST_CMD_BACK!");
                break;
            case 5514:
                // Deletes the "WRT" WAN connection, as described at getWanType.
                loginInfo = getWanType();
                break;
            case 5515:
                loginInfo = getNeedInitialize();
                break;
            case 5516:
                loginInfo = getWanConnStatus();
                break;
            case 5517:
                loginInfo = getPortControlEnable();
                break;
            case 5518:
                loginInfo = setPortControl(parameters);
                break;
            case 5519:
                HashMap portData = new HashMap();
                loginInfo = new DataBuffer();

                ArrayList valueList5 = new ArrayList();

                // Reads PCtrlEnable but returns it under the key Enable; this is the value command
                // 5028 writes.
                GetInstRequest ginstReq5 = GetInstRequest.create("OBJ_FWBASE_ID", "IGD");
                result = ginstReq5.execute();
                if (result instanceof InstMapResult) {
                    HashMap resultData = ((InstMapResult) result).getMap();
                    portData.put("Enable", resultData.get("PCtrlEnable").toString());
                    loginInfo.addItem(portData);
                    loginInfo.done = true;
                } else {
                    loginInfo.done = false;
                    loginInfo.count = ((FailureResult) result).getError().getErrorID();
                    loginInfo.label = ((FailureResult) result).getError().getErrorMessage().toString();
                }
                break;
            case 5008:
            case 5520:
                // 5008 falls through to 5520, so both codes restart the router.
                loginInfo = rebootDevice();
                break;
            case 5521:
                loginInfo = setWlanNameAndPassword(parameters);
                break;
            case 5522:
                loginInfo = setWlanSecurityAndPassword(parameters);
                break;
            case 5524:
                loginInfo = detectWan();
                break;
            case 5525:
                loginInfo = getWanDetectStatus();
                break;
            default:
                break;
        }

        System.out.println("--LOG--ZTECMDBACK!");

        ((ZteActivityRequest) msg.obj).resultHandler = loginInfo;
        // The same request object goes back with resultHandler now holding the DataBuffer, under
        // the original what code, which lets the receiver match the reply to the command it sent.
        MessageDispatcher.getInstance().sendToMain(msg.what, msg.obj);
    }
}
