/*
 * Inserts a chosen emoticon span at the cursor of the dialogue input box and leaves the caret
 * after it. A null span does nothing.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.talletia.ucs.media2.SystemUtil;

final class InsertEmotionRunnable implements Runnable {
    private final SpannableString emotionText;
    final DialogueInputCallback outer;

    InsertEmotionRunnable(final DialogueInputCallback outer, final SpannableString string) {
        this.outer = outer;
        emotionText = string;
    }

    @Override
    public final void run() {
        if (emotionText != null) {
            SystemUtil.saveMessage("CHATEMOTION");
            // The watcher is detached while setText runs so it is not notified of this edit, and
            // reattached afterwards.
            outer.activity.inputEditText.removeTextChangedListener(outer.activity.textWatcher);
            int index = outer.activity.inputEditText.getSelectionStart();
            SpannableStringBuilder builder = new SpannableStringBuilder(outer.activity.inputEditText.getText());
            int beforeLength = builder.length();
            builder.insert(outer.activity.inputEditText.getSelectionStart(), emotionText);

            outer.activity.inputEditText.setText(builder);

            int afterLength = builder.length();
            // The caret moves by the inserted length: "ab" with the caret at 1 and a 4-char span
            // gives lengths 2 and 6, so selection 5.
            outer.activity.inputEditText.setSelection(index + (afterLength - beforeLength));
            outer.activity.inputEditText.addTextChangedListener(outer.activity.textWatcher);
        }
    }
}
