package com.evletra.ztelib.webd;

/**
 * A task the router refused or that could not reach it; getError holds the code and message.
 */
public final class FailureResult extends Result {
	private final WebdException error;

	public FailureResult(Task task, WebdException error) {
		super(task);
		this.error = error;
	}

	public final WebdException getError() {
		return error;
	}
}
