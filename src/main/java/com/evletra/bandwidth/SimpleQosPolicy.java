/*
 * Implements BandwidthController for a router that takes each rule as one comma-separated
 * TerminalMAC value. tryApply packs the rule's addresses and maxDownBandwidth into that value for
 * request 1305. getTasks reads the StartIP, EndIP and two down-bandwidth lists from the request
 * 1127 reply back into rules. isRunning sends request 1406 without parameters around a read of the
 * same table. getName makes no request and always returns "1", and release does nothing.
 */
package com.evletra.bandwidth;

import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.router.RouterManager;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.report.ExceptionReporter;

import java.util.ArrayList;
import java.util.HashMap;

public final class SimpleQosPolicy implements BandwidthController {
    /**
     * Sends request 1406 with no parameters, sleeps 500 ms, then reads request 1127 and repeats
     * 1406 only when the StartIP list is non-empty. A null or failed read submits exception 23
     * with device type, version and login mode. Each returning path yields true; the Throwable
     * path rethrows once a data map is present.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final boolean isRunning() {
        Response response;
        RouterLoginManager.queryIfDeviceKnown(1406, null);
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
        } catch (Throwable th) {
            // With data present the throwable is rethrown after the optional repeat request; with
            // null data or a failed read it is dropped and true is returned.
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
                RouterLoginManager.queryIfDeviceKnown(1406, null);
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
            ResultItem resultItem = (ResultItem) data.get("StartIP");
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
     * Packs the rule into one TerminalMAC value and sends it as request 1305, retrying once after
     * 500 ms when the reply exists but fails. A null reply at either attempt or an interrupted
     * pause gives false.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    // 将这个规则tryApply到路由器
    public final boolean tryApply(BandwidthRule rule) {
        // 12800 is the fallback when maxDownBandwidth is null or not an integer, since parseInt
        // then throws and the exception is only printed.
        int bandwidth = 12800;
        try {
            bandwidth = Integer.parseInt(rule.maxDownBandwidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed fields surround the rule values: startIp "10", endIp "20" and maxDownBandwidth
        // "2048" give "80,10,20,1,1,2048,1,1", and with maxDownBandwidth "abc" the 2048 becomes
        // 12800.
        String terminalValue = "80," + rule.startIp + "," + rule.endIp + ",1,1," + bandwidth + ",1,1";
        ArrayList arrayList = new ArrayList();
        RequestParams requestParams = new RequestParams();
        requestParams.key = "TerminalMAC";
        requestParams.value = terminalValue;
        arrayList.add(requestParams);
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
     * Returns an empty list, not null, when request 1127 fails or has no data; otherwise one rule
     * per StartIP entry.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    // 获得当前已经存在的带宽分配规则
    public final ArrayList getTasks() {
        Response response = RouterLoginManager.queryIfDeviceKnown(1127, null);
        ArrayList arrayList = new ArrayList();
        if (response != null && response.success) {
            HashMap data = response.getData(1);
            if (data == null) {
                return arrayList;
            }
            // 是的, 它一共设置了四个数据, 然后返回到arraylist中
            ResultItem startIpItem = (ResultItem) data.get("StartIP");
            ResultItem endIpItem = (ResultItem) data.get("EndIP");
            ResultItem minDownItem = (ResultItem) data.get("MinDownBandWidth");
            ResultItem maxDownItem = (ResultItem) data.get("MaxDownBandWidth");
            if (startIpItem != null && startIpItem.getList() != null) {
                for (int i = 0; i < startIpItem.getList().size(); i++) {
                    BandwidthRule bandwidthRule = new BandwidthRule();
                    if (startIpItem != null && startIpItem.getList() != null) {
                        bandwidthRule.startIp = startIpItem.getList().get(i);
                    }
                    // Each other list is indexed by i, so one shorter than StartIP's throws
                    // IndexOutOfBoundsException; mode and both up bandwidths stay at their
                    // defaults.
                    if (endIpItem != null && endIpItem.getList() != null)
                        bandwidthRule.endIp = endIpItem.getList().get(i);
                    if (minDownItem != null && minDownItem.getList() != null)
                        bandwidthRule.minDownBandwidth = minDownItem.getList().get(i);
                    if (maxDownItem != null && maxDownItem.getList() != null)
                        bandwidthRule.maxDownBandwidth = maxDownItem.getList().get(i);
                    arrayList.add(bandwidthRule);
                }
            }
        }
        return arrayList;
    }

    /**
     * No router query is made, so the result is "1" in every state.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final String getName() {
        return "1";
    }

    /**
     * Sends no request; calling it has no effect.
     */
    @Override // com.evletra.bandwidth.BandwidthController
    public final void release() {
    }
}
