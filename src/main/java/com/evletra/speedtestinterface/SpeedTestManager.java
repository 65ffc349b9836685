/*
 * Singleton that owns the test state, worker threads, sample holders, timer and main-thread
 * handler. StartSpeedTest runs the download phase. The handler then moves the state to upload,
 * resolves the upload host on a new thread and, through MSG_UPLINK_TEST_START, calls
 * StartUpLoadSpeedTest. Workers and timer tasks share isStop, the SpeedInfo objects and handler
 * messages. Each phase replaces the SpeedInfo objects and the timer before its threads start.
 */
package com.evletra.speedtestinterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

public class SpeedTestManager {
	public static final int THREADSIZE=1;  //启动1个线程来测速
	
	/**
	 * Number of one-second listener ticks allowed in the download phase; the seventh tick stops
	 * it.
	 */
	public static int DOWNLOADTESTTIME=6;    //下载链路测速时间
	
	public static  int UPLOADTESTTIME=10;   //上传链路测速时间
	
	private static SpeedTestManager m_speedmanager=null; //测速管理类对象
	
	/**
	 * Volatile because worker threads poll it in their loops while timer tasks and callers set it.
	 */
	public volatile boolean isStop = false;
	
	private SpeedInfo[] m_speedinfo=null;  //各临时线程的速度
	
	private SpeedInfo m_totalspeedinfo=null;
	
	private int stateInfo=0;   //所处位置
	
	private MessageProcessor m_messageprocessor=null;   //消息处理器
	
	private Timer m_timer=null;     //定时器
	
	private SpeedTestUICallBack m_speedtestcallback=null;  //上层测速接口
	
	private Thread[] m_downloadthread=new Thread[THREADSIZE];
	
	private Thread[] m_uploadthread=new Thread[THREADSIZE];
	
	private String uploadurl=null;
	
	private int m_simpletime=500;  //速度采集时间(ms)
	
	private SpeedTestManager() 
	{
		m_messageprocessor=new MessageProcessor();
	}
	/**
	 * Created lazily on first call, which also builds the handler.
	 */
	public static SpeedTestManager GetInstance()
	{
		if(m_speedmanager==null)
		{
			m_speedmanager=new SpeedTestManager();
		}
		return m_speedmanager;
	}
	
	public void InitCallBack(SpeedTestUICallBack cb)
	{
		SetSpeedtestcallback(cb);
	}
	 
	/**
	 * 测速开始
	 */
	public void StartSpeedTest()
	{
		m_messageprocessor.InitData();
		// The state must be DOWNLOAD_TEST_STATE before the listener's first tick, or that tick
		// stops the phase at once.
		SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.DOWNLOAD_TEST_STATE);
		GetInstance().StartDownLoadSpeedTest();
	}
	/**
	 * 停止测速
	 */
	public void StopSpeedTest()
	{
		SpeedTestManager.GetInstance().isStop=true;
		if(GetInstance().GetTimer()!=null)
		GetInstance().GetTimer().cancel();
	}
	
	public void GetSeverIP()
	{
		new Thread(){
			public void run() {
				// Null when the name does not resolve; the upload phase still starts with that
				// value.
				uploadurl=GetIPByName(MessageInfo.UPLOADURL);
				SpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(MessageInfo.MSG_UPLINK_TEST_START);
			};
		}.start();
		
	}
	
	public   void StartUpLoadSpeedTest()
	{
		GetInstance().isStop=false;
		
		// Must run before the tasks are built, since each task is handed the SpeedInfo at its
		// index.
		GetInstance().SetSpeedinfo(new SpeedInfo[THREADSIZE]);
		GetInstance().SetTotalSpeedinfo(new SpeedInfo());
		GetInstance().SetTimer(new Timer());
		for(int i=0;i<THREADSIZE;i++)
		{
			 m_uploadthread[i]=new Thread(new UpLoadSocketTask(GetInstance().GetSpeedinfo()[i],uploadurl));
			 m_uploadthread[i].start();
		}
		// First check after 1 s, then every second.
		GetInstance().GetTimer().schedule(new UpLoadTimeListenTask(), 1000,1000);   //定时检查测速是否结束
	}
	
	public   void StartDownLoadSpeedTest()
	{
		GetInstance().isStop=false;
		
		GetInstance().SetSpeedinfo(new SpeedInfo[THREADSIZE]);
		GetInstance().SetTotalSpeedinfo(new SpeedInfo());
		GetInstance().SetTimer(new Timer());
		for(int i=0;i<THREADSIZE;i++)
		{
			 m_downloadthread[i]=new Thread(new DownLoadTask(GetInstance().GetSpeedinfo()[i],m_simpletime));
			 m_downloadthread[i].start();
		}
		GetInstance().GetTimer().schedule(new DownLoadTimeListenTask(), 1000,1000);   //定时检查测速是否结束
	}
	/**
	 * Returns the address text, or null when the lookup throws UnknownHostException.
	 */
	public  String GetIPByName(String HOST) {
		InetAddress serverip = null;
		try {
			serverip = InetAddress.getByName(HOST);

		} catch (UnknownHostException e) {	
			System.out.println("获取失败");
		}
		if(serverip==null)
		{
			return null;
		}
		return serverip.getHostAddress().toString();
	}


	public int GetStateInfo() {
		return stateInfo;
	}
	public void SetStateInfo(int stateInfo) {
		this.stateInfo = stateInfo;
	}
	
	public MessageProcessor GetMessageprocessor() {
		return m_messageprocessor;
	}
	public void SetMessageprocessor(MessageProcessor m_messageprocessor) {
		this.m_messageprocessor = m_messageprocessor;
	}

	public SpeedInfo[] GetSpeedinfo() {
		return m_speedinfo;
	}

	public void SetSpeedinfo(SpeedInfo[] m_speedinfo) {
		this.m_speedinfo = m_speedinfo;
		// Fills the array with fresh holders so every phase starts at zero bytes and zero speed.
		for(int i=0;i<THREADSIZE;i++)
		{
			this.m_speedinfo[i]=new SpeedInfo();
		}
	}

	public Timer GetTimer() {
		return m_timer;
	}

	public void SetTimer(Timer m_timer) {
		this.m_timer = m_timer;
	}
	public SpeedInfo GetTotalSpeedinfo() {
		return m_totalspeedinfo;
	}
	public void SetTotalSpeedinfo(SpeedInfo m_totalspeedinfo) {
		this.m_totalspeedinfo = m_totalspeedinfo;
	}
	public SpeedTestUICallBack GetSpeedtestcallback() {
		return m_speedtestcallback;
	}
	public void SetSpeedtestcallback(SpeedTestUICallBack m_speedtestcallback) {
		this.m_speedtestcallback = m_speedtestcallback;
	}
}
