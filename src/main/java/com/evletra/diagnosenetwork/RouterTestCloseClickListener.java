/*
 * Closes the diagnosis screen: a click finishes the fragment's host activity and changes no
 * counters or state.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

final class RouterTestCloseClickListener implements View.OnClickListener {
    final StepFourRouterTestFragment fragment;

    RouterTestCloseClickListener(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getActivity().finish();
    }
}
