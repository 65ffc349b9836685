/*
 * Reacts to a signal reading for StepFourRouterTestFragment. A level below 3 reveals the fourth
 * check layout and the speed layout. A null reading counts as level 0, so it reveals them as well.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.common.SignalLevel;
import com.evletra.common.SignalListener;

final class SignalStrengthCallback implements SignalListener {
    final StepFourRouterTestFragment fragment;

    SignalStrengthCallback(StepFourRouterTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSignalLevel(SignalLevel signalLevel) {
        int level = 0;
        if (signalLevel != null) {
            System.out.println("--DBG--信号强度：" + signalLevel.level);
            level = signalLevel.level;
        }
        if (level < 3) {
            fragment.fourthCheckLayout.setVisibility(View.VISIBLE);
            fragment.speedLayout.setVisibility(View.VISIBLE);
        }
    }
}
