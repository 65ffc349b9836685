package com.evletra.ztelib.webd;

import android.os.Bundle;

/**
 * A command for the router's webd page; its arguments are in params under the same keys as the
 * matching WebdTask, and execute sends it through its transport.
 */
public class Task {
	protected final Bundle params;
	private final Transport transport;
	private final WebdMethod type;

	protected Task(Transport transport, WebdMethod type, Bundle params) {
		this.transport = transport;
		this.type = type;
		this.params = params == null ? new Bundle() : params;
	}

	public final Result execute() {
		return transport.send(this);
	}

	public final WebdMethod getType() {
		return type;
	}
}
