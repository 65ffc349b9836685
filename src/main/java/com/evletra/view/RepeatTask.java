/*
 * Advances the SwitchButton animation one step per run and reposts itself through UiPoster until
 * animating turns false.
 */
package com.evletra.view;

final class RepeatTask implements Runnable {
	final SwitchButton button;

	private RepeatTask(SwitchButton switchButton) {
		button = switchButton;
	}

	RepeatTask(SwitchButton switchButton, byte unused) {
		this(switchButton);
	}

	public final void run() {
		if (button.animating) {
			button.stepAnimation();
			UiPoster.post(this);
			return;
		}
	}
}
