/*
 * Fetches a fixed login page on its own thread and reports the result to the checker's listener
 * with code 5. It reports true only when the HTTP status is 200 and the reported content length is
 * not zero, and false on any other status, a malformed URL or an I/O error such as a timeout. The
 * listener is called directly from this worker thread, not through the checker's handler.
 */
package com.evletra.diagnosenetwork;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class LoginProbeThread extends Thread {

    private final NetworkChecker checker;

    LoginProbeThread(NetworkChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            URL loginURL = new URL("HTTP://portal.vendor.example/SmartTV/login.jsp");
            httpURLConnection = (HttpURLConnection) loginURL.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(3000);

            int length = httpURLConnection.getContentLength();
            int code = httpURLConnection.getResponseCode();
            // An unknown length comes back as -1, so a 200 response without a length header still
            // counts as success.
            if (length != 0 && code == 200) {
                // 返回内容非空且http code为200
                this.checker.listener.onResult(5, true);
            } else {
                this.checker.listener.onResult(5, false);
            }
        } catch (MalformedURLException e) {
            this.checker.listener.onResult(5, false);
        } catch (IOException e) {
            // 超时等异常，探测失败
            this.checker.listener.onResult(5, false);
        } finally {
            // The connection is only null here when opening it threw, so there is nothing to
            // disconnect.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
