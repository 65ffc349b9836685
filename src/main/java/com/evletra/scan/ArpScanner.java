/*
 * Runs one scan group. run reads the kernel ARP table, collects entries not already in
 * ScanManager's global list and drops hosts ScanManager already knows. It then starts one
 * HostScanner thread per remaining entry. Progress and state updates go to the owning ScanThread
 * through sendToUi and its progress field. finished and workerCount let allDone tell when every
 * started worker has called onWorkerDone, and stopWorkers interrupts them.
 */
package com.evletra.scan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ArpScanner implements Runnable
{
	private int group;
	private int finished;
	private int workerCount;

	private ArrayList found = new ArrayList();

	private HostScanner[] workers = null;
	public ScanThread callback;
	public Thread thread;

	public ArpScanner(ScanThread checker, int id)
	{
		this.callback = checker;
		this.group = id;
		this.workerCount = 0;
		// With finished at -1 and workerCount at 0, allDone stays false until startWorkers or
		// finishIfEmpty sets both.
		this.finished = -1;
	}

	private void startWorkers()
	{
		this.workerCount = this.found.size();
		this.finished = 0;

		this.workers = new HostScanner[this.workerCount];

		for (int i = 0; i < this.workerCount; i++)
		{
			HostScanner worker = new HostScanner(this);

			synchronized (this)
			{
				// stopWorkers may null the array from another thread; the loop then stops starting
				// workers and reports it to the UI.
				if (this.workers == null)
				{
					this.callback.sendToUi(908, null);
					break;
				}
				this.workers[i] = worker;
			}
			ScanEntry arpEntry = (ScanEntry) this.found.get(i);
			// The last argument is true on a first scan or for any group other than 0; in group 0
			// on later scans it is true only for entries absent from the ScanThread's own
			// arpEntries list.
			if (ScanManager.getInstance().isFirstScan())
			{
				worker.init(arpEntry.ip, arpEntry.mac, this.callback.getHandler(), true);
			} else if (this.group != 0)
			{
				worker.init(arpEntry.ip, arpEntry.mac, this.callback.getHandler(), true);
			} else
			{
				if (this.callback.arpEntries.indexOf(arpEntry) == -1)
				{
					worker.init(arpEntry.ip, arpEntry.mac, this.callback.getHandler(), true);
				} else
				{
					worker.init(arpEntry.ip, arpEntry.mac, this.callback.getHandler(), false);
				}
			}
			worker.thread = new Thread(worker.task);
			worker.thread.setPriority(10);
			worker.thread.start();
		}
	}

	private boolean finishIfEmpty()
	{
		if (this.found.size() == 0)
		{
			this.finished = 0;
			this.workerCount = 0;
			// Together with the 5 added in run, an empty group adds 25 to progress before
			// checkGroups is called.
			this.callback.progress += 5;

			this.callback.progress += 15;
			this.callback.sendToUi(903, null);
			this.callback.checkGroups();
			return true;
		}
		return false;
	}

	private void removeKnown()
	{
		HostInfo pingEntry = new HostInfo();
		int i = 0;
		// One probe object is reused for every lookup; after a removal i steps back so the entry
		// shifted into slot i is not skipped, e.g. removing B from [A, B, C] leaves C checked
		// next.
		for (i = 0; i < this.found.size(); i++)
		{
			pingEntry.mac = ((ScanEntry) this.found.get(i)).mac;
			pingEntry.ip = ((ScanEntry) this.found.get(i)).ip;

			int hostIndex = ScanManager.getInstance().hosts.indexOf(pingEntry);
			if (hostIndex != -1)
			{
				this.callback.sendToUi(3, ScanManager.getInstance().hosts.get(hostIndex));
				this.found.remove(i);
				i--;
			}
		}
	}

	public final void onWorkerDone()
	{
		this.finished += 1;
	}

	public final int getWorkerCount()
	{
		return this.workerCount;
	}

	public final void stopWorkers()
	{
		if (this.found.size() == 0)
			return;
		synchronized (this)
		{
			if (this.workers != null)
			{
				for (int i = 0; i < this.workers.length; i++)
				{
					if ((this.workers[i] != null) && (this.workers[i].thread != null))
					{
						this.workers[i].thread.interrupt();
						this.workers[i].thread = null;
					}
				}
				this.workers = null;
			}
		}
	}

	public final boolean allDone()
	{
		return this.finished == this.workerCount;
	}

	@Override
	public final void run()
	{
		String line;
		try
		{
			BufferedReader arpReader = new BufferedReader(new FileReader("/proc/net/arp"));
			arpReader.readLine();
			while ((line = arpReader.readLine()) != null)
			{
				// The IP is the text before the first space; the gateway's own row is skipped.
				String ip = line.substring(0, line.indexOf(" "));
				if (ip.equals(this.callback.gatewayHost.ip))
					continue;
				// Takes the first run of two to six one- or two-digit hex groups joined by colons;
				// an all-zero MAC is skipped.
				String data = "((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})";
				Pattern pattern = Pattern.compile(data);
				Matcher matcher = pattern.matcher(line);

				if (matcher.find())
				{
					String mac = matcher.group(1);
					if (mac.equals("00:00:00:00:00:00"))
						continue;
					ScanEntry entry = new ScanEntry(ip, mac.toUpperCase(Locale.US));
					// An entry already in the global list, from any group, is not added or scanned
					// again here.
					if (ScanManager.getInstance().arpEntries.indexOf(entry) == -1)
					{
						this.found.add(entry);
						ScanManager.getInstance().arpEntries.add(entry);
					}
				}
			}
			arpReader.close();
		} catch (Exception e)
		{
			System.out.print(e.toString());
		}
		System.out.println("YW - Scan Group " + String.valueOf(this.group)
				+ " found " + String.valueOf(this.found.size()) + " MACs.");
		for (int i = 0; i < this.found.size(); i++)
		{
			System.out.println("YW - " + ((ScanEntry) this.found.get(i)).toString());
		}
		this.callback.progress += 5;
		this.callback.sendToUi(903, null);
		if (finishIfEmpty())
			return;
		// Thread.interrupted clears the flag as it tests it, so the run returns at the first
		// interrupt it sees.
		if (Thread.interrupted())
			return;
		ScanManager.getInstance().feedArpEntries(this.found);
		removeKnown();
		if (finishIfEmpty())
			return;
		if (Thread.interrupted())
			return;
		synchronized (this)
		{
			try
			{
				// An interrupt during this wait is caught here and the flag is set again, so the
				// next check sees it.
				wait(1000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		this.callback.progress += 5;
		this.callback.sendToUi(903, null);
		if (Thread.interrupted())
			return;
		startWorkers();
		if (Thread.interrupted())
			return;
	}
}
