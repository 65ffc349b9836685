/*
 * Changes how a view in InviteResendScreen looks as focus moves. On gaining focus it requests a
 * layout of the screen's content layout, brings the view above its siblings, runs
 * InviteResendActivity.scaleIn and marks the view selected. On losing focus it runs scaleOut and
 * clears the selection.
 */
package com.talletia.ucs.ui.pop;

import android.view.View;
import android.view.View.OnFocusChangeListener;

public final class InviteResendFocusListener implements OnFocusChangeListener {

    final InviteResendScreen activity;

    public InviteResendFocusListener(InviteResendScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.getContentLayout().requestLayout();
            v.bringToFront();
            InviteResendActivity.scaleIn(v.getContext(), v);
            v.setSelected(true);
        } else {
            InviteResendActivity.scaleOut(v.getContext(), v);
            v.setSelected(false);
        }
    }

}
