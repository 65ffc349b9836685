/*
 * Plain holder for a router's software version and inner and outer IP strings, with a toString
 * that prints all three.
 */
package com.evletra.intelligentmatch.entity;

public class RouterInfo {
	public String softVersion;
	public String ipInner;
	public String ipOuter;

	@Override
	public String toString() {
		return "RouterInfo{" +
				"softVersion='" + softVersion + '\'' +
				", ipInner='" + ipInner + '\'' +
				", ipOuter='" + ipOuter + '\'' +
				'}';
	}
}
