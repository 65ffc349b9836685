package com.talletia.ucs.sdk.update;

import java.util.TimerTask;

/**
 * 下载失败后延时重试：从保存的地址和已下载大小继续下载
 */
final class RetryTask extends TimerTask {
    final UpdateHandler handler;

    RetryTask(UpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        UpdateManager.resumeDownload();
        handler.owner.retryTask = null;
    }
}
