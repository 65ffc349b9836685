package com.evletra.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the Runnable that UiPoster queues as message 1000 on the main thread.
 */
final class UiHandler extends Handler {

	private UiHandler() {
		super(Looper.getMainLooper());
	}

	UiHandler(byte unused) {
		this();
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
