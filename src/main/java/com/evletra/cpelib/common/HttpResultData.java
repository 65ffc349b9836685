package com.evletra.cpelib.common;

/**
 * What a request to the device's web page returned: the HTTP status and the page text.
 */
public class HttpResultData
{
	private int httpStatus;
	private String httpRetrunStr;
	public int getHttpStatus(){
		return httpStatus;
	}
	public void setHttpStatus(int httpStatus){
		this.httpStatus=httpStatus;
	}
	public String getHttpRetrunStr(){
		return httpRetrunStr;
	}
	public void setHttpRetrunStr(String httpRetrunStr){
		this.httpRetrunStr=httpRetrunStr;
	}
}
