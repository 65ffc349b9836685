/*
 * Posts a list of name-value pairs as a UTF-8 form body and keeps the reply parsed as JSON. Send
 * performs the blocking request and returns the reply's ReturnCode field, or -1 on any failure.
 * getReturnCode and getRenturnVal read fields from that same parsed object, so they depend on an
 * earlier successful Send.
 */
package com.evletra.svrlib;

import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

public class SVRClient {
  /**
   * Connect and read timeouts in milliseconds: a silent server makes Send give up after about 6 s
   * while connecting or while waiting for data.
   */
  static final int CONNECTION_TIMEOUT = 6000;
  static final int SO_TIMEOUT = 6000;
  static final int SOCKET_BUFFER_SIZE = 1024 * 1024 ;	
  private String mURL;
  private List<NameValuePair> mParams;
  private String mReturnStr;
  private JSONObject mJSON;
  public SVRClient(String url, ArrayList<NameValuePair> params) 
  {
	mURL = url;
    mParams=params; 
  }

  public int Send() 
  {

	  // Stays -1 unless every step succeeds: HTTP 200, a non-null body, valid JSON and a
	  // ReturnCode field. A server ReturnCode of -1 therefore looks the same as a failure.
	  int ret = -1;				    
	  HttpPost httpPost = null;
	  if(mURL == null || mParams == null)
	  {
		  mReturnStr = null;
	  }
	  httpPost = new HttpPost(mURL);
	  try
	  {   
  	    httpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.160 Safari/537.22");
  	    HttpEntity entity = null;
		entity = new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
  	    httpPost.setEntity(entity);  
  	    
  	    DefaultHttpClient httpclient = new DefaultHttpClient();

  	    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
  	    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
  	    httpclient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE);

  	    HttpResponse ResponseId = httpclient.execute(httpPost);      		
  		if(ResponseId.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
  		{
  	      HttpEntity resultEntity = null;    	           		
    	      resultEntity = ResponseId.getEntity();  
    	      if(resultEntity != null)
    	      {
              mReturnStr = EntityUtils.toString(resultEntity);
  	      }
    	      else
    	      {
    	        mReturnStr = null;
    	      }
	        if(mReturnStr != null )
	        {
	          // A body that is not a JSON object throws here and is caught below. That leaves ret
	          // at -1 and mJSON still holding the previous reply.
	          mJSON = new JSONObject(mReturnStr);
	          ret = getReturnCode();
	        }
  		}
	  } catch (Exception e) {
		  e.printStackTrace();
	  } 
	  catch (OutOfMemoryError e) 
	  {
		  e.printStackTrace();
	  } finally {
		  // Aborting releases the connection whether the body was read or an exception was caught.
		  if (httpPost != null)
			  httpPost.abort();	        		
	  }
	  return ret;
  }
  
  /**
  * Returns the "ReturnCode" field of the last response.
  *
  * @return    the return code from the server, or -1 if it is missing.
  */
	public int getReturnCode()
	{
		
		int ret = -1;
		try
		{
			ret = mJSON.getInt("ReturnCode");
		}
		catch(JSONException e)
		{		
		}
		return ret;
		
	}
	/**
	 * Returns the string value of the given field of the last response.
	 * @param valname field name
	 * @return the field value, or null if there is none
	 */
	public String getRenturnVal(String valname)
	{
		String ret = null;
		try
		{
			if (mJSON != null) {
				ret = mJSON.getString(valname);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
