/*
 * Main-thread hub for the network test screen. Worker callbacks post numbered messages here: a
 * speed result, PingThread's 1001, NetTestInterferenceCallback's 1002 and LoginStateCallback's
 * 1004. Each case writes results into the fragment's fields and views, and the destroyed flag
 * stops those view updates once the fragment is gone. Cases 1003, 5051 and 5052 run the router
 * restart and optimization flow, splitting on testRunning, which the click listeners set before
 * auto-login.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.resources.StringResources;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.common.HomeNetUtil;
import com.evletra.dialog.CustomDialog;
import com.evletra.report.CounterStore;
import com.evletra.speedtest2.SpeedInfo;

/**
 * Runs the step-four diagnosis updates. Messages 1000, 1001 and 1002 each report one of three test
 * results, and showTestResult runs when the shared progress count reaches 3.
 */
final class NetTestHandler extends Handler {
    final StepFourNetTestFragment fragment;
    /**
     * Only set, never cleared, in this class, so it covers every 1002 message this handler
     * instance receives.
     */
    private boolean interferenceCounted;

    NetTestHandler(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (!fragment.destroyed) {
                    // msg.obj must be a SpeedInfo; any other object makes this cast throw.
                    SpeedInfo info = (SpeedInfo) msg.obj;
                    // Dividing by 8 turns bits into bytes, and the next line rounds to two
                    // decimals. For example, 12345 bits gives 1543.125, then Math.round(154312.5)
                    // = 154313, stored as 1543.13.
                    fragment.speed = (float) (info.averageDownloadBits / 8.0);
                    fragment.speed = (float) (Math.round(fragment.speed * 100f) / 100.0);
                    fragment.speedLabel = StepFourNetTestFragment.formatSpeed(fragment.speed);

                    fragment.peakSpeed = (float) (info.averageUploadBits / 8.0);
                    fragment.peakSpeed = (float) (Math.round(fragment.peakSpeed * 100f) / 100.0);
                    fragment.qualityLabel = StepFourNetTestFragment.formatSpeed(fragment.peakSpeed);

                    // If either rounded value is under 100, counter 1026 is also incremented.
                    if (fragment.speed < 100 || fragment.peakSpeed < 100) {
                        CounterStore.getInstance().incrementCounter(1026);
                        fragment.resultTitle.setText("当前最大下载带宽为" + fragment.speedLabel + "，最大上传带宽为"
                                + fragment.qualityLabel);
                    } else {
                        fragment.resultTitle.setText("当前最大下载带宽为" + fragment.speedLabel + "，最大上传带宽为"
                                + fragment.qualityLabel);
                    }
                    // The check is == 3, so a fourth result does not call showTestResult again.
                    fragment.progress++;
                    if (fragment.progress == 3) {
                        StepFourNetTestFragment.showTestResult(fragment);
                    }
                }
                break;
            case 1001:
                if (!fragment.destroyed) {
                    // internetStep is the larger of the two spreads PingThread derives from the
                    // min/avg/max line, avg minus min and max minus avg. With spreads of 10 and
                    // 120 it is 120, which trips the jitter check.
                    int internetStep = fragment.routerStep > fragment.finalStep ? fragment.routerStep
                            : fragment.finalStep;
                    // Only the first check that trips is shown, each one incrementing 1028 and
                    // revealing nextButton. The order is an average round trip over 400, then loss
                    // over 10 percent, then spread over 100. An average of 450 with 20 percent
                    // loss shows only the latency hint.
                    if (fragment.speedStep > 400) {
                        CounterStore.getInstance().incrementCounter(1028);
                        fragment.qualityHint.setText("网络传输质量较差，时延较大");
                        fragment.nextButton.setVisibility(View.VISIBLE);
                    } else if (fragment.wifiStep > 10) {
                        CounterStore.getInstance().incrementCounter(1028);
                        fragment.qualityHint.setText("网络传输质量较差，丢包较多");
                        fragment.nextButton.setVisibility(View.VISIBLE);
                    } else if (internetStep > 100) {
                        CounterStore.getInstance().incrementCounter(1028);
                        fragment.qualityHint.setText("网络传输质量较差，抖动较大");
                        fragment.nextButton.setVisibility(View.VISIBLE);
                    } else {
                        fragment.qualityHint.setText("网络传输质量较好");
                    }

                    // When hintShown is set, showTestResult runs at once and this result is not
                    // counted.
                    if (fragment.hintShown) {
                        StepFourNetTestFragment.showTestResult(fragment);
                    } else {
                        fragment.progress++;
                        if (fragment.progress == 3) {
                            StepFourNetTestFragment.showTestResult(fragment);
                        }
                    }

                }
                break;
            case 1002:
                if (!fragment.destroyed) {
                    // NetTestInterferenceCallback boxes this value. The error value -1 (Wi-Fi off) shows
                    // no level; other levels outside 1 to 5 read as low interference.
                    int level = (Integer) msg.obj;
                    switch (level) {
                        case -1:
                            break;
                        case 1:
                        case 2:
                            fragment.resultSummary.setText("wifi信号干扰较小，无需优化");
                            break;
                        case 3:
                            fragment.resultSummary.setText("wifi信号干扰中等，可以优化信号");
                            fragment.retryButton.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                        case 5:
                            CounterStore.getInstance().incrementCounter(1027);
                            fragment.resultSummary.setText("wifi信号干扰较大，建议优化信号");
                            fragment.retryButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            fragment.resultSummary.setText("wifi信号干扰较小，无需优化");
                            break;
                    }
                    // With Wi-Fi off the scan reports -1 at once and may report again after
                    // scanning; only its first report counts as a result.
                    if (interferenceCounted) {
                        break;
                    }
                    interferenceCounted = true;
                    fragment.progress++;
                    if (fragment.progress == 3) {
                        StepFourNetTestFragment.showTestResult(fragment);
                    }
                }
                break;
            // OptimizeResultCallback posts this when a channel change comes back retryable. The
            // positive button sends request 1008 through RestartRouterListener, and the negative
            // one has no listener.
            case 1003:
                // getActivity() returns null once the fragment is detached, and then no dialog is
                // built.
                if (fragment.getActivity() != null) {
                    CustomDialog dialog = new CustomDialog(fragment.getActivity());
                    dialog.setMessage(fragment.getString(StringResources.network_gone_default_json));
                    dialog.setTitle(fragment.getString(StringResources.network_gone_default_json_title));
                    dialog.setPositiveButton(StringResources.network_gone_default_json_confirm,
                            new RestartRouterListener(this));
                    dialog.setNegativeButton(StringResources.network_gone_default_json_cancel, null);
                    dialog.show();
                }
                break;
            case 1004:
                if (!fragment.destroyed) {
                    // finished holds the login result from LoginStateCallback. On failure only
                    // the first step layout stays visible.
                    if (!fragment.finished) {
                        fragment.firstStepLayout.setVisibility(View.VISIBLE);
                        fragment.secondStepLayout.setVisibility(View.GONE);
                        fragment.thirdStepLayout.setVisibility(View.GONE);
                        fragment.fourthStepLayout.setVisibility(View.GONE);
                        StepFourNetTestFragment.showTestResult(fragment);
                    } else if (StepFourNetTestFragment.isWifiConnected(fragment.getActivity())) {
                        // 如果路由器连接OK,显示连接成功的状态
                        StepFourNetTestFragment.checkWifiSignal(fragment);
                        StepFourNetTestFragment.refreshView(fragment);
                    } else {
                        // 路由器未连接成功时,显示未连接布局
                        StepFourNetTestFragment.showNotConnected(fragment);
                        StepFourNetTestFragment.hideStepLayouts(fragment);
                        StepFourNetTestFragment.showRouterStatus(fragment);
                        StepFourNetTestFragment.refreshView(fragment);
                    }
                }
                break;
            // When testRunning is true (set by ConfirmStartClickListener), a restart request goes
            // out and the activity finishes without waiting for a reply. That request is 5520 on
            // the map API when AppContext reports debug, otherwise 1008 on the CPE API. When
            // testRunning is false (set by StartTestClickListener), channel optimization begins
            // instead.
            case 5051:
                if (fragment.testRunning) {
                    if (AppContext.getInstance().isDebug()) {
                        MessageDispatcher.getInstance().sendMapRequest(
                                null, 5520, null, fragment.speedCallback);
                    } else {
                        MessageDispatcher.getInstance().sendCpeRequest(
                                null, 1008, null, fragment.connectCallback);
                    }
                    HomeNetUtil.showToast("重启命令已发送");
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                } else {
                    StepFourNetTestFragment.startOptimize(fragment);
                }
                break;
            // Both modes finish the activity; only the toast differs, naming either the restart or
            // the interference optimization that could not run.
            case 5052:
                if (fragment.testRunning) {
                    HomeNetUtil.showToast("路由器登录失败，无法进行重启操作");
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                } else {
                    HomeNetUtil.showToast("路由器登录失败，无法进行干扰优化操作");
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                }
                break;
        }
    }
}
