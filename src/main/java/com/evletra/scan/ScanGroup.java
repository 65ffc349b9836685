/*
 * Runs one pass of the host scan on its own thread. run reads the kernel ARP table for hosts no
 * earlier group has claimed, sends wake-on-LAN to them, reports those already in the previous
 * results directly, pauses, then starts one ScanTask thread per remaining host. Progress flows
 * back through ScanMainThread: each step adds to its currPercents, the main handler calls
 * setTaskFinished for every task result, and isOver compares that count with mTaskCount. Stop
 * interrupts the task threads and clears the task array, which FurtherScan checks under the same
 * lock.
 */
package com.evletra.scan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanGroup implements Runnable
{
    private static final int WOL_WAIT_TIMEOUT = 1000;
    public ScanMainThread MainThread;
    public Thread mThread;
    private int mGroupID;
    private int mTaskFinished;
    private int mTaskCount;
    private ScanTask mScanTaskArr[] = null;
    private ArrayList<IP_MAC_Set> mHWs;

    public ScanGroup(ScanMainThread m, int id) {
        mHWs = new ArrayList<IP_MAC_Set>();
        MainThread = m;
        mGroupID = id;
        mTaskCount = 0;
        // -1 keeps isOver false (-1 is not 0) until FurtherScan or checkHWsEmpty sets both
        // counters.
        mTaskFinished = -1;
    }

    public int getGroupID() {
        return mGroupID;
    }

    private void parseNewMAC()
    {
        try
        {
            // Matches two to six colon-separated groups of one or two hex digits; the first match
            // on an ARP line is taken as its MAC.
            String regExp = "((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})";
            
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));        

            // First line is header, by pass it.
            br.readLine();
            
            String line;
            
            while ((line = br.readLine()) != null) {
                // The IP is the text before the first space; the gateway's own entry is skipped.
                String ip = line.substring(0, line.indexOf(" "));
                if (ip.equals(MainThread.mGWInfo.ip)) continue;
                Pattern pattern = Pattern.compile(regExp);
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    String mac = matcher.group(1);
                    if (mac.equals("00:00:00:00:00:00")) continue;
                    IP_MAC_Set p = new IP_MAC_Set(ip, mac.toUpperCase(Locale.US));
                    // HostsInLAN is shared by all groups, so a host is claimed by the first group
                    // that reads it and later groups only pick up entries that appeared in the ARP
                    // table since.
                    if (ScanManager.getInstance().HostsInLAN.indexOf(p) != -1) continue;
                    mHWs.add(p);
                    ScanManager.getInstance().HostsInLAN.add(p);
                }
            }
            br.close();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
    }
    
    private void FurtherScan()
    {
        // The counters are fixed before any task starts, so a fast task cannot make isOver true
        // early.
        mTaskCount = mHWs.size();
        mTaskFinished = 0;
        mScanTaskArr = new ScanTask[mTaskCount];
        for (int i = 0; i < mTaskCount; i++) {
            ScanTask task = new ScanTask(this);
            // Shares the lock with Stop: if Stop has nulled the array mid-loop, IP_SCAN_FAIL is
            // reported and no further tasks start.
            synchronized (this) {
                if (mScanTaskArr == null) {
                    MainThread.notifyScanManager(ScanMainThread.IP_SCAN_FAIL, null);
                    break;
                }
                mScanTaskArr[i] = task;
            }
            IP_MAC_Set p = mHWs.get(i);
            // The last argument is true on the first scan, in groups 1 and 2, or for a host absent
            // from the ARP snapshot taken before the probes; it is false only in group 0 of a
            // later scan for a host already present then.
            if (ScanManager.getInstance().isFirstTime())
                task.setTaskParams(p.IP, p.MAC, MainThread.getHandler(), true);
            else if (this.mGroupID != 0)
                task.setTaskParams(p.IP, p.MAC, MainThread.getHandler(), true);
            else if (MainThread.mAllExistedHWs.indexOf(p) == -1)
                task.setTaskParams(p.IP, p.MAC, MainThread.getHandler(), true);
            else
                task.setTaskParams(p.IP, p.MAC, MainThread.getHandler(), false);
            task.mThread = new Thread(task.mScanIPRun);
            task.mThread.setPriority(Thread.MAX_PRIORITY);
            task.mThread.start();
        }
    }

    public void setTaskFinished()
    {
        mTaskFinished++;
    }

    public int getTaskCount()
    {
        return mTaskCount;
    }

    public void Stop()
    {
        // A group with no hosts started no tasks, so there is nothing to interrupt.
        if (mHWs.size() == 0) return;
        synchronized (this) {
            if (mScanTaskArr != null) {
                for (int i = 0; i < mScanTaskArr.length; i++) {
                    if (mScanTaskArr[i] == null) continue;
                    ScanTask task = mScanTaskArr[i];
                    if (task.mThread == null) continue;
                    task.mThread.interrupt();
                    task.mThread = null;
                }
                mScanTaskArr = null;
            }      
        }
    }

    public boolean isOver()
    {
        // Also true after checkHWsEmpty sets both counters to 0.
        return (mTaskFinished == mTaskCount);
    }

    private boolean checkHWsEmpty()
    {
        boolean over = false;
        // With no hosts left, the percentages the skipped steps would have added are credited at
        // once (STEP2_MAC_REQUEST_PERCENTS plus the 15 the tasks would share), and the main thread
        // is asked whether every group is done; that check then runs on this group's thread.
        if (mHWs.size() == 0)
        {
            mTaskFinished = (mTaskCount = 0);
            MainThread.currPercents += ScanMainThread.STEP2_MAC_REQUEST_PERCENTS;
            MainThread.currPercents += 15;
            MainThread.notifyScanManager(ScanMainThread.IP_SCAN_PROGRESS, null);
            MainThread.detectScanOver();
            over = true;
        }
        return over;
    }
    
    private void checkFromLastResult() {

        ScanedIPInfo info = new ScanedIPInfo();
        // 去除上次搜索结果集中存在的IP
        for (int i = 0; i < mHWs.size(); i++)
        {
            info.mac = mHWs.get(i).MAC;
            info.ip = mHWs.get(i).IP;
            // One info object is reused, its fields overwritten on each pass, and matched with
            // LastResults.indexOf. A match is reported with code 3, the same code the main handler
            // sends for reached hosts, and then removed; i-- keeps the loop on the element that
            // shifted into the freed slot.
            int index = ScanManager.getInstance().LastResults.indexOf(info);
            if (index == -1) continue;
            MainThread.notifyScanManager(3, ScanManager.getInstance().LastResults.get(index));            
            mHWs.remove(i);
            i--;
        }
    }

    @Override
    public void run()
    {
        parseNewMAC();
        System.out.println("YW - Scan Group " + String.valueOf(mGroupID) + " found "
                    + String.valueOf(mHWs.size()) +" MACs.");
        for (int i=0; i<mHWs.size(); i++) {
            System.out.println("YW - " + mHWs.get(i).toString());
        }
        MainThread.currPercents += ScanMainThread.STEP2_MAC_REQUEST_PERCENTS;
        MainThread.notifyScanManager(ScanMainThread.IP_SCAN_PROGRESS, null);
        if (checkHWsEmpty()) return;
        if (Thread.interrupted()) return;
        // Wake-on-LAN goes out before the previous results are filtered, so hosts reported from
        // LastResults are also woken.
        ScanManager.getInstance().sendBatchWOL(mHWs);
        checkFromLastResult();
        if (checkHWsEmpty()) return;
        if (Thread.interrupted()) return;
        // Acts as a pause of up to WOL_WAIT_TIMEOUT ms; it ends early only if this group is
        // notified or the thread is interrupted.
        synchronized (this)
        {
            try {
                this.wait(WOL_WAIT_TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so the following Thread.interrupted check ends run.
                Thread.currentThread().interrupt();
            }
        }
        MainThread.currPercents += ScanMainThread.STEP4_WOL_PERCENTS;
        MainThread.notifyScanManager(ScanMainThread.IP_SCAN_PROGRESS, null);
        if (Thread.interrupted()) return;
        FurtherScan();
        if (Thread.interrupted()) return;
    }
}
