/*
 * Runs one HostScanner probe on the calling thread. Unless the owner is stopped, a failed ping
 * falls back to scanPorts, and a failed port scan reports 907 and ends. Otherwise vendor, OS, host
 * name and time go into the owner's hostInfo before 905 is reported. An interrupt seen between
 * steps ends the run with no report.
 */
package com.evletra.scan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ScanTask implements Runnable{
	final HostScanner owner;

	private ScanTask(HostScanner owner){
		this.owner = owner;
	}

	ScanTask(HostScanner owner, byte unused){
		this(owner);
	}

	public final void run(){
		if(!owner.stopped){
			if(!HostScanner.ping(owner.hostInfo.ip)){
				if(Thread.interrupted())
					return;
				if(!owner.scanPorts()){
					owner.notifyState(907);
					return;
				}
			}
		}
		if(Thread.interrupted())
			return;
		HostInfo localHostInfo = owner.hostInfo;
		localHostInfo.manufacturer = ScanManager.getInstance().lookupVendor(localHostInfo.mac);
		if((localHostInfo.manufacturer != null) && (localHostInfo.manufacturer.equals("Apple"))){
			localHostInfo.os = "iOS";
		}else{
			try{
				NetbiosNameQuery netbiosNameQuery = new NetbiosNameQuery(localHostInfo.ip);
				localHostInfo.host = netbiosNameQuery.queryName();
				localHostInfo.os = "Windows";
				localHostInfo.manufacturer = "Intel";
			}catch(Exception localException){
				localHostInfo.os = "Android/Linux";
			}
		}
		// HH is the 24-hour clock.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		localHostInfo.time = simpleDateFormat.format(new Date());
		localHostInfo.timestamp = System.currentTimeMillis();
		owner.notifyState(905);
		// Clears any interrupt flag left over from the run.
		Thread.interrupted();
	}
}
