package com.evletra.ztelib.webd;

public class SuccessResult extends Result {
	public SuccessResult(Task task) {
		super(task);
	}
}
