/*
 * Applies scan results on the main thread to the ScanManager singleton that owns it. Each message
 * carries the scan progress in arg1 and is dropped unless ScanManager.scanning is set. Gateway and
 * phone messages store those hosts, host completions record hosts and mark matching ARP entries
 * active, and both end messages clear the scan state.
 */
package com.evletra.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

final class ScanEventHandler extends Handler
{
	final ScanManager owner; 
	
	ScanEventHandler(ScanManager owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

	public final void handleMessage(Message msg)
    {
        int progress = msg.arg1;
        
        // Messages that arrive after an end message has cleared scanning are passed to the base
        // handler, which does nothing by default, so they cannot change a finished scan's lists.
        if (!this.owner.scanning)
        {
            System.out.println("### Message recieved while not scanning!");
            super.handleMessage(msg); 
            return;
		}
        
        switch(msg.what)
        {
        case ScanManager.GATEWAY_FOUND:
        	this.owner.gatewayInfo = (HostInfo)msg.obj;
            break;
            
        case ScanManager.PHONE_FOUND:
        	this.owner.phoneInfo = (HostInfo)msg.obj;
            break;
            
        case ScanManager.NBNS_EXPIRED:
            break;
            
        case ScanManager.HOST_COMPLETE:
        	// Hosts are not collected during the first scan. From the second scan on, a host is
        	// added only when no HostInfo equal to it is in the list yet.
        	if((false == this.owner.firstScan)
        			&& (-1 == this.owner.hosts.indexOf((HostInfo)msg.obj)))
        	{
        		this.owner.hosts.add((HostInfo)msg.obj);
        	}
            
            ScanEntry entry = new ScanEntry(((HostInfo)msg.obj).ip, ((HostInfo)msg.obj).mac);

            // The lookup uses ScanEntry.equals against an entry built from the host's ip and mac.
            int startIdx = this.owner.arpEntries.indexOf(entry);
            if(startIdx != -1){
                ((ScanEntry)this.owner.arpEntries.get(startIdx)).active = true;
            }
            break;
            
        case ScanManager.PINGSWEEP_END:
    	
    		// Both end messages reset the state in the same way, so firstScan is false after any
    		// scan that finished or failed.
    		this.owner.scanning = false;
    		this.owner.scanner = null;
    		this.owner.firstScan = false;

        	if(this.owner.listener != null)
        	{
            	ArrayList collisions = new ArrayList();
            	for(int i = 0; i < this.owner.arpEntries.size(); i++)
            	{
            		ScanEntry temp_entry = (ScanEntry)this.owner.arpEntries.get(i);
            		// An entry counts as a collision when it answered in this scan and also has
            		// pending values. Its MAC, its IP and each pending string are printed.
            		if(temp_entry.active && (temp_entry.pending.size() != 0))
            		{
            			collisions.add(temp_entry);
            			
            			System.out.println("YW - Repeat IP(" + temp_entry.mac + "," + temp_entry.ip + "):");
            			for(int j = 0; j < temp_entry.pending.size(); j++)
            			{
            				String hmac = (String)temp_entry.pending.get(j);
            				System.out.println("YW - " + hmac);
            			}
            		}
            	}
        	}
        	
            break;
            
        case ScanManager.EXCEPTION_END:
    	
    		this.owner.scanning = false;
    		this.owner.scanner = null;
    		this.owner.firstScan = false;
        	
            break;
        }

        super.handleMessage(msg);
    }
}
