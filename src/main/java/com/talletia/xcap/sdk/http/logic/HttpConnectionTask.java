package com.talletia.xcap.sdk.http.logic;

import android.os.Handler;

import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.IStatusListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain http connection (account web server), without the xcap digest authentication.
 */
public class HttpConnectionTask extends ConnectionTask {
    private static final String TAG = "HttpConnectionTask";

    public HttpConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl, String param, int fusionCode) {
        super(statusListener, handler, httpUrl, param);
        this.fusionCode = fusionCode;
    }

    @Override
    public void connetionProcess() throws IOException, InterruptedException {
        URL url = new URL(httpUrl);
        XcapLog.i(TAG, "send request: " + httpUrl);
        conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(timeout);
        conn.setConnectTimeout(timeout);
        conn.setUseCaches(false);
        conn.setRequestMethod(ConstValue.HTTP_REQUEST_TYPE.TYPES[requestType]);
        conn.setRequestProperty("Connection", "close");
        if (requestType == 0 || 3 == requestType) {
            conn.setDoOutput(true);
            writeData();
        }
        responseCode = conn.getResponseCode();
        XcapLog.d(TAG, "[responseCode = " + responseCode + "]");
        readData();
        if (paused || isTimeOut) {
            throw new InterruptedException();
        }
    }
}
