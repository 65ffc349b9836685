/*
 * Sends a Task and returns its Result; WebdAdapter is one implementation.
 */
package com.evletra.ztelib.webd;

public interface Transport {

	Result send(Task task);

}
