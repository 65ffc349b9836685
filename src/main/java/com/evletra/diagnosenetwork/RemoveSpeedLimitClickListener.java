/*
 * Handles the button that lifts the speed limit on this device's own MAC, after counting click
 * 1033 and making stopButton unclickable. In debug mode it sends command 5040 itself, with
 * ScanManager's MAC as MACDev and the fragment's legacyCallback receiving the reply; otherwise the
 * work is left to the fragment's sendRuleRequest.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.common.DeviceInfo;
import com.evletra.report.CounterStore;
import com.evletra.scan.ScanManager;

import java.util.HashMap;

final class RemoveSpeedLimitClickListener implements View.OnClickListener {
    final StepFourRouterTestFragment fragment;

    RemoveSpeedLimitClickListener(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        CounterStore.getInstance().incrementCounter(1033);
        HashMap attributes;
        if (AppContext.getInstance().isDebug()) {
            this.fragment.stopButton.setClickable(false);
            System.out.println("---dev---删除我司设备的网速控制");
            attributes = new HashMap();
            attributes.put("MACDev", ScanManager.getMacAddress());
            MessageDispatcher.getInstance().sendZteRequest(null, 5040, attributes, this.fragment.legacyCallback);
            // Returning here keeps the debug path from also calling sendRuleRequest, so only one
            // removal request goes out per click.
            return;
        }
        // Both branches disable stopButton before any request is sent, so a second tap cannot send
        // a duplicate.
        this.fragment.stopButton.setClickable(false);
        System.out.println("---dev---删除不是我司设备的网速控制");
        Context context = this.fragment.context;
        DeviceInfo routerInfo = this.fragment.routerInfo;
        this.fragment.sendRuleRequest();
    }
}
