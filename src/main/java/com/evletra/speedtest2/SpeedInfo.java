/*
 * Mutable speed record shared between threads: byte totals, current rate, expected length and the
 * final averaged results.
 */
package com.evletra.speedtest2;

public final class SpeedInfo {
	
	public static String tag = "";
	public long speed = 0;
	public long bytes = 0;
	public long unit = 1024;
	public int status = 0;
	public long averageUploadBits = 0;
	public long averageDownloadBits = 0;
}
