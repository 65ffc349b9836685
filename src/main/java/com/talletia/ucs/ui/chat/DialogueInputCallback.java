/*
 * Routes the emoticon picker into the dialogue input box. Delete sends a synthetic DEL key-down to
 * the edit text, removing text as the keyboard key would; a chosen face is posted to the
 * activity's handler and inserted later by InsertEmotionRunnable.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;
import android.view.KeyEvent;

import com.talletia.ucs.ui.chat.view.FaceSelectCallback;

final class DialogueInputCallback implements FaceSelectCallback {
    final DialogueActivity activity;

    DialogueInputCallback(final DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeleteSelected() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        activity.inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
    }

    @Override
    public final void onFaceSelected(final SpannableString spanString) {
        activity.handler.post(new InsertEmotionRunnable(this, spanString));
    }
}
