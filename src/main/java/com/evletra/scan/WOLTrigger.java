/*
 * Builds a Wake-on-LAN magic packet from a colon-separated MAC string and sends it through the
 * inherited packet helpers.
 */
package com.evletra.scan;

public class WOLTrigger extends PacketFactory
{
	protected WOLTrigger() throws Exception
	{
		super();
	}
	
	public void wolTarget(String ipStr, String macStr) throws Exception
	{
		int i, count = 6;
		byte[] wol_m = new byte[count];
		
		// The string must have at least six hex fields, or parsing throws.
		String[] strs = macStr.split("\\:");
		for(i = 0; i < count; i++)
			wol_m[i] = (byte)Integer.parseInt(strs[i], 16);
		
		// magic packet: 6 bytes of 0xFF followed by the MAC repeated 16 times
		count = 17*count;
		byte[] packet = new byte[count];
		for(i = 0; i < 6; i++)
			packet[i] = (byte)0xFF;
		
		// With i = 0, 6, …, 90, the copies land at offsets 6 to 101, which fills all 102 bytes.
		for(i = 0; i < 16*6; i += 6)
			System.arraycopy(wol_m, 0, packet, i + 6, 6);

		makePacket(ipStr, 9, packet);
		Send();
	}
}
