/*
 * Downloads a fixed file over HTTP in 8 KB reads, adding each read to the shared counter that the
 * monitor compares with the expected total. Every intervalMs it turns the bytes read since the
 * last calculation into bytes per second. It copies that value into SpeedTester's current speed
 * and posts DOWNLOAD_THREAD_UPDATE for the handler to sample. Reading ends on the stop flag, end
 * of stream or an exception, and the stream is closed whenever it was opened.
 */
package com.evletra.speedtest;

import android.util.Log;

import com.evletra.speedtest2.SpeedInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载测速功能
 */
public final class DownloadTask implements Runnable {
    private SpeedInfo speedInfo = null;
    private final int bufferSize = 8 * 1024;
    private int intervalMs = 500;

    public DownloadTask(SpeedInfo speedInfo, int intervalMs) {
        this.speedInfo = speedInfo;
        this.intervalMs = intervalMs;
    }

    @Override
    public final void run() {
        InputStream stream = null;
        byte[] buffer;

        try {
            URL u = new URL("http://dlsw.baidu.com/sw-search-sp/soft/1d/10375/udashi_3.0.1393831545.exe");
            URLConnection conn = u.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);

            // 获取请求下载文件总字节
            int totalBytes = conn.getContentLength();
            //获取连接的输入流
            stream = conn.getInputStream();

            //为速度信息设置总字节大小
            this.speedInfo.unit = totalBytes < 0 ? Long.MAX_VALUE : totalBytes;

            // The unit set above falls back to Long.MAX_VALUE when the server sends no length, so
            // the monitor's byte check then never ends the phase.
            buffer = new byte[bufferSize];

            long calSpeedTime;
            long bytes;

            System.out.println("--KL--SpeedlabztatalBytes:" + totalBytes);

            long startTime = System.currentTimeMillis();
            //上次计算速度时已读取的字节数
            long lastBytes = 0L;

            while (true) {

                // The flag is checked only between reads, so a stop waits for the current read,
                // which may block up to the 20 s read timeout.
                if (SpeedTester.getInstance().stopped) break;

                //从输入流中读取字节到缓冲区中
                bytes = stream.read(buffer);

                if (bytes != -1) {
                    speedInfo.bytes += bytes;
                    //距上次计算速度经过的时间
                    calSpeedTime = System.currentTimeMillis() - startTime;

                    if (calSpeedTime >= this.intervalMs) {
                        // For example, 600,000 new bytes over 500 ms give 600000 / 500 * 1000 =
                        // 1,200,000 bytes per second.
                        speedInfo.speed = (long) ((((double) speedInfo.bytes - lastBytes) / calSpeedTime) * 1000);
                        lastBytes = speedInfo.bytes;

                        SpeedTester.getInstance().getSpeedInfo().speed = this.speedInfo.speed;
                        // The message carries no data, so the handler reads the shared speed when
                        // it runs and sees whatever value is current then.
                        SpeedTester.getInstance().getHandler().sendEmptyMessage(SpeedHandler.DOWNLOAD_THREAD_UPDATE);
                        startTime = System.currentTimeMillis();
                    }
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            // Errors end the task without a stop message; the monitor's timeout or flag check ends
            // the phase.
            Log.e("exception : ", "" + e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    //读取数据完毕后，关闭输入流
                    stream.close();
                } catch (Exception e) {
                    Log.e("exception : ", e.getMessage());
                }
            }
        }

    }
}
