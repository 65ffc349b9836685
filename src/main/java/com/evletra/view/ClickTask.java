/*
 * Runnable that calls performClick on its SwitchButton, so a click can be posted to run later.
 */
package com.evletra.view;

final class ClickTask implements Runnable {
	final SwitchButton button;

	private ClickTask(SwitchButton switchButton) {
		button = switchButton;
	}

	ClickTask(SwitchButton switchButton, byte unused) {
		this(switchButton);
	}

	public final void run() {
		button.performClick();
	}
}
