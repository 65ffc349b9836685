/*
 * Turns HttpDownload state callbacks into handler messages for the updater: code 5 with a percent
 * while downloading, 7 on failure after saving the downloaded byte count, and 6 on success. Each
 * message goes to the given handler as a copy and is also passed to Utils.sendAllMessage. On
 * success, when the resource path differs from the SD card path, it runs su and then chmod 644 on
 * the downloaded APK before reporting.
 */
package com.talletia.ucs.sdk.manager.update.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talletia.modp.util.download.HttpDownLoadState;
import com.talletia.modp.util.download.HttpDownloadListener;
import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.util.Utils;

public class UpdateDownloadListener implements HttpDownloadListener
{

    private Handler handler;

    /**
     * Last percent reported; only a strictly higher value is sent, so there is at most one
     * progress message per percent step.
     */
    private int currentPercent;

    private long fileSizeInBytes;

    private long currentSize;

    private String tempState = "";

    public UpdateDownloadListener(Context context, Handler handle, long downloadedSize, String version)
    {
        handler = handle;
        fileSizeInBytes = 0L;
        currentSize = downloadedSize;
        currentPercent = 0;
    }

    @Override
    public void onDownLoad(HttpDownLoadState download)
    {
        tempState = download.getDownloadState();
        fileSizeInBytes = download.getTotalSize();
        currentSize = download.getDownloadedSize();

        if ("DOWNLOADING".equals(tempState))
        {
            // Skips negative sizes and sizes at or past the total; when the total is 0, any size
            // of 0 or more returns here, so the division below never sees zero.
            if (currentSize >= fileSizeInBytes || currentSize < 0)
            {
                return;
            }
            int newPercent = (int) (currentSize * 100 / fileSizeInBytes);
            // Example: 5,100 of 10,000 bytes gives 51; if 51 was already reported, nothing is
            // sent.
            if (newPercent <= this.currentPercent)
            {
                return;
            }
            this.currentPercent = newPercent;
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = currentPercent;
            // Sends a copy, because the original msg is also handed to sendAllMessage and a
            // Message cannot be queued twice.
            handler.sendMessage(Message.obtain(msg));

            Utils.sendAllMessage(msg);
        }
        else if ("READY".equals(tempState))
        {
            if (download.getResult() == -1)
            {
                // Saving the byte count lets retryDownload resume from this offset.
                UCSApplication.getInstance().setValueByName(UpdateConstant.DOWNLOADED_SIZE, "" + currentSize);
                Message msg = Message.obtain();
                msg.what = 7;
                handler.sendMessage(Message.obtain(msg));

                Utils.sendAllMessage(msg);
            }
        }
        else
        {
            if (download.getResult() == 1)
            {
                // chmod 644
                if (!Cache.RESOURCE_PATH.equals(Constants.SDCARD_PATH))
                {
                    Runtime runtime = Runtime.getRuntime();
                    Process proc = null;
                    try
                    {
                        proc = runtime.exec("su"); // 切换到root帐号
                        // Closing the input with no commands lets su exit, so waitFor returns.
                        proc.getOutputStream().close();
                        proc.waitFor();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                    }
                    finally
                    {
                        if (proc != null)
                        {
                            proc.destroy();
                        }
                    }

                    String cmd = "chmod 644 " + Cache.RESOURCE_PATH + "/OCClient.apk";
                    try
                    {
                        // A failure of either command is only printed; the success message is sent
                        // regardless.
                        Process chmodProc = Runtime.getRuntime().exec(cmd);
                        try
                        {
                            chmodProc.waitFor();
                        }
                        finally
                        {
                            chmodProc.destroy();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                Message msg = Message.obtain();
                msg.what = 6;
                handler.sendMessage(Message.obtain(msg));

                Utils.sendAllMessage(msg);
            }
        }
    }
}
