/*
 * Keeps process-wide in-memory device state behind one eagerly created instance: a main device
 * list, a local device list, a prohibited list, two selected devices and a bandwidth map keyed by
 * string. Add methods scan the whole list and skip a device whose MAC equals one already present,
 * while remove methods drop every entry with a matching MAC. The getters that return arrays give
 * snapshots, but getListDevice, getLocaListDevice and getBandwidthinfodata hand out the live
 * objects, so callers' changes show up for every other user of the instance.
 */
package com.evletra.common;

import com.evletra.devicebandrate.BandwidthData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceData {

    public  ArrayList<String>      macTrustList            = null;
    public  ArrayList<String>      macProhibitedList            = null;
    public  boolean                isListDone = false;
	private List<Device> devices = new ArrayList<Device>();//OK的局域网设备包括在线和离线设备

    /**
     * Deduplicated by MAC in the same way as devices, but never cleared by clearALL.
     */
    private List<Device> lcoalDevices = new ArrayList<Device>();

	
	private List<Device> prohitteDevices = new ArrayList<Device>();
	private Device selectedDevice = null;
	
	private Device selectedProhibittedDevice = null;

    private HashMap<String,BandwidthData> bandwidthinfodata = new HashMap<String, BandwidthData>();
	/**
	 * Built when the class loads; the private constructor keeps this the only instance.
	 */
	private final static DeviceData instance = new DeviceData();

    private DeviceData () {

	}

	public static DeviceData getInstance() {
		return instance;
	}

    public Device[] getDevices() {
        // Returns a new array each time, so later adds and removes do not show in an array already
        // handed out; the Device objects themselves are shared.
        if (devices.size() == 0) {
        	  return new Device[]{};
        } else {
        	return devices.toArray(new Device[]{});
        }
    }
    
    public List<Device> getListDevice(){
    	// The live list, not a copy.
    	return devices;
    }

    public List<Device> getLocaListDevice(){
        return lcoalDevices;
    }

    public void addLocalDevice(Device d) {
        boolean b = false;
        // Null entries and entries with a null MAC are skipped; a null d skips every entry and is
        // then appended, and a d with a null MAC never equals anything, so it is always appended.
        for(int i=0;i<lcoalDevices.size();i++){
            if (d == null || lcoalDevices.get(i)== null) {
                continue;
            }
            if (lcoalDevices.get(i).getMac() == null) {
                continue;
            }
            if(lcoalDevices.get(i).getMac().equals(d.getMac())) {
               b = true;
            }
        }
        if(!b) {
            lcoalDevices.add(d);
        }
    }
    
  

    /**
     * Snapshot array of the prohibited list; empty when nothing is prohibited.
     */
    public Device[] getProhibittedDevice() {
        if (prohitteDevices.size() == 0) {
        	  return new Device[]{};
        } else {
        	return prohitteDevices.toArray(new Device[]{});
        }
    }
    
    /**
     * Only stores the reference; the device need not be in the prohibited list.
     */
    public void setSelectedProhibittedDevice(Device device)  {
    	this.selectedProhibittedDevice = device;
     }
    
    public Device getSelectedProhiittedDevice() {
      	 return selectedProhibittedDevice;
       }
    
    /**
     * Same duplicate rule as addLocalDevice: a device whose MAC is already listed, e.g. a second
     * "aa" entry, is not added.
     */
    public void addDevice(Device d) {
    	boolean b = false;
        System.out.println("----GPF---: DeviceData---devices size:"+devices.size());

        for(int i=0;i<devices.size();i++){
            if (d == null || devices.get(i)== null) {
                continue;
            }
            if (devices.get(i).getMac() == null) {
                continue;
            }
        	if(devices.get(i).getMac().equals(d.getMac())) {
        		System.out.println("------GPF-----addDevice函数中有重复的设备出现");
        		b = true;
        	}
        }
        if(!b) {
        	devices.add(d);
        }
    }

    public void addProhibittedDevice(Device d) {
      	boolean b = false;
  
        // Needs d and every listed entry to be non-null with a non-null MAC; otherwise the
        // comparison throws a NullPointerException.
        for(int i=0;i<prohitteDevices.size();i++){
        	if(prohitteDevices.get(i).getMac().equals(d.getMac()))
        		b = true;
        }
        if(!b)
        	prohitteDevices.add(d);
     }

    public void clearALL() {
        // Clears only the main list; local and prohibited lists and both selections stay.
        devices.clear();
    }
   
    public void clearAllProhibitted() {
    	prohitteDevices.clear();
    }
    
    public void removeProhibitedDevice(Device d) {
    	
    		// Removing through the iterator avoids a ConcurrentModificationException and drops
    		// every entry with that MAC, not just the first.
    		for (Iterator<Device> iter = prohitteDevices.iterator(); iter.hasNext(); ) {
    			   	Device device = iter.next();
    		        if (device.getMac().equals(d.getMac())) {
    		        	iter.remove();
    		        	
    		        }
    		    }
    	
       	
    }

    public void removeDevice(Device d) {

    	for (Iterator<Device> iter = devices.iterator(); iter.hasNext(); ) {
		   	Device device = iter.next();
	        // Null entries and entries without a MAC are passed over rather than compared.
	        if (device == null || device.getMac() == null) {
	            continue;
	        }
	        if (device.getMac().equals(d.getMac())) {
	        	iter.remove();
	        }
	    }
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(Device d) {
        selectedDevice = d;
    }

    /**
     * Gives the index of the first entry with the same MAC, or -1 when none matches or d is null.
     */
    public int getRe(Device d) {
        for (int i = 0;i<devices.size();i++){
            if (d == null || devices.get(i) == null) {
                continue;
            }
            if (devices.get(i).getMac() == null) {
                continue;
            }
            if (devices.get(i).getMac().equals(d.getMac())) {
                return i;
            }
        }
        return -1;
    }

    public HashMap<String,BandwidthData> getBandwidthinfodata() {
        return bandwidthinfodata;
    }

    public void setBandwidthinfodata(HashMap<String,BandwidthData> bandwidthinfodata) {
        // Replaces the map reference; maps fetched earlier from getBandwidthinfodata keep pointing
        // at the old map.
        this.bandwidthinfodata = bandwidthinfodata;
    }
}
