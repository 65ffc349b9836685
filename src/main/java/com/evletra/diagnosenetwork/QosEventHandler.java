/*
 * Handles DataBuffer results for the QoS dialog. Code 5026 reconnects through ChannelOptimizeTask
 * when the buffer is present and done, and otherwise closes the activity; code 5008 closes it.
 * Unlike QosCallbackHandler, there is no retryable branch here.
 */
package com.evletra.diagnosenetwork;

import com.evletra.app.DataBuffer;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.WifiCipher;

final class QosEventHandler implements ZteResultCallback {

    final QosDialogActivity activity;

    QosEventHandler(QosDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, DataBuffer data) {
        switch (code) {
            case 5026: {
                // A null buffer and a buffer with done false both end the dialog without a toast
                // or report.
                if (data == null || !data.done) {
                    this.activity.finish();
                    return;
                }

                this.activity.titleView.setText("等待重连");
                // The cipher is chosen as in the other handlers: NOPASS for an empty or null
                // password, WPA otherwise.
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
                return;
            }
            case 5008: {
                this.activity.finish();
                return;
            }
            default:
                return;
        }
    }

}
