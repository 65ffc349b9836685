/*
 * Sends files and form parameters to HTTP servers and returns either a success flag or the
 * server's reply text. upload streams a local file as a hand-built multipart body over
 * HttpURLConnection, wrapping it between a header part and a trailing form field, and another
 * thread can cut it short through stop(). uploadDefault posts a file plus three text fields with
 * an Apache HttpClient created for that call. The ArrayList overload of getJsonMap posts
 * URL-encoded pairs through one lazily built, shared HttpClient, while the HashMap overload
 * encodes the map itself and posts it over a connection from getConnection. An instance holds the
 * stop flag and the shared client; the class also holds the getInstance reference.
 */
package com.evletra.intelligentmatch.utils;

import android.util.Log;

import com.evletra.common.Constant;
import com.evletra.intelligentmatch.template.HttpDateFormat;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class UploadUtils
{
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile UploadUtils uploadUtils = null;

    private final String Tag = "UploadUtils";

    /**
     * 请求头:User-Agent
     */
    private final String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko)"
            + " Chrome/25.0.1364.160 Safari/537.22";

    /**
     * 请求头值:Connection
     */
    private final String connectionKeepAlive = "Keep-Alive";

    /**
     * 请求头值:Connection
     */
    private final String connectionClose = "close";

    /**
     * 请求头:Content-Type
     */
    private final String contentType = "application/x-www-form-urlencoded";

    /**
     * The same boundary text marks the parts in the body built by upload and is declared in
     * contentTypeFile, so the two must always agree.
     */
    private String boundary = "---------------------------7b4a6d158c9";

    private String lineEnd = "\r\n";

    /**
     * Built once from boundary when the object is created; a later change to boundary would not be
     * reflected here.
     */
    private String contentTypeFile = "multipart/form-data; boundary=" + boundary;
    /**
     * 请求头:Content-Disposition
     */
    private String contentDispositionEnd = "form-data; name=\"Upload\"";

    private final String CHARSET_UTF8 = "UTF-8";

    /**
     * HttpClient 单例
     */
    private HttpClient customerHttpClient = null;

    /**
     * Set by stop() and cleared again when upload starts.
     */
    private volatile boolean isStop = false;

    /**
     * The constructor is public, so callers can also create instances apart from the shared one;
     * each such instance has its own stop flag and client.
     */
    public UploadUtils()
    {

    }

    /**
     * The first check skips locking once the instance exists, and the second check inside the lock
     * keeps two racing threads from both creating one.
     */
    public static UploadUtils getInstance()
    {
        if (uploadUtils == null)
        {
            synchronized (UploadUtils.class)
            {
                if (uploadUtils == null)
                {
                    uploadUtils = new UploadUtils();
                }
            }
        }
        return uploadUtils;
    }

    /**
     * Returns true only when the whole body was written, no stop was requested, and the server
     * answered 200. Any missing file, encoding error, connection failure or IOException returns
     * false.
     */
    public boolean upload(String localFile, String serverUrl)
    {
        boolean isSuccess = false;
        // The flag is cleared first so that a stop() from an earlier upload does not cancel this
        // one.
        isStop = false;
        if (StringUtils.isEmpty(localFile))
        {
            Log.e(Tag, "本地文件路径为null");
            return isSuccess;
        }
        File file = new File(localFile);
        if (!file.exists())
        {
            Log.e(Tag, "本地文件" + localFile + "不存在");
            return isSuccess;
        }

        String fileLength = Long.toString(file.length());
        // The part header carries the file name and its byte length. For a 2048-byte file named
        // a.txt, it ends with filename="a.txt"; filelength="2048".
        String contentDisposition = "form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + "; filelength=" + "\""
                + fileLength + "\"";

        StringBuffer sb = new StringBuffer();
        sb.append("--" + boundary + lineEnd);
        sb.append("Content-Disposition: " + contentDisposition + lineEnd);
        sb.append("Content-Type: text/plain" + lineEnd);
        // The blank line ends the part headers; the raw file bytes follow directly after it.
        sb.append(lineEnd);
        byte[] before = null;
        try
        {
            before = sb.toString().getBytes(CHARSET_UTF8);
        } catch (UnsupportedEncodingException e)
        {
            Log.e(Tag, e.toString());
        }
        // before is null only when UTF-8 encoding failed, so the upload is abandoned before any
        // connection is opened.
        if (before == null)
        {
            return isSuccess;
        }

        // The closing section ends the file data with CRLF, adds a form field named Upload with
        // value "Submit Query", and ends with the boundary followed by "--".
        StringBuffer end = new StringBuffer();
        end.append(lineEnd);
        end.append("--" + boundary + lineEnd);
        end.append("Content-Disposition: " + contentDispositionEnd + lineEnd);
        end.append(lineEnd);
        end.append("Submit Query" + lineEnd);
        end.append("--" + boundary + "--" + lineEnd);

        byte[] after = null;
        try
        {
            after = end.toString().getBytes(CHARSET_UTF8);
        } catch (UnsupportedEncodingException e)
        {
            Log.e(Tag, e.toString());
        }
        if (after == null)
        {
            return isSuccess;
        }

        HttpURLConnection conn = getConnection(serverUrl, "POST");
        if (conn == null)
        {
            return isSuccess;
        }
        conn.setRequestProperty("CONTENT-TYPE", contentTypeFile);

        // 长度为文件前后的分隔内容加上文件本身
        conn.setRequestProperty("CONTENT-LENGTH", String.valueOf((before.length + file.length() + after.length)));
        // Fixed-length streaming needs the exact byte total of header, file and trailer. For
        // example, 150 + 1000 + 120 gives 1270, and writing more or fewer bytes fails the request.
        conn.setFixedLengthStreamingMode((int) (before.length + file.length() + after.length));

        InputStream is = null;
        DataOutputStream dos = null;
        try
        {
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream());
            int res;
            if (file != null)
            {
                dos.write(before);
                is = new FileInputStream(file);
                int len;
                byte[] bytes = new byte[1024];
                // The file is copied in 1024-byte chunks until end of file, or until stop() sets
                // isStop from another thread.
                while (!isStop)
                {
                    len = is.read(bytes);
                    if (len == -1)
                    {
                        break;
                    } else
                    {
                        dos.write(bytes, 0, len);
                    }
                }
                is.close();
                dos.write(after);
                dos.flush();
                dos.close();
                // After a stop the response code is never read, so isSuccess stays false even if
                // some bytes reached the server.
                if (!isStop)
                {
                    res = conn.getResponseCode();
                    if (res == HttpURLConnection.HTTP_OK)
                    {
                        isSuccess = true;
                    }
                }
                conn.disconnect();
            }
        } catch (IOException e)
        {
            Log.e(Tag, e.toString());
        } finally
        {
            // These closes cover paths where an IOException skipped the explicit closes above;
            // closeQuietly ignores nulls and logs close errors.
            closeQuietly(is);
            closeQuietly(dos);
            conn.disconnect();
        }
        return isSuccess;
    }

    /**
     * 上传默认模板
     * @param localFile     模板文件的本地路径
     * @param serverUrl     服务器的地址
     * @param manufacture   制造商
     * @param loginMode     登录方式
     * @param tempLength    模板文件的长度
     * @return              是否上传成功
     */
    public boolean uploadDefault(String localFile, String serverUrl, String manufacture, String loginMode, String tempLength)
    {
        boolean isSuccess = false;

        // BROWSER_COMPATIBLE mode writes part headers the way browsers do.
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        File file = new File(localFile);
        // For a missing file, only a toast is shown and false is returned without any request.
        if (!file.exists()) {
            Constant.showTextToast("该文件不存在");
        }else {
            String mimeType = "text/plain";
            String filename = file.getName();
            FileBody filebody = new FileBody(file, filename, mimeType, CHARSET_UTF8);
            multipartEntity.addPart("File", filebody);

            try {
                // Each text field becomes a UTF-8 part. If a body cannot be built, the method
                // returns false before any client is created.
                StringBody manufactureBody = new StringBody(manufacture, Charset.forName(CHARSET_UTF8));
                multipartEntity.addPart("manufacture", manufactureBody);

                StringBody loginModeBody= new StringBody(loginMode, Charset.forName(CHARSET_UTF8));
                multipartEntity.addPart("loginMode", loginModeBody);

                StringBody tempLengthBody = new StringBody(tempLength, Charset.forName(CHARSET_UTF8));
                multipartEntity.addPart("tempLength", tempLengthBody);

            } catch (UnsupportedEncodingException e) {
                Log.e(Tag, e.toString());
                return isSuccess;
            }

            HttpParams httpParams = new BasicHttpParams();
            // Connecting may take up to 10 s, but each wait for response data is limited to 4 s.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

            // 设置超时连接的参数
            HttpConnectionParams.setSoTimeout(httpParams, 4000);

            // A new client is used for each call rather than the shared one from getHttpClient;
            // shutting its manager down in finally releases its connections whatever the outcome.
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            // 用 http 1.1
            httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            try {
                HttpPost request = new HttpPost(serverUrl);
                // An unparsable URL makes HttpPost throw IllegalArgumentException, and new URL
                // throw MalformedURLException, an IOException; both are caught below and give
                // false.
                request.setHeader("Host", new URL(serverUrl).getHost());
                HttpDateFormat date = new HttpDateFormat(Calendar.getInstance());
                request.setHeader("Date", date.toHttpDate());
                request.setHeader("Connection", "close");
                request.setHeader("User-Agent", userAgent);
                request.setEntity(multipartEntity);
                HttpResponse response = httpClient.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 counts as success; any other 2xx code still returns false.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    isSuccess = true;
                }
            } catch (ClientProtocolException e) {
                Log.e(Tag, e.toString());
                isSuccess = false;
            } catch (IOException e) {
                Log.e(Tag, e.toString());
                isSuccess = false;
            } catch (IllegalArgumentException e) {
                Log.e(Tag, e.toString());
                isSuccess = false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return isSuccess;
    }

    /**
     * Posts the pairs through the shared client and returns the body only for a 200 reply that has
     * an entity; every other outcome, including a null URL or list, gives null.
     */
    public String getJsonMap(ArrayList<NameValuePair> mapParam, String serverUrl)
    {
        String jsonMap = null;
        if (StringUtils.isEmpty(serverUrl) || mapParam == null)
        {
            Log.e(Tag, "获取映射表参数失败");
            return jsonMap;
        }

        HttpPost httpPost = new HttpPost(serverUrl);
        try
        {
            httpPost.setHeader("User-Agent", userAgent);
            httpPost.setHeader("CONNECTION", connectionClose);
            httpPost.setHeader("DATE", getHttpPostDate());

            // The pairs are form-encoded in list order using UTF-8.
            HttpEntity he = new UrlEncodedFormEntity(mapParam, CHARSET_UTF8);
            httpPost.setEntity(he);

            HttpClient httpClient = getHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
            {
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    jsonMap = EntityUtils.toString(entity);
                }
            }
            // Aborting ends this request and frees its connection, which matters because the
            // shared client's pool is reused by later calls.
            httpPost.abort();
        } catch (Exception e)
        {
            Log.e(Tag, e.toString());
        } catch (OutOfMemoryError e)
        {
            Log.e(Tag, e.toString());
        }
        return jsonMap;
    }

    /**
     * @param mapParam  向服务器发送的参数
     * @param serverUrl 服务器的地址
     * @return          服务器响应数据
     */
    public String getJsonMap(HashMap<String, String> mapParam, String serverUrl)
    {
        String jsonMap = null;
        // mapParam must not be null, because getStringFromHashMap calls keySet on it. An empty map
        // encodes to "" and returns null before any connection is opened.
        String strContent = getStringFromHashMap(mapParam);
        if (StringUtils.isEmpty(strContent))
        {
            return jsonMap;
        }
        Log.d(Tag, "上传的参数数据:"+strContent);
        HttpURLConnection conn = getConnection(serverUrl, "POST");
        if (conn == null)
        {
            return jsonMap;
        }
        conn.setRequestProperty("CONTENT-TYPE", contentType);
        byte[] strByteArray = null;
        try
        {
            strByteArray = strContent.getBytes(CHARSET_UTF8);
        } catch (UnsupportedEncodingException e)
        {
            Log.e(Tag, e.toString());
        }
        if (strByteArray == null)
        {
            return jsonMap;
        }
        conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(strByteArray.length));
        // The declared length is the UTF-8 byte count. After URL encoding the content is ASCII, so
        // "k=v" is 3 bytes.
        conn.setFixedLengthStreamingMode(strByteArray.length);
        BufferedReader reader = null;
        try
        {
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(strByteArray);
            dos.flush();
            dos.close();
            int res = conn.getResponseCode();
            if (res == HttpURLConnection.HTTP_OK)
            {
                // No charset is given, so the reply is decoded with the platform default.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Lines are joined with no separator, so a reply of "a", newline, "b" comes
                    // back as "ab".
                    jsonMap = (jsonMap == null) ? line : jsonMap + line;
                }
                reader.close();
            }else {
                Log.d(Tag, "Http Post 失败");
            }
            conn.disconnect();
        } catch (IOException e)
        {
            Log.e(Tag, e.toString());
            // Any partial text read before the IOException is discarded, so callers see only null
            // or a complete reply.
            jsonMap = null;
        } finally
        {
            closeQuietly(reader);
            conn.disconnect();
        }
        return jsonMap;
    }

    /**
     * @param mapParam  参数map表
     * @param serverUrl 服务器的地址
     * @return          服务器返回模板Url
     */
    public String getTemplateUlr(ArrayList<NameValuePair> mapParam, String serverUrl)
    {
        // This only delegates to the list form of getJsonMap, so it has the same null-on-failure
        // result.
        return getJsonMap(mapParam, serverUrl);
    }

    /**
     * Only the copy loop in upload reads this flag; the other requests ignore it, and the next
     * upload clears it.
     */
    public void stop()
    {
        isStop = true;
    }

    /**
     * The method is synchronized so that concurrent first calls build a single client; later calls
     * reuse it with the settings below.
     */
    private synchronized HttpClient getHttpClient()
    {
        if (customerHttpClient == null)
        {
            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET_UTF8);
            // With expect-continue, the client sends an Expect: 100-continue header and waits for
            // the server's go-ahead before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(params, userAgent);

            // This is how long a request waits, in milliseconds, to lease a connection from the
            // pool.
            ConnManagerParams.setTimeout(params, 1000);
            int ConnectionTimeOut = 10000;
            HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);
            HttpConnectionParams.setSoTimeout(params, 4000);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // A thread-safe connection manager lets the one shared client serve overlapping
            // getJsonMap calls.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            customerHttpClient = new DefaultHttpClient(conMgr, params);
        }
        return customerHttpClient;
    }

    private String getHttpPostDate()
    {
        HttpDateFormat date = new HttpDateFormat(Calendar.getInstance());
        return date.toHttpDate();
    }

    /**
     * Returns a configured but unconnected POST connection, or null if the URL is malformed or
     * opening fails. Callers add their own content headers and then call connect.
     */
    private HttpURLConnection getConnection(String serverUrl, String method)
    {
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(serverUrl);
            Log.d(Tag, "server=" + serverUrl + "; host=" + url.getHost());
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            // Output must be enabled before a request body can be written to getOutputStream.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(method);
            conn.setRequestProperty("HOST", url.getHost());
            HttpDateFormat date = new HttpDateFormat(Calendar.getInstance());
            conn.setRequestProperty("DATE", getHttpPostDate());
            conn.setRequestProperty("CONNECTION", connectionClose);
            conn.setRequestProperty("USER-AGENT", userAgent);
        } catch (MalformedURLException e)
        {
            Log.e(Tag, e.toString());
        } catch (IOException e)
        {
            Log.e(Tag, e.toString());
        }
        return conn;
    }

    /**
     * @param mapParam map key-value集合
     * @return key=value&key=value...
     */
    private String getStringFromHashMap(HashMap<String, String> mapParam)
    {
        String mapToString = "";
        Iterator<String> iterator = mapParam.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            String value = mapParam.get(key);
            // Only values are URL-encoded; keys are used as given. Pairs appear in HashMap
            // iteration order, not insertion order, so {"a"="x y"} gives "a=x+y&".
            mapToString += key + "=" + encodeFormValue(value) + "&";
        }
        if (!StringUtils.isEmpty(mapToString))
        {
            // This drops the trailing "&", so "a=1&b=2&" becomes "a=1&b=2".
            mapToString = mapToString.substring(0, mapToString.length() - 1);
        }
        return mapToString;
    }

    private String encodeFormValue(String value)
    {
        try
        {
            // String.valueOf turns a null value into the text "null". A value such as "a b&c"
            // encodes to "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), CHARSET_UTF8);
        } catch (UnsupportedEncodingException e)
        {
            Log.e(Tag, e.toString());
            // If UTF-8 is unavailable, the raw value is sent unencoded.
            return String.valueOf(value);
        }
    }

    /**
     * Close errors are logged and never thrown, so cleanup in a finally block cannot replace the
     * method's result with an exception.
     */
    private void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException e)
            {
                Log.e(Tag, e.toString());
            }
        }
    }

}
