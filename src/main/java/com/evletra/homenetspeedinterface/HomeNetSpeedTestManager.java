/*
 * Holds the one shared speed-test state and starts the measurement phases. A start call stops any
 * earlier run, resets the message processor, sets state 2 and launches the download phase. Each
 * phase creates fresh SpeedInfo slots, one worker thread per slot and a Timer whose one-second
 * task ends the phase. Workers and timer tasks reach this state through GetInstance(), sharing
 * isStop, stateInfo, the SpeedInfo slots and the message processor, to which they post numeric
 * messages. uploadurl is filled only by GetSeverIP, so StartUpLoadSpeedTest passes null to its
 * task until that lookup has run.
 */
package com.evletra.homenetspeedinterface;

import com.evletra.speedtestinterface.SpeedInfo;
import com.evletra.speedtestinterface.SpeedTestUICallBack;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

public class HomeNetSpeedTestManager {
	public static final int THREADSIZE = 1;
	public static int DOWNLOADTESTTIME = 6; // 下载测试时长 单位为 S
	public static int UPLOADTESTTIME = 10; // 上传测试时长 单位为 S
	private static HomeNetSpeedTestManager m_speedmanager = null;
	private SpeedInfo[] m_speedinfo = null;
	private SpeedInfo m_totalspeedinfo = null;
	/**
	 * Volatile because callers and timer tasks write it while worker threads poll it in their read
	 * loops.
	 */
	public volatile boolean isStop = false;
	public boolean isQosSpeedTest = false;
	// 程序运行的状态信息：2,时间内测试中，3，测试结束
	private int stateInfo = 0;
	private HomenetMessageProcessor m_messageprocessor = null;
	private Timer m_timer = null;
	private SpeedTestUICallBack m_speedtestcallback = null;
	private Thread[] m_downloadthread = new Thread[THREADSIZE];
	private Thread[] m_uploadthread = new Thread[THREADSIZE];
	private String uploadurl = null;
	/**
	 * Sampling interval in milliseconds handed to each download task.
	 */
	private int m_simpletime = 500;

	private HomeNetSpeedTestManager() {
		super();
		m_messageprocessor = new HomenetMessageProcessor();
	}

	/**
	 * Creates the instance on first call; every later call returns that same object, which all
	 * workers and timer tasks use.
	 */
	public static HomeNetSpeedTestManager GetInstance() {
		if (m_speedmanager == null) {
			m_speedmanager = new HomeNetSpeedTestManager();

		}
		return m_speedmanager;
	}

	public void InitCallBack(SpeedTestUICallBack callback) {
		this.SetSpeedtestcallback(callback);
	}

	public void StartSpeedTest() {
		// Stopping first ends any running loops and timer before the state below is replaced;
		// StartDownLoadSpeedTest sets isStop back to false.
		StopSpeedTest();
		isQosSpeedTest = false;
		m_messageprocessor.InitData();
		GetInstance().SetStateInfo(2);
		GetInstance().StartDownLoadSpeedTest();
	}

	public void StopSpeedTest() {
		// Worker loops exit at their next isStop check; cancelling the timer ends its periodic
		// task.
		GetInstance().isStop = true;
		if (GetInstance().GetTimer() != null)
			GetInstance().GetTimer().cancel();
	}

	public void GetSeverIP() {
		Thread thread = new Thread() {

			public void run() {
				// A failed lookup yields null, and 1005 is still sent.
				uploadurl = GetIPByName("speedhost.example");
				GetInstance().GetMessageprocessor().sendEmptyMessage(1005);
			}
		};
		thread.start();
	}

	public void StartUpLoadSpeedTest() {
		GetInstance().isStop = false;
		// The flag is cleared and fresh slots are created before the threads start, so each task
		// gets its own zeroed SpeedInfo.
		GetInstance().SetSpeedinfo(new SpeedInfo[THREADSIZE]);
		GetInstance().SetTotalSpeedinfo(new SpeedInfo());
		GetInstance().SetTimer(new Timer());
		for (int i = 0; i < THREADSIZE; i++) {
			m_uploadthread[i] = new Thread(new HomenetUpLoadSocketTask(
					GetInstance().GetSpeedinfo()[i], uploadurl));
			m_uploadthread[i].start();
		}
		// The first check runs after 1 s, then every second.
		GetInstance().GetTimer().schedule(new HomenetUpLoadTimeListenTask(),
				1000, 1000);

	}

	public void StartDownLoadSpeedTest() {
		GetInstance().isStop = false;
		GetInstance().SetSpeedinfo(new SpeedInfo[THREADSIZE]);
		GetInstance().SetTotalSpeedinfo(new SpeedInfo());
		GetInstance().SetTimer(new Timer());

		for (int i = 0; i < THREADSIZE; i++) {
			m_downloadthread[i] = new Thread(new HomenetDownLoadTask(
					GetInstance().GetSpeedinfo()[i], m_simpletime));
			m_downloadthread[i].start();
		}
		GetInstance().GetTimer().schedule(new HomenetDownLoadTimeListenTask(),
				1000, 1000);

	}

	public void StartQosSpeedTest() {
		this.StopSpeedTest();
		m_messageprocessor.InitData();
		isQosSpeedTest = true;

		GetInstance().SetStateInfo(2);
		GetInstance().StartDownLoadSpeedTest();
	}

	/**
	 * Returns the resolved address as text, or null when resolution fails.
	 */
	public String GetIPByName(String host) {
		InetAddress address = null;
		try {
			address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			System.out.println("获取失败");
		}
		if (address == null) {
			return null;
		}
		return address.getHostAddress().toString();
	}

	/**
	 * @return the speedtestcallback
	 */
	public SpeedTestUICallBack GetSpeedtestcallback() {
		return m_speedtestcallback;
	}

	/**
	 * @param speedtestcallback
	 *            the speedtestcallback to set
	 */
	public void SetSpeedtestcallback(SpeedTestUICallBack speedtestcallback) {
		this.m_speedtestcallback = speedtestcallback;
	}

	/**
	 * @return the stateInfo
	 */
	public int GetStateInfo() {
		return stateInfo;
	}

	/**
	 * @param stateInfo
	 *            the stateInfo to set
	 */
	public void SetStateInfo(int stateInfo) {
		this.stateInfo = stateInfo;
	}

	/**
	 * @return the messageprocessor
	 */
	public HomenetMessageProcessor GetMessageprocessor() {
		return m_messageprocessor;
	}

	/**
	 * @param messageprocessor
	 *            the messageprocessor to set
	 */
	public void SetMessageprocessor(HomenetMessageProcessor messageprocessor) {
		this.m_messageprocessor = messageprocessor;
	}

	/**
	 * @return the speedinfo
	 */
	public SpeedInfo[] GetSpeedinfo() {
		return m_speedinfo;
	}

	/**
	 * @param speedinfo
	 *            the speedinfo to set
	 */
	public void SetSpeedinfo(SpeedInfo[] speedinfo) {
		m_speedinfo = speedinfo;
		// Fills each slot with a new SpeedInfo, so the array must hold at least THREADSIZE
		// entries.
		for (int i = 0; i < THREADSIZE; i++) {
			m_speedinfo[i] = new SpeedInfo();
		}
	}

	/**
	 * @return the timer
	 */
	public Timer GetTimer() {
		return m_timer;
	}

	/**
	 * @param timer
	 *            the timer to set
	 */
	public void SetTimer(Timer timer) {
		this.m_timer = timer;
	}

	/**
	 * @return the totalspeedinfo
	 */
	public SpeedInfo GetTotalSpeedinfo() {
		return m_totalspeedinfo;
	}

	/**
	 * @param totalspeedinfo
	 *            the totalspeedinfo to set
	 */
	public void SetTotalSpeedinfo(SpeedInfo totalspeedinfo) {
		this.m_totalspeedinfo = totalspeedinfo;
	}

}
