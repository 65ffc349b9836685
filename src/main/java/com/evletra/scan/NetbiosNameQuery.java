/*
 * Sends a fixed 50-byte request to UDP port 137 of one host and returns the name text from its
 * reply; the socket then closes, so each instance serves one query.
 */
package com.evletra.scan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;

public final class NetbiosNameQuery extends NetbiosSocket
{
	public NetbiosNameQuery(String ip) throws SocketException
	{
		byte[] msg = new byte[50];
		msg[0] = 0;
		msg[1] = 0;
		msg[2] = 0;
		msg[3] = 16;
		msg[4] = 0;
		msg[5] = 1;
		msg[6] = 0;
		msg[7] = 0;
		msg[8] = 0;
		msg[9] = 0;
		msg[10] = 0;
		msg[11] = 0;
		msg[12] = 32;
		msg[13] = 67;
		msg[14] = 75;
		for (int i = 15; i < 45; i++)
			msg[i] = 65;
		msg[45] = 0;
		msg[46] = 0;
		msg[47] = 33;
		msg[48] = 0;
		msg[49] = 1;
		super.configure(ip, 137, msg);
	}

	public final String queryName() throws IOException
	{
		try
		{
			super.send();
			DatagramPacket packet = super.receive();
			byte[] data = packet.getData();
			StringBuffer buffer = new StringBuffer(15);
			// Reads the 15 bytes at offsets 57 to 71 as chars and trims them; getData returns the
			// whole 1024-byte buffer, so a short reply cannot cause an index error.
			for (int i = 1; i < 16; i++)
			{
				buffer.append((char) (0xFF & data[(i + 56)]));
			}
			return buffer.toString().trim();
		}
		finally
		{
			super.closeSocket();
		}
	}

}
