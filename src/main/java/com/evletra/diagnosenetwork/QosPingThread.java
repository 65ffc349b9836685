/*
 * Runs eight pings and fills QosChecker's loss percentage, whole-millisecond average delay and
 * jitter. When done, a wired checker goes straight to QosChecker.finishChecks on this thread;
 * otherwise message 1 goes to the checker's handler.
 */
package com.evletra.diagnosenetwork;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class QosPingThread extends Thread {
	final QosChecker tester;
	QosPingThread(QosChecker tester)
	{
		this.tester = tester;
	}
	@Override
	public final void run()
	{
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec("/system/bin/ping -c 8 -w 8 ping-target.example");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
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
					// The loss is the number before "%": "8 received, 0% packet loss" gives 0, and
					// "0 received, +8 errors, 100% packet loss" gives 100.
					int percentIndex = line.indexOf("%");
					tester.pingLost = Integer.valueOf(line.substring(line.lastIndexOf(" ", percentIndex) + 1, percentIndex));
				}
				if (line.contains("avg"))
				{
					// Index 20 puts the search past the header slashes. The first slash found ends
					// the minimum, and the digits after it up to the next dot are the average.
					int slashIndex = line.indexOf("/", 20);
					int dotIndex = line.indexOf(".", slashIndex);
					avgDelay = Integer.valueOf(line.substring(slashIndex + 1, dotIndex));
					tester.pingDelay = avgDelay;
				}
				if (line.contains("min") && line.contains("max"))
				{
					int equalsIndex = line.indexOf("=", 20);
					int minDelay = Integer.valueOf(line.substring(2 + equalsIndex, line.indexOf(".", equalsIndex)));
					String str = line.substring(1 + line.indexOf("/", 20));
					int slashIndex = str.indexOf("/");
					int maxDelay = Integer.valueOf(str.substring(1 + slashIndex, str.indexOf(".", slashIndex)));
					int belowAvg = avgDelay - minDelay;
					int aboveAvg = maxDelay - avgDelay;
					// Jitter is the larger of the two spreads. For min 12, avg 20 and max 35,
					// belowAvg is 8 and aboveAvg is 15, so jitter is 15; a tie keeps aboveAvg.
					if (belowAvg > aboveAvg)
					{
						tester.pingJitter = belowAvg;
					}
					else
					{
						tester.pingJitter = aboveAvg;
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
			if (process != null)
			{
				process.destroy();
			}
		}
		if (tester.ethernetConnected)
		{
			QosChecker.finishChecks(tester);
		}
		else
		{
			tester.handler.sendEmptyMessage(1);
		}
	}
}
