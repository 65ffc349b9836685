/*
 * Pairs a MAC with a rate; compareTo orders by ascending rate, so sorting puts the lowest rate
 * first.
 */
package com.evletra.bandwidthinterface;

/**
 * Bandwidth for each mobile phone
 *
 */
public class SpeedData implements Comparable<SpeedData> {
	public String mac = "";
	public int rate = -1;

	@Override
	public int compareTo(SpeedData data) {
		return this.rate < data.rate ? -1 : (this.rate == data.rate ? 0 : 1);
	}
}
