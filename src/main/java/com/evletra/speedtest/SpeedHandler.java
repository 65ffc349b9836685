/*
 * Turns the worker threads' speed messages into test results on the main thread. Update messages
 * add the current speed in KB per second to a sample list. DOWNLOAD_STOP averages and clears that
 * list, then either starts host resolution for the upload phase or reports the download average,
 * depending on isUpload. UPLOAD_STOP averages the upload samples, reports both averages multiplied
 * by 8 and submits any new best rates for the current network.
 */
package com.evletra.speedtest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;
import com.evletra.speedtest2.SpeedInfo;
import com.evletra.template.RouterPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 处理测速消息的Handler
 */

public final class SpeedHandler extends Handler {

    /**
     * This is the highest sorted index the download average reads; with skipStart at 2 it covers
     * indices 2 to 6, so at most five samples count.
     */
    private final int maxSamples = 6;
    /**
     * This is the highest sorted index the upload average reads, so at most the five largest
     * upload samples count.
     */
    private final int maxUploadSamples = 4;
    private final int skipStart = 2;
    private final int minSamples = 0;
    private final int averageCount = 5;
    long currentSpeedKb = 0;
    long sum = 0;
    /**
     * Holds boxed Long samples in KB per second, filled by update messages and cleared between
     * phases.
     */
    List samples = new ArrayList();
    public final static int DOWNLOAD_THREAD_UPDATE = 1001;
    public final static int UPLOAD_THREAD_UPDATE = 1002;
    public final static int DOWNLOAD_STOP = 1003;
    public final static int UPLOAD_STOP = 1004;
    public final static int DOWNLOAD_START = 1005;


    /**
     * Both averages hold KB per second; the multiplication by 8 happens only when the final result
     * is built in UPLOAD_STOP.
     */
    Long averageDownloadBits = 0L;
    Long averageUploadBits = 0L;
    String mac = null;

    public SpeedHandler() {
        // The handler is bound to the main looper, so handleMessage and the result callback run on
        // the UI thread whichever thread posts.
        super(Looper.getMainLooper());
    }

    /**
     * Clears only the sample state; the averages survive, which lets the download average reach
     * the upload result.
     */
    public final void reset() {
        this.currentSpeedKb = 0;
        this.sum = 0;
        this.samples.clear();
    }


    /**
     * 记录用户测试的最高网速，有提高时提交到服务器
     */
    private void submitRates() {
        // A request is queued when either average beats its stored best: needUpdate stays true if
        // upload rose, and otherwise takes the value of downloadRaised. For example, with stored
        // values 500 and 300 and new values 800 and 200, download is saved, upload is not, and the
        // request still goes out.
        boolean needUpdate = true;
        boolean downloadRaised = false;
        Application application = AppContext.getInstance().getApplication();
        AppContext.getInstance().getApplication();
        SharedPreferences sharedPreferences = application.getSharedPreferences("taotalratefile", Context.MODE_APPEND);

        mac = ScanManager.getBssid();

        // Without a BSSID nothing is stored or sent.
        if (mac != null) {
            float totalRate = sharedPreferences.getFloat(mac + "totalrate", 0);
            float upTotalRate = sharedPreferences.getFloat(mac + "uptotalrate", 0);

            if (averageDownloadBits > totalRate) {
                sharedPreferences.edit().putFloat(mac + "totalrate", averageDownloadBits).commit();
                downloadRaised = true;
            }
            if (averageUploadBits > upTotalRate) {
                sharedPreferences.edit().putFloat(mac + "uptotalrate", averageUploadBits).commit();
            } else {
                needUpdate = downloadRaised;
            }
            if (needUpdate) {
                //提交到服务器
                RequestQueue queue = AppContext.getInstance().getVolleyQueue();
                if (queue != null) {
                    //Response
                    VolleyLogListener logListener = new VolleyLogListener(SpeedHandler.this);
                    //ErrorResponse
                    VolleyErrorListener errorListener = new VolleyErrorListener(SpeedHandler.this);
                    RateUploadRequest request = new RateUploadRequest(SpeedHandler.this, RouterPrefs.routerRateAddUrl, logListener, errorListener);
                    queue.add(request);
                }
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            //下载速度显示
            case SpeedHandler.DOWNLOAD_THREAD_UPDATE:
                //转换bytes down到KB
                this.currentSpeedKb = (SpeedTester.getInstance().getSpeedInfo().speed / 1024);
                this.samples.add(this.currentSpeedKb);
                System.out.println("" + this.currentSpeedKb);
                break;

            case SpeedHandler.UPLOAD_THREAD_UPDATE:
                this.currentSpeedKb = (SpeedTester.getInstance().getSpeedInfo().speed / 1024);
                //转换bytes up到KB
                System.out.println("--KL--Speedlab:m_netspeedinfo.speed:" + this.currentSpeedKb);
                this.samples.add(this.currentSpeedKb);
                break;

            case SpeedHandler.DOWNLOAD_STOP:

                // Cancelling the Timer itself stops its thread; the next phase creates a new one.
                SpeedTester.getInstance().getTimer().cancel();

                this.averageDownloadBits = 0L;
                // Samples are sorted largest first, and the two largest are skipped. For example,
                // [90,80,70,60,50,40,30,20] gives 70+60+50+40+30 = 250, divided by 5 = 50;
                // [40,30,20,10] gives (20+10) / 2 = 15.
                Collections.sort(this.samples, Collections.reverseOrder());
                for (int i = this.skipStart; i < this.samples.size() && i <= this.maxSamples; i++) {
                    System.out.println("--KL--Speedlablist," + i + ":" + this.samples.get(i));
                    this.sum += (Long) this.samples.get(i);
                }
                int averageDownKb = 5;
                // With two or fewer samples the loop adds nothing, so a divisor of 0 or less only
                // meets a sum of 0 and the average is 0.
                if (5 > (this.samples.size() - this.skipStart)) {//赋值长度不够用
                    averageDownKb = (this.samples.size() - this.skipStart);
                }

                if (averageDownKb != 0) this.averageDownloadBits = this.sum / averageDownKb;
                else this.averageDownloadBits = 0L;
                System.out.println("" + this.averageDownloadBits);
                this.sum = 0L;
                SpeedTester.getInstance().setMode(3);
                this.reset();

                // When isUpload is false the test moves on to the upload phase: mode 4, then host
                // resolution, whose DOWNLOAD_START message starts the upload threads.
                if (!SpeedTester.getInstance().isUpload) {
                    SpeedTester.getInstance().setMode(4);
                    SpeedTester.getInstance().resolveHostAsync();
                } else {
                    SpeedInfo info = new SpeedInfo();
                    // Here the download average is reported without the multiplication by 8 used
                    // in UPLOAD_STOP.
                    info.averageDownloadBits = this.averageDownloadBits;
                    //测速结果回调
                    SpeedTester.getInstance().getListener().onSpeedResult(info);
                    //记录最高网速
                    submitRates();
                }
                break;

            case SpeedHandler.UPLOAD_STOP:
                SpeedTester.getInstance().getTimer().cancel();
                this.averageUploadBits = 0L;
                Collections.sort(this.samples, Collections.reverseOrder());
                // No samples are skipped for upload: indices 0 to 4 count. For example,
                // [50,40,30,20,10,5] gives 150 / 5 = 30, and an empty list gives 0.
                for (int i = 0; i < this.samples.size() && i <= maxUploadSamples; i++) {
                    System.out.println("--KL--Speedlablist," + i + ":" + this.samples.get(i));
                    this.sum += (Long) this.samples.get(i);
                }
                int averageUpKb;
                if (5 > this.samples.size()) {//赋值长度不够用
                    averageUpKb = this.samples.size();
                } else {
                    averageUpKb = 5;
                }
                if (averageUpKb != 0) this.averageUploadBits = this.sum / averageUpKb;
                else this.averageUploadBits = 0L;
                System.out.println("" + this.averageUploadBits);
                this.sum = 0L;

                SpeedInfo info = new SpeedInfo();
                info.averageUploadBits = this.averageUploadBits * 8;
                info.averageDownloadBits = this.averageDownloadBits * 8;
                SpeedTester.getInstance().setMode(5);
                SpeedTester.getInstance().getListener().onSpeedResult(info);
                //记录最高网速
                submitRates();
                break;

            case SpeedHandler.DOWNLOAD_START:
                SpeedTester.getInstance().startUploadThreads();
                break;

            default:
                break;
        }
    }
}
