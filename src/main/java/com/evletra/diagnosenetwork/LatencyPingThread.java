/*
 * Runs eight pings on a background thread and writes straight into SpeedTester's fields: the loss
 * percentage, the whole-millisecond average, and the distances from the average to the minimum and
 * to the maximum. A parse exception ends the reading loop, but fields already set keep their
 * values.
 */
package com.evletra.diagnosenetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Pings the target; the min/avg/max parsing works as in QosPingThread, then message 1 is always
 * posted.
 */
final class LatencyPingThread extends Thread {
	final SpeedTester tester;
	LatencyPingThread(SpeedTester tester)
	{
		this.tester = tester;
	}
	@Override
	public final void run()
	{
		Process process = null;
		BufferedReader reader = null;
		try
		{
			// -c 8 sends eight requests and -w 8 caps the run at eight seconds, so the output
			// stream ends within that time.
			process = Runtime.getRuntime().exec("/system/bin/ping -c 8 -w 8 ping-target.example");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = new String();
			int avgDelay = 0;
			// parse the statistics lines of the ping output
			while (true)
			{
				line = reader.readLine();
				if (line == null)
				{
					break;
				}
				if (line.contains("packet loss"))
				{
					int receivedIndex = line.indexOf("received");
					int percentIndex = line.indexOf("%");
					// For "8 packets transmitted, 6 received, 25% packet loss", the text between
					// the last space before "%" and the "%" itself gives 25.
					tester.pingLost = Integer.valueOf(line.substring(line.lastIndexOf(" ", percentIndex) + 1, percentIndex));
				}
				if (line.contains("avg"))
				{
					// Starting the search at index 20 skips the slashes in the header. In "rtt
					// min/avg/max/mdev = 10.123/20.456/30.789/5.000 ms" the first slash found
					// follows 10.123, and the digits up to the next dot give an average of 20,
					// with the fraction dropped.
					int slashIndex = line.indexOf("/", 20);
					int dotIndex = line.indexOf(".", slashIndex);
					avgDelay = Integer.valueOf(line.substring(slashIndex + 1, dotIndex));
					tester.pingAverage = avgDelay;
				}
				// This is the same line as the average, so avgDelay is already set here. With min
				// 10 and max 30 against avg 20, minDeviation is 10 and maxDeviation is 10.
				if (line.contains("min")) {
					if (line.contains("max"))
					{
						int equalsIndex = line.indexOf("=", 20);
						int minDelay = Integer.valueOf(line.substring(2 + equalsIndex, line.indexOf(".", equalsIndex)));
						String str = line.substring(1 + line.indexOf("/", 20));
						int slashIndex = str.indexOf("/");
						int maxDelay = Integer.valueOf(str.substring(1 + slashIndex, str.indexOf(".", slashIndex)));
						tester.minDeviation = (avgDelay - minDelay);
						tester.maxDeviation = (maxDelay - avgDelay);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (process != null)
			{
				process.destroy();
			}
		}
		tester.handler.sendEmptyMessage(1);
	}
}
