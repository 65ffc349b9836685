/*
 * Implements BandwidthController against a rule table whose StartIP, EndIP, Mode and BandWidth
 * lists are exchanged as strings through numbered RouterLoginManager requests. tryApply sends one
 * rule's values unconverted as request 1305, and getTasks rebuilds rules from the same keys in the
 * request 1127 reply, so values read back are in the form tryApply sends. isRunning pushes the
 * total bandwidth from the BandwidthControlData singleton with request 1406 before checking the
 * table. getName gates on request 1130, and release sends request 1330 with TotalbandWidth at
 * 100000 and the rule keys empty. No fields are kept between calls.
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

public final class ModeBandwidthPolicy implements BandwidthController {
    /**
     * Sends request 1406 with TotalbandWidth set to the total bandwidth, waits 500 ms, then reads the
     * table with request 1127. When StartIP is non-empty it repeats the same 1406 request. A null
     * or failed read is reported as exception 23. Every path returns true except the Throwable
     * path after a successful read, which rethrows.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final boolean isRunning() {
        Response response;
        // The same list is reused for the repeat 1406 request, so both requests carry the same
        // total bandwidth.
        ArrayList arrayList = new ArrayList();
        RequestParams requestParams = new RequestParams();
        requestParams.key = "TotalbandWidth";
        requestParams.value = BandwidthControlData.GetInstance().getTotalbandWidth();
        arrayList.add(requestParams);
        RouterLoginManager.queryIfDeviceKnown(1406, arrayList);
        // An interrupt cuts the pause short and runs the same read in the catch body; apart from
        // the shorter wait the outcome is the same as the normal path.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            response = RouterLoginManager.queryIfDeviceKnown(1127, null);
            if (response != null && response.success) {
                HashMap data = response.getData(1);
                if (data == null) {
                    return true;
                }
                ResultItem resultItem = (ResultItem) data.get("StartIP");
                if (resultItem == null || resultItem.getList() == null || resultItem.getList().size() <= 0) {
                    return true;
                }
                RouterLoginManager.queryIfDeviceKnown(1406, arrayList);
                return true;
            }
            ExceptionReporter exceptionReporter = new ExceptionReporter();
            HashMap hashMap = new HashMap();
            hashMap.put("device_type:", RouterManager.getNeType());
            hashMap.put("device_version:", RouterManager.getNerVersion());
            hashMap.put("router_loginmode:", RouterManager.getDefaultSetting());
            exceptionReporter.submitException(23, hashMap);
            return true;
        } catch (Throwable th) {
            // A null data map in this path returns true and drops the throwable; with data present
            // it is rethrown whether or not the repeat 1406 request goes out.
            response = RouterLoginManager.queryIfDeviceKnown(1127, null);
            if (response != null && response.success) {
                HashMap data = response.getData(1);
                if (data == null) {
                    return true;
                }
                ResultItem resultItem = (ResultItem) data.get("StartIP");
                if (resultItem == null || resultItem.getList() == null || resultItem.getList().size() <= 0) {
                    throw th;
                }
                RouterLoginManager.queryIfDeviceKnown(1406, arrayList);
                throw th;
            }
            // A null or failed read here also submits the report and returns true instead of
            // rethrowing.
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
            ResultItem resultItem = (ResultItem) data.get("StartIP");
            if (resultItem == null || resultItem.getList() == null || resultItem.getList().size() <= 0) {
                return true;
            }
            RouterLoginManager.queryIfDeviceKnown(1406, arrayList);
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
     * Sends StartIP and EndIP as given, State fixed at "1", the rule's mode, and maxDownBandwidth
     * as BandWidth, through request 1305. A null reply at either attempt or an interrupted pause
     * gives false; otherwise the result is the last reply's success flag.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final boolean tryApply(BandwidthRule bandwidthRule) {
        ArrayList arrayList = new ArrayList();
        RequestParams requestParams = new RequestParams();
        requestParams.key = "StartIP";
        requestParams.value = bandwidthRule.startIp;
        arrayList.add(requestParams);
        RequestParams requestParams2 = new RequestParams();
        requestParams2.key = "EndIP";
        requestParams2.value = bandwidthRule.endIp;
        arrayList.add(requestParams2);
        RequestParams requestParams3 = new RequestParams();
        requestParams3.key = "State";
        requestParams3.value = "1";
        arrayList.add(requestParams3);
        RequestParams requestParams4 = new RequestParams();
        requestParams4.key = "Mode";
        // Mode is passed through as text and read back from the Mode list by getTasks.
        requestParams4.value = bandwidthRule.mode;
        arrayList.add(requestParams4);
        RequestParams requestParams5 = new RequestParams();
        requestParams5.key = "BandWidth";
        // BandWidth carries only maxDownBandwidth; the rule's other three bandwidth fields are not
        // sent.
        requestParams5.value = bandwidthRule.maxDownBandwidth;
        arrayList.add(requestParams5);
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
                    // applied is still false at this point, so an interrupted pause returns false.
                    return applied;
                }
            }
            // Without a retry the first reply succeeded and this is true; after a retry it is the
            // second reply's flag.
            applied = response.success;
        }
        return applied;
    }

    /**
     * Reads request 1127 and returns one BandwidthRule per StartIP entry; a null or failed reply,
     * or null data, gives an empty list, never null.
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
            ResultItem bandwidthItem = (ResultItem) data.get("BandWidth");
            ResultItem startIpItem = (ResultItem) data.get("StartIP");
            ResultItem endIpItem = (ResultItem) data.get("EndIP");
            ResultItem modeItem = (ResultItem) data.get("Mode");
            // A missing StartIP list means there are no rules. Its length sets the rule count,
            // and the other lists are read at the same index.
            if (startIpItem == null || startIpItem.getList() == null) {
                return arrayList;
            }
            for (int i = 0; i < startIpItem.getList().size(); i++) {
                BandwidthRule bandwidthRule = new BandwidthRule();
                if (startIpItem != null && startIpItem.getList() != null) {
                    // Values are copied as returned, with no numeric or address conversion.
                    bandwidthRule.startIp = startIpItem.getList().get(i);
                }
				
                // A list shorter than StartIP's throws IndexOutOfBoundsException at get(i), while
                // a missing list leaves that field at its default.
                if (endIpItem != null && endIpItem.getList() != null) {
                    bandwidthRule.endIp = endIpItem.getList().get(i);
                }
				
                if (bandwidthItem != null && bandwidthItem.getList() != null) {
                    bandwidthRule.maxDownBandwidth = bandwidthItem.getList().get(i);
                }
				
                if (modeItem != null && modeItem.getList() != null) {
                    bandwidthRule.mode = modeItem.getList().get(i);
                }
                arrayList.add(bandwidthRule);
            }
        }
        return arrayList;
    }

    /**
     * Returns "1" only when request 1130 succeeds with QoSCtrl text "1" and TotalbandWidth is at
     * least 100000 or fails to parse; every other case returns null.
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
                // For instance "50000" returns null and "100000" passes; null or non-numeric text
                // throws NumberFormatException, which is printed and falls through to "1".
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
     * Sends a single request 1330 with TotalbandWidth at 100000, the lowest value getName accepts,
     * and StartIP, EndIP, Mode, BandWidth, Detail and State as empty strings; the reply is
     * ignored.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final void release() {
        ArrayList arrayList = new ArrayList();
        RequestParams requestParams = new RequestParams();
        requestParams.key = "TotalbandWidth";
        requestParams.value = "100000";
        arrayList.add(requestParams);
        RequestParams requestParams2 = new RequestParams();
        requestParams2.key = "StartIP";
        requestParams2.value = "";
        arrayList.add(requestParams2);
        RequestParams requestParams3 = new RequestParams();
        requestParams3.key = "EndIP";
        requestParams3.value = "";
        arrayList.add(requestParams3);
        RequestParams requestParams4 = new RequestParams();
        requestParams4.key = "Mode";
        requestParams4.value = "";
        arrayList.add(requestParams4);
        RequestParams requestParams5 = new RequestParams();
        requestParams5.key = "BandWidth";
        requestParams5.value = "";
        arrayList.add(requestParams5);
        RequestParams requestParams6 = new RequestParams();
        requestParams6.key = "Detail";
        requestParams6.value = "";
        arrayList.add(requestParams6);
        RequestParams requestParams7 = new RequestParams();
        requestParams7.key = "State";
        requestParams7.value = "";
        arrayList.add(requestParams7);
        RouterLoginManager.queryIfDeviceKnown(1330, arrayList);
    }
}
