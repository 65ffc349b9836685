/*
 * Reads the router's WAN connection type and line state, and writes what it finds into the
 * fragment's check layouts and its loggedIn flag. A 1136 reply parses wantype into the fragment's
 * retries field and branches: type 0 requests 1139, type 1 requests 1138, and static or unknown
 * types finish the check at once. A 1138 reply walks every store entry and maps its CPEWANLINE
 * code to a message and loggedIn before calling tryOldTemplate. A failed 1136 reply marks step
 * three with 2, a failed 1138 reply calls showRouterError, and any other command is ignored.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.app.MessageDispatcher;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.app.ResultItem;

import java.util.HashMap;

final class WanLineCallback implements ResultCallback {
    final StepFourRouterTestFragment fragment;

    WanLineCallback(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onResult(int cmd, Response response) {
        System.out.println("---dev---cpewanlinecallback cmd:" + cmd);
        switch (cmd) {
            case 1136:
                if (response != null && response.success) {
                    System.out.println("---dev---1136成功返回");
                    // Only the first entry is read for the WAN type, unlike the 1138 case, which
                    // walks all entries.
                    HashMap item = response.getData(1);
                    String result;
                    if (item.get("wantype") != null) {
                        result = ((ResultItem) item.get("wantype")).getText();
                    } else {
                        result = null;
                    }
                    if (result != null) {
                        try {
                            this.fragment.retries = Integer.parseInt(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.fragment.retries = 0;
                        }
                        switch (this.fragment.retries) {
                            case 0:
                                System.out.println("---dev---此路由器为动态连接");
                                // Type 0 only sends 1139 and changes no layout here, so what is
                                // shown for this type comes from whichever callback handles that
                                // reply.
                                MessageDispatcher.getInstance().sendCpeRequest(null, 1139, null, this.fragment.tplinkCallback);
                                return;
                            case 1:
                                System.out.println("---dev---此路由器为PPPOE连接");
                                // Type 1 hands over to the 1138 line-state request through
                                // startCallback; the 1138 case below reads the CPEWANLINE codes
                                // when that reply reaches this callback.
                                MessageDispatcher.getInstance().sendCpeRequest(null, 1138, null, this.fragment.startCallback);
                                return;
                            case 2:
                                System.out.println("---dev---此路由器为静态连接");
                                // For a static type no further request is sent, so the check ends
                                // here: loggedIn is set to true, markRouterDetected runs, and
                                // tryOldTemplate is called.
                                this.fragment.bandwidthText.setText(this.fragment.causeMessage);
                                this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                this.fragment.startIpText.setText("此路由器WAN口设置类型为静态IP，请确认；");
                                this.fragment.loggedIn = true;
                                StepFourRouterTestFragment.markRouterDetected(this.fragment);
                                StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                return;
                            default:
                                System.out.println("---dev---此路由器wan口连接方式不是动态、静态和PPPOE");
                                // Any type other than 0, 1 or 2, such as 3, is handled like static
                                // IP, but the message warns that the type may be wrong.
                                this.fragment.bandwidthText.setText(this.fragment.causeMessage);
                                this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                this.fragment.startIpText.setText("此路由器WAN口设置类型可能错误，请确认；");
                                this.fragment.loggedIn = true;
                                StepFourRouterTestFragment.markRouterDetected(this.fragment);
                                StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                return;
                        }
                    }
                    // Reached only when the reply succeeded but carried no wantype.
                    this.fragment.showRouterError();
                    return;
                }
                System.out.println("---dev---1136返回失败");
                // A null or unsuccessful 1136 reply stops the chain. causeMessage and a retry hint
                // are shown, oldFirmwareLayout appears, and while the activity is attached step
                // three is marked 2 with a settings-abnormal status.
                this.fragment.bandwidthText.setText(this.fragment.causeMessage);
                this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                this.fragment.startIpText.setText("获取路由器WAN口设置类型失败，请重新诊断。");
                this.fragment.oldFirmwareLayout.setVisibility(View.VISIBLE);
                if (this.fragment.getActivity() != null) {
                    ((DiagnoseNetworkActivity) this.fragment.getActivity()).updateStepThree(2);
                    this.fragment.getActivity();
                    DiagnoseNetworkActivity.showStatus("路由器设置异常", false);
                }
                return;
            case 1138:
                if (response != null && response.success) {
                    System.out.println("---dev---此路由器PPPOE连接获取成功");
                    int store = response.getStoreSize();
                    // Store entries are numbered from 1, hence getData(i + 1). Each entry is
                    // handled on its own, so n entries can call tryOldTemplate or
                    // showRouterError up to n times.
                    for (int i = 0; i < store; i++) {
                        HashMap item2 = response.getData(i + 1);
                        if (item2.get("CPEWANLINE") != null) {
                            // The raw line code is kept in the fragment's wifiSsid field before
                            // parsing, so after the loop that field holds the code of the last
                            // entry that had CPEWANLINE.
                            this.fragment.wifiSsid = ((ResultItem) item2.get("CPEWANLINE")).getText();
                            int lineState;
                            try {
                                lineState = Integer.parseInt(this.fragment.wifiSsid);
                            } catch (NumberFormatException e) {
                                // A non-numeric code becomes -1, which lands in the default branch
                                // and clears loggedIn.
                                lineState = -1;
                            }
                            // Each branch sets loggedIn before calling tryOldTemplate, so that
                            // call sees the flag for this entry; with several entries, the last
                            // entry's value is what remains.
                            switch (lineState) {
                                // Codes 0 and 6 and the default branch clear loggedIn for an
                                // unconnected, unplugged or possibly misconfigured WAN. Codes 1 to
                                // 5 set it, including authentication failure (3), no server
                                // response (4) and unknown failure (5); for example, code 3 shows
                                // the credentials message with loggedIn true.
                                case 0:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口未连接；");
                                    this.fragment.loggedIn = false;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                case 1:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口已连接；");
                                    this.fragment.loggedIn = true;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                case 2:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口正在连接；");
                                    this.fragment.loggedIn = true;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                case 3:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口设置用户名或密码验证失败；");
                                    this.fragment.loggedIn = true;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                case 4:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("服务器无响应；");
                                    this.fragment.loggedIn = true;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                case 5:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("未知原因失败；");
                                    this.fragment.loggedIn = true;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                case 6:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口网线未插好，建议手动检查；");
                                    this.fragment.loggedIn = false;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                                default:
                                    this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                                    this.fragment.startIpText.setText("路由器WAN口可能设置不正确，建议手动检查；");
                                    this.fragment.loggedIn = false;
                                    StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                                    break;
                            }
                        } else {
                            // An entry without CPEWANLINE calls showRouterError, but the loop goes
                            // on with the remaining entries.
                            this.fragment.showRouterError();
                        }
                    }
                    // A successful reply with zero entries skips the loop and returns with no
                    // layout change and no error.
                    return;
                }
                // A null or unsuccessful 1138 reply goes straight to showRouterError.
                this.fragment.showRouterError();
                return;
            default:
                return;
        }
    }
}
