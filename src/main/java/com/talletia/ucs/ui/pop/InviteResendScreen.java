package com.talletia.ucs.ui.pop;

import android.view.View;

/**
 * An invite-resend screen as its handler and focus listener see it: pop.InviteResendActivity and
 * main.InviteResendActivity.
 */
public interface InviteResendScreen {

    /**
     * The invited user; a message 19 for this user closes the screen.
     */
    String getInvitedUserId();

    /**
     * The layout of the buttons, laid out again when one of them takes the focus.
     */
    View getContentLayout();

    void finish();
}
