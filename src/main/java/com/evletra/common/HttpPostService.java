package com.evletra.common;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *
 * <br>
 * 类描述:
 * <br>公共POST接口
 */
public class HttpPostService
{
    
    
    private int CONNECTION_TIMEOUT = 6 * 1000;
    private int SO_TIMEOUT = 6 * 1000;
    private int SOCKET_BUFFER_SIZE = 1 * 1024 * 1024;
    private JSONObject mJSON;
    private String mReturnStr;
    
    public String httpPost(ArrayList<NameValuePair> params, String url)
    {
        String retstr = null;
        HttpPost httpPost = new HttpPost(url);
        DefaultHttpClient httpClient = null;
        try
        {
            // 设置头部User-Agent
            httpPost.setHeader("User-Agent",
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.160 Safari/537.22");
            HttpEntity he = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPost.setEntity(he);
            
            httpClient = new DefaultHttpClient();
            
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
            httpClient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE);
            
            HttpResponse response = httpClient.execute(httpPost);
            
            // 判断， 如果响应码为200， 说明整个http请求正常
            int httpStatus = response.getStatusLine().getStatusCode();
            
            if (httpStatus == HttpStatus.SC_OK)
            {
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    mReturnStr = EntityUtils.toString(entity);
                }
                else
                {
                    mReturnStr = null;
                }
                retstr = mReturnStr;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (java.lang.OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (httpPost != null)
            {
                httpPost.abort();
            }
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return retstr;
    }
}
