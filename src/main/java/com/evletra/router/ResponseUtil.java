package com.evletra.router;

import com.evletra.app.Response;

public final class ResponseUtil
{
	/**
	 * Always a failed response carrying the given code.
	 */
	public static Response newResult( int aErrorCode )
	{
		Response result = new Response();
		result.success = false;
		result.errorCode = aErrorCode;
		return result;
	}
	
	/**
	 * True for null or "".
	 */
	public static boolean isEmpty( String value )
	{
		return ((value == null || value.equals( "" )));
	}
}
