/*
 * Base for the request classes: each subclass supplies a URL and a parameter list, and httpGet or
 * httpPost sends them through the DefaultHttpClient obtained from UCSApplication. Called on the
 * thread with id 1, the send is wrapped in a Runnable and given to UCSApplication.addThread; on
 * any other thread it runs inline, so the callback fires on whichever thread runs HttpConnect.
 * HttpConnect reports through HttpCallback: code 0 with the body stream on HTTP 200, the status
 * code on other statuses, and 1001, 1002 or 1003 on a missing response or an IO failure. parseXml
 * and inputStream2String help callbacks turn the body into flat JSON or text.
 */
package com.talletia.ucs.sdk.http;

import android.util.Xml;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.request.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 一层通信的基类
 *
 */
public abstract class HttpRequest
{
    /**Get方式*/
    protected static final int GET = 0;
    /**Post方式*/
    protected static final int POST = 1;
    
    /**请求处理的回调接口*/
    private HttpCallback mCallback;
    
    /**
     * @param callback  回调接口对象
     */
    public HttpRequest(HttpCallback callback)
    {
        // The callback may be null; HttpConnect then drains and discards every response and
        // reports nothing, not even IO errors.
        this.mCallback = callback;
    }
    
    /**使用Get方式发送请求*/
    public void httpGet()
    {
        httpGet(null);
    }
    
    /**
     * 使用Get方式发送请求
     *  
     * @param sessionId cookie中的sessionId
     */
    public void httpGet(final String sessionId)
    {
        // On the thread with id 1 the request is not sent here but handed to addThread as a
        // Runnable; the result is then known only through the callback, fired from wherever that
        // Runnable runs.
        if (Thread.currentThread().getId() == 1)
        {
            UCSApplication.getInstance().addThread(new Runnable()
            {
                public void run()
                {
                    HttpConnect(GET,sessionId);
                }
            });
        }
        else
        {
            // On any other thread this call blocks until the response is handled and the callback
            // has returned.
            HttpConnect(GET, sessionId);
        }
    }
    
    /**使用Post方式发送请求*/
    public void httpPost()
    {
        httpPost(null);
    }
    
    /**
     * 使用Post方式发送请求
     * 
     * @param sessionId cookie中的sessionId
     */
    public void httpPost(final String sessionId)
    {
        // Same thread rule as httpGet(String): id 1 hands the work to addThread, any other thread
        // sends inline.
        if (Thread.currentThread().getId() == 1)
        {
            UCSApplication.getInstance().addThread(new Runnable()
            {
                public void run()
                {
                    HttpConnect(POST, sessionId);
                }
            });
        }
        else
        {
            HttpConnect(POST, sessionId);
        }
    }
    
    /**
     * 执行http通信
     * 
     * @param method   通信的方式GET或者POST
     * 
     * @param sessionId  cookie中的sessionId
     */
    protected void HttpConnect(int method,String sessionId)
    {
        // The start time lets the IOException branch tell a failure that took at least 10 seconds
        // (1003) from a quicker one (1002).
        long start = System.currentTimeMillis();
        DefaultHttpClient httpclient = UCSApplication.getInstance().getHttpClient();
        // getParams runs here, on the sending thread, so subclass fields and Cache values are read
        // at send time, not when httpGet or httpPost was called.
        List<NameValuePair> params = getParams();
        HttpResponse response = null;
        try
        {
            if (method == GET)
            {
                StringBuffer urlBuf = new StringBuffer(getUrl());
                if (params != null)
                {
                    // For GET the parameters go into the query string; since getParamStr always
                    // begins with '?', the URL from getUrl should carry no query part of its own.
                    urlBuf.append(getParamStr(params));
                }
                HttpGet httpGet = new HttpGet(urlBuf.toString());
                if (sessionId != null)
                {
                    // The session goes out as a raw Cookie header holding only JSESSIONID; a null
                    // sessionId sends no Cookie header.
                    httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
                }
                response = httpclient.execute(httpGet);
            }
            else
            {
                HttpPost post = new HttpPost(getUrl());
                if (sessionId != null)
                {
                    post.setHeader("Cookie", "JSESSIONID="+sessionId);
                }
                if (params != null)
                {
                    // For POST the parameters become a URL-encoded form body; getParams is called
                    // a second time here, so the body comes from a fresh list built at this
                    // moment.
                    post.setEntity(new UrlEncodedFormEntity(getParams()));
                }
                response = httpclient.execute(post); 
            }
            
            // With no callback the body is drained so the connection can be released, and nothing
            // is reported.
            if (mCallback == null)
            {
                consumeEntity(response);
                return;
            }
            if (response != null)
            {
                int resCode = response.getStatusLine().getStatusCode();
                // Only 200 counts as success: the callback gets the open content stream with code
                // 0 and must read and close it (parseXml and inputStream2String close it).
                if (resCode == 200)
                {
                    InputStream is = response.getEntity().getContent();
                    mCallback.callBack(is, 0);
                }
                else
                {
                    // For any other status the body is drained first, then the callback gets a
                    // null stream and the HTTP status itself, e.g. 404.
                    consumeEntity(response);
                    mCallback.callBack(null, resCode);
                }
            }
            else
            {
                // 1001 marks a null response from execute.
                mCallback.callBack(null, 1001);
            }
        }
        catch (IOException e)
        {
            // Example: an IOException thrown 12000 ms after start gives 12000 >= 10000, so 1003;
            // one thrown after 300 ms stays 1002. Only IOException is caught, so runtime
            // exceptions from getParams or the callback propagate to the caller.
            int errCode = 1002;
            long end = System.currentTimeMillis();
            if (end-start >= 10*1000)
            {
                errCode = 1003;
            }
            if (mCallback != null)
            {
                mCallback.callBack(null, errCode);
            }
        }
    }
    
    /**
     * 获取请求的链接地址
     * @return 链接地址
     */
    public abstract String getUrl();
    
    /**
     * 获取请求需要的参数
     * @return 需要的参数
     */
    public abstract List<NameValuePair> getParams();
   
    /**
     * 请求结束后调用的方法
     */
    public interface HttpCallback
    {
        /**
         * Code 0 comes with the body stream; every other code comes with a null stream.
         */
        void callBack(InputStream is, int code);
    }
    
    /**
     * get方式请求字符串处理
     * @param nvps 
     */
    private String getParamStr(List<NameValuePair> nvps)
    {
        // Builds "?name=value&name=value" with each name and value passed through
        // ApiRequest.encode; the length>1 test keeps '&' off the first pair, since only '?' is in
        // the buffer then. An empty list yields just "?".
        StringBuffer params = new StringBuffer();
        params.append('?');
        for (NameValuePair nvp : nvps)
        {
            if (params.length()>1)
            {
                params.append('&');
            }
            params.append(ApiRequest.encode(nvp.getName()));
            params.append('=');
            params.append(ApiRequest.encode(nvp.getValue()));
        }
        return params.toString();
    }
    
    private static void consumeEntity(HttpResponse response)
    {
        // Errors while draining are ignored because the response is being thrown away anyway.
        if (response != null && response.getEntity() != null)
        {
            try
            {
                response.getEntity().consumeContent();
            }
            catch (IOException e)
            {
            }
        }
    }
    
    /**
     * 把xml的inputstream转换为JSONObject
     * @param is
     */
    public static JSONObject parseXml(InputStream is) throws InputStreamException
    {
        // Flattens the document into one JSON object keyed by element name: each text event is
        // stored under the most recent start tag, and an end tag clears that name so text after a
        // closing tag is dropped. Example: <r><a>1</a><b>2</b></r> gives {"a":"1","b":"2"}, with
        // nesting lost.
        JSONObject result = new JSONObject();
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            String xml = inputStream2String(is);
            //xml转换，保证&正确
            xml = xml.replaceAll("&", "&amp;");
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            String preName = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        preName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (preName != null)
                        {
                            // A name that gets text twice makes the whole result null instead of
                            // an exception, so callers must check for null; e.g.
                            // <r><a>1</a><a>2</a></r> returns null. Whitespace right after a start
                            // tag also counts as text, so a parent followed by a newline gets its
                            // own entry.
                            if (result.has(preName)) {
                                return null;
                            }
                            result.put(preName, parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        preName = null;
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Any failure, whether XML parsing or JSON, is turned into InputStreamException.
            e.printStackTrace();
            throw new InputStreamException();
        }
        return result;
    }
    
    /**
     * 把inputstream转换为字符串
     * @param is
     * @return
     * @throws InputStreamException
     */
    public static String inputStream2String(InputStream is) throws InputStreamException
    {
        try
        {
            // Reads to end of stream in 1024-byte chunks, then decodes all bytes with the platform
            // default charset.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;

            while ((len = is.read(buf)) != -1)
            {
                baos.write(buf, 0, len);
            }
            byte[] b = baos.toByteArray();

            return new String(b);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new InputStreamException();
        }
        finally
        {
            // The stream is closed on success and on failure alike, so the caller cannot read it
            // again afterwards.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        
    }
}
