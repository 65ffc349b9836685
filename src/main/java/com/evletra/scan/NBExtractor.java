package com.evletra.scan;

import java.net.DatagramPacket;

public class NBExtractor extends PacketFactory
{
    /**
     * Builds a fixed 50-byte request for UDP port 137 of the given host. Nothing is sent until
     * getNBName is called.
     */
    public NBExtractor(String ip) throws Exception
    {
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
        makePacket(ip, 137, data);
    }
    
    /**
     * Sends once and blocks up to REV_TIMEOUT ms for a reply. A timeout throws after Close. Bytes
     * 57 to 71 are taken one char each and trimmed.
     */
    public final String getNBName() throws Exception
    {
        try
        {
            Send();
            DatagramPacket dp = ReceiveAnswer();
            byte[] data = dp.getData();
            StringBuffer str = new StringBuffer(15);
            for (int i = 1; i < 16; i++)
                str.append((char) (data[i + 56] & 0xFF));
            return str.toString().trim();
        }
        finally
        {
            Close();
        }
    }
}
