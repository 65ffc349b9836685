/*
 * SuccessResult for a Task plus a HashMap payload, handed back by getMap unchanged.
 */
package com.evletra.ztelib.webd;

import java.util.HashMap;

public final class MapResult extends SuccessResult {
	private HashMap map;

	public MapResult(Task paramTask, HashMap map) {
		super(paramTask);
		this.map = map;
	}

	public final HashMap getMap() {
		return this.map;
	}
}
