/*
 * Queues a Runnable as a what=1000 Message on a static UiHandler, delivered after a 16 ms delay.
 */
package com.evletra.view;

import android.os.Handler;
import android.os.Message;

public final class UiPoster {
	private static final Handler handler = new UiHandler((byte) 0);

	public static void post(Runnable r) {
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = r;
		handler.sendMessageDelayed(msg, 16);// delay buffer
	}
}
