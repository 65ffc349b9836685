package com.evletra.diagnosenetwork;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
    final StepFourRouterTestFragment fragment;

    CloseClickListener2(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        // Closes the whole hosting activity, not only this fragment.
        this.fragment.getActivity().finish();
    }
}
