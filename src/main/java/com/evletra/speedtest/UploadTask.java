/*
 * Sends fixed 1448-byte packets over a TCP socket to the resolved host until the stop flag is set.
 * Once at least 1000 ms have passed, it converts the packets sent into bytes per second, copies
 * the value to SpeedTester's current speed and posts UPLOAD_THREAD_UPDATE. It then starts a new
 * window.
 */
package com.evletra.speedtest;

import com.evletra.speedtest2.SpeedInfo;

import java.io.OutputStream;
import java.net.Socket;

/**
 * 上传测速功能
 */
public final class UploadTask implements Runnable {
    private final long packetSize = 1448;
    private SpeedInfo speedInfo = null;
    private String host = "";

    public UploadTask(SpeedInfo speedInfo, String host) {
        this.speedInfo = speedInfo;
        this.host = host;
    }

    @Override
    public final void run() {
        Socket socket = null;
        OutputStream stream = null;

        try {
            try {
                byte[] byteOfOctet = new byte[1448];
                for (int i = 0; i < 1447; i++) {
                    byteOfOctet[i] = 0;
                }

                // The packet is all zero bytes except for a final newline.
                byteOfOctet[1447] = 0x0A;

                socket = new Socket(host, 60080);

                // 已发送的数据包数
                long dataPackets = 0L;
                long startTime = System.currentTimeMillis();

                stream = socket.getOutputStream();

                // The volatile flag is checked before each write, so a blocked write delays the
                // stop.
                while (!SpeedTester.getInstance().stopped) {

                    //输出
                    stream.write(byteOfOctet);
                    stream.flush();

                    dataPackets++;
                    long endTime = System.currentTimeMillis();

                    //距上次计算速度经过的时间
                    long calSpeedTime = endTime - startTime;

                    //每1000毫秒计算一次速度
                    if (calSpeedTime >= 1000) {

                        // Each packet counts as 1516 bytes here, so 700 packets in 1000 ms give
                        // 1516 * 700 / 1000 * 1000 = 1,061,200 bytes per second.
                        speedInfo.speed = (long) (((double) (1516 * dataPackets) / calSpeedTime) * 1000);

                        SpeedTester.getInstance().getSpeedInfo().speed = speedInfo.speed;
                        SpeedTester.getInstance().getHandler().sendEmptyMessage(SpeedHandler.UPLOAD_THREAD_UPDATE);
                        dataPackets = 0L;

                        startTime = System.currentTimeMillis();
                    }
                }
            } finally {
                stream.write(new byte[]{});
                stream.flush();
                if (stream != null) stream.close();
                if (socket != null) socket.close();
            }
        } catch (Exception e) {
            // Any error ends the task quietly; the upload monitor ends the phase.
            e.printStackTrace();
        }
    }
}
