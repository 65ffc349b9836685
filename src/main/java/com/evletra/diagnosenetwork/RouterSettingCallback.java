/*
 * Handles replies to the router query chain and turns them into checks shown on the fragment's
 * layouts. A 5525 reply reads the WAN line state into loggedIn and then always requests 5003. The
 * 5003 reply checks the WAN IP and then always requests 5039. The 5039 reply looks for a
 * speed-limit rule on this device's MAC and ends the check, marking step three with 2 when the
 * activity is attached. Both follow-up requests pass the fragment's legacyCallback, and a 5040
 * reply confirms that a limit was removed; the flags loggedIn, waitingLogin and configDone live on
 * the fragment and are read together at the end.
 */
package com.evletra.diagnosenetwork;

import android.text.TextUtils;
import android.view.View;

import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.pair.StringPair;
import com.evletra.scan.ScanManager;

import java.util.HashMap;

final class RouterSettingCallback implements ZteResultCallback {
    final StepFourRouterTestFragment fragment;

    RouterSettingCallback(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onResult(int cmd, DataBuffer buffer) {
        switch (cmd) {
            case 5003:
                //获取wan口返回
                if (buffer.done && buffer.items.get(0) != null) {
                    HashMap item = (HashMap) buffer.items.get(0);
                    System.out.println("---dev---获取wan口IP");
                    // The WAN IP counts only when CPEOutBandIP is present and passes isValidIp,
                    // and only then does markWaitingLogin run; a missing or invalid IP leaves the
                    // fragment's state as it was.
                    if (item.get("CPEOutBandIP") != null && StepFourRouterTestFragment.isValidIp((String) item.get("CPEOutBandIP"))) {
                        System.out.println("---dev---获取wan口IP不为空");
                        StepFourRouterTestFragment.markWaitingLogin(this.fragment);
                    }
                }
                // This shows the WAN-IP warning early; the 5039 step repeats it whenever
                // waitingLogin is still false.
                if (!this.fragment.waitingLogin) {
                    this.fragment.secondCheckLayout.setVisibility(View.VISIBLE);
                    this.fragment.endIpText.setText("路由器WAN口设置不正确，WAN口未能获取到IP地址；");
                }
                // The 5039 request is sent whether or not the IP check passed, so the speed-limit
                // check always follows the WAN check.
                MessageDispatcher.getInstance().sendZteRequest(this.fragment.getActivity(), 5039, null, this.fragment.legacyCallback);
                System.out.println("---dev---wan口IP是否存在" + this.fragment.waitingLogin);
                return;
            case 5039:
                //获取网速返回
                if (buffer.done) {
                    System.out.println("---dev---获取限速规则成功");
                    System.out.println("---dev---我司设备自己的MAC:" + ScanManager.getMacAddress());
                    // A rule exists for this device only when the attributes map holds an entry
                    // keyed by its own MAC; that entry's first value is the raw limit number
                    // formatted below.
                    if (buffer.attributes.get(ScanManager.getMacAddress()) != null) {
                        System.out.println("---dev---限速规则中有自己的MAC");
                        StepFourRouterTestFragment.markConfigDone(this.fragment);
                        this.fragment.detailMessage = ((StringPair) buffer.attributes.get(ScanManager.getMacAddress())).first;
                        System.out.println("---dev---我司设备限制自己网速为：" + this.fragment.detailMessage);
                        if (!TextUtils.isEmpty(this.fragment.detailMessage)) {
                            System.out.println("---dev--限制网速为：" + Integer.parseInt(this.fragment.detailMessage));
                            // Formats the raw number with integer division. For example, 500
                            // becomes 500b/s, 1536 becomes 1Kb/s because the remainder is dropped,
                            // and 3145728 becomes 3072 and then 3Mb/s, since the Kb value is
                            // divided again once it reaches 1024.
                            if (Integer.parseInt(this.fragment.detailMessage) >= 1024) {
                                int kbData = Integer.parseInt(this.fragment.detailMessage) / 1024;
                                this.fragment.detailMessage = new StringBuilder(String.valueOf(String.valueOf(kbData))).append("Kb/s").toString();
                                if (kbData >= 1024) {
                                    this.fragment.detailMessage = new StringBuilder(String.valueOf(String.valueOf(kbData / 1024))).append("Mb/s").toString();
                                }
                            } else {
                                StepFourRouterTestFragment stepFourRouterTestFragment = this.fragment;
                                stepFourRouterTestFragment.detailMessage = new StringBuilder(String.valueOf(stepFourRouterTestFragment.detailMessage)).append("b/s").toString();
                            }
                        }
                    }
                }
                // The flags are evaluated after every 5039 reply, done or not, so a failed reply
                // still produces a result screen from the flags set so far.
                if (this.fragment.configDone) {
                    this.fragment.thirdCheckLayout.setVisibility(View.VISIBLE);
                    this.fragment.modeText.setText("电视被限速" + this.fragment.detailMessage);
                    this.fragment.stopButton.setVisibility(View.VISIBLE);
                    this.fragment.stopButton.requestFocus();
                }
                // When there is a WAN IP, both the cable and IP warnings are hidden. Without one,
                // both are shown and startButton takes focus, and the cable text replaces any
                // message set by the 5525 step.
                if (this.fragment.waitingLogin) {
                    this.fragment.secondCheckLayout.setVisibility(View.GONE);
                    this.fragment.firstCheckLayout.setVisibility(View.GONE);
                } else {
                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                    this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
                    this.fragment.secondCheckLayout.setVisibility(View.VISIBLE);
                    this.fragment.endIpText.setText("路由器WAN口设置不正确，WAN口未能获取到IP地址；");
                    this.fragment.startButton.setVisibility(View.VISIBLE);
                    this.fragment.startButton.requestFocus();
                }
                System.out.println("---dev---isnetlineexit:" + this.fragment.loggedIn);
                System.out.println("---dev---isWanIpExist:" + this.fragment.waitingLogin);
                System.out.println("---dev---isnetcontrolself:" + this.fragment.configDone);
                // The cable and WAN IP look fine, yet no limit was found for this device, so
                // causeMessage and the security-software hint are shown as the likely cause.
                if (this.fragment.loggedIn && this.fragment.waitingLogin && !this.fragment.configDone) {
                    this.fragment.bandwidthText.setText(this.fragment.causeMessage);
                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                    this.fragment.startIpText.setText("安全软件和病毒等恶意软件阻止网络访问。");
                }
                // Every 5039 reply ends the router check as abnormal: oldFirmwareLayout is shown,
                // and step three is marked 2 while the activity is still attached.
                this.fragment.oldFirmwareLayout.setVisibility(View.VISIBLE);
                if (this.fragment.getActivity() != null) {
                    ((DiagnoseNetworkActivity) this.fragment.getActivity()).updateStepThree(2);
                    this.fragment.getActivity();
                    DiagnoseNetworkActivity.showStatus("路由器设置异常", false);
                    return;
                }
                return;
            case 5040:
                // Only a done reply shows the toast and relabels stopButton; nothing here makes
                // stopButton clickable again.
                if (buffer.done) {
                    System.out.println("---dev---我司设备删除带宽控制成功");
                    HomeNetUtil.showToast("解除限速成功！");
                    this.fragment.stopButton.setText("已解除");
                }
                return;
            case 5525:
                if (buffer.done) {
                    System.out.println("-------dev----我司设备获取网线连接状态成功");
                    HashMap netMap = (HashMap) buffer.items.get(0);
                    String networksecurity = (String) netMap.get("WanStatus");
                    System.out.println("---dev---我司设备网线连接状态result：" + networksecurity);
                    // WanStatus 0 sets loggedIn, while 1 defers to WanType. There, types 0, 1 and
                    // 2 clear loggedIn with a cable or network warning, and any other type sets
                    // it. Any other WanStatus leaves loggedIn unchanged.
                    int netline_int = Integer.parseInt(networksecurity);
                    System.out.println("---dev---我司设备网线连接状态：" + netline_int);
                    switch (netline_int) {
                        case 0:
                            this.fragment.loggedIn = true;
                            break;
                        case 1:
                            String netcontrol = (String) netMap.get("WanType");
                            System.out.println("-------dev----网线连接状态" + netcontrol);
                            switch (Integer.parseInt(netcontrol)) {
                                case 0:
                                    System.out.println("---dev---我司设备网线连接状态为零");
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("网络异常，请检查WAN口网线是否连接正确；");
                                    this.fragment.loggedIn = false;
                                    System.out.println("---dev---是我司设备");
                                    break;
                                case 1:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("网络异常，请检查WAN口网线是否连接正确；");
                                    this.fragment.loggedIn = false;
                                    System.out.println("---dev---是我司设备");
                                    break;
                                case 2:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口网线未插好，建议手动检查；");
                                    this.fragment.loggedIn = false;
                                    System.out.println("---dev---是我司设备");
                                    break;
                                default:
                                    this.fragment.loggedIn = true;
                                    System.out.println("---dev---是我司设备");
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Sent after every 5525 reply, even a failed one, so the WAN IP check always
                // follows.
                MessageDispatcher.getInstance().sendZteRequest(this.fragment.getActivity(), 5003, null, this.fragment.legacyCallback);
                return;
            default:
                return;
        }
    }
}
