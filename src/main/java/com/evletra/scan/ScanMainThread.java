/*
 * Runs the whole scan on a thread with its own Looper, driven by messages to ScanHandler.
 * IP_SCAN_START reads gateway and phone details from Wi-Fi, builds the candidate list, probes
 * every address, then posts three ScanGroup starts at staggered delays. Task results come back as
 * IP_SCAN_REACHED or IP_SCAN_UNREACHED; each adds to currPercents and is followed by
 * detectScanOver, which stops the scan once all three groups are over. Every state change goes to
 * ScanManager's handler through notifyScanManager, with currPercents as arg1. Callers must wait on
 * isReady before getHandler, since the handler exists only after run has prepared the Looper.
 */
package com.evletra.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.app.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanMainThread extends Thread
{
    public static final int IP_SCAN_STOP = 900;
    public static final int IP_SCAN_START = 901;
    public static final int IP_SCAN_OVER = 902;
    public static final int IP_SCAN_PROGRESS = 903;
    public static final int IP_SCAN_REACHED = 905;
    public static final int IP_SCAN_REACHED_REPEAT = 906;
    public static final int IP_SCAN_UNREACHED = 907;
    public static final int IP_SCAN_FAIL = 908;
    /**
     * The shares add up to 100: 20 for local info, 5 after the probes, then per group 5 after
     * reading ARP, 5 after the wake-on-LAN pause and 15 shared by its tasks, giving 20 + 5 + 3 ×
     * 25.
     */
    public static final int SCAN_GROUP_COUNT = 3;
    public static final int STEP1_LOCALIP_PERCENTS = 20;
    public static final int STEP2_MAC_REQUEST_PERCENTS = 5;
    public static final int STEP3_MAC_PARSE_PERCENTS = 5;
    public static final int STEP4_WOL_PERCENTS = 5;
    public static final int PHASE1_PERCENTS = 55;
    /**
     * Sets group 2's start delay: 1000 + 2 × 1500 = 4000 ms.
     */
    private static final int ARP_WAIT_TIMEOUT = 1500;
    public int currPercents;
    private Looper mLooper;
    private ScanHandler mHandler;
    private boolean mReady = false;
    private long mTid = -1;
    private Long startMS;
    private ArrayList<String> mScanList = new ArrayList<String>();
    public ScanedIPInfo mGWInfo;
    public ScanedIPInfo meInfo;
    public ArrayList<IP_MAC_Set> mAllExistedHWs = new ArrayList<IP_MAC_Set>();
    private ScanGroup[] mScanGroup = null;
    private int mGroupCursor;
    private int mPriority = 10;
    Ip4Address mNetMask;
    /**
     * ScanGroupTriger passes this to each ScanGroup, and stopScan and killScan quit the Looper
     * through it.
     */
    private ScanMainThread sInstance = this;


    public ScanMainThread(String name) {
        super(name);
    }

    /**
     * Returns null if the thread has not started; otherwise it waits until run publishes the
     * Looper or the thread dies, ignoring interrupts.
     */
    public Looper getLooper() {
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            while (isAlive() && mLooper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return mLooper;
    }

    protected void onLooperPrepared() {
        synchronized (this) {
            mReady = true;
            notifyAll();
        }
    }

    /**
     * mReady is set only after mHandler exists, so getHandler is non-null once this returns.
     */
    public void isReady() {
        synchronized (this) {
            while (!mReady) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void run() {
        mTid = Thread.currentThread().getId();
        // The order matters: the Looper is prepared and published, the handler is built on it,
        // readiness is flagged, and loop then blocks until quit.
        Looper.prepare();
        synchronized (this) {
            mLooper = Looper.myLooper();
            notifyAll();
        }
        Thread.currentThread().setPriority(mPriority);
        mHandler = new ScanHandler(mLooper);
        onLooperPrepared();
        Looper.loop();
    }

    /**
     * Once the Looper quits, loop returns and run ends.
     */
    public boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }

    public long getThreadId() {
        return mTid;
    }

    @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
    private boolean ExtractLocalInfo()
    {               
        WifiManager wifiMan = (WifiManager)
                AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiMan.getDhcpInfo();
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sDateFormat.format(new Date());
        mGWInfo = new ScanedIPInfo();        
        mGWInfo.ip = Ip4Address.Int2String(dhcp.gateway);
        mGWInfo.time = time;
        mGWInfo.type = 1;
        mGWInfo.host = "Gateway";
        // The connected access point's BSSID serves as the gateway MAC; null makes the start fail
        // and leads to killScan.
        mGWInfo.mac = wifiInfo.getBSSID();
        if (mGWInfo.mac == null)
            return false;
        mGWInfo.mac = mGWInfo.mac.toUpperCase();
        mGWInfo.manufactory = ScanManager.getInstance().lookupVendor(mGWInfo.mac);
        meInfo = new ScanedIPInfo();
        meInfo.ip = Ip4Address.Int2String(dhcp.ipAddress);
        meInfo.time = time;
        meInfo.type = 2;
        meInfo.host = "My Phone";
        meInfo.mac = wifiInfo.getMacAddress().toUpperCase();
        String manufacturetmp = ScanManager.getInstance().lookupVendor(meInfo.mac); 
        // Falls back to the device maker when the vendor lookup finds nothing.
        if (manufacturetmp==null) {
            manufacturetmp = Build.MANUFACTURER;
        }
        meInfo.manufactory = manufacturetmp;
        meInfo.model = Build.MODEL;
        meInfo.OS = "Android " + Build.VERSION.RELEASE;
        mNetMask = new Ip4Address(dhcp.netmask);
        PrepareScanIP();
        // Progress is set rather than added, resetting it to 20; codes 1 and 2 carry the gateway
        // and phone records.
        currPercents = STEP1_LOCALIP_PERCENTS;
        notifyScanManager(1, mGWInfo);
        notifyScanManager(2, meInfo);
        return true;
    }
    
    /**
     * Candidates come from IPArr[3] of the netmask. With IPArr[3] = 0, HostCount = 0 ^ 0xFE = 254,
     * giving prefix+1 through prefix+254; they start after the gateway's network address.
     */
    private void PrepareScanIP() {
        int HostCount = (mNetMask.IPArr[3] & 0xFF) ^ 0xFE;
        mScanList.clear();
        String NetIP =
                mGWInfo.ip.substring(0, mGWInfo.ip.lastIndexOf(".") + 1);
        int NetBase = Integer.parseInt(mGWInfo.ip.substring(mGWInfo.ip.lastIndexOf(".") + 1)) & (mNetMask.IPArr[3] & 0xFF);
        for (int i = 1; i <= HostCount; i++) {
            mScanList.add(NetIP + String.valueOf(NetBase + i));
        }
        // The gateway and this phone are never probed; remove does nothing if the address is
        // absent.
        mScanList.remove(mGWInfo.ip);
        mScanList.remove(meInfo.ip);
    }
    
    public void notifyScanManager(int msg, Object obj) {
        ScanManager.getInstance().getHandler().sendMessage(
                ScanManager.getInstance().getHandler().obtainMessage(
                        msg, currPercents, 0, obj));
    }

    /**
     * Snapshots the ARP table before this scan's probes; ScanGroup uses it to pick each task's
     * flag, and it is read only on scans after the first.
     */
    private void parseExistedHWs()
    {
        try
        {
            String regExp = "((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})";
            
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));        

            // First line is header, by pass it.
            br.readLine();
            
            String line;
            
            while ((line = br.readLine()) != null) {
                String ip = line.substring(
                        0, line.indexOf(" "));
                if (ip.equals(mGWInfo.ip)) continue;
                Pattern pattern = Pattern.compile(regExp);
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    String mac = matcher.group(1);
                    if (mac.equals("00:00:00:00:00:00")) continue;
                    IP_MAC_Set p = new IP_MAC_Set(ip, mac.toUpperCase(Locale.US));
                    mAllExistedHWs.add(p);
                }
            }
            br.close();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
    }
    
    
    /**
     * Probes the .0 and .255 addresses of the gateway's prefix, then every candidate, over one
     * socket; a failed send is printed and skipped so the remaining addresses are still probed.
     */
    private void pseudoBroadcast()
    {
        if (!ScanManager.getInstance().isFirstTime())
            parseExistedHWs();
        PseudoPacket pseudo = null;
        try {       
                 pseudo = new PseudoPacket();
        } catch (Exception e1) {
                 e1.printStackTrace();
        }
        
        String NetRouter = mGWInfo.ip.substring(0, mGWInfo.ip.lastIndexOf(".") + 1);

        try {
            pseudo.cheatTarget(NetRouter + String.valueOf(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            pseudo.cheatTarget(NetRouter + String.valueOf(255));
        } catch (Exception e) {
            e.printStackTrace();
        }
                    
        for (int i = 0; i < mScanList.size(); i++) {
            try {
                pseudo.cheatTarget(mScanList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pseudo != null) {
            pseudo.Close();
            pseudo = null;
        }
        currPercents += STEP2_MAC_REQUEST_PERCENTS;
        notifyScanManager(IP_SCAN_PROGRESS, null);
    }

    /**
     * Clears HostsInLAN so the groups rediscover hosts, then posts the same trigger three times:
     * at 500 ms, at 1000 ms, and at 4000 ms after a second probe round that runs here on the
     * handler thread. The posted runs execute in order on this thread, so mGroupCursor advances 0,
     * 1, 2.
     */
    private void initScanGroup() {
        ScanManager.getInstance().HostsInLAN.clear();
        mGroupCursor = 0;
        mScanGroup = new ScanGroup[SCAN_GROUP_COUNT];
        ScanGroupTriger triger = new ScanGroupTriger();
        for (int i=0; i<SCAN_GROUP_COUNT; i++) {
            mScanGroup[i] = null;
            if (i == 0) {
                mHandler.postDelayed(triger, 500);
            }
            else if (i == 2) {
                // Send the NetBIOS query to every host in the LAN once more
                PseudoPacket pseudo = null;
                try {
                    pseudo = new PseudoPacket();
                } catch (Exception e1) {
                         e1.printStackTrace();
                }

                for (int j = 0; j < mScanList.size(); j++) {
                    try {
                            pseudo.cheatTarget(mScanList.get(j));
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                }
                if (pseudo != null) {
                    pseudo.Close();
                    pseudo = null;
                }
                mHandler.postDelayed(triger, 1000 + i*ARP_WAIT_TIMEOUT);
            } else {
                mHandler.postDelayed(triger, 1000);
            }
        }
    } 

    /**
     * Forces progress to 100 and reports IP_SCAN_OVER, then interrupts only the groups started so
     * far and their tasks, and quits the Looper.
     */
    private void stopScan() {
        currPercents = 100;
        notifyScanManager(IP_SCAN_OVER, null);
        synchronized (this) {
            if (mScanGroup != null) {
                for (int i=0; i<mGroupCursor; i++) {
                    if (mScanGroup[i].mThread != null) {
                        mScanGroup[i].mThread.interrupt();
                        mScanGroup[i].Stop();
                        mScanGroup[i].mThread = null;
                    }
                }
            }
        }
        if (sInstance != null)
            sInstance.quit();
    }

    /**
     * Used when local info cannot be read, before any group exists.
     */
    private void killScan() {
        System.out.println("YW - " + "***Scan Fail***");
        notifyScanManager(IP_SCAN_FAIL, null);
        sInstance.quit();
    }

    /**
     * Walks the groups in order and stops at the first one not yet started or not over, so
     * stopScan runs only when all three exist and are over. Group threads call this as well as the
     * handler.
     */
    public void detectScanOver() {
        if (mScanGroup == null) {
            stopScan();
        }
        else {
            for (int i=0; i<mScanGroup.length; i++) {
                if (mScanGroup[i] == null) break;
                if (!mScanGroup[i].isOver()) break;
                System.out.println("YW - Group" + String.valueOf(i) + " is over!");
                if (i == mScanGroup.length - 1) stopScan();
            }
        }
    }
    

    /**
     * One instance is posted three times; each run builds a group for the current cursor, and
     * group holds only the latest. The lock is the trigger itself, not this thread.
     */
    private class ScanGroupTriger implements Runnable
    {
        ScanGroup group;

        @Override
        public void run()
        {
            synchronized (this) {
                group = new ScanGroup(sInstance, mGroupCursor);
                // A run beyond the array length builds a group but neither stores nor starts it.
                if (mScanGroup.length > mGroupCursor) {
                    mScanGroup[mGroupCursor] = group;
                    group.mThread = new Thread(group, "Scan Group " + String.valueOf(mGroupCursor));
                    group.mThread.setPriority(Thread.MAX_PRIORITY);
                    group.mThread.start();
                    mGroupCursor++;
                }
            }
        }
    }
    
    @SuppressLint("HandlerLeak")
    private class ScanHandler extends Handler 
    {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) {
            case IP_SCAN_START: 
                startMS = Long.valueOf(System.currentTimeMillis()); 
                currPercents = 0;
                // Hosts found by the previous scan are woken before the list is reset.
                ScanManager.getInstance().sendBatchWOL(
                        ScanManager.getInstance().HostsInLAN);
                ScanManager.getInstance().HostsInLAN.clear();
                if (!ExtractLocalInfo()) {
                    killScan();
                    return;
                }
                pseudoBroadcast();
                initScanGroup();
                break;
            case IP_SCAN_REACHED: 
                ScanTask task = (ScanTask)msg.obj;
                task.getGroup().setTaskFinished();
                ScanedIPInfo info = new ScanedIPInfo(task.getIPInfo());
                // Each task adds (int)(15 / taskCount); with 4 tasks that is (int)3.75 = 3 each,
                // 12 in total, and stopScan later sets progress to 100 anyway.
                currPercents += (int) ((1.0F / task.getGroup().getTaskCount()) * 15.0F);
                notifyScanManager(3, info);                
                break;
            case IP_SCAN_UNREACHED:
                task = (ScanTask)msg.obj;
                task.getGroup().setTaskFinished();
                currPercents += (int) ((1.0F / task.getGroup().getTaskCount()) * 15.0F);
                notifyScanManager(IP_SCAN_PROGRESS, null);
                break;
            case IP_SCAN_STOP: 
                stopScan();
                // Returns without detectScanOver because stopScan has already quit the Looper.
                return;            
            default: 
                super.handleMessage(msg);
            break;
            }
            // Runs after every message except IP_SCAN_STOP and a failed start.
            detectScanOver();
        }
    }
}
