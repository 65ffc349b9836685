/*
 * Turns the three login outcome codes posted to this handler into fragment state and status text
 * on DiagnoseNetworkActivity. Code 5051 hides ruleLayout, marks step three with 0 and starts the
 * router diagnosis. Codes 5052 and 5053 mark step three with 2 and show a login failure, and only
 * 5053 also calls showRouterError. Any other message code is ignored.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RouterLoginHandler extends Handler {
    final StepFourRouterTestFragment fragment;

    RouterLoginHandler(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5051:
                this.fragment.ruleLayout.setVisibility(View.GONE);
                // The activity can be gone by the time the message arrives. The status updates are
                // then skipped, but the router test still starts.
                if (this.fragment.getActivity() != null) {
                    ((DiagnoseNetworkActivity) this.fragment.getActivity()).updateStepThree(0);
                    this.fragment.getActivity();
                    DiagnoseNetworkActivity.showStatus("正在进行网络检测", true);
                }
                System.out.println("---dev---自动登录成功");
                StepFourRouterTestFragment.startDiagnose(this.fragment);
                return;
            // A 5052 changes the status only while the activity is still attached; unlike 5053, it
            // never calls showRouterError.
            case 5052:
                if (this.fragment.getActivity() != null) {
                    ((DiagnoseNetworkActivity) this.fragment.getActivity()).updateStepThree(2);
                    this.fragment.getActivity();
                    DiagnoseNetworkActivity.showStatus("路由器登录失败", false);
                    return;
                }
                return;
            case 5053:
                System.out.println("---dev---取消登录");
                if (this.fragment.getActivity() != null) {
                    ((DiagnoseNetworkActivity) this.fragment.getActivity()).updateStepThree(2);
                    this.fragment.getActivity();
                    DiagnoseNetworkActivity.showStatus("路由器登录失败", false);
                }
                // Called even when the activity is gone, so every 5053 reaches showRouterError.
                this.fragment.showRouterError();
                return;
            default:
                return;
        }
    }
}
