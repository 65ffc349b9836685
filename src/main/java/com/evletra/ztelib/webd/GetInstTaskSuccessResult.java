/*
 * Success result that keeps the HashMap it was built with and returns that same reference from
 * getResults.
 */
package com.evletra.ztelib.webd;

import java.util.HashMap;

public class GetInstTaskSuccessResult extends WebdTaskSuccessResult {
	private HashMap map;
	public GetInstTaskSuccessResult(WebdTask executedTask, HashMap map) {
		super(executedTask);
		this.map=map;
	}
	public HashMap getResults(){
		return map;
	}
}
