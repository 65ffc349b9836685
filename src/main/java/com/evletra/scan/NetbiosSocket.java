/*
 * Wraps one UDP socket that sends a fixed request payload to a host and port that subclasses set
 * through configure, and receives replies with a 300 ms timeout.
 */
package com.evletra.scan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class NetbiosSocket
{
	private DatagramSocket mSocket = null;
	private byte[] mRequestData;
	private byte[] mData = new byte[1024];
	private int mRequestPort;
	protected String mHostName;

	public NetbiosSocket() throws SocketException
	{
		this.mSocket = new DatagramSocket();
		this.mSocket.setSoTimeout(300);
	}

	public final void setTargetHost(String hostName)
	{
		this.mHostName = hostName;
	}

	/**
	 * Must run before send, which reads the payload and its length.
	 */
	protected final void configure(String targetHost, int port, byte[] query)
	{
		this.mHostName = targetHost;
		this.mRequestPort = port;
		this.mRequestData = query;
	}

	protected final void send() throws IOException
	{
		// The host name is resolved again on every send.
		final DatagramPacket dgp = new DatagramPacket(this.mRequestData,
			                                          this.mRequestData.length,
			                                          InetAddress.getByName(this.mHostName),
			                                          this.mRequestPort);
		this.mSocket.send(dgp);
	}

	protected final DatagramPacket receive() throws IOException
	{
		// Replies share one 1024-byte buffer, so a returned packet's data is overwritten by the
		// next receive; with no reply within 300 ms the socket throws SocketTimeoutException.
		DatagramPacket dgp = new DatagramPacket(this.mData, this.mData.length);
		this.mSocket.receive(dgp);
		return dgp;
	}

	protected final void closeSocket()
	{
		try
		{
			this.mSocket.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
