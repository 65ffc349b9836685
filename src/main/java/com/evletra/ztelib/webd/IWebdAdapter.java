/*
 * Contract for running a WebdTask and producing its WebdTaskResult.
 */
package com.evletra.ztelib.webd;

public interface IWebdAdapter {

	public WebdTaskResult execute(WebdTask task);
}
