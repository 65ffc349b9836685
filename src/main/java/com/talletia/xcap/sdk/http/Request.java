package com.talletia.xcap.sdk.http;

import android.os.Handler;

import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.logic.ConnectionTask;
import com.talletia.xcap.sdk.http.logic.HttpConnectionTask;
import com.talletia.xcap.sdk.http.logic.XcapConnectionTask;
import com.talletia.xcap.sdk.http.threadpool.ThreadPool;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One http request of the xcap module. The send methods queue a connection task on the thread
 * pool and return the connection id of the request. The answer reaches the handler as a message
 * with what = response code, arg1 = connection id and obj = response body; a failed connection
 * gives CODE_CONN_ERROR and a timeout CODE_TIMEOUT, with no body.
 */
public class Request implements IStatusListener {

    private static final String TAG = "Request";

    /** Response code reported when the connection failed. */
    public static final int CODE_CONN_ERROR = -1;

    /** Response code reported when the connection timed out. */
    public static final int CODE_TIMEOUT = 408;

    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);

    private static Timer timer = null;

    private final String url;

    private final String body;

    /** Index into ConstValue.HTTP_REQUEST_TYPE.TYPES: 0 POST, 1 GET, 2 DELETE, 3 PUT */
    private final int requestType;

    private final int connectID;

    private Handler handler = null;

    public Request(String url, String body, int requestType) {
        this.url = url;
        this.body = (body == null) ? "" : body;
        this.requestType = requestType;
        this.connectID = SEQUENCE.incrementAndGet();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends the xcap request without content type.
     */
    public String sendXcapRequest() {
        return send(new XcapConnectionTask(this, handler, url, body, connectID));
    }

    /**
     * Sends the xcap request; with flag 1 value is the eTag of the copy held by the client
     * (If-None-Match), otherwise it is the content type of the body.
     */
    public String sendXcapRequest(int flag, String value) {
        if (flag == 1) {
            return send(new XcapConnectionTask(this, handler, url, body, connectID, value));
        }
        return send(new XcapConnectionTask(this, handler, url, body, value, connectID));
    }

    /**
     * Sends the xcap request with a content type and the eTag of the copy held by the client.
     */
    public String sendXcapRequest(String contentType, String eTag) {
        return send(new XcapConnectionTask(this, handler, url, body, contentType, connectID, eTag));
    }

    /**
     * Sends a plain http request (no xcap authentication).
     */
    public String sendHttpRequest() {
        return send(new HttpConnectionTask(this, handler, url, body, connectID));
    }

    private String send(final ConnectionTask task) {
        task.requestType = requestType;
        task.setTimer(getTimer());
        task.setTimeoutTask(new TimerTask() {
            @Override
            public void run() {
                task.onTaskResponse(2);
            }
        });
        ThreadPool.getInstance().addTask(task);
        XcapLog.d(TAG, "request " + connectID + " queued: " + url);
        return String.valueOf(connectID);
    }

    private static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("xcap-timeout", true);
        }
        return timer;
    }

    @Override
    public void onConnError(int fusionCode, String errMsg) {
        XcapLog.e(TAG, "request " + connectID + " failed: " + errMsg);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CODE_CONN_ERROR, connectID, 0, null));
        }
    }

    @Override
    public void onTimeOut(int fusionCode, String msg) {
        XcapLog.e(TAG, "request " + connectID + " timed out");
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CODE_TIMEOUT, connectID, 0, null));
        }
    }
}
