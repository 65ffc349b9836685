package com.talletia.ucs.ui.main;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class InviteResendFocusListener implements OnFocusChangeListener {

    final InviteResendActivity activity;

    InviteResendFocusListener(InviteResendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The focused field is brought to the front, highlighted and selected. Losing focus undoes
        // the highlight and selection.
        if (hasFocus) {
            activity.contentLayout.requestLayout();
            v.bringToFront();
            InviteResendActivity.startScaleInAnimation(activity, v);
            v.setSelected(true);
        } else {
            InviteResendActivity.startScaleOutAnimation(activity, v);
            v.setSelected(false);
        }
    }

}
