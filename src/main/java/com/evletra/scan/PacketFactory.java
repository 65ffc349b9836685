/*
 * Holds one DatagramSocket per instance, opened in the constructor with a REV_TIMEOUT receive
 * timeout and shared by every send and receive. A subclass first stores target, port and payload
 * through makePacket, then calls Send and, if it wants a reply, ReceiveAnswer, and finally Close.
 * Once Close has run, the socket is closed and later sends or receives throw.
 */
package com.evletra.scan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class PacketFactory
{
    public static final int REV_TIMEOUT = 300;
    protected String mRemoteIP;
    private int mPort;
    private byte[] mBytes;
    /**
     * One receive buffer is reused for every ReceiveAnswer, so a returned packet's data is
     * overwritten by the next receive, and replies longer than 1024 bytes are cut off.
     */
    private byte[] buffer = new byte[1024];    
    private DatagramSocket ds = null;

    public PacketFactory() throws Exception {
        ds = new DatagramSocket();
        // receive blocks at most 300 ms, then throws SocketTimeoutException.
        ds.setSoTimeout(REV_TIMEOUT);
    }
    
    public PacketFactory(String ip) throws Exception {
        mRemoteIP = ip;
        ds = new DatagramSocket();
        ds.setSoTimeout(REV_TIMEOUT);
    }

    public void setIP(String ip) {
        mRemoteIP = ip;
    }
    
    protected final void makePacket(String ip, int port, byte[] content) {
        mRemoteIP = ip;
        mPort = port;
        mBytes = content;
    }
    
    /**
     * The address is resolved again on each call, so setIP can retarget the same payload without
     * rebuilding it.
     */
    protected final void Send() throws IOException {
        DatagramPacket dp = new DatagramPacket(
                mBytes, 
                mBytes.length, 
                InetAddress.getByName(mRemoteIP), 
                mPort);
        ds.send(dp);
    }
        
    protected final DatagramPacket ReceiveAnswer() throws Exception {
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        ds.receive(dp);
        return dp;
    }
    
    protected void Close()  {
        try {
            ds.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
