/*
 * Base for the SDK's HTTP calls: a subclass supplies a URL and a list of name/value parameters,
 * and get, post or postWithoutSession send them through the application's shared
 * DefaultHttpClient. A call made on the thread with id 1 is handed to the worker pool; on any
 * other thread execute runs at once and adds a JSESSIONID cookie when a session id is given. The
 * result goes to the ResponseListener. On HTTP 200 it gets the body stream with code 0; otherwise
 * it gets a null stream with the HTTP status or an internal error code. parseXml and readStream
 * are static helpers a listener can use to turn that stream into a flat JSONObject or a String.
 */
package com.talletia.ucs.sdk.request;

import android.util.Xml;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public abstract class ApiRequest {
    /**
     * execute sends any value other than METHOD_GET as a POST.
     */
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;
    private static final String TAG = ApiRequest.class.getSimpleName();
    /**
     * May be null; execute then releases the response body and reports nothing, as happens for
     * ActiveUserLoginRequest.
     */
    private ResponseListener listener;

    /**
     * 
     * @param listener 请求回调
     */
    public ApiRequest(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Builds "?a=1&b=2" from the pairs in list order. Names and values are URL-encoded as UTF-8.
     * An empty list gives just "?".
     */
    private static String buildQuery(List<? extends NameValuePair> params) {
        StringBuffer query = new StringBuffer();
        query.append('?');
        boolean hasParam = false;
        for (NameValuePair param : params) {
            if (hasParam) {
                query.append('&');
            }
            // encode turns a null name or value into null, and StringBuffer appends that as the
            // text "null"; e.g. pairs (a,"1") and (b,null) give "?a=1&b=null".
            query.append(encode(param.getName())).append('=').append(encode(param.getValue()));
            hasParam = true;
        }

        return query.toString();
    }

    /**
     * URL-encodes a query name or value as UTF-8; null stays null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * 
     * @param xml
     *            XML流
     * @return JSONObject，标签重复时为null
     */
    public static JSONObject parseXml(InputStream xml) throws ResponseException {
        JSONObject responseData = new JSONObject();

        XmlPullParser parser = Xml.newPullParser();
        try {
            String input = readStream(xml);
            // 转义裸露的&，避免解析失败
            input = input.replaceAll("&", "&amp;");
            parser.setInput(new StringReader(input));

            // Builds a flat map from tag name to text. name holds the latest start tag and is
            // cleared on any end tag, so only text that directly follows a start tag is kept. For
            // example, <r><code>0</code><msg>ok</msg></r> gives {"code":"0","msg":"ok"}, while the
            // "y" in <r><a>x</a>y</r> is dropped.
            String name = null;
            for (int i = parser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = parser
                    .next()) {
                switch (i) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    name = null;
                    break;
                case XmlPullParser.TEXT:
                    if (name != null) {
                        // A tag name seen twice, such as two <item> elements, makes the whole
                        // result null rather than a partial object, so callers must check for
                        // null.
                        if (responseData.has(name)) {
                            return null;
                        }
                        // Whitespace between a start tag and its first child, such as a newline
                        // after <r>, is also TEXT and is stored under the parent's name.
                        responseData.put(name, parser.getText());
                    }
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading, parsing or putting into the JSON object becomes a
            // ResponseException; the cause is only printed.
            throw new ResponseException();
        }

        return responseData;
    }

    /**
     * 
     * @param in
     *            InputStream
     * @return String
     */
    public static String readStream(InputStream in) throws ResponseException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count = 0;
            byte[] data = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns -1. The bytes are decoded
            // once at the end with the platform default charset, so a multi-byte character split
            // across two chunks stays whole.
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }

            return new String(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ResponseException();
        } finally {
            // Closes the stream whether or not reading succeeded, so a body stream handed over by
            // execute is closed by this call.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Full request URL; for GET, execute appends the query built from getParams.
     */
    public abstract String getUrl();

    /**
     * May return null, in which case execute sends no query and no form body.
     */
    public abstract List<? extends NameValuePair> getParams();

    /**
     * Sends a POST with no Cookie header, under the same thread rule as post.
     */
    public final void postWithoutSession() {
        post(null);
    }

    protected final void execute(int method, String sessionId) {
        // The start time decides between error codes 1002 and 1003 below.
        long startTime = System.currentTimeMillis();
        DefaultHttpClient httpClient = UCSApplication
                .getInstance()
                .getHttpClient();
        List<? extends NameValuePair> params = getParams();

        try {
            HttpResponse response = null;

            if (method == METHOD_GET) {
                StringBuffer uri = new StringBuffer(getUrl());
                if (params != null) {
                    uri.append(buildQuery(params));
                }

                HttpGet httpGet = new HttpGet(uri.toString());

                if (sessionId != null) {
                    // Only this request carries the session cookie; setHeader replaces any Cookie
                    // header already on it.
                    httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
                }

                response = httpClient.execute(httpGet);
            } else {
                HttpPost httpPost = new HttpPost(getUrl());

                if (sessionId != null) {
                    httpPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
                }

                if (params != null) {
                    // A UrlEncodedFormEntity built from a list alone encodes with ISO-8859-1. This
                    // body comes from a second getParams call, separate from params above, so work
                    // done inside getParams runs twice on POST.
                    httpPost.setEntity(new UrlEncodedFormEntity(getParams()));
                }

                response = httpClient.execute(httpPost);
            }

            if (listener == null) {
                // The answer is not read: its connection goes back to the pool.
                EntityUtils.consume(response.getEntity());
                return;
            }

            if (response != null) {
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    // On 200 the open content stream is handed over with code 0. The listener must
                    // read or close it, e.g. through readStream or parseXml, which close it.
                    listener.onResponse(response
                            .getEntity()
                            .getContent(), 0);
                } else {
                    // Any other status releases the body first and then reports the status itself,
                    // e.g. 404.
                    EntityUtils.consume(response.getEntity());
                    listener.onResponse(null, code);
                }
            } else {
                // 无响应
                listener.onResponse(null, 1001);
            }

        } catch (Throwable thr) {
            // Catches every Throwable, including one thrown by listener.onResponse above; the
            // listener is then called a second time with an error code.
            Logger.warn(TAG, thr
                    .getMessage(), thr);

            long endTime = System.currentTimeMillis();

            // 请求失败为1002，耗时10秒及以上为1003
            int error = 1002;
            // e.g. a timeout that fails after 12000 ms reports 1003, and a refused connection
            // after 300 ms reports 1002.
            if (endTime - startTime >= 10000) {
                error = 1003;
            }

            if (listener != null) {
                listener.onResponse(null, error);
            }
        }
    }

    /**
     * Sends a GET with the optional session. On the thread with id 1 the work goes to the
     * application's worker pool as a GetTask holding this request. Otherwise execute finishes
     * before get returns, and the listener is called on the caller's thread.
     */
    public final void get(final String sessionId) {
        // 主线程中不发请求，交给后台执行
        if (Thread.currentThread().getId() == 1) {
            UCSApplication
                    .getInstance()
                    .runOnWorkerPool(new GetTask(this, sessionId));
        } else {
            execute(METHOD_GET, sessionId);
        }
    }

    /**
     * Same thread rule as get, using PostTask and METHOD_POST.
     */
    public final void post(final String sessionId) {
        // 主线程中不发请求，交给后台执行
        if (Thread.currentThread().getId() == 1) {
            UCSApplication
                    .getInstance()
                    .runOnWorkerPool(new PostTask(this, sessionId));
        } else {
            execute(METHOD_POST, sessionId);
        }
    }
}
