/*
 * Keeps one socket and the same fixed request as NetbiosNameQuery for sending to many hosts in
 * turn: sendQuery retargets and sends without waiting for a reply.
 */
package com.evletra.scan;

import java.io.IOException;
import java.net.SocketException;

public final class NetbiosNameSender extends NetbiosSocket
{
	public NetbiosNameSender() throws SocketException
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
		configure("", 137, msg);
	}

	public final void sendQuery(String ip)
			throws IOException
	{
		setTargetHost(ip);
		super.send();
	}
}
