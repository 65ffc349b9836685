/*
 * Dialog button that leaves the video screen by clicking its text_back view, so the same handler
 * as the on-screen back control runs.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.obvivio.tv.R;

final class DialogBackClickListener implements DialogInterface.OnClickListener {
    final VideoViewActivity activity;

    DialogBackClickListener(final VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.findViewById(R.id.text_back).performClick();
    }
}
