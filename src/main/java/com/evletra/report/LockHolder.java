/*
 * Shared monitor that UploadThread and ResendThread lock around the pending-report file.
 */
package com.evletra.report;

public final class LockHolder
{
	private static LockHolder instance = new LockHolder();

	public static LockHolder getInstance()
	{
		return instance;
	}
}
