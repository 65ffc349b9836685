/*
 * Pairs a parsed SigMessage with the sender's address and port; construction throws when the text
 * is not a valid protocol string.
 */
package com.talletia.ucs.sdk.manager.neighbor;

import java.net.InetAddress;

public class Param_IPMSG
{
    SigMessage peerMSG;

    InetAddress peerIAddr;

    int peerPort;

    public Param_IPMSG(String ipmsgWord, InetAddress iaddr, int port)
            throws Exception
    {
        peerMSG = new SigMessage(ipmsgWord);
        peerIAddr = iaddr;
        peerPort = port;
    }

}
