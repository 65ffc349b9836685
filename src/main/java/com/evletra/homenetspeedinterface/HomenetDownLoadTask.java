/*
 * Downloads a fixed remote file to measure throughput into the given SpeedInfo. The loop reads 8
 * KB chunks until the manager's isStop is set or the stream ends. Every simpletime milliseconds it
 * computes the rate, copies it into the manager's total SpeedInfo and posts message 1001.
 * totalBytes comes from the content length so the timer task can detect a finished download.
 */
package com.evletra.homenetspeedinterface;

import android.util.Log;

import com.evletra.speedtestinterface.SpeedInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HomenetDownLoadTask implements Runnable {
	private SpeedInfo m_netspeedinfo = null;
	private final int BUFFERSIZE = 8 * 1024;

	private int simpletime = 500;

	/**
	 * @param speedinfo
	 */
	public HomenetDownLoadTask(SpeedInfo speedinfo, int simpletime) {
		super();

		this.m_netspeedinfo = speedinfo;
		this.simpletime = simpletime;

	}

	@Override
	public void run() {

		InputStream input = null;
		try {
			URL url = new URL(
					"http://dlsw.baidu.com/sw-search-sp/soft/1d/10375/udashi_3.0.1393831545.exe");
			URLConnection con = url.openConnection();
			// Connecting or reading stalls for more than 20 s raise an exception, which the catch
			// below logs before the thread ends.
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			int fileLength = con.getContentLength();
			input = con.getInputStream();

			// An unknown length (-1) becomes Long.MAX_VALUE, so the byte-count completion check
			// never fires and the phase ends on time instead.
			m_netspeedinfo.totalBytes = fileLength < 0 ? Long.MAX_VALUE : fileLength;
			byte[] b = new byte[BUFFERSIZE];
			int len;
			SpeedInfo speedinfo = null;
			System.out.println("--YF--HomenetztatalBytes:"
					+ fileLength);

			long startTime = System.currentTimeMillis();
			long endTime = startTime;
			long tempfinishbytes = 0;

			while (!HomeNetSpeedTestManager.GetInstance().isStop
					&& ((len = input.read(b)) != -1)) {

				speedinfo = m_netspeedinfo;
				speedinfo.hadFinishedBytes += len;
				// Measured from the end of the previous sample, so each rate covers only the bytes
				// read since then.
				long intervalTime = System.currentTimeMillis() - endTime;
				if (intervalTime >= simpletime) {
					// Bytes per millisecond times 1000 gives bytes/s. For example, 400000 bytes in
					// 500 ms gives 800000 bytes/s.
					m_netspeedinfo.speed = (long) ((((double) m_netspeedinfo.hadFinishedBytes
							- tempfinishbytes) / intervalTime) * 1000);
					tempfinishbytes = m_netspeedinfo.hadFinishedBytes;

					HomeNetSpeedTestManager.GetInstance().GetTotalSpeedinfo().speed = m_netspeedinfo.speed;
					HomeNetSpeedTestManager.GetInstance()
							.GetMessageprocessor()
							.sendEmptyMessage(1001);
					// Taken after the message is posted, so time spent posting is left out of the
					// next interval.
					endTime = System.currentTimeMillis();
 
				}
			}
		} catch (Exception e) {
			Log.e("exception : ", String.valueOf(e.getMessage()));
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (Exception ex) {
					Log.e("exception : ", ex.getMessage());
				}

		}

	}
}
