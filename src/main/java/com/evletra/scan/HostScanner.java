/*
 * Probes one LAN host and reports the result to a Handler. init must run first to set ip, mac, the
 * Handler and the stopped flag. Then task, a ScanTask bound to this scanner, tries ping, falls
 * back to scanPorts, fills the shared hostInfo and calls notifyState. Each report is a Message
 * whose what is the state code and whose obj is this scanner.
 */
package com.evletra.scan;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.evletra.app.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public final class HostScanner {
	public Thread thread;
	public HostScanner self = this;
	public Runnable task = new ScanTask(this, (byte)0);
	/**
	 * Single shared record: init writes ip and mac, ScanTask writes the rest, and getHostInfo
	 * returns this same object.
	 */
	HostInfo hostInfo = new HostInfo();
	boolean stopped;
	private Handler handler;
	private ArpScanner app;

	public HostScanner(ArpScanner app) {
		this.app = app;
	}

	/**
	 * Returns true at the first output line containing "bytes from"; returning inside the loop
	 * still runs the finally that destroys the process. A null process, an IOException or output
	 * with no reply gives false.
	 */
	static boolean ping(String paramString) {
		Long startTime = System.currentTimeMillis();
		boolean hostReachable = false;
		try {
			Process process = Runtime.getRuntime().exec(
					"/system/bin/ping -c 10 -w 4 " + paramString);
			if (process == null) {
				return hostReachable;
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			try {
				while (true) {
					String str = bufferedReader.readLine();
					if (str == null) {
						break;
					}
					if (str.contains("bytes from")) {
						Long endTime = System.currentTimeMillis();
						System.out.println("YW - IP reached : " + paramString + ","
								+ String.valueOf(endTime - startTime) + "ms");
						return true;
					}
				}
			} finally {
				process.destroy();
				try {
					bufferedReader.close();
				} catch (IOException ignored) {
				}
			}
		} catch (IOException err) {
		}
		Long endTime = System.currentTimeMillis();
		System.out.println("YW - IP not reached : " + paramString + ","
				+ String.valueOf(endTime - startTime) + "ms");
		return hostReachable;
	}

	final boolean scanPorts() {
		int[] arrayOfInt = { 80, 135, 139, 8081, 3389, 3511, 3526, 62078 };
		// Release strings starting with "2" skip the scan and count the host as present.
		if (Build.VERSION.RELEASE.substring(0, 1).equals("2")) {
			System.out.println("YW - Release is too low to scan port! ("
					+ Build.VERSION.RELEASE + ")");
			return true;
		}
		// port scanning was switched off after a failure; treat host as present
		if (AppContext.getInstance().isInitialized()) {
			return true;
		}
		// Held so the finally block can close every channel opened before an exception; slots
		// never reached stay null and are skipped.
		SocketChannel[] channels = new SocketChannel[arrayOfInt.length];
		Selector localSelector = null;
		try {
			localSelector = Selector.open();

			for (int i = 0; i < arrayOfInt.length; i++) {
				SocketChannel socketChannel = SocketChannel.open();
				channels[i] = socketChannel;
				InetSocketAddress socketAddr = new InetSocketAddress(
						hostInfo.ip, arrayOfInt[i]);

				socketChannel.configureBlocking(false);
				socketChannel.connect(socketAddr);
				socketChannel.register(localSelector,
						SelectionKey.OP_CONNECT, socketAddr);
			}

			// select returns how many keys became ready for OP_CONNECT within 1500 ms; zero means
			// no port reacted.
			if (localSelector.select(1500) != 0) {
				System.out.println("YW - Port Open: " + hostInfo.ip);
				localSelector.close();
				return true;
			}
			System.out.println("YW - Port Closed: " + hostInfo.ip);
			localSelector.close();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			AppContext.getInstance().markInitialized();
			System.out
					.println("YW - Had opened too many files, have to stop Port-Scan!");
			return false;
		} finally {
			for (SocketChannel channel : channels) {
				if (channel != null) {
					try {
						channel.close();
					} catch (IOException ignored) {
					}
				}
			}
			// Already closed on the normal paths; closing it again has no effect.
			if (localSelector != null) {
				try {
					localSelector.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public final HostInfo getHostInfo() {
		return this.hostInfo;
	}

	/**
	 * 905 sets type 3 (found host) and 907 sets type 4 (unreachable); other codes keep the type.
	 * The Handler comes from init, which must run first.
	 */
	public final void notifyState(int state) {
		if (state == 905)
			hostInfo.type = 3;
		else if (state == 907) {
			hostInfo.type = 4;
		}
		Message message = handler.obtainMessage(state, self);
		handler.sendMessage(message);
	}

	public final void init(String ip, String mac, Handler handler2,
			boolean stopped) {
		hostInfo.ip = ip;
		hostInfo.mac = mac;
		handler = handler2;
		this.stopped = stopped;
	}

	public final ArpScanner getApp() {
		return app;
	}
}
