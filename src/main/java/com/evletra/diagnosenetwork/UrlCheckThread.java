/*
 * Probes the checker's URLs on a background thread and posts the outcome to the checker's handler
 * as message 0.
 */
package com.evletra.diagnosenetwork;

import android.os.Message;

/**
 * 线程检测网址功能，任何网址连通，都认为是连通
 */
final class UrlCheckThread extends Thread {

    private final NetworkChecker checker;
    private String[] urls;

    public UrlCheckThread(NetworkChecker checker, String[] urls) {
        this.checker = checker;
        this.urls = urls;
    }

    @Override
    public final void run() {
        // The timeout is posted before probing so it fires after 8 s even if probing throws. Four
        // URLs, each allowed 3 s to connect plus 3 s per read, can exceed that.
        this.checker.handler.sendEmptyMessageDelayed(6, 8000L);
        try {
            boolean ok = false;
            int i = 0;
            // Stops at the first reachable URL: if qq.com fails and taobao.com passes, sina.com.cn
            // and jd.com are never tried.
            for (i = 0; i < this.urls.length; ++i) {
                if (this.checker.isUrlReachable(this.urls[i])) {
                    ok = true;
                    break;
                }
            }

            Message msg = new Message();
            msg.what = 0;
            msg.obj = Boolean.valueOf(ok);
            this.checker.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
