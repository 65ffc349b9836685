/*
 * Runs a looper thread that carries out one scan. run prepares the looper, wakes any threads
 * waiting for it and installs ScanHandler, and the scan steps then arrive as messages.
 * getGatewayHostInfo fills the gateway and phone hosts and the target list. stopScan halts the ARP
 * groups and quits the looper. sendToUi forwards results with the current progress to
 * ScanManager's handler on the main thread.
 */
package com.evletra.scan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evletra.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ScanThread extends Thread
{
	private boolean ready = false;

	public HostInfo gatewayHost;
	public HostInfo phoneHost;

	private Looper looper;
	ScanHandler handler;
	/**
	 * Same object as this; ScanGroupStarter and ScanHandler reach the thread through it.
	 */
	ScanThread self;
	
	private long threadId = -1;
	
	public int progress;
	Ip4Address netmask;
	Long startTime;
	ArrayList targetIps = new ArrayList();
	public ArrayList arpEntries = new ArrayList();
	
	ArpScanner[] groups= null;
	int groupCount;
		
	private int priority = 10;

	public ScanThread(String name){
		super(name);
		self = this;
	}

	/**
	 * Blocks until run has published the looper or the thread has died. It returns null for a
	 * thread that is not alive, and quitLooper then returns false.
	 */
	private Looper waitForLooper() {
		if (!isAlive()) {
			return null;
		}

		synchronized (this) {
			while (isAlive() && looper == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					// Ignore
				}
			}
		}

		return looper;
	}
	
	final boolean quitLooper() {
		final Looper looper = waitForLooper();
		if (looper != null) {
			looper.quit();
			return true;
		}
		return false;
	}

	final boolean getGatewayHostInfo() {
		WifiManager wifi = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		WifiInfo info = wifi.getConnectionInfo();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		this.gatewayHost = new HostInfo();
		this.gatewayHost.ip = Ip4Address.formatIpString(dhcp.gateway);
		this.gatewayHost.time = time;
		this.gatewayHost.type = 1;
		this.gatewayHost.host = "Gateway";
		this.gatewayHost.mac = info.getBSSID();
		// A null BSSID makes the scan fail before any host is sent to the UI.
		if (this.gatewayHost.mac == null) {
			return false;
		}
		this.gatewayHost.mac = this.gatewayHost.mac.toUpperCase();
		this.gatewayHost.manufacturer = ScanManager.getInstance().lookupVendor(this.gatewayHost.mac);

		this.phoneHost = new HostInfo();
		this.phoneHost.ip = Ip4Address.formatIpString(dhcp.ipAddress);
		this.phoneHost.time = time;
		this.phoneHost.type = 2;
		this.phoneHost.host = "My Phone";
		this.phoneHost.mac = info.getMacAddress().toUpperCase();
		String vendor = ScanManager.getInstance().lookupVendor(this.phoneHost.mac);
		// Build.MANUFACTURER is used when the MAC prefix has no vendor entry.
		this.phoneHost.manufacturer = vendor == null ? Build.MANUFACTURER : vendor;
		this.phoneHost.model = Build.MODEL;
		this.phoneHost.os = "Android " + Build.VERSION.RELEASE;

		this.netmask = new Ip4Address(dhcp.netmask);
		// phoneHost must already be set here, because buildTargetList removes its IP from the
		// targets.
		buildTargetList();
		this.progress = 20;
		sendToUi(ScanManager.GATEWAY_FOUND, this.gatewayHost);
		sendToUi(ScanManager.PHONE_FOUND, this.phoneHost);
		return true;
	}

	final void buildTargetList(){
		int hostCount = 0xFE ^ (this.netmask.octets[3] & 0xFF);
		this.targetIps.clear();
		String subnet = this.gatewayHost.ip.substring(0, this.gatewayHost.ip.lastIndexOf(".") + 1);
		int hostNum = Integer.parseInt(this.gatewayHost.ip.substring(this.gatewayHost.ip.lastIndexOf(".") + 1)) & (this.netmask.octets[3] & 0xFF);
		for(int i = 1; i <= hostCount; i++){
			String target = subnet + String.valueOf(hostNum + i);
			this.targetIps.add(target);
		}
		
		this.targetIps.remove(this.gatewayHost.ip);
		this.targetIps.remove(this.phoneHost.ip);
	}
		
	final void stopScan() { 

		this.progress = 100;
		// PINGSWEEP_END is sent with progress 100 before the groups are stopped.
		this.sendToUi(ScanManager.PINGSWEEP_END, null);

		synchronized (this) { 
			if (this.groups != null) {
				for (int i = 0; i < this.groupCount; i++) {
					// Only the first groupCount slots are visited. A group whose thread is already
					// null is skipped, so a repeated stopScan leaves it alone.
					if (this.groups[i].thread != null) {
						this.groups[i].thread.interrupt();
						this.groups[i].stopWorkers();
						this.groups[i].thread = null;
					}
				}
			}
		}
		
		if(self != null){
			// Quitting the looper ends run, and with it this thread.
			self.quitLooper();
		}
	}
	
	public final Handler getHandler()
    {
        return handler;
    }
	
	public final void sendToUi(int type, Object obj){
		// arg1 carries the progress at the moment of sending.
		ScanManager.getInstance().getEventHandler().sendMessage(ScanManager.getInstance().getEventHandler().obtainMessage(type, this.progress, 0, obj));

	}
	
	final void checkGroups(){
		if(this.groups == null){
			stopScan();
			return;
		}

		// Groups are checked in slot order, and the walk stops at the first empty or unfinished
		// slot. The scan ends only when every slot, up to the last, holds a finished group.
		for(int i = 0; i < this.groups.length; i++)
		{
			if(this.groups[i] != null && true == this.groups[i].allDone()){
				System.out.println("YW - " + "Group" + String.valueOf(i) + " is over!");
				
				if (i == (this.groups.length - 1)) {
					stopScan();
				}
			}
			else {
				break;
			}
		}
	}

	public final void run(){

		this.threadId = Thread.currentThread().getId();
		Looper.prepare();

		// Publishes the looper and wakes callers blocked in waitForLooper.
		synchronized (this) {
			this.looper = Looper.myLooper();
			notifyAll();
		}

		Thread.currentThread().setPriority(this.priority);

		this.handler = new ScanHandler(this, this.looper);

		synchronized (this) {
			this.ready = true;
			notifyAll();
		}

		Looper.loop();
	}
}
