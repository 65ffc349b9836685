/*
 * Runs one HTTP exchange and reports its outcome. runTask calls connetionProcess, which a subclass
 * overrides to open conn and send the request, and it closes the stream and connection in its
 * finally block whatever happens. The subclass passes the status code to switchProcess, which
 * stores digest-auth values from response headers in the shared Global auth object, retries once
 * on a 401 challenge, and posts the result to the Handler as a Message whose what is the HTTP
 * code, arg1 the fusionCode and obj the body text or null. Failures go to the IStatusListener, and
 * a timer may call onTaskResponse(2) from another thread to flag a timeout and tear the connection
 * down.
 */
package com.talletia.xcap.sdk.http.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.IStatusListener;
import com.talletia.xcap.sdk.http.threadpool.ITaskObject;
import com.talletia.xcap.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Connection task for single one http/https connection.
 */
public class ConnectionTask implements ITaskObject {

    private static final String TAG = "ConnectionTask";

    /**
     * Set by onTaskResponse on timeout; switchProcess checks it after handling a response and
     * aborts with InterruptedException.
     */
    public boolean isTimeOut = false;

    /**
     * Has the same effect as isTimeOut at the end of switchProcess; nothing in this class sets it.
     */
    public boolean paused = false;

    public Timer timer = null;

    public TimerTask timerTask = null;

    /**
     * Milliseconds; used as the delay in startTimeoutTimer and by the subclass as the connect and
     * read timeout.
     */
    public int timeout = 30000;

    public Handler handler = null;

    /**
     * fusionCode is used to judge which code it is in the caller while response.
     */
    public int fusionCode = 0;

    public String httpUrl = null;

    public int responseCode = 0;

    public IStatusListener statusListener = null;

    /**
     * conn and is may be closed by clearNet from the timeout thread while the worker thread still
     * uses them.
     */
    public HttpURLConnection conn = null;

    public InputStream is = null;

    /**
     * Lock used only by clearNet, so the close in runTask's finally and the one in onTaskResponse
     * run one at a time.
     */
    public Object sdSyn = new Object();

    /**
     * Index into the subclass's request method table; this class never reads it.
     */
    public int requestType = 1;

    public String param = null;

    /**
     * True while the 401 branch re-runs runTask, so a second 401 posts its code to the handler
     * instead of retrying again.
     */
    private boolean authRetrying = false;

    public ConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl) {
        this.statusListener = statusListener;
        this.handler = handler;
        this.httpUrl = httpUrl;
    }

    public ConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl, String param) {
        this.statusListener = statusListener;
        this.handler = handler;
        this.httpUrl = httpUrl;
        this.param = param;
    }

    public void clearNet() {

        synchronized (sdSyn) {
            // The finally block nulls both fields even if close or disconnect threw, so a later
            // clearNet call skips them.
            try {
                if (null != is) {
                    is.close();
                }
                if (null != conn) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                XcapLog.e(TAG, "clear net Exception: " + e.toString());
            } finally {
                is = null;
                conn = null;
            }
        }
    }

    public void connetionProcess() throws IOException, InterruptedException {
        // Do nothing
    }

    /**
     * Reads the whole body into a string. If reading the input stream throws IOException, which
     * HttpURLConnection does for error status codes, it calls itself once with false to read the
     * error stream; that inner call posts the message, hence the return. If the error stream also
     * fails, "" is posted.
     */
    public void getDataFromStream(boolean input) {
        boolean tempInput = input;
        String xmlDts = "";
        try {
            if (tempInput) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();

            }
            xmlDts = StringUtils.getStringFromStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            if (tempInput) {
                getDataFromStream(false);
                return;
            }
        }
        // Example: a 200 reply for fusionCode 7 posts what=200, arg1=7, obj=body text.
        if (null != handler) {
            handler.sendMessage(handler.obtainMessage(responseCode, fusionCode,
                    0, xmlDts));
        }
    }

    public void hanlderException(Exception e) {
        setConnError(fusionCode, e.toString());
    }

    public void onCancelTask() {
        // Do nothing.
    }

    public void onTaskResponse(int response) {

        // 2 signals a timeout of the task
        if (response == 2) {
            XcapLog.w(TAG, "responseCode: " + responseCode + " TIMEOUT");
            // The listener is told first; clearNet then closes the connection the worker thread
            // may still be reading.
            setTimeOut(fusionCode, "TIMEOUT");
            isTimeOut = true;
            clearNet();
        }

    }

    /**
     * Reads the response body, falling back to the error stream.
     */
    public void readData() {
        // Get data from connection's input stream.
        try {
            // getDataFromStream already handles IOException itself, so this catch only sees other
            // exceptions and reads the error stream instead.
            getDataFromStream(true);
        } catch (Exception e) {
            // get data from error stream when exception caused.
            getDataFromStream(false);
        }
    }

    public void runTask() {
        try {
            connetionProcess();
        } catch (Exception e) {
            // The InterruptedException that switchProcess throws on pause or timeout also lands
            // here, so it reaches the listener as onConnError too.
            hanlderException(e);
        } finally {
            // Clear the net
            clearNet();
        }
    }

    public void setConnError(int fusionCode, String errMsg) {
        XcapLog.e(TAG, "AT setConnError the responseCode is: " + fusionCode
                + " and the exception is: " + errMsg);
        if (statusListener != null) {
            XcapLog.e(TAG, "set error msg");
            statusListener.onConnError(fusionCode, errMsg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTimeOut(int fusionCode, String msg) {
        XcapLog.e(TAG, "AT setTimeout the responseCode is: " + fusionCode
                + " and the exception is: " + msg);
        if (statusListener != null) {
            statusListener.onTimeOut(fusionCode,msg);
        }
    }

    public void setTimeoutTask(TimerTask task) {
        timerTask = task;

    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void startTimeoutTimer() {
        if (timer != null) {
            // Timer.schedule throws IllegalStateException for a TimerTask that was already
            // scheduled or cancelled, so each start needs a fresh task from setTimeoutTask.
            timer.schedule(timerTask, timeout);
        }

    }

    public void stopTimeoutTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void switchProcess(int responseCode)
            throws InterruptedException {
        switch (responseCode) {
        case 200:
        case 202:
            // confirm the nonce is used
            String authStr = conn
                    .getHeaderField("Authentication-Info");
            XcapLog.d(TAG, authStr);

            if (!TextUtils.isEmpty(authStr)) {
                // Example: a header of nextnonce="abc" becomes nextnonce=abc, and the part after
                // the first "=" gives abc as the next nonce.
                String reStr = authStr.replaceAll("\"", "");

                Global.getInstance().getHttpAuth()
                        .setNonce(reStr.split("=")[1]);

                // Update nc value to NC + 1
                Global.getInstance().getHttpAuth().setNC();

                // The ETag is stored only when Authentication-Info was present.
                String etagStr = conn.getHeaderField("Etag");
                if (!TextUtils.isEmpty(etagStr)) {
                    Global.getInstance().getHttpAuth()
                            .seteTag(etagStr.replaceAll("\"", ""));
                }
            }

            // read data
            readData();
            break;
        case 401:
            if (authRetrying) {
                if (null != handler) {
                    handler.sendMessage(handler.obtainMessage(responseCode,
                            fusionCode, 0, null));
                }
                break;
            }
            // First 401 will return all needed infos.
            String tempR = conn.getHeaderField("WWW-Authenticate")
                    .replaceAll("\"", "");
            // Tokens are read by position, so realm, nonce and qop must come first in that order.
            // Example: Digest realm="r",nonce="n",qop="auth" gives realm r, nonce n and qop auth.
            String[] authen = tempR.split(",");
            Global.getInstance().getHttpAuth()
                    .setRealm(authen[0].split("=")[1]);
            Global.getInstance().getHttpAuth()
                    .setNonce(authen[1].split("=")[1]);
            Global.getInstance().getHttpAuth()
                    .setQop(authen[2].split("=")[1]);
            authRetrying = true;
            try {
                // The nested runTask opens a new connection, which now carries an Authorization
                // header because a realm is stored; its errors are handled inside it and not
                // rethrown here.
                runTask();
            } finally {
                authRetrying = false;
            }
            break;
        default:
            // update nonce.
            String str = conn.getHeaderField("Authentication-Info");
            if (!TextUtils.isEmpty(str)) {
                str = str.replaceAll("\"", "");
                Global.getInstance().getHttpAuth().setNonce(str.split("=")[1]);

                // Update nc value to NC + 1
                Global.getInstance().getHttpAuth().setNC();
            }
            if (null != handler) {
                handler.sendMessage(handler.obtainMessage(responseCode,
                        fusionCode, 0, null));
            }
            break;
        }

        // Runs after every branch, including after the nested retry returns.
        if (paused || isTimeOut) {
            throw new InterruptedException();
        }
    }

    public void update(Object response) {
        clearNet();
    }

    public void writeData() throws IOException {
        // param must be non-null. Its bytes use the platform default charset, the same encoding
        // the subclass uses for Content-Length, and they must be written before the response code
        // is read.
        if (!TextUtils.isEmpty(param.trim())) {
            OutputStream out = conn.getOutputStream();
            if (null != out) {
                out.write(param.getBytes());
                out.close();
            }
        }
    }

}
