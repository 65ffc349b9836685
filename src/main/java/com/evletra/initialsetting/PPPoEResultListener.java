/*
 * Handles router command results for the PPPoE setting page. Each handled result hides the
 * activity's progress dialog, then moves to the next page, shows a failure toast, or, when no
 * response arrived, marks the app as not ready. Only commands 1236 and 1238 are acted on; any
 * other command returns without touching the UI.
 */
package com.evletra.initialsetting;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.router.RouterManager;

final class PPPoEResultListener implements ResultCallback {
    final InitialTPSettingPPPOEActivity activity;

    // 构造
    PPPoEResultListener(final InitialTPSettingPPPOEActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int command, Response response) {
        switch (command) {
            default:
                return;
            case 1236: {
                // A null response is treated as lost connectivity or login. Besides resetting the
                // ready flag, this branch also clears the router's checked state, which the 1238
                // branch does not do.
                if (response == null) {
                    InitialTPSettingPPPOEActivity.showProgressDialog(activity, false);
                    HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
                    AppContext.getInstance().setReady(false);
                    RouterManager.setChecked(false);
                } else {
                    if (response.success) {
                        InitialTPSettingPPPOEActivity.showProgressDialog(activity, false);
                        activity.openNextPage();
                    } else {
                        InitialTPSettingPPPOEActivity.showProgressDialog(activity, false);
                        HomeNetUtil.showToast("设置网络连接信息失败！");
                    }
                }

                break;
            }
            case 1238: {
                // The dialog is hidden before branching, so every outcome of this command closes
                // it.
                InitialTPSettingPPPOEActivity.showProgressDialog(activity, false);
                if (response == null) {
                    HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
                    AppContext.getInstance().setReady(false);
                } else {
                    if (response.success) {
                        activity.openNextPage();
                    } else {
                        HomeNetUtil.showToast("设置网络连接信息失败！");
                    }
                }

                break;
            }
        }
    }
}
