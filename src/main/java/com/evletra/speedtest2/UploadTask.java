/*
 * Measures upload speed by writing fixed packets to a TCP socket on port 60080 of the resolved
 * host until the manager's finished flag is set. About once a second it turns the packets sent
 * into bytes per second and copies the rate into the manager's shared SpeedInfo. It then posts
 * EVENT_UPLOAD for the handler to record.
 */
package com.evletra.speedtest2;

import java.io.OutputStream;
import java.net.Socket;

public final class UploadTask implements Runnable {

	private final long packetSize = 1448;
	private SpeedInfo m_speedInfo = null;
	private String m_host = "";

	public UploadTask(SpeedInfo speedInfo, String host) {
		this.m_speedInfo = speedInfo;
		this.m_host = host;
	}

	public final void run() {
		OutputStream out = null;
		Socket sock = null;
		try {
			sock = new Socket(m_host, 60080);
			long now = 0;
			long count = 0;
			long beginTm = 0;
			long endTmLong = 0;
			beginTm = System.currentTimeMillis();
			byte p[] = new byte[(int)packetSize];
			int index = 0;
			// Every byte but the last is zero and the last is a newline, so each write is one
			// newline-terminated line.
			for(; index < packetSize - 1; index++) {
				p[index] = 0;
			}
			p[index] = '\n';
			out = sock.getOutputStream();
			while(!SpeedTestManager.getInstance().finished) {
				out.write(p);
				out.flush();
				count++;
				now = System.currentTimeMillis();
				endTmLong = now - beginTm;
				if(endTmLong >= 1000) {
					beginTm = now;
					// each packet is counted with 68 extra bytes of overhead
					m_speedInfo.speed = (long) ((double) (count * (packetSize + 68)) / endTmLong * 1000);
					SpeedTestManager.getInstance().getSpeedInfo().speed = m_speedInfo.speed;
					count = 0;
					SpeedTestManager.getInstance().getHandler().sendEmptyMessage(SpeedHandler.EVENT_UPLOAD);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null) {
					out.write("".getBytes());
					out.flush();
					out.close();
				}
				if(sock != null) {
					sock.close();
				}
			} catch (Exception se) {
				se.printStackTrace();
			}
		}
	}

}
