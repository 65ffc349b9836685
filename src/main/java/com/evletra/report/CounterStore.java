/*
 * Keeps a process-wide set of usage counters persisted in shared preferences. Counts are loaded
 * once at construction, bumped by id, rendered by buildSummary and written back by save.
 * buildSummary renders an 'id:count,' string followed by the extras' 'id:note,' pairs. It also
 * snapshots every count into lastCounts, and resetCounters subtracts that snapshot, so the
 * expected order is summary, then reset. Every method that touches the lists locks on the store
 * itself.
 */
package com.evletra.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletra.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class CounterStore
{
	private static CounterStore instance = null;

	/**
	 * The constructor reads the application from AppContext, so that must be set before this class
	 * is first used.
	 */
	static
	{
		instance = new CounterStore();
	}

	private ArrayList counters;
	private ArrayList extras;
	private int[] lastCounts;
	private SharedPreferences prefs;

	private CounterStore()
	{
		this.prefs = AppContext.getInstance().getApplication().getSharedPreferences("ub", Context.MODE_APPEND);

		this.counters = new ArrayList();
		// Ids 1001 to 1033 give 33 counters at list index id - 1001, each loaded from the
		// preference keyed by its decimal id, defaulting to 0.
		for (int i = 1001; i < 1034; i++)
		{
			String key = Integer.toString(i);
			Counter counter = new Counter(i, this.prefs.getInt(key, 0));
			counters.add(counter);
		}
		this.extras = new ArrayList();
		for (int i = 3000; i < 3005; i++)
		{
			Counter counter = new Counter(i, -1);
			this.extras.add(counter);
		}
		// One slot per counter, in list order.
		this.lastCounts = new int[33];
	}

	public static CounterStore getInstance()
	{
		return instance;
	}

	private String buildExtrasString()
	{
		synchronized (this)
		{
			String data = "";
			Iterator it = this.extras.iterator();
			while (it.hasNext())
			{
				Counter counter = (Counter) it.next();
				data = new StringBuilder(String.valueOf(data)).append(counter.getId()).append(":")
						.append(counter.getNote()).append(",").toString();
			}
			return data;
		}
	}

	/**
	 * Id 1005 maps to index 4; an id outside 1001..1033 makes ArrayList.get throw.
	 */
	public final void incrementCounter(int id)
	{
		synchronized (this)
		{
			((Counter) this.counters.get(id - 1001)).increment();
		}
	}

	public final void setExtra(int id, String value)
	{
		synchronized (this)
		{

			((Counter) this.extras.get(id - 3000)).setNote(value);
		}
	}

	public final String buildSummary()
	{
		String data = "";
		synchronized (this)
		{
			Iterator it = this.counters.iterator();

			int offset = 0;
			while (it.hasNext())
			{
				Counter counter = (Counter) it.next();

				this.lastCounts[(offset++)] = counter.getCount();

				if (counter.getCount() > 0)
				{
					data = new StringBuilder(String.valueOf(data)).append(counter.getId()).append(":")
							.append(counter.getCount()).append(",").toString();
				}
			}
		}
		data = new StringBuilder(String.valueOf(data)).append(buildExtrasString()).toString();
		StringBuffer buffer = new StringBuffer();
		buffer.append(data);
		return buffer.toString();
	}

	public final void resetCounters()
	{
		synchronized (this)
		{
			Iterator it = this.counters.iterator();
			int offset = 0;
			while (it.hasNext())
			{
				Counter counter = (Counter) it.next();
				// Increments made after the snapshot survive: a count of 5 at summary time that
				// has since reached 7 is reset to 2.
				counter.setCount(counter.getCount() - this.lastCounts[(offset++)]);
			}
			Arrays.fill(this.lastCounts, 0);
		}
		save();
	}

	public final void save()
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = this.prefs.edit();
			Iterator it = this.counters.iterator();
			while (it.hasNext())
			{
				Counter counter = (Counter) it.next();
				editor.putInt(Integer.toString(counter.getId()), counter.getCount());
			}
			editor.commit();
		}
	}
}
