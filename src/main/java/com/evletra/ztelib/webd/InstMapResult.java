/*
 * Success result built from a Task that also holds a HashMap, which getMap returns as passed.
 */
package com.evletra.ztelib.webd;

import java.util.HashMap;

public final class InstMapResult extends SuccessResult {
	private HashMap map;

	public InstMapResult(Task task, HashMap map) {
		super(task);
		this.map = map;
	}

	public final HashMap getMap() {
		return map;
	}
}
