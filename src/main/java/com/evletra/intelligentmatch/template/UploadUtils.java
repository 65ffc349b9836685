/*
 * Sends data to HTTP servers with Apache HttpClient in two ways. uploadFile posts a local file and
 * three text fields as a multipart form. It builds a client of its own, shuts that client down
 * afterwards, and reports success as a 200 status. postForm sends URL-encoded name/value pairs
 * through one lazily built, pooled client shared by the singleton and returns the response body.
 * Both set a Date header formatted by HttpDateFormat and a browser-style User-Agent.
 */
package com.evletra.intelligentmatch.template;

import android.util.Log;

import com.evletra.common.HomeNetUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class UploadUtils {
    private static volatile UploadUtils instance = null;
    private final String tag = "UploadUtils";
    /**
     * Set as the default User-Agent of the shared client and as an explicit header in postForm.
     */
    private final String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko) " +
            "Chrome/25.0.1364.160 Safari/537.22";
    private final String connectionKeepAlive = "Keep-Alive";
    private final String connectionClose = "close";
    // form post
    private final String formContentType = "application/x-www-form-urlencoded";
    // multipart post
    private String boundary = "---------------------------7b4a6d158c9";
    private String lineBreak = "\r\n";
    /**
     * Computed once from boundary when the object is built, so reassigning boundary later would
     * not change it.
     */
    private String multipartContentType = "multipart/form-data; boundary=" + boundary;
    private String formDataDisposition = "form-data; name=\"Upload\"";
    private final String charset = "UTF-8";
    /**
     * Created on first use by getHttpClient and then kept for the life of the singleton; nothing
     * here shuts it down.
     */
    private HttpClient httpClient = null;
    private boolean clientReady = false;

    /**
     * Uses double-checked locking over the volatile instance field. postForm and getHttpClient
     * depend on this instance's state, while the static uploadFile does not.
     */
    public static UploadUtils getInstance() {
        if (instance == null) { // 单例
            synchronized (UploadUtils.class) {
                if (instance == null)
                    instance = new UploadUtils();
            }
        }
        return instance;
    }

    /**
     * Returns true only for a 200 response. A missing file calls HomeNetUtil.showToast and returns
     * false without any network call. Encoding or network errors are logged and also give false.
     */
    public static boolean uploadFile(String filePath, String url, String manufacture, String loginMode, String tempLength) {
        boolean result = false;
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        File uploadFile = new File(filePath);
        if (!uploadFile.exists()) {
            HomeNetUtil.showToast("该文件不存在");
        } else {
            String upLoadFileName = uploadFile.getName();

            FileBody fileBody = new FileBody(uploadFile, upLoadFileName,
                    "text/plain", "UTF-8");
            // The server receives the file under the form field 'File', named by its local file
            // name and typed text/plain. The three strings follow as fields named after their
            // parameters.
            multipartEntity.addPart("File", fileBody);
            try {
                StringBody stringBody = new StringBody(manufacture,
                        Charset.forName("UTF-8"));
                multipartEntity.addPart("manufacture", stringBody);
                stringBody = new StringBody(loginMode, Charset.forName("UTF-8"));
                multipartEntity.addPart("loginMode", stringBody);
                stringBody = new StringBody(tempLength, Charset.forName("UTF-8"));
                multipartEntity.addPart("tempLength", stringBody);
            } catch (UnsupportedEncodingException e) {
                Log.e("UploadUtils", e.toString());
                return result;
            }
            // Per-call timeouts: 10 seconds to connect and 4 seconds of silence while reading. A
            // timeout surfaces as an IOException below.
            HttpParams setConnTimeparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(setConnTimeparams, 10 * 1000);// 设置连接超时
            HttpConnectionParams.setSoTimeout(setConnTimeparams, 4 * 1000);// 设置等待数据超时
            HttpClient httpClient = new DefaultHttpClient(setConnTimeparams);
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);// 将当前请求的协议版本明确地设置为HTTP 1.1
            try {
                HttpPost httpPost = new HttpPost(url);
                // The Host header is taken from the URL. A malformed URL throws
                // MalformedURLException, which is an IOException, and is logged like other network
                // errors.
                httpPost.setHeader("Host", new URL(url).getHost());
                HttpDateFormat httpDateFormat = new HttpDateFormat(Calendar.getInstance());
                String date = httpDateFormat.toHttpDate();
                httpPost.setHeader("Date", date);
                // Connection: close asks the server not to keep the socket open, which matches
                // shutting the client down after this single request.
                httpPost.setHeader("Connection", "close");
                httpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko) " +
                        "Chrome/25.0.1364.160 Safari/537.22");
                httpPost.setEntity(multipartEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {// 如果服务器成功返回
                    result = true;
                }
            } catch (ClientProtocolException e) {
                Log.e("UploadUtils", e.toString());
            } catch (IOException e) {
                Log.e("UploadUtils", e.toString());
            } catch (IllegalArgumentException e) {
                Log.e("UploadUtils", e.toString());
            } finally {
                // This client serves one request, so shutting down its connection manager releases
                // its sockets on every path.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Lazily builds the shared client and is synchronized so concurrent first calls create only
     * one. Later calls return the same object with its thread-safe connection pool.
     */
    private synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            // 设置客户连接的基本参数
            HttpParams httpParams = new BasicHttpParams();
            // Set the specified protocol version for use by default with HTTP-based connections:
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, charset);
            // With expect-continue on, a request body waits for the server's 100 Continue before
            // it is sent.
            HttpProtocolParams.setUseExpectContinue(httpParams, true);
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            // 设置从连接池获取连接的超时
            ConnManagerParams.setTimeout(httpParams, 1000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);// 设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, 4 * 1000);// 设置等待数据超时
            // 设置自定义的连接管理器
            // Register the "http" protocol scheme, it is required by the default operator to look up socket factories.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Without a registered scheme the connection manager cannot open sockets for URLs of
            // that scheme. Port 80 for http and 443 for https are used when the URL gives none.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ThreadSafeClientConnManager mClientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            // 创建http 客户端
            httpClient = new DefaultHttpClient(mClientConnectionManager, httpParams);
        }
        return httpClient;
    }

    /**
     * Returns the response body for a 200 status. It returns null for an empty URL, null pairs,
     * any other status, an exception, or running out of memory while reading. nameValuePairs must
     * hold NameValuePair items for UrlEncodedFormEntity.
     */
    public final String postForm(ArrayList nameValuePairs, String url) {
        String response = null;
        if (!StringUtils.isEmpty(url) && nameValuePairs != null) {
            HttpPost httpPost = new HttpPost(url);
            try {
                httpPost.setHeader("User-Agent", userAgent);
                httpPost.setHeader("CONNECTION", connectionClose);
                HttpDateFormat calendar = new HttpDateFormat(Calendar.getInstance());
                String date = calendar.toHttpDate();
                httpPost.setHeader("DATE", date);
                // Pairs are URL-encoded as UTF-8; for example, name 'a' and value 'b c' become
                // 'a=b+c'.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, charset));
                HttpResponse httpResponse = getHttpClient().execute(httpPost);
                // 请求成功，处理响应内容
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        response = EntityUtils.toString(httpEntity);
                    }
                }
            } catch (Exception e) {
                Log.e("UploadUtils", e.toString());
            } catch (OutOfMemoryError o) {
                Log.e("UploadUtils", o.toString());
            } finally {
                // Aborting in every case, even after the body was fully read, keeps the request
                // from holding a pooled connection of the shared manager.
                httpPost.abort();
            }
        } else {
            Log.e("UploadUtils", "获取映射表参数失败");
        }
        return response;
    }

    /**
     * Thin wrapper that takes the same inputs and gives the same null-on-failure result as
     * postForm.
     */
    public final String postFormParams(ArrayList nameValuePairs, String url) {
        String mResult = postForm(nameValuePairs, url);
        return mResult;
    }


}
