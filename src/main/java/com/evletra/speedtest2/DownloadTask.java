/*
 * Downloads a fixed file over HTTP on a worker thread and turns the running byte count into
 * periodic speed samples. It keeps its totals in the SpeedInfo it was given, which
 * DownloadTimerTask also reads. For each sample it copies the rate into the manager's shared
 * SpeedInfo and posts EVENT_SPEED so the handler records it. The loop stops at end of stream, on
 * any exception, or once the manager's finished flag is set.
 */
package com.evletra.speedtest2;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask implements Runnable {

	private final int bufferSize = 8192;
	private SpeedInfo info = null;
	private int reportIntervalMs = 500;

	public DownloadTask(SpeedInfo info2, int interval) {
		this.info = info2;
		this.reportIntervalMs = interval;
	}

	public final void run() {
		InputStream stream = null;
		try {
			URL url = new URL(
					"http://dlsw.baidu.com/sw-search-sp/soft/1d/10375/udashi_3.0.1393831545.exe");
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			int totalByts = conn.getContentLength();
			stream = conn.getInputStream();
			// An unknown length (-1) becomes Long.MAX_VALUE, so the timer's byte check cannot pass
			// and the phase ends by time instead.
			info.unit = totalByts < 0 ? Long.MAX_VALUE : totalByts;
			byte[] buffer = new byte[bufferSize];
			System.out.println("--YF--tatalBytes:" + totalByts);

			long t = 0;
			long l = 0;
			long e = 0;
			int offset = 0;

			t = System.currentTimeMillis();
			while (!SpeedTestManager.getInstance().finished
					&& (offset = stream.read(buffer)) != -1) {
				info.bytes += offset;
				e = System.currentTimeMillis() - t;
				if (e >= reportIntervalMs) {
					// Bytes since the last report divided by the elapsed milliseconds, scaled to
					// bytes per second; e.g. 600,000 new bytes in 600 ms gives 1,000,000.
					info.speed = (long) (((double) info.bytes - l) / e * 1000L);
					l = info.bytes;
					SpeedTestManager.getInstance().getSpeedInfo().speed = info.speed;
					SpeedTestManager.getInstance().getHandler()
							.sendEmptyMessage(SpeedHandler.EVENT_SPEED);
					t = System.currentTimeMillis();
				}
			}
		} catch (Exception ex) {
			Log.e("exception : ", ex.getMessage() + "");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception exception) {
					Log.e("exception : ", exception.getMessage());
				}
			}
		}
	}
}
