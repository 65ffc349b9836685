/*
 * Drives a channel change through the map-based request API in two steps. A 5009 result puts the
 * Wi-Fi password into fragment.gateway, and then a 5026 request goes out with the channel saved in
 * fragment.status. When a finished 5026 result arrives, the emptiness of that password picks WPA
 * or no-password security, and OptimizeTask reconnects. When the 5026 result fails, the loading
 * dialog and the activity close and a failure toast appears.
 */
package com.evletra.diagnosenetwork;

import java.util.HashMap;

import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiCipher;

final class ChannelOptimizeCallback implements ZteResultCallback {
    final StepFourNetTestFragment fragment;

    ChannelOptimizeCallback(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onResult(int key, DataBuffer buffer) {
        switch (key) {
            case 5009:
                // If the 5009 result is missing or unfinished, gateway keeps its earlier value and
                // the channel request is still sent.
                if (buffer != null && buffer.done) {
                    HashMap<?, ?> dataItem = (HashMap<?, ?>) buffer.items.get(0);
                    fragment.gateway = ((String) dataItem.get("PassWord"));
                }
                HashMap<String, String> params = new HashMap<String, String>();
                // status is the autoChannel value stored by NetTestInterferenceCallback.
                params.put("Channel", Integer.toString(fragment.status));

                MessageDispatcher.getInstance().sendMapRequest(
                        null, 5026, params, fragment.speedCallback);
                break;
            case 5026:
                if (buffer != null && buffer.done) {
                    // OptimizeTask reads accountInfo together with gateway, so the cipher must be
                    // set before execute(). A null or an empty "" password selects
                    // WIFICIPHER_NOPASS.
                    if (fragment.gateway != null && !fragment.gateway.isEmpty()) {
                        fragment.accountInfo = WifiCipher.WIFICIPHER_WPA;
                        new OptimizeTask(fragment, (byte) 0).execute();
                    } else {
                        fragment.accountInfo = WifiCipher.WIFICIPHER_NOPASS;
                        new OptimizeTask(fragment, (byte) 0).execute();
                    }
                } else {
                    // clearLoadingDialog runs only when a loading dialog exists.
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                        StepFourNetTestFragment.clearLoadingDialog(fragment);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                    HomeNetUtil.showToast("优化失败！");
                }
                break;
        }
    }
}
