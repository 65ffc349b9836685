package com.evletra.bandwidth;

/**
 * One bandwidth rule: an address range (or a MAC) and its limits as the router's text.
 */
public final class BandwidthRule {
    public String startIp;
    public String endIp;
    public String mac;
    public String mode;
    public String minDownBandwidth;
    public String maxDownBandwidth;
    public String minUpBandwidth;
    public String maxUpBandwidth;
}
