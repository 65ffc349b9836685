package com.evletra.ztelib.webd;

/**
 * Outcome of a Task: a SuccessResult (MapResult, InstMapResult with the values) or a FailureResult.
 */
public class Result {
	private final Task task;

	protected Result(Task task) {
		this.task = task;
	}

	public final Task getTask() {
		return task;
	}
}
