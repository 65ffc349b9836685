/*
 * Holds a mutable record of a network device: IP, MAC, name, manufacturer, discovery and block
 * times, state strings, the MAC of its router, rate and bandwidth settings. Identity rests on the
 * MAC alone, because equals and hashCode read only deviceMac. Hash-based collections therefore
 * treat two records with the same MAC as one device, whatever their other fields hold. The state
 * and online fields start from Constant values unless the full constructor overwrites them.
 */
package com.evletra.common;

public class Device {
	
	private String deviceIP = null;
	private String deviceMac = null; 
	private String deviceName = null;
	private String devcieManufacture = null;
	private String devicefindTime = null;
	/**
	 * The two-argument constructor keeps these Constant defaults, while the full constructor
	 * replaces them with whatever it is given, null included.
	 */
	private String deviceState = Constant.device_NoSet; 
	private String deviceBitmap = null;
	private String deviceType = null;
	private String prohibitTime = null;
	private String onLineState = Constant.device_OnLine;
	private String routerMac = null; 
	private String deviceRate = null;
	private String Type = null;
	private String deviceBandwidth = null;
	private String bandwidthMode = null;
	/**
	 * Sets only IP and MAC; the other fields keep their declared defaults.
	 */
	public Device( String ip, String mac )
	{
		deviceIP = ip;
		deviceMac = mac;
	}
	/**
	 * Each argument is assigned to one field in order. devicetype fills deviceType and type fills
	 * the separate Type field.
	 */
	public Device( String ip, String mac,String name,String manufactrue,String findtime,String state,
			String bitmap,String devicetype,String prohibittime,String onlinestate,String routermac,String rate,String type,String devicewidth,String bandmode)
	{
		deviceIP = ip;
		deviceMac = mac;
		deviceName = name;
		devcieManufacture = manufactrue;	
		devicefindTime = findtime;
		deviceState	= state;
		deviceBitmap = bitmap;
		deviceType  = devicetype;
		prohibitTime = prohibittime;
		onLineState = onlinestate;
		routerMac = routermac;
		deviceRate = rate;
		Type = type;
		deviceBandwidth = devicewidth;
		bandwidthMode = bandmode;
	}
	
	/**
	 * Pairs with getOnLineState, which returns this value.
	 */
	public void setonLineState( String state )
	{
		onLineState = state;
	}

	public String getOnLineState()
	{
		return onLineState;
	}
	
	public void setRouterMac( String mac )
	{
		routerMac = mac;
	}

	public String getRouterMac()
	{
		return routerMac;
	}
	
	public String getDeviceType()
	{
		return deviceType;
	}
	
	public void setDeviceType( String type)
	{
		deviceType = type;
	}
	
    public String getMac( )
	{
		return deviceMac;
	}
	
	/**
	 * Changing the MAC changes equals and hashCode, so it must not happen while the object is a
	 * key in a hash-based set or map.
	 */
	public void setMac( String mac )
	{
		deviceMac = mac;
	}
	
	public String getIP( )
	{
		return deviceIP;
	}
	
	public void setIP( String ip )
	{
		deviceIP = ip;
	}
	
	public String getName( )
	{
		return deviceName;
	}
	
	public void setName( String name )
	{
		deviceName = name;
	}

	public String getManufacture( )
	{
		return devcieManufacture;
	}
	
	public void setManufacture( String manufacture )
	{
		devcieManufacture = manufacture;
	}

	public String getFindTime( )
	{
		return devicefindTime;
	}
	
	public void setFindTime( String time )
	{
		devicefindTime = time;
	}
	
	public String getState( )
	{
		return deviceState;
	}
	
	public void setState( String state )
	{
		deviceState = state;
	}
	
	public String getBitmap( )
	{
		return deviceBitmap;
	}
	
	public void setBitmap( String map )
	{
		deviceBitmap = map;
	}
	
	public String getProhibitTime()
	{
		return prohibitTime;
	}

	public void setProhibitTime( String time )
	{
		prohibitTime = time;
	}
	
	public String getDevicerate( )
	{
		return deviceRate;
	}
	
	public void setDevicerate( String devicerate )
	{
		deviceRate = devicerate;
	}
	
	/**
	 * Type is a field separate from deviceType, and each has its own accessors.
	 */
	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	@Override
	public boolean equals(Object o) {
		boolean flag = true;
		
		if (this == o) {
			flag = true;
		} else if (o instanceof Device) {
			Device anotherDevice = (Device) o;
			if(null == anotherDevice.deviceMac || !anotherDevice.deviceMac.equals(deviceMac)) {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public int hashCode() {
		// A null MAC hashes to 0, which fits with equals treating it as matching only itself.
		return deviceMac == null ? 0 : deviceMac.hashCode();
	}

	/**
	 * Bandwidth and bandwidth mode play no part in equality and are set only by the full
	 * constructor or these setters.
	 */
	public String getDeviceBandwidth() {
		return deviceBandwidth;
	}

	public void setDeviceBandwidth(String deviceBandwidth) {
		this.deviceBandwidth = deviceBandwidth;
	}
	
	public String getBandwidthMode() {
		return bandwidthMode;
	}

	public void setBandwidthMode(String bandwidthMode) {
		this.bandwidthMode = bandwidthMode;
	}
	
}
