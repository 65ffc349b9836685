/*
 * Sends a fixed 50-byte payload to UDP port 137 without reading any reply. The payload is built
 * once with an empty target, and each cheatTarget call sets a new address and sends it over the
 * same socket until Close.
 */
package com.evletra.scan;

public class PseudoPacket extends PacketFactory
{
    public PseudoPacket() throws Exception {
        byte[] data = new byte[50];
        data[0] = data[2] = 0;
        data[1] = 0;
        data[3] = 16;
        data[4] = 0;
        data[5] = 1;
        data[6] = data[7] = data[8] = data[9] = data[10] = data[11] = 0;
        data[12] = 32;
        data[13] = 67;
        data[14] = 75;
        for (int i = 15; i < 45; i++)
            data[i] = 65;
        data[45] = data[46] = 0;
        data[47] = 33;
        data[48] = 0;
        data[49] = 1;
        makePacket("", 137, data);
    }

    public void cheatTarget(String ip) throws Exception {
        setIP(ip);
        Send();
    }
}
