/*
 * Lazily created singleton that runs the two-phase test and holds the state its threads share.
 * startDownload launches one DownloadTask thread and a DownloadTimerTask. When the download ends,
 * the handler sets UPLOAD_STATE and calls startHostLookup, whose HostResolver posts the message
 * that brings control to startUpload. startUpload then launches one UploadTask and an
 * UploadTimerTask. The volatile finished flag is how timer tasks stop the workers, and
 * m_netspeedinfo carries the latest rate from worker to handler.
 */
package com.evletra.speedtest2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

public final class SpeedTestManager {

	public static int maxTicks = 6;
	public static int maxPingTicks = 10;
	public static final int DOWNLOAD_STATE = 2;
	public static final int UPLOAD_STATE = 4;
	private static SpeedTestManager m_manager = null;
	private SpeedInfo m_infos[] = null;
	private SpeedInfo m_netspeedinfo = null;
	private int m_state = 0;
	private SpeedHandler m_ui_handler = null;
	private Timer m_timer = null;
	private SpeedCallback m_callback = null;
	private Thread m_t[] = new Thread[1];
	private Thread m_u[] = new Thread[1];
	/**
	 * Written by timer tasks and read in the workers' loops on other threads; volatile makes each
	 * write visible to those loops.
	 */
	public volatile boolean finished = false;
	
	String host = null;
	private int reportInterval = 500;

	private SpeedTestManager() {
		m_ui_handler = new SpeedHandler();
	}

	/**
	 * The handler built by the first call is bound to the main looper, whatever thread makes that
	 * call.
	 */
	public static SpeedTestManager getInstance() {
		if (m_manager == null) {
			m_manager = new SpeedTestManager();
		}
		return m_manager;
	}

	/**
	 * Only slot 0 is filled, matching the single worker thread each phase starts.
	 */
	private void setInfos(SpeedInfo info[]) {
		m_infos = info;
		for (int i = 0; i <= 0; i++) {
			m_infos[i] = new SpeedInfo();
		}
	}

	public final void setState(int state) {
		m_state = state;
	}

	public final void setCallback(SpeedCallback callback) {
		m_callback = callback;
	}

	public final void startDownload() {
		m_ui_handler.clearSpeeds();
		getInstance().m_state = DOWNLOAD_STATE;
		SpeedTestManager instance = getInstance();
		getInstance().finished = false;
		getInstance().setInfos(new SpeedInfo[1]);
		getInstance().m_netspeedinfo = new SpeedInfo();
		getInstance().m_timer = new Timer();

		for (int i = 0; i <= 0; i++) {
			instance.m_t[i] = new Thread(new DownloadTask(getInstance().m_infos[i], instance.reportInterval));
			instance.m_t[i].start();
		}
		// First tick after 1 s, then every second; each phase needs a new Timer because the
		// handler cancels the previous one.
		getInstance().m_timer.schedule(new DownloadTimerTask(), 1000L, 1000L);
	}

	public final void startHostLookup() {
		HostResolver resolver = new HostResolver(this);
		resolver.start();
	}

	public static String resolveHost(String host) {
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			System.out.println("");
		}
		// Null when the name cannot be resolved, so host may be null when startUpload runs.
		if (addr == null) {
			return null;
		}

		return addr.getHostAddress().toString();
	}

	public final void startUpload() {
		getInstance().finished = false;
		getInstance().setInfos(new SpeedInfo[1]);
		getInstance().m_netspeedinfo = new SpeedInfo();
		getInstance().m_timer = new Timer();

		for (int i = 0; i <= 0; i++) {
			m_u[i] = new Thread(new UploadTask(getInstance().m_infos[i], host));
			m_u[i].start();
		}
		getInstance().m_timer.schedule(new UploadTimerTask(), 1000L, 1000L);
	}

	public final SpeedCallback getCallback() {
		return m_callback;
	}

	public final int getState() {
		return m_state;
	}

	public final SpeedHandler getHandler() {
		return m_ui_handler;
	}

	public final SpeedInfo[] getInfos() {
		return m_infos;
	}

	public final Timer getTimer() {
		return m_timer;
	}

	public final SpeedInfo getSpeedInfo() {
		return m_netspeedinfo;
	}
}
