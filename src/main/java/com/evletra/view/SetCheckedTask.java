/*
 * Runnable that applies a checked state, captured at construction, to a SwitchButton when run.
 */
package com.evletra.view;

final class SetCheckedTask implements Runnable {
	final SwitchButton button;
	private final boolean checked;

	SetCheckedTask(SwitchButton switchButton, boolean paramBoolean) {
		button = switchButton;
		checked = paramBoolean;
	}

	public final void run() {
		button.setChecked(checked);
	}
}
