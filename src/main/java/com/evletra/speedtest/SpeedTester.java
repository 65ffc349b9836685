/*
 * Singleton that drives a test. The begin methods stop any earlier run, reset the handler, set
 * mode 2 and start one download thread with a one-second monitor timer. Worker threads read the
 * volatile stopped flag and write speedInfo, which the handler reads. mode marks the phases: 2
 * downloading, 3 download done, 4 uploading, 5 upload done.
 */
package com.evletra.speedtest;

import com.evletra.speedtest2.SpeedCallback;
import com.evletra.speedtest2.SpeedInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

public final class SpeedTester {
    private static SpeedTester instance = null;
    public volatile boolean stopped = false;
    /**
     * maxSamples is the upload monitor's tick limit, and maxRetries is the download monitor's.
     */
    public static int maxSamples = 10;
    public static int maxRetries = 6;
    /**
     * The handler reads this when download stops: false continues to the upload phase, and true
     * reports the download result only.
     */
    public boolean isUpload = false;
    private SpeedInfo[] speedInfos = null;
    private SpeedInfo speedInfo = null;
    private int mode = 0;
    private SpeedHandler handler = null;
    private Timer timer = null;
    private SpeedCallback listener = null;
    /**
     * Both arrays have length 1, matching the i < 1 loops that fill them and speedInfos.
     */
    private Thread[] downloadThreads = new Thread[1];
    private Thread[] uploadThreads = new Thread[1];

    private SpeedTester() {
        this.handler = new SpeedHandler();
    }

    public static SpeedTester getInstance() {
        if (instance == null) instance = new SpeedTester();
        return instance;
    }

    String host = null;

    private int intervalMs = 500;

    /**
     * Fresh SpeedInfo objects make each phase's byte counts start at zero.
     */
    private void initSpeedInfos(SpeedInfo[] infos) {
        this.speedInfos = infos;
        for (int i = 0; i < 1; i++) {
            this.speedInfos[i] = new SpeedInfo();
        }
    }

    private static void stopTests() {
        getInstance().stopped = true;
        if (getInstance().timer != null) getInstance().timer.cancel();
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setListener(SpeedCallback listener) {
        this.listener = listener;
    }

    public static String resolveHost(String server) {
        InetAddress hostname = null;

        try {
            hostname = InetAddress.getByName(server);
        } catch (UnknownHostException e) {
            System.out.println("");
        }

        return hostname.getHostAddress().toString();
    }

    /**
     * Name lookup is network I/O, which Android does not allow on the main thread, so it runs on
     * its own thread.
     */
    public final void resolveHostAsync() {
        new ResolveHostThread(this).start();
    }

    /**
     * 开始下载
     */
    private void startDownloadThreads() {
        // The begin methods set stopped through stopTests first, so it must be cleared here or the
        // new worker would exit at once.
        getInstance().stopped = false;
        getInstance().initSpeedInfos(new SpeedInfo[1]);

        //临时赋值以通过不为空判断
        getInstance().speedInfo = new SpeedInfo();

        // A cancelled Timer cannot schedule again, so each phase builds a new one; the monitor's
        // first tick comes 1 s after scheduling.
        getInstance().timer = new Timer();
        //启动下载线程
        for (int i = 0; i < 1; i++) {
            DownloadTask downloadTask = new DownloadTask(getInstance().speedInfos[i], this.intervalMs);
            this.downloadThreads[i] = new Thread(downloadTask);
            this.downloadThreads[i].start();
        }

        //定时检查下载测速是否结束
        getInstance().timer.schedule(new DownloadMonitorTask(), 1000, 1000);
    }

    public final void beginDownloadTest() {
        stopTests();
        this.isUpload = false;
        this.handler.reset();
        // Mode must be 2 before the monitor's first tick, or that tick ends the phase at once.
        getInstance().mode = 2;
        getInstance().startDownloadThreads();
    }

    /**
     * Called from the handler on DOWNLOAD_START, after the mode was set to 4 and the host was
     * resolved.
     */
    public final void startUploadThreads() {
        getInstance().stopped = false;

        getInstance().initSpeedInfos(new SpeedInfo[1]);
        getInstance().speedInfo = new SpeedInfo();

        getInstance().timer = new Timer();

        for (int i = 0; i < 1; i++) {
            UploadTask task = new UploadTask(getInstance().speedInfos[i], this.host);

            this.uploadThreads[i] = new Thread(task);
            this.uploadThreads[i].start();
        }

        //开始上传定时器
        getInstance().timer.schedule(new UploadMonitorTask(), 1000, 1000);
    }

    /**
     * Runs the same download phase as beginDownloadTest. Only isUpload being true differs, so the
     * handler reports after the download instead of moving on to upload.
     */
    public final void beginUploadTest() {
        stopTests();
        this.handler.reset();
        this.isUpload = true;
        getInstance().mode = 2;
        getInstance().startDownloadThreads();
    }

    public final SpeedCallback getListener() {
        return this.listener;
    }

    public final int getMode() {
        return this.mode;
    }

    public final SpeedHandler getHandler() {
        return this.handler;
    }

    public final SpeedInfo[] getSpeedInfos() {
        return this.speedInfos;
    }

    public final Timer getTimer() {
        return this.timer;
    }

    public final SpeedInfo getSpeedInfo() {
        return this.speedInfo;
    }
}
