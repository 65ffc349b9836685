package com.evletra.bandwidth;

/**
 * One device on the router and its throughput, used as its order.
 */
public class HostEntry {
    public String mac = "";
    public int order = -1;
}
