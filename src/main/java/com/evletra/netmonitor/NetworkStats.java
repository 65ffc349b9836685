/*
 * Mutable value holder for one network measurement, filled through setters and read by
 * NetworkMonitor.toJson, which writes each getter under its own key. Every int defaults to 0 and
 * both strings to null until set.
 */
package com.evletra.netmonitor;

/**
 * 网络状态
 * 
 * 
 */
public final class NetworkStats
{
    private int type;
    public final int getType()
    {
        return type;
    }

    public final void setType(final int type)
    {
        this.type = type;
    }

    private int pingDelay;
    public final int getPingDelay()
    {
        return pingDelay;
    }

    public final void setPingDelay(final int pingDelay)
    {
        this.pingDelay = pingDelay;
    }

    private int pingLost;
    public final int getPingLost()
    {
        return pingLost;
    }

    public final void setPingLost(final int pingLost)
    {
        this.pingLost = pingLost;
    }

    private int pingDoudong;
    public final int getPingDoudong()
    {
        return pingDoudong;
    }

    public final void setPingDoudong(final int pingDoudong)
    {
        this.pingDoudong = pingDoudong;
    }

    private int netSpeed;
    public final int getNetSpeed()
    {
        return netSpeed;
    }

    public final void setNetSpeed(final int netSpeed)
    {
        this.netSpeed = netSpeed;
    }

    /**
     * The speed strings are kept alongside the int speeds; toJson writes both forms, and a null
     * string drops its key.
     */
    private String netSpeedString;
    public final String getNetSpeedString()
    {
		return netSpeedString;
	}

	public final void setNetSpeedString(final String netSpeedString)
	{
		this.netSpeedString = netSpeedString;
	}
	
    private int upNetSpeed;

	public final int getUpNetSpeed()
	{
		return upNetSpeed;
	}

	public final void setUpNetSpeed(final int upNetSpeed)
	{
		this.upNetSpeed = upNetSpeed;
	}

	private String upNetSpeedString;
	
	public final String getUpNetSpeedString()
	{
		return upNetSpeedString;
	}

	public final void setUpNetSpeedString(final String upNetSpeedString)
	{
		this.upNetSpeedString = upNetSpeedString;
	}

	private int wifiSignal;
    public final int getWifiSignal()
    {
        return wifiSignal;
    }

    public final void setWifiSignal(final int wifiSignal)
    {
        this.wifiSignal = wifiSignal;
    }

    private int wifiDisturbIndex;
    public final int getWifiDisturbIndex()
    {
        return wifiDisturbIndex;
    }

    public final void setWifiDisturbIndex(final int wifiDisturbIndex)
    {
        this.wifiDisturbIndex = wifiDisturbIndex;
    }
    
    // 0无线 1有线
    private int ethernet = 0;
    /**
     * Returns an int rather than a boolean: 0 for wireless and 1 for wired, per the field comment;
     * toJson writes it as "isethernet".
     */
    public final int isEthernet()
    {
        return ethernet;
    }

    /**
     * Takes no argument and only sets 1, so an instance can't be marked wireless again; a fresh
     * object is needed.
     */
    public final void setEthernet()
    {
        this.ethernet = 1;
    }
}
