/*
 * Turns newly entered text in the input box into emotion spans and keeps the box between one and
 * three lines tall. beforeTextChanged records the cursor and the length, and afterTextChanged uses
 * them to find the inserted run, so the two must pair on each edit.
 */
package com.talletia.ucs.ui.chat;

import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.talletia.ucs.media2.EmotionParser;
import com.talletia.ucs.log.Logger;

final class InputTextWatcher implements TextWatcher {
	final DialogueActivity activity;
	private int selectionStart;
	private int previousLength;
	private int currentLength;
	
	InputTextWatcher(DialogueActivity activity) {
		this.activity = activity;
		this.selectionStart = 0;
		this.previousLength = 0;
		this.currentLength = 0;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		currentLength = activity.inputEditText.getText().toString().length();
		// Only growth is handled; deletions leave the text as it is.
		if (currentLength > previousLength) {
			// The watcher is detached while the text is rewritten so that setText does not
			// re-enter this method.
			activity.inputEditText.removeTextChangedListener(activity.textWatcher);
			String inputStr = activity.inputEditText.getText().toString()
					.substring(selectionStart, selectionStart + (currentLength - previousLength));
			String formatedStr = EmotionParser.getInstance(activity).parse(inputStr);
			SpannableString spanString = EmotionParser.buildSpannable(activity, formatedStr);
			// The text is replaced only when the spannable is longer than the typed run.
			if (spanString.length() > inputStr.length()) {
				SpannableStringBuilder builder = new SpannableStringBuilder(activity.inputEditText.getText());
				builder.replace(selectionStart, selectionStart + (currentLength - previousLength), spanString);
				activity.inputEditText.setText(builder);
			}
			activity.inputEditText.setSelection(spanString.length() + selectionStart);
			activity.inputEditText.addTextChangedListener(activity.textWatcher);
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		selectionStart = activity.inputEditText.getSelectionStart();
		previousLength = s.length();
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		int rowNum = activity.inputEditText.getLineCount();
		Logger.debug(activity.logTag, "line--" + rowNum);
		// Four or more lines are capped at three.
		if (rowNum <= 1) {
			activity.inputEditText.setLines(1);
		} else if (rowNum == 2) {
			activity.inputEditText.setLines(2);
		} else {
			activity.inputEditText.setLines(3);
		}
	}
}
