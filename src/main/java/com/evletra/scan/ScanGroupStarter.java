/*
 * Starts the next ARP scan group each time it runs. It builds an ArpScanner numbered by
 * groupCount. Only while the owner's groups array has a free slot does it store that scanner, run
 * it on its own thread at priority 10 and advance groupCount.
 */
package com.evletra.scan;

final class ScanGroupStarter implements Runnable
{
	final ScanThread owner;
	ArpScanner group;
	
    ScanGroupStarter(ScanThread owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
    	synchronized (this) {
	    	this.group = new ArpScanner(this.owner.self, this.owner.groupCount);
	    	
	        if(this.owner.groups.length > this.owner.groupCount)
	        {
	            this.owner.groups[this.owner.groupCount] = this.group;
	            this.group.thread = new Thread(this.group, "Scan Group " + String.valueOf(this.owner.groupCount));
	            this.group.thread.setPriority(10);
	            this.group.thread.start();
	            this.owner.groupCount++;
	        }
		}
    }
}
