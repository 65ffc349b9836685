package com.evletra.bandwidth;

import java.io.Serializable;

/**
 * One bandwidth rule: the address range (or the MAC) it limits, and its rates.
 */
public class BandwidthRule implements Serializable {

    private static final long serialVersionUID = 1L;

    public String startIp = null;
    public String endIp = null;
    public String maxUpBandwidth = null;
    public String maxDownBandwidth = null;
    public String minUpBandwidth = null;
    public String minDownBandwidth = null;
    public String mac = null;
    public String mode = null;
}
