package com.evletra.bandwidthinterface;

import android.app.Application;
import android.util.Log;

import com.evletra.app.AppContext;

/**
 * Singleton that starts the start and end threads; its instance is also the lock both threads
 * synchronize on.
 */
public class BandwidthSettingManager {
	private static BandwidthSettingManager m_BandwidthManager = null;
	private BandwidthSettingStartThread  m_BandwidthStartThread = null;
	private BandwidthSettingEndThread  m_BandwidthEndThread = null;
	private Application m_application = null;
	private BandwidthSettingManager(Application app)
	{
		if(app != null)
		{
			m_application = app;
		}
	}
	
	/**
	 * A null app drops the singleton and returns null, even right after creating it; a non-null
	 * app also seeds AppContext's application if it has none.
	 */
	public static BandwidthSettingManager GetInstance(Application app)
	{
		if(m_BandwidthManager == null)
		{
			m_BandwidthManager = new BandwidthSettingManager(app);
		}
		//app为空则是关闭时，释放数据
		if(app == null)
		{
			m_BandwidthManager = null;
		}
		else
		{
			if(AppContext.getInstance().getApplication()==null){
				AppContext.getInstance().setApplication(app);
			}
		}
		return m_BandwidthManager;
	}
	
	public void StartBandwidthSetting()
	{
		if(m_BandwidthStartThread != null && m_BandwidthStartThread.IsRunning() == true)
		{
			Log.i("nixing","开启带宽控制设置失败！");
		}
		else
		{
			m_BandwidthStartThread = new BandwidthSettingStartThread("Start Thread",m_application);
			m_BandwidthStartThread.start();
		}
	}
	
	public void StopBandwidthSetting()
	{
		if(m_BandwidthEndThread != null && m_BandwidthEndThread.IsRunning() == true)
		{
			Log.i("nixing","结束带宽控制设置失败！");
		}
		else
		{
			m_BandwidthEndThread = new BandwidthSettingEndThread("End Thread",m_application);
			m_BandwidthEndThread.start();
		}
	}
}
