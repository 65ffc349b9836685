/*
 * Implements BandwidthController by sending numbered RouterLoginManager requests and reading the
 * lists they return. tryApply joins the BandwidthControlData singleton's address prefix with a
 * rule's start and end segments and converts each to a number. It sends these with three bandwidth
 * values as request 1305. getTasks does the reverse on the request 1127 reply and keeps only the
 * last dotted segment of each address. isRunning issues request 1406 around a read of the same
 * table, getName gates on request 1130, and release issues 1230 and then 1330. The class has no
 * fields, so each call works only from the router's replies and the shared singleton.
 */
package com.evletra.bandwidth;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.router.RouterManager;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.report.ExceptionReporter;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExtendedQosPolicy implements BandwidthController {
    /**
     * Issues request 1406 with no parameters, sleeps 500 ms, then reads the table with request
     * 1127 and repeats 1406 when the startIP list is non-empty. A null or failed read is reported
     * as exception 23 with device type, version and login mode. Every path that returns gives
     * true, so the result carries no state; only the Throwable path with a data map present
     * rethrows.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final boolean isRunning() {
        Response response;
        RouterLoginManager.queryIfDeviceKnown(1406, null);
        // An interrupt cuts the pause short and runs the same read-and-check in the catch body, so
        // the outcome matches the normal path apart from the shorter wait.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            response = RouterLoginManager.queryIfDeviceKnown(1127, null);
            if (response != null && response.success) {
                HashMap data = response.getData(1);
                if (data == null) {
                    return true;
                }
                // This class reads the key as "startIP", the same spelling getTasks uses.
                ResultItem resultItem = (ResultItem) data.get("startIP");
                if (resultItem == null || resultItem.getList() == null || resultItem.getList().size() <= 0) {
                    return true;
                }
                RouterLoginManager.queryIfDeviceKnown(1406, null);
                return true;
            }
            // Reached when the 1127 reply is null or unsuccessful; the three device fields are
            // keyed with a trailing colon.
            ExceptionReporter exceptionReporter = new ExceptionReporter();
            HashMap hashMap = new HashMap();
            hashMap.put("device_type:", RouterManager.getNeType());
            hashMap.put("device_version:", RouterManager.getNerVersion());
            hashMap.put("router_loginmode:", RouterManager.getDefaultSetting());
            exceptionReporter.submitException(23, hashMap);
            return true;
        } catch (Throwable th) {
            response = RouterLoginManager.queryIfDeviceKnown(1127, null);
            if (response != null && response.success) {
                HashMap data = response.getData(1);
                if (data == null) {
                    return true;
                }
                ResultItem resultItem = (ResultItem) data.get("startIP");
                // The condition is positive here, so the repeat 1406 request goes out before the
                // rethrow only when startIP has at least one entry.
                if (resultItem != null && resultItem.getList() != null && resultItem.getList().size() > 0) {
                    RouterLoginManager.queryIfDeviceKnown(1406, null);
                }
                throw th;
            }
            ExceptionReporter exceptionReporter = new ExceptionReporter();
            HashMap hashMap = new HashMap();
            hashMap.put("device_type:", RouterManager.getNeType());
            hashMap.put("device_version:", RouterManager.getNerVersion());
            hashMap.put("router_loginmode:", RouterManager.getDefaultSetting());
            exceptionReporter.submitException(23, hashMap);
            return true;
        }
        response = RouterLoginManager.queryIfDeviceKnown(1127, null);
        if (response != null && response.success) {
            HashMap data = response.getData(1);
            if (data == null) {
                return true;
            }
            ResultItem resultItem = (ResultItem) data.get("startIP");
            if (resultItem == null || resultItem.getList() == null || resultItem.getList().size() <= 0) {
                return true;
            }
            RouterLoginManager.queryIfDeviceKnown(1406, null);
            return true;
        }
        ExceptionReporter exceptionReporter = new ExceptionReporter();
        HashMap hashMap = new HashMap();
        hashMap.put("device_type:", RouterManager.getNeType());
        hashMap.put("device_version:", RouterManager.getNerVersion());
        hashMap.put("router_loginmode:", RouterManager.getDefaultSetting());
        exceptionReporter.submitException(23, hashMap);
        return true;
    }

    /**
     * Sends six key/value parameters as request 1305 and gives one more try after 500 ms when the
     * reply exists but reports failure. Returns false when either reply is null or the pause is
     * interrupted, otherwise the success flag of the last reply.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final boolean tryApply(BandwidthRule bandwidthRule) {
        // 地址前缀加上规则里的末段, 转成数值形式提交
        BandwidthControlData.GetInstance();
        // Prefix and startIp are joined as plain strings, so startIp is expected in the
        // trailing-segment form getTasks produces; the long is sent as decimal text.
        String startIpValue = Long.toString(BandwidthControlData.GetInstance().GetIpToLong(BandwidthControlData.GetInstance().GetRouterIp() + bandwidthRule.startIp));
        BandwidthControlData.GetInstance();
        String endIpValue = Long.toString(BandwidthControlData.GetInstance().GetIpToLong(BandwidthControlData.GetInstance().GetRouterIp() + bandwidthRule.endIp));
        ArrayList arrayList = new ArrayList();
        RequestParams requestParams = new RequestParams();
        requestParams.key = "StartIP";
        requestParams.value = startIpValue;
        arrayList.add(requestParams);
        RequestParams requestParams2 = new RequestParams();
        requestParams2.key = "EndIP";
        requestParams2.value = endIpValue;
        arrayList.add(requestParams2);
        RequestParams requestParams3 = new RequestParams();
        // BandWidthOne is fixed at "1"; the next three slots take maxDown, maxUp and minUp
        // bandwidth in that order, and minDownBandwidth is not sent.
        requestParams3.key = "BandWidthOne";
        requestParams3.value = "1";
        arrayList.add(requestParams3);
        RequestParams requestParams4 = new RequestParams();
        requestParams4.key = "BandWidthTwo";
        requestParams4.value = bandwidthRule.maxDownBandwidth;
        arrayList.add(requestParams4);
        RequestParams requestParams5 = new RequestParams();
        requestParams5.key = "BandWidthThree";
        requestParams5.value = bandwidthRule.maxUpBandwidth;
        arrayList.add(requestParams5);
        RequestParams requestParams6 = new RequestParams();
        requestParams6.key = "BandWidthFour";
        requestParams6.value = bandwidthRule.minUpBandwidth;
        arrayList.add(requestParams6);
        Response response = RouterLoginManager.queryIfDeviceKnown(1305, arrayList);
        boolean applied;
        if (response == null) {
            applied = false;
        } else {
            if (!response.success) {
                applied = false;
                // 失败时等待后重试一次
                try {
                    Thread.sleep(500L);
                    response = RouterLoginManager.queryIfDeviceKnown(1305, arrayList);
                    if (response == null) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    // applied is still false here, so an interrupted pause returns false.
                    return applied;
                }
            }
            // After a retry this reads the second reply's flag; without one the first reply
            // succeeded and this is true.
            applied = response.success;
        }
        return applied;
    }

    /**
     * Reads request 1127 and builds one BandwidthRule per startIP entry; a null or failed reply,
     * or null data, yields an empty list rather than null.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final ArrayList getTasks() {
        Response response = RouterLoginManager.queryIfDeviceKnown(1127, null);
        ArrayList arrayList = new ArrayList();
        if (response != null && response.success) {
            HashMap data = response.getData(1);
            if (data == null) {
                return arrayList;
            }
            ResultItem startIpItem = (ResultItem) data.get("startIP");
            ResultItem endIpItem = (ResultItem) data.get("endIP");
            ResultItem minDownItem = (ResultItem) data.get("MinDownBandWidth");
            ResultItem maxDownItem = (ResultItem) data.get("MaxDownBandWidth");
            ResultItem minUpItem = (ResultItem) data.get("MinUpBandWidth");
            ResultItem maxUpItem = (ResultItem) data.get("MaxUpBandWidth");
            // Only startIP is checked before the loop. A missing list means no rules, and its
            // length sets the rule count for every other list.
            if (startIpItem != null && startIpItem.getList() != null) {
                for (int i = 0; i < startIpItem.getList().size(); i++) {
                    BandwidthRule bandwidthRule = new BandwidthRule();
                    if (startIpItem != null && startIpItem.getList() != null) {
                        BandwidthControlData.GetInstance();
                        // GetIpToSting turns the stored number back into dotted text, and the
                        // substring keeps what follows the last dot, so "w.x.y.20" becomes "20";
                        // with no dot lastIndexOf gives -1 and the whole string is kept.
                        bandwidthRule.startIp = BandwidthControlData.GetInstance().GetIpToSting(startIpItem.getList().get(i));
                        bandwidthRule.startIp = bandwidthRule.startIp.substring(bandwidthRule.startIp.lastIndexOf(".") + 1);
                    }
                    // Each other list is indexed by i, so one shorter than startIP's throws
                    // IndexOutOfBoundsException, while a missing list leaves that field at its
                    // default.
                    if (endIpItem != null && endIpItem.getList() != null) {
                        BandwidthControlData.GetInstance();
                        bandwidthRule.endIp = BandwidthControlData.GetInstance().GetIpToSting(endIpItem.getList().get(i));
                        bandwidthRule.endIp = bandwidthRule.endIp.substring(bandwidthRule.endIp.lastIndexOf(".") + 1);
                    }
                    if (minDownItem != null && minDownItem.getList() != null) {
                        bandwidthRule.minDownBandwidth = minDownItem.getList().get(i);
                    }
                    if (maxDownItem != null && maxDownItem.getList() != null) {
                        bandwidthRule.maxDownBandwidth = maxDownItem.getList().get(i);
                    }
                    if (minUpItem != null && minUpItem.getList() != null) {
                        bandwidthRule.minUpBandwidth = minUpItem.getList().get(i);
                    }
                    if (maxUpItem != null && maxUpItem.getList() != null) {
                        bandwidthRule.maxUpBandwidth = maxUpItem.getList().get(i);
                    }
                    arrayList.add(bandwidthRule);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns "1" only when request 1130 succeeds with QoSCtrl text "1" and a TotalbandWidth that
     * is at least 100000 or does not parse; every other case returns null.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final String getName() {
        Response response = RouterLoginManager.queryIfDeviceKnown(1130, null);
        if (response == null || !response.success) {
            return null;
        }
        HashMap data = response.getData(1);
        if (data == null) {
            return null;
        } else if (data.get("QoSCtrl") == null) {
            return null;
        } else if (!"1".equals(((ResultItem) data.get("QoSCtrl")).getText())) {
            return null;
        } else if (data.get("TotalbandWidth") == null) {
            return null;
        } else {
            String text = ((ResultItem) data.get("TotalbandWidth")).getText();
            try {
                // For example "99999" returns null and "100000" passes; null or non-numeric text
                // makes parseInt throw NumberFormatException, which is printed and falls through
                // to "1".
                if (Integer.parseInt(text) < 100000) {
                    return null;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return "1";
        }
    }

    /**
     * Sends request 1230 with no parameters, then request 1330 setting TotalbandWidth to 100000,
     * the smallest value getName accepts; both replies are ignored.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final void release() {
        RouterLoginManager.queryIfDeviceKnown(1230, null);
        ArrayList arrayList = new ArrayList();
        RequestParams requestParams = new RequestParams();
        requestParams.key = "TotalbandWidth";
        requestParams.value = "100000";
        arrayList.add(requestParams);
        RouterLoginManager.queryIfDeviceKnown(1330, arrayList);
    }
}
