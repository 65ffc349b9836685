/*
 * Drives one scan through messages. PINGSWEEP_START reads the gateway and phone hosts, loads the
 * kernel ARP table on later scans, sends NetBIOS name queries and schedules ScanGroupStarter once
 * for each group slot. Worker results then add to the progress and are forwarded to
 * ScanEventHandler through sendToUi, and checkGroups ends the scan once all groups are done.
 */
package com.evletra.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs on ScanThread's looper. Every message but PINGSWEEP_STOP and a failed start ends with
 * checkGroups.
 */
final class ScanHandler extends Handler
{
	final ScanThread owner;

	public ScanHandler(ScanThread owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case ScanManager.PINGSWEEP_STOP:
			this.owner.stopScan();
			return;
			
		case ScanManager.PINGSWEEP_START:
			this.owner.startTime = System.currentTimeMillis();
			this.owner.progress = 0;
			
			// Wake-on-LAN packets go to the entries kept from the previous scan, and only then is
			// the list emptied.
			ScanManager.getInstance().feedArpEntries(ScanManager.getInstance().arpEntries);
			ScanManager.getInstance().arpEntries.clear();
				
			if(this.owner.getGatewayHostInfo()) { //Get Gateway & Phone

				// From the second scan on, each /proc/net/arp row becomes an upper-case ScanEntry
				// in the scan thread's own arpEntries list. Rows for the gateway's IP and rows
				// with an all-zero MAC are skipped.
				if(false == ScanManager.getInstance().isFirstScan()){
					try {
						  BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
						  br.readLine();// skip header line
						  String line;
						  while ((line = br.readLine()) != null) {
						    
							// The IP address is the text before the first space in a row.
							String ip = line.substring(0, line.indexOf(" "));
						    if(false == ip.equals(this.owner.gatewayHost.ip)){
								Pattern p = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})");
								Matcher m = p.matcher(line);
								
								if (m.find()) {
									String hwAddress = m.group(1);
									
									if(false == hwAddress.equals("00:00:00:00:00:00")){
										hwAddress = hwAddress.toUpperCase(Locale.US);
										ScanEntry entry = new ScanEntry(ip, hwAddress);
										this.owner.arpEntries.add(entry);
									}
								}
						    }
						  }
						  
						  br.close();
					}
					catch (Exception e) {
						System.out.print(e.toString());
					}
				}

				//Send NetBIOS queries
				NetbiosNameSender nbns = null;
				try { 
					nbns = new NetbiosNameSender(); 
				} 
				catch (Exception e){ 
					e.printStackTrace();
				}
				
				String subnet = this.owner.gatewayHost.ip.substring(0, this.owner.gatewayHost.ip.lastIndexOf(".") + 1);
				try{ 
					nbns.sendQuery(subnet + String.valueOf(0)); 
				} 
				catch (Exception e){ 
					e.printStackTrace();
				} 
				
				try { 
					nbns.sendQuery(subnet + String.valueOf(255)); 
				} 
				catch (Exception e){ 
					e.printStackTrace();
				} 
				
				for(int i = 0; i < this.owner.targetIps.size(); i++){
					try { 
						nbns.sendQuery((String)this.owner.targetIps.get(i));
					} 
					catch (Exception e){ 
						e.printStackTrace();
					} 
				}//for

				if(nbns != null){
					nbns.closeSocket();
				}
				
				this.owner.progress += 5;
				this.owner.sendToUi(ScanManager.NBNS_EXPIRED, null);

				//start group scanner
	            ScanManager.getInstance().arpEntries.clear();
	            this.owner.groupCount = 0;
	            // The array always has MAX_THREAD_NUM slots and starts with all of them empty;
	            // checkGroups reads it in slot order.
	            this.owner.groups = new ArpScanner[ScanManager.MAX_THREAD_NUM];
	            
	            final ScanGroupStarter gs = new ScanGroupStarter(this.owner);
	            
	            // The same starter is posted once per slot: after 500 ms, after 1000 ms, and for
	            // the last slot after a second NetBIOS round and 4000 ms. Each run fills the next
	            // free slot, so the groups start in order 0, 1, 2.
	            for(int i = 0; i < ScanManager.MAX_THREAD_NUM; i++)
	            {
	                this.owner.groups[i] = null; 
	                if (0 == i) {
						
						this.owner.handler.postDelayed(gs, 500);
					}
	                else if (2 == i) {
	                    //send NetBIOS queries again
	                    NetbiosNameSender nbns0 = null;
	                    try { 
	                        nbns0 = new NetbiosNameSender();
	                    } 
	                    catch (Exception e){ 
	                        e.printStackTrace();
	                    }
	                    
	                    for(int k = 0; k < this.owner.targetIps.size(); k++){
	                        try { 
	                            nbns0.sendQuery((String)this.owner.targetIps.get(k));
	                        } 
	                        catch (Exception e){ 
	                            e.printStackTrace();
	                        } 
	                    }//for
	                    
	                    if(nbns0 != null){
	                        nbns0.closeSocket();
	                    }
	                    
						this.owner.handler.postDelayed(gs, 4000);
					}
	                else {
	                	this.owner.handler.postDelayed(gs, 1000);
					}
	            }
		   }
		    else{//Exception: Can't get gateway.
		    	// Without a gateway BSSID the UI gets EXCEPTION_END, the looper quits, and
		    	// checkGroups is skipped by the return.
		    	System.out.println("YW - ***Scan Fail***");
				this.owner.sendToUi(ScanManager.EXCEPTION_END, null);
				this.owner.self.quitLooper();
				return;
		    }
			break;
			
		case ScanManager.HOST_MERGED:
			HostScanner host = (HostScanner)msg.obj;
			host.getApp().onWorkerDone();
			// The UI receives a copy of the host info rather than the scanner's own object.
			HostInfo newHostInfo = new HostInfo(host.getHostInfo());
			// Example: 5 workers add (int)(15 / 5) = 3. Any count above 15 adds 0.
			this.owner.progress += (int)(1.0f / host.getApp().getWorkerCount() * ScanManager.HOST_SCANNER_WEIGHT) ;
			this.owner.sendToUi(ScanManager.HOST_COMPLETE, newHostInfo);
			break;
			
		case ScanManager.HOST_MERGE_FAIL:
			HostScanner host1 = (HostScanner)msg.obj;
			host1.getApp().onWorkerDone();
			// Progress is counted the same way as for HOST_MERGED, but the UI gets NBNS_EXPIRED,
			// which the event handler accepts without changing any list.
			this.owner.progress += (int)(1.0f / host1.getApp().getWorkerCount() * ScanManager.HOST_SCANNER_WEIGHT) ;
			this.owner.sendToUi(ScanManager.NBNS_EXPIRED, null);
			break;
						
		default:
			super.handleMessage(msg);
			break;
		}

		this.owner.checkGroups();
	}
}
