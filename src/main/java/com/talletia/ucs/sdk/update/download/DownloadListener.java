/*
 * Relays download status callbacks to a Handler and to SystemUtil.broadcastMessage as Android
 * Messages. Progress is reported only when the whole percentage rises, a READY state with result
 * -1 saves the downloaded byte count as an application property, and any other state with result 1
 * reports completion. Before that completion message, when the app folder is not external storage,
 * it runs su and then chmod 644 on OCClient.apk. Only lastPercent carries meaning across
 * callbacks; the other fields are overwritten on each call.
 */
package com.talletia.ucs.sdk.update.download;

import android.os.Handler;
import android.os.Message;

import com.talletia.base.net.download.DownloadStatus;
import com.talletia.base.net.download.DownloadStatusListener;
import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.media2.SystemUtil;

public final class DownloadListener implements DownloadStatusListener {
    private String status = "";
    private long totalSize;
    private long downloadedSize;
    private int lastPercent;
    private Handler handler;

    /**
     * 构造函数
     * 
     * @param sizeExisting 已下载的大小
     */
    public DownloadListener(Handler handler, long sizeExisting) {
        super();
        this.handler = handler;
        this.totalSize = 0;
        this.downloadedSize = sizeExisting;
        // Starting at 0 means the first progress message is sent once progress reaches 1%, even
        // when sizeExisting is non-zero.
        this.lastPercent = 0;
    }

    /**
     * 下载文件状态变化通知，包括下载中、完成、失败等
     */
    @Override
    public final void onStatusChanged(DownloadStatus info) {
        Message msg = null;
        status = info.getState();
        totalSize = info.getTotalSize();
        downloadedSize = info.getDownloadedSize();

        if ("DOWNLOADING".equals(status)) {
            // Requiring downloadedSize to be below totalSize and non-negative also makes totalSize
            // positive, so the division below cannot divide by zero.
            if (downloadedSize < totalSize && downloadedSize >= 0) {
                // For example, 250 of 1000 bytes gives 25000 / 1000 = 25.
                int percent = (int) (downloadedSize * 100 / totalSize);

                /* 只在进度增加至少一个百分点时才发出消息 */
                if (percent > lastPercent) {
                    lastPercent = percent;
                    msg = Message.obtain();
                    msg.what = 5;
                    msg.arg1 = lastPercent;
                    // A copy is queued so the original msg stays free for the broadcast call that
                    // follows.
                    handler.sendMessage(Message.obtain(msg));
                    SystemUtil.broadcastMessage(msg);
                }
            }
        }

        else if ("READY".equals(status)) {
            if (info.getResult() == -1) {
                // The size is stored as a decimal string.
                UCSApplication.getInstance().setProperty("DOWNLOADED_SIZE",
                        downloadedSize + "");
                msg = Message.obtain();
                msg.what = 7;

                handler.sendMessage(Message.obtain(msg));
                SystemUtil.broadcastMessage(msg);
            }
        }

        else {
            /* 已经下载完成了 */
            if (info.getResult() == 1) {
                // The permission commands run only when the package is saved outside the external
                // storage folder.
                if(!SdkConfig.appFolder.equals(StoragePaths.externalStorage))
                {
                	/* 请求 root 权限，然后将安装包设为所有人可读 */
                	Process result = null;
                	try {
                	    result = Runtime.getRuntime().exec("su");
                	    // su opens a shell that reads its input: with the input closed it ends
                	    result.getOutputStream().close();
                	    // waitFor blocks this callback until the process exits, so chmod starts
                	    // only after su has ended.
                	    result.waitFor();
                	} catch(Exception ex) {
                		ex.printStackTrace();
                	} finally {
                	    if (result != null) {
                	        result.destroy();
                	    }
                	}
                	
                	String cmd = "chmod 644 " + SdkConfig.appFolder + "/OCClient.apk";
                    Process chmod = null;
                    try {
                         chmod = Runtime.getRuntime().exec(cmd);
                         chmod.getOutputStream().close();
                         chmod.waitFor();
                    } catch (Exception ex) {
                    ex.printStackTrace();
                    } finally {
                        if (chmod != null) {
                            chmod.destroy();
                        }
                    }
                }

                // The completion message is sent even if either command failed, because the
                // exceptions are only printed.
                msg = Message.obtain();
                msg.what = 6;
                handler.sendMessage(Message.obtain(msg));
                SystemUtil.broadcastMessage(msg);
            }
        }
    }
}
