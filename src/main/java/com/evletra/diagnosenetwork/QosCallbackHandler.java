/*
 * Handles router responses for the QoS dialog. For request 1216 it chooses between showing
 * layoutTwo, reconnecting with ChannelOptimizeTask, or failing; for 1008 it closes the activity. A
 * success and error 10003 take the same path, and a reconnect stores the chosen cipher in the
 * activity's helper field before the task starts. A null response or any other error shows a
 * failure toast and closes the activity, and the other-error case also submits exception report
 * 17. Other codes are ignored.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiCipher;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;

import java.util.HashMap;

final class QosCallbackHandler implements ResultCallback {

    final QosDialogActivity activity;

    QosCallbackHandler(QosDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, Response result) {
        switch (code) {
            case 1216: {
                // A null response closes the dialog without an exception report.
                if (result == null) {
                    HomeNetUtil.showToast("优化失败！");
                    this.activity.finish();
                } else if (result.success) {
                    // A retryable success shows layoutTwo instead of reconnecting.
                    if (result.retryable) {
                        this.activity.layoutTwo.setVisibility(View.VISIBLE);
                    } else {
                        // The title switches to waiting for reconnect before the task starts. An
                        // empty or null password selects NOPASS and anything else selects WPA.
                        this.activity.titleView.setText("等待重连");
                        if (this.activity.password == null
                                || this.activity.password.equals("")) {
                            this.activity.helper = WifiCipher.WIFICIPHER_NOPASS;
                            new ChannelOptimizeTask(this.activity, (byte) 0)
                                    .execute(new String[0]);
                        } else {
                            this.activity.helper = WifiCipher.WIFICIPHER_WPA;
                            new ChannelOptimizeTask(this.activity, (byte) 0)
                                    .execute(new String[0]);
                        }
                    }
                } else if (result.errorCode == 10003) {
                    // Error 10003 follows the success path exactly, including the retryable check.
                    if (result.retryable) {
                        this.activity.layoutTwo.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.titleView.setText("等待重连");
                        if (this.activity.password == null
                                || this.activity.password.equals("")) {
                            this.activity.helper = WifiCipher.WIFICIPHER_NOPASS;
                            new ChannelOptimizeTask(this.activity, (byte) 0)
                                    .execute(new String[0]);
                        } else {
                            this.activity.helper = WifiCipher.WIFICIPHER_WPA;
                            new ChannelOptimizeTask(this.activity, (byte) 0)
                                    .execute(new String[0]);
                        }
                    }
                } else {
                    HomeNetUtil.showToast("优化失败！");
                    ExceptionReporter report = new ExceptionReporter();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("device_type:", RouterManager.getNeType());
                    params.put("device_version:",
                            RouterManager.getNerVersion());
                    params.put("router_loginmode:",
                            RouterManager.getDefaultSetting());
                    report.submitException(17, params);
                    this.activity.finish();
                }
                return;
            }
            case 1008: {
                // Request 1008 closes the dialog whatever the response holds, including null.
                this.activity.finish();
                return;
            }
            default:
                return;
        }

    }

}
