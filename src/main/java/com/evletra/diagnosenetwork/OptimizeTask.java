/*
 * Reconnects Wi-Fi after a channel change on a background thread. It flags that a login is
 * required, waits five seconds, then calls WifiConnector with fragment.ipAddress, gateway and
 * accountInfo, which the callbacks set before execute(). Back on the UI thread, success ends the
 * screen with a completion toast. Failure shows a manual-connect dialog wired to
 * ManualConnectCancelListener and ManualConnectSettingsListener.
 */
package com.evletra.diagnosenetwork;

import android.os.AsyncTask;

import com.resources.StringResources;
import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiConnector;
import com.evletra.dialog.CustomDialog;

final class OptimizeTask extends AsyncTask {
    final StepFourNetTestFragment fragment;

    private OptimizeTask(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this constructor exists so callers outside the class can
     * create the task, since the one-argument constructor is private.
     */
    OptimizeTask(StepFourNetTestFragment fragment, byte b) {
        this(fragment);
    }

    private Boolean runOptimization() {
        AppContext.getInstance().setLoginRequired(true);
        try {
            // The pause runs before connecting. If it is interrupted, the stack trace is printed
            // and the connect still runs.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return WifiConnector.getInstance().connectWifi(fragment.ipAddress,
            fragment.gateway, fragment.accountInfo);
    }

    protected final Object doInBackground(Object... params) {
        return runOptimization();
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        super.onPostExecute(success);
        boolean showManualConnectDialog = true;
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            StepFourNetTestFragment.clearLoadingDialog(fragment);
        }
        if (success) {
            showManualConnectDialog = false;
            HomeNetUtil.showToast("优化完成");
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
        // The manual-connect dialog needs an attached activity; if getActivity() is null after a
        // failure, nothing is shown.
        if (showManualConnectDialog && fragment.getActivity() != null) {
            // 提示手动连接WiFi
            HomeNetUtil.showToast("请手动连接");
            fragment.messageDialog = new CustomDialog(fragment.getActivity());
            fragment.messageDialog.setTitle(StringResources.manual_connect_title);
            fragment.messageDialog
                .setMessage(StringResources.manual_connect_message);
            fragment.messageDialog
                .showAlertIcon();
            fragment.messageDialog.setNegativeButton(StringResources.network_gone_default_json_cancel,
                new ManualConnectCancelListener(this));
            fragment.messageDialog.setPositiveButton(StringResources.network_gone_default_json_confirm,
                new ManualConnectSettingsListener(this));
            fragment.messageDialog.setCanceledOnTouchOutside(true);
            fragment.messageDialog.show();
        }
    }
}
