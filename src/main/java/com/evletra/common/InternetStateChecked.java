package com.evletra.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evletra.initialsetting.ConnectionDetector;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

/**
 * 检测外网连通性
 */
public class InternetStateChecked
{
    
    private int urlcount = 0;
    
    private String[] urls2 = { "HTTP://www.baidu.com/index.html", "HTTP://www.router-maker.example/" };
    
    private Thread[] threadurls = new Thread[urls2.length];
    
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case URLCONNECT_SUCCESS:
                    urlcount = 0;
                    postCheck(true);
                    releaseUrlCheck();
                    break;
                case URLCONNECT_FAIL:
                    urlcount++;
                    if (urlcount == urls2.length)
                    {
                        urlcount = 0;
                        postCheck(false);
                        releaseUrlCheck();
                    }
                    
                    break;
                default:
                    break;
            }
        }
    };
    
    private final int URLCONNECT_SUCCESS = 2;
    
    private final int URLCONNECT_FAIL = 3;
    
    private boolean laststate = false;
    
    /**
     * 检查外网连接
     */
    public void StartCheckInternetConnected()
    {
        urlcount = 0;
        laststate = false;
        if (ScanManager.isWifiConnected())
        {
            if (laststate)
            {
                NetResponse response = new NetResponse(false, -1, -1, true);
                NetScanManager.mNetcallback.NetScanOverCallback(NetScanManager.NETSCAN_NETSTATE, response);
            }
            else
            {
                startUrlCheck();
            }
        }
        else
        {
            if (!NetScanManager.getInstance().GetStopState())
            {
                NetResponse response = new NetResponse(false, -1, -1, false);
                NetScanManager.mNetcallback.NetScanOverCallback(NetScanManager.NETSCAN_NETSTATE, response);
            }
        }
    }
    
    /**
     * 开始检查url
     */
    private void startUrlCheck()
    {
        urlcount = 0;
        for (int i = 0; i < urls2.length; i++)
        {
            threadurls[i] = new UrlThread(i, urls2[i]);
            threadurls[i].start();
        }
    }
    
    /**
     * 释放检查线程
     */
    private void releaseUrlCheck()
    {
        for (int i = 0; i < threadurls.length; i++)
        {
            threadurls[i] = null;
        }
    }
    
    /**
     * 检查完成后的回调
     */
    private void postCheck(boolean ischecked)
    {
        
        if (!ischecked)
        {
            laststate = false;
            if (!NetScanManager.getInstance().GetStopState())
            {
                NetResponse response = new NetResponse(false, -1, -1, false);
                NetScanManager.mNetcallback.NetScanOverCallback(NetScanManager.NETSCAN_NETSTATE, response);
            }
        }
        else
        {
            laststate = true;
            if (!NetScanManager.getInstance().GetStopState())
            {
                NetResponse response = new NetResponse(false, -1, -1, true);
                NetScanManager.mNetcallback.NetScanOverCallback(NetScanManager.NETSCAN_NETSTATE, response);
            }
        }
        
    }
    
    private class UrlThread extends Thread
    {
        private String mUrl = null;
        
        private int mIndex = -1;
        
        public UrlThread(int index, String url)
        {
            mIndex = index;
            mUrl = url;
        }
        
        @Override
        public void run()
        {
            try
            {
                ConnectionDetector cd = new ConnectionDetector(AppContext.getInstance().getApplication());
                
                // 返回true表示互联网可达
                boolean isInternetPresent = cd.isWifiConnected(mUrl);
                if (isInternetPresent)
                {
                    for (int i = 0; i < threadurls.length; i++)
                    {
                        if (i != mIndex && threadurls[i] != null)
                        {
                            threadurls[i].interrupt();
                        }
                    }
                    
                    mHandler.sendMessage(mHandler.obtainMessage(URLCONNECT_SUCCESS));
                }
                else
                {
                    mHandler.sendMessage(mHandler.obtainMessage(URLCONNECT_FAIL));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
}
