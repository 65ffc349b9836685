package com.evletra.common;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;
import com.homenetseeyoutv.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * 网络扫描管理类
 */
public class NetScanManager
{
    public static final int NETSCAN_NETWORK = 110;
    
    public static final int NETSCAN_SIGNALLEVEL = 111;
    
    public static final int NETSCAN_NETSTATE = 112;
    
    public static final int NETINIT_WANSETTING = 113;
    
    private static NetScanManager instance = null;
    
    private InternetStateChecked internetstatechecked = null;
    
    private boolean isStop = false;
    
    public void setStop(boolean stop)
	{
		isStop = stop;
	}
    
    public boolean GetStopState()
    {
    	return isStop;
    }
    
    public static NetScanManager getInstance()
    {
        return instance;
    }
    
    /**
     * 网络扫描管理类单例模式，初始化
     * 
     * @param netcallback
     * @return
     */
    public static NetScanManager GetNetScanMangerService(NetCallback netcallback)
    {
    	mNetcallback = netcallback;
        if (instance == null)
        {
            instance = new NetScanManager();
        }
        return instance;
    }
    
    public static NetCallback mNetcallback = null;
    
    public interface NetCallback
    {
        void NetScanOverCallback(int NetScanType, NetResponse response);
    }
    
    
    /**
     * 启动所有网络相关检测
     */
    public void StartAll()
    {   isStop = false;
        // 连接WIFI
        GetWiFiSignalLevel();
         
        // 网络扫描
        StartNetScan(mNetcallback);
        
        // 网络连通性监测
        StartGetInternetState();
    }
    
    public void StopAll()
    {   
        isStop = true;
    }
    
    /**
     * 开始检查网络连接状态 互联网连通性
     */
    public void StartGetInternetState()
    {
        if (internetstatechecked == null)
        {
            internetstatechecked = new InternetStateChecked();
        }
        internetstatechecked.StartCheckInternetConnected();
    }
    
    /**
     * 扫描网络接入设备数量
     */
    public void StartNetScan(NetCallback netCallBack)
    {
        if(!isStop)
        {
            NetResponse response = new NetResponse(true, ScanManager.getInstance().hosts.size(), -1, false);
            netCallBack.NetScanOverCallback(NETSCAN_NETWORK, response);
        }
    }
    
    /**
     * 获取连接WIFI的信号强度
     */
    public void GetWiFiSignalLevel()
    {
        
        if (!ScanManager.isWifiConnected())
        {
            NetResponse response = new NetResponse(false, -1, -1, false);
            mNetcallback.NetScanOverCallback(NETSCAN_SIGNALLEVEL, response);
        }
        else
        {
            WifiManager wifiManager = (WifiManager)AppContext.getInstance().getApplication()
                .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getBSSID() != null)
            {
                // rssi 负值，绝对值越大强度越小
                int strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
                if(!GetStopState())
                {
                int signalLevel = strength+1;
                NetResponse response = new NetResponse(false, -1, signalLevel, false);
                mNetcallback.NetScanOverCallback(NETSCAN_SIGNALLEVEL, response);
                }
            }
        }
        
    }
    
    private boolean CheckSSID(String strssid)
    {
        boolean result = false;
        String[] ssidname = { "TP-LINK_", "Tenda_", "FAST_", "MERCURY_" };
        
        for (String tempssid : ssidname)
        {
            if (strssid.contains(tempssid))
            {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public boolean IsWiFiEncrypt(String ssid)
    {
        boolean result = false;
        List<WifiConfiguration> wifiConfiguration =
            ((WifiManager)AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        for (WifiConfiguration tempconfig : wifiConfiguration)
        {
            if (tempconfig != null && tempconfig.SSID != null && tempconfig.SSID.contains(ssid))
            {
                if (tempconfig.preSharedKey == null && tempconfig.status == WifiConfiguration.Status.CURRENT)
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    public boolean IsWiFiNeedCheck()
    {
        boolean result = false;
        String ssid = ScanManager.getSsid();
        if (ssid != null && CheckSSID(ssid) && IsWiFiEncrypt(ssid))
        {
            result = true;
        }
        return result;
    }
    
    public boolean IsSupportWanSetting()
    {
        try
        {
            Properties prop = new Properties();
            InputStream in = AppContext.getInstance().getApplication().getResources().openRawResource(R.raw.devicetype);
            prop.load(in);
            in.close();
            String autochecked = prop.getProperty(FrameEnv.getNeType(), "100");
            if ("1".equals(autochecked))
            {
                return true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
