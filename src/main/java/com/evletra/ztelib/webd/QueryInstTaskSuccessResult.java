/*
 * Success result that keeps the map it was given and returns that same reference from getResults.
 */
package com.evletra.ztelib.webd;

import java.util.HashMap;

public class QueryInstTaskSuccessResult extends WebdTaskSuccessResult {
	private HashMap map;

	public QueryInstTaskSuccessResult(WebdTask executedTask, HashMap incomeObjMap) {
		super(executedTask);
		this.map = incomeObjMap; 
	}

	public HashMap getResults() {
		return map;
	}
}
