/*
 * Handles the CPE-request path of channel optimization. A 1102 result puts the Wi-Fi key into
 * fragment.gateway, and then a 1216 request sets the channel from fragment.status with
 * AutoChannelEnabled "0". A retryable 1216 result posts 1003 so NetTestHandler offers the restart
 * dialog; otherwise OptimizeTask reconnects with WPA or no password, depending on gateway. Success
 * and error code 10003 take the same route, and any other outcome closes the loading dialog and
 * the activity and reports exception 17.
 */
package com.evletra.diagnosenetwork;

import java.util.ArrayList;
import java.util.HashMap;

import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.app.ResultItem;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiCipher;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;

final class OptimizeResultCallback implements ResultCallback {
    final StepFourNetTestFragment fragment;

    OptimizeResultCallback(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onResult(int key, Response response) {
        switch (key) {
            case 1102:
                // On failure or with no entry gateway keeps its earlier value, and 1216 is still sent.
                if (response != null && response.success && response.getData(1) != null) {
                    // The entry must hold a ResultItem under "pskSecret". A missing key yields
                    // null from the map, and getText then throws.
                    HashMap dataItem = response.getData(1);
                    fragment.gateway = ((ResultItem) dataItem.get("pskSecret")).getText();
                }
                // The parameters go out in this order: channel from status, where 6 becomes "6",
                // and then AutoChannelEnabled set to "0".
                ArrayList<RequestParams> params = new ArrayList<RequestParams>();
                RequestParams param = new RequestParams();
                param.key = "channel";
                param.value = Integer.toString(fragment.status);
                params.add(param);

                param = new RequestParams();
                param.key = "AutoChannelEnabled";
                param.value = "0";
                params.add(param);
                MessageDispatcher.getInstance().sendCpeRequest(
                        null, 1216, params, fragment.connectCallback);
                break;
            case 1216:
                // A null response is treated as a failure, but without the exception report that
                // the last branch sends.
                if (response == null) {
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                        StepFourNetTestFragment.clearLoadingDialog(fragment);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                    HomeNetUtil.showToast("优化失败");
                } else if (response.success) {
                    // 判断是否需要重启
                    if (response.retryable) {
                        HomeNetUtil.showToast("优化成功，您的路由器需要重启才生效！");
                        if (fragment.loadingDialog != null) {
                            fragment.loadingDialog.dismiss();
                            StepFourNetTestFragment.clearLoadingDialog(fragment);
                        }
                        fragment.uiHandler.sendEmptyMessage(1003);
                    } else {
                        if (fragment.gateway != null && !fragment.gateway.isEmpty()) {
                            fragment.accountInfo = WifiCipher.WIFICIPHER_WPA;
                            new OptimizeTask(fragment, (byte) 0).execute();
                        } else {
                            fragment.accountInfo = WifiCipher.WIFICIPHER_NOPASS;
                            new OptimizeTask(fragment, (byte) 0).execute();
                        }
                    }
                } else if (response.errorCode == 10003) {
                    // 判断是否需要重启
                    if (response.retryable) {
                        HomeNetUtil.showToast("优化成功，您的路由器需要重启才生效！");
                        if (fragment.loadingDialog != null) {
                            fragment.loadingDialog.dismiss();
                            StepFourNetTestFragment.clearLoadingDialog(fragment);
                        }
                        fragment.uiHandler.sendEmptyMessage(1003);
                    } else {
                        if (fragment.gateway != null && !fragment.gateway.isEmpty()) {
                            fragment.accountInfo = WifiCipher.WIFICIPHER_WPA;
                            new OptimizeTask(fragment, (byte) 0).execute();
                        } else {
                            fragment.accountInfo = WifiCipher.WIFICIPHER_NOPASS;
                            new OptimizeTask(fragment, (byte) 0).execute();
                        }
                    }
                } else {
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                        StepFourNetTestFragment.clearLoadingDialog(fragment);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                    HomeNetUtil.showToast("优化失败！");
                    // The report keys include their trailing colons as written, and each value is
                    // read from RouterManager at report time.
                    ExceptionReporter reporter = new ExceptionReporter();
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("device_type:", RouterManager.getNeType());
                    data.put("device_version:", RouterManager.getNerVersion());
                    data.put("router_loginmode:", RouterManager
                            .getDefaultSetting());
                    reporter.submitException(17, data);
                }
                break;
        }
    }
}
