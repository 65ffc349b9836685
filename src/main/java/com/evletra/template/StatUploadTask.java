/*
 * Uploads the counter summary once and resets the counters only when the post returns a
 * ReturnCode. Either way, it then schedules the heartbeat one minute later.
 */
package com.evletra.template;

import android.util.Log;

import com.evletra.report.CounterStore;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

final class StatUploadTask implements Runnable {
	final ServerHandler handler;

	StatUploadTask(ServerHandler handler) {
		this.handler = handler;
	}
	@Override
	public final void run() {
		final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String content = CounterStore.getInstance().buildSummary();
		params.add(new BasicNameValuePair("StatContent", content));
		ServerRequest request = new ServerRequest(
				"http://server.example/SmartTV/homenetData_add.action", params);
		if (request.send() != -1) {
			CounterStore.getInstance().resetCounters();
		} else {
			Log.i("SVRHandler", "send err");
		}
		
		// Scheduled even after a failed upload, so the per-minute counter saving starts either
		// way.
		handler.postDelayed(handler.heartbeatTask, 1000 * 60);
	}
}
