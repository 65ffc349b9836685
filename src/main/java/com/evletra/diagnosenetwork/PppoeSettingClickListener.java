/*
 * Opens a PPPoE setup screen when the button is clicked, after bumping counter 1032 in
 * CounterStore. When AppContext reports debug, or the router manufacturer equals the literal
 * compared here, it opens InitialSettingPPPOEActivity; for any other router it opens
 * InitialTPSettingPPPOEActivity.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.initialsetting.InitialSettingPPPOEActivity;
import com.evletra.initialsetting.InitialTPSettingPPPOEActivity;
import com.evletra.report.CounterStore;
import com.evletra.router.RouterManager;

final class PppoeSettingClickListener implements View.OnClickListener {
    final StepFourRouterTestFragment fragment;

    PppoeSettingClickListener(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        CounterStore.getInstance().incrementCounter(1032);
        Intent intent;
        if (AppContext.getInstance().isDebug()) {
            intent = new Intent(this.fragment.getActivity(), InitialSettingPPPOEActivity.class);
            this.fragment.startActivity(intent);
        } else if ("TENDA".equals(RouterManager.getManufacturer())) {
            intent = new Intent(this.fragment.getActivity(), InitialSettingPPPOEActivity.class);
            this.fragment.startActivity(intent);
        } else {
            intent = new Intent(this.fragment.getActivity(), InitialTPSettingPPPOEActivity.class);
            this.fragment.startActivity(intent);
        }
        // Finishing the host activity after starting the setup screen takes the diagnosis screen
        // off the back stack, so Back from setup does not come here again.
        this.fragment.getActivity().finish();
    }
}
