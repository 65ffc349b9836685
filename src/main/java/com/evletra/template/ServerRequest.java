/*
 * Posts one UTF-8 form-encoded request and keeps the JSON reply for later reads. Callers build it
 * with a URL and name-value pairs, call send once, then read getReturnCode and getValue on the
 * same object; getValue returns null before any reply is parsed.
 */
package com.evletra.template;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServerRequest - posts form parameters to a server URL and parses the JSON reply.
 */

public final class ServerRequest {
	
	/**
	 * 服务器返回的数据 
	 */
	private JSONObject json;
	private String responseBody;
	/**
	 * url-服务器URL
	 */
	private String url;
	/**
	 * formParams -请求所带参数 
	 */
	@SuppressWarnings("rawtypes")
	private List formParams;
	
	@SuppressWarnings("rawtypes")
	public ServerRequest(final String uri, final ArrayList params) {
		super();
		url = uri;
		formParams = params;
	}
	
	/**
	 * 发送请求
	 * 
	 * @return 成功返回服务器状态码;失败返回-1
	 */
	@SuppressWarnings("unchecked")
	public final int send() {
		// Stays -1 unless the HTTP status is 200 and the body parses as JSON; it then becomes the
		// reply's ReturnCode, which is itself -1 when that field is absent.
		int ret = -1;
		if (null == url || null == formParams) {
			responseBody = null;
		}
		
		HttpPost httpPost = new HttpPost(url); // 发送请求 
		DefaultHttpClient httpClient = null;
		try {
			httpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) "
					+ "AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.160 Safari/537.22");
			HttpEntity httpentity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
			httpPost.setEntity(httpentity);
			
			httpClient = new DefaultHttpClient();
			// Connect and read timeouts are 6000 ms each.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 1024*1024);
			
			HttpResponse response = httpClient.execute(httpPost);
			
			int result = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == result) {
				HttpEntity responseHttpEntity = response.getEntity();
				responseBody = null != responseHttpEntity ?  EntityUtils.toString(responseHttpEntity) : null;
				if (null != responseBody) {
					json = new JSONObject(responseBody);
					ret = getReturnCode();
				}
			}
		} catch (Exception e) {
			// Failures, including running out of memory on a large body, are printed and leave the
			// result at -1.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Each request uses a new client, shut down here so its connections are released
			// whatever the outcome.
			httpPost.abort();
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}

	/**
	 * 获取 服务器返回的值 
	 * 
	 * @param name - 关键字 
	 */
	public final String getValue(final String name) {
		String value = null;
		try {
			if (json != null) {
				// A missing key leaves value null.
				value = json.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public final int getReturnCode() {
		int value = -1;
		try {
			value = json.getInt("ReturnCode");
		} catch (JSONException e) {
			// no ReturnCode in the reply: keep -1
		}
		return value;
	}
}
