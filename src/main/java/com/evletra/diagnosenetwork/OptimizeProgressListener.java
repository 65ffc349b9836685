/*
 * Receives interference-scan results for an OptimizeThread. Once a usable channel has been
 * reported with a count of at least three, it writes that channel to the router with automatic
 * channel selection turned off. In debug mode the write goes through SetInstRequest; otherwise it
 * is sent as request 1216 through RouterLoginManager. After an accepted write it picks the Wi-Fi
 * cipher from the stored password and runs OptimizeAsyncTask to reconnect. A retryable response
 * sends request 1008 instead, and an unhandled failure is reported as exception 17.
 */
package com.evletra.diagnosenetwork;

import java.util.ArrayList;
import java.util.HashMap;

import com.evletra.app.AppContext;
import com.evletra.app.DataBuffer;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.common.WifiCipher;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.ztelib.webd.FailureResult;
import com.evletra.ztelib.webd.Result;
import com.evletra.ztelib.webd.SetInstRequest;
import com.evletra.ztelib.webd.SuccessResult;
import com.evletra.ztelib.webd.TaskParam;

final class OptimizeProgressListener implements InterferenceCallback {

    final OptimizeThread owner;

    OptimizeProgressListener(OptimizeThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onInterferenceResult(int unchecked, int channel) {
        // The channel is stored even when it is -1, but attempts is only updated for a real
        // channel, so a -1 result keeps the previous count.
        this.owner.channel = channel;
        if (this.owner.channel != -1) {
            this.owner.attempts = unchecked;
        }

        // Example: (2, 6) stores channel 6 and attempts 2, then returns; a later (3, 6) passes and
        // writes channel 6; (5, -1) returns without changing attempts.
        if (this.owner.channel == -1 || this.owner.attempts < 3) {
            return;
        }

        if (AppContext.getInstance().isDebug()) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("Channel", Integer.toString(this.owner.channel));
            DataBuffer buffer = new DataBuffer();
            ArrayList<TaskParam> params = new ArrayList<TaskParam>();
            // The debug write uses the key Channel, while the non-debug request below uses
            // channel.
            params.add(new TaskParam("Channel",
                    parameters.get("Channel").toString()));
            params.add(new TaskParam("AutoChannelEnabled", "0"));
            Result result2 = SetInstRequest.create("OBJ_WLANCONFIG_ID",
                    "IGD.LD1.WLAN1", params).execute();
            // Any result that is not a SuccessResult is cast to FailureResult so its error id and
            // message can be copied into the buffer; only done decides what happens next.
            if (result2 instanceof SuccessResult) {
                buffer.done = true;
            } else {
                buffer.done = false;
                buffer.count = ((FailureResult) result2).getError().getErrorID();
                buffer.label = ((FailureResult) result2).getError()
                        .getMessage().toString();
            }

            // The owner's cipher is set before the task starts because OptimizeAsyncTask reads it
            // from the owner when it connects. A failed write in this branch leads to nothing
            // further.
            if (buffer.done) {
                // 密码为空，设置为WIFICIPHER_NOPASS方式
                if (this.owner.password == null || this.owner.password.equals("")) {
                    this.owner.cipher = WifiCipher.WIFICIPHER_NOPASS;
                    new OptimizeAsyncTask(
                            this.owner, (byte) 0).execute(new String[0]);
                } else {
                    this.owner.cipher = WifiCipher.WIFICIPHER_WPA;
                    new OptimizeAsyncTask(
                            this.owner, (byte) 0).execute(new String[0]);
                }
            }
        } else {
            ArrayList<RequestParams> paramsList = new ArrayList<RequestParams>();
            RequestParams params = new RequestParams();
            params.key = "channel";
            params.value = Integer.toString(this.owner.channel);
            paramsList.add(params);
            RequestParams params2 = new RequestParams();
            params2.key = "AutoChannelEnabled";
            params2.value = "0";
            paramsList.add(params2);
            Response result3 = RouterLoginManager.queryIfDeviceKnown(
                    1216, paramsList);

            // A successful response and error 10003 are handled the same way. If retryable,
            // request 1008 is sent with no parameters and the reconnect is skipped; otherwise the
            // cipher is chosen from the password as in the debug branch and the reconnect task
            // runs.
            if ((result3 != null) && (result3.success)) {
                if (result3.retryable) {
                    RouterLoginManager.queryIfDeviceKnown(
                            1008, null);
                } else {
                    if (this.owner.password == null || this.owner.password.equals("")) {
                        this.owner.cipher = WifiCipher.WIFICIPHER_NOPASS;
                        new OptimizeAsyncTask(
                                this.owner, (byte) 0).execute(new String[0]);
                    } else {
                        this.owner.cipher = WifiCipher.WIFICIPHER_WPA;
                        new OptimizeAsyncTask(
                                this.owner, (byte) 0).execute(new String[0]);
                    }
                }
            } else {
                if ((result3 != null) && (result3.errorCode == 10003)) {

                    if (result3.retryable) {
                        RouterLoginManager.queryIfDeviceKnown(
                                1008, null);
                    } else {
                        if (this.owner.password == null || this.owner.password.equals("")) {
                            this.owner.cipher = WifiCipher.WIFICIPHER_NOPASS;
                            new OptimizeAsyncTask(
                                    this.owner, (byte) 0).execute(new String[0]);
                        } else {
                            this.owner.cipher = WifiCipher.WIFICIPHER_WPA;
                            new OptimizeAsyncTask(
                                    this.owner, (byte) 0).execute(new String[0]);
                        }
                    }
                } else {
                    // A null response or any other error code ends here with exception report 17,
                    // carrying the device type, version and default login setting; no reconnect is
                    // attempted.
                    ExceptionReporter report = new ExceptionReporter();
                    HashMap<String, String> params3 = new HashMap<String, String>();
                    params3.put("device_type:", RouterManager.getNeType());
                    params3.put("device_version:",
                            RouterManager.getNerVersion());
                    params3.put("router_loginmode:",
                            RouterManager.getDefaultSetting());
                    report.submitException(17, params3);
                }
            }
        }

    }
}
