/*
 * Owns the UDP socket used for neighbor discovery and runs as a thread that listens on it. The
 * constructor binds NeighborManager.PORT and sets onWork only if binding succeeds. start() then
 * runs the receive loop, which decodes each datagram as GBK, skips those sent from this device's
 * own IPv4 addresses, parses the rest into a Param_IPMSG and hands it to the manager's handler.
 * Sends from other threads go through the synchronized sendUdpData. quit clears onWork and closes
 * the socket, so the blocked receive fails and the loop ends with release.
 */
package com.talletia.ucs.sdk.manager.neighbor;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class SigCommunicator extends Thread
{

    public static final String TAG = "SigCommunicator";

    /**
     * Largest datagram read in full; receive truncates longer ones to this many bytes.
     */
    private static final int BUFFER_LENGTH = 1000;

    /**
     * Source code stamped into arg1 of each message forwarded to the manager.
     */
    private int SELF = NeighborManager.P2P_COMMUNICATOR;

    private NeighborManager mManager;

    private Context mContext;

    /** 组播锁 */
    private WifiManager.MulticastLock mLock;

    /** 本机IP列表 */
    private String[] mLocalIPs;

    // 控制器是否在工作
    private volatile boolean onWork = false;

    // UDP组件
    private DatagramSocket udpSocket = null;
    private DatagramPacket udpSendPacket = null;
    private DatagramPacket udpRecvPacket = null;

    /**
     * Backing array of udpRecvPacket, which is why the loop decodes resBuffer after each receive.
     */
    private byte[] resBuffer = new byte[BUFFER_LENGTH];

    // 发送缓存
    private byte[] sendBuffer = null;

    public SigCommunicator(Context context, NeighborManager man)
    {
        this.mContext = context;
        mManager = man;
        init();
    }

    public void BroadcastMSG(int cmd, int recipient, int version)
    {
        try
        {
            // Limited broadcast to every host on the local segment at the shared port; a null
            // additional section is sent as the text "null".
            SendMSGToPeer(InetAddress.getByName("255.255.255.255"), cmd, recipient, null,
                    version);
        } catch (UnknownHostException e)
        {

            e.printStackTrace();
        }
    }

    public void SendMSGToPeer(InetAddress sendto, int cmd, int recipient, String add,
            int version)
    {
        SigMessage msg = new SigMessage();
        msg.version = version;
        msg.commandNo = cmd;
        msg.recipient = recipient;
        if (add != null)
        {
            msg.additionalSection = add;
        }
        else
        {
            msg.additionalSection = "null";
        }
        sendUdpData(msg.toProtocolString(), sendto);
    }

    /**
     * Synchronized because the query-reply and broadcast threads share sendBuffer and
     * udpSendPacket. Text is encoded as GBK, the same charset the receive loop decodes with. When
     * the socket is absent, as after a failed bind or after release, the packet is dropped without
     * an error.
     */
    private synchronized void sendUdpData(String sendStr, InetAddress sendto)
    {
        try
        {
            sendBuffer = sendStr.getBytes("gbk");
            udpSendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, sendto,
                    NeighborManager.PORT);
            if (udpSocket != null)
            {
                udpSocket.send(udpSendPacket);
            }
            udpSendPacket = null;

        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            Log.e(TAG, "System doesn't support GBK.");
        } catch (IOException e)
        {
            e.printStackTrace();
            udpSendPacket = null;
            Log.e(TAG, "Send packet failed.");
        }

    }

    // UDP消息接收侦听
    @Override
    public void run()
    {
        // onWork is false from the start when init failed to bind, so the loop is skipped and
        // release runs directly.
        while (onWork)
        {

            try
            {
                udpSocket.receive(udpRecvPacket);
            } catch (IOException e)
            {
                Log.e(TAG, "UDP Listening stops.");
                break;
            }

            // A datagram may already have arrived when quit is called; this check keeps it from
            // being forwarded afterwards.
            if (!onWork)
            {
                break;
            }

            // Zero-length datagrams are skipped.
            if (udpRecvPacket.getLength() != 0)
            {
                String ipmsgStr = null;
                try
                {
                    ipmsgStr = new String(resBuffer, 0,
                            udpRecvPacket.getLength(), "gbk");
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "接收数据时，系统不支持GBK编码");
                    continue;
                }
                // 忽略自己发的包
                if (!isLocalIP(udpRecvPacket.getAddress().getHostAddress()))
                {
                    if (!onWork)
                    {
                        break;
                    }
                    try
                    {
                        Param_IPMSG param = new Param_IPMSG(ipmsgStr, udpRecvPacket.getAddress(),
                                udpRecvPacket.getPort());
                        // Forwarded with the command as what and the peer's recipient code as
                        // arg2, which decides whether the manager's handler acts on it.
                        mManager.send2Handler(param.peerMSG.commandNo, SELF, param.peerMSG.recipient,
                                param);
                    } catch (Exception e)
                    {
                        Log.e(TAG, "received invalid message: " + ipmsgStr);
                        e.printStackTrace();
                    }
                }
            }
            if (udpRecvPacket != null)
            {
                // receive() shrinks the packet length to the last datagram's size, an empty one
                // included. Restoring it prevents the next, longer datagram from being cut off.
                udpRecvPacket.setLength(BUFFER_LENGTH);
            }
        }
        release();
    }

    private void release()
    {
        if (udpRecvPacket != null)
        {
            udpRecvPacket = null;
        }

        if (udpSocket != null)
        {
            udpSocket.close();
            udpSocket = null;
        }

        // The multicast lock is only taken in init under this same model check.
        if (Build.MODEL.contains("HTC") && mLock != null && mLock.isHeld())
        {
            mLock.release();
        }
    }

    public void quit()
    {
        // Closing the socket makes a blocked receive throw, which lets run leave its loop; onWork
        // is cleared first so the loop sees it.
        onWork = false;
        if (udpSocket != null)
        {
            udpSocket.close();
        }
    }

    private void init()
    {
        // 获得本机IP
        mLocalIPs = getLocalAllIP();
        try
        {
            // 获取组播锁
            if (Build.MODEL.contains("HTC"))
            {
                // The multicast lock is acquired only when Build.MODEL contains the text that
                // release checks for.
                WifiManager manager = (WifiManager)mContext
                        .getSystemService(Context.WIFI_SERVICE);
                mLock = manager.createMulticastLock("test wifi");
                mLock.acquire();
            }

            // 绑定UDP端口
            udpSocket = new DatagramSocket(null);
            udpSocket.setReuseAddress(true);
            udpSocket.bind(new InetSocketAddress(NeighborManager.PORT));
        } catch (SocketException e)
        {
            Log.e(TAG, "Socket binds failed: UDP port " + NeighborManager.PORT);
            e.printStackTrace();
            // On bind failure the lock and socket are undone and onWork stays false, so run exits
            // at once.
            if (mLock != null)
            {
                mLock.release();
            }
            if (udpSocket != null)
            {
                udpSocket.close();
                udpSocket = null;
            }
            return;
        }
        udpRecvPacket = new DatagramPacket(resBuffer, BUFFER_LENGTH);

        onWork = true;
        Log.i(TAG, "Socket starts listening...");

    }

    private boolean isLocalIP(String ip)
    {
        boolean result = false;

        // Exact string match against the addresses gathered once in init; addresses gained later
        // are not in the list.
        for (int i = 0; i < mLocalIPs.length; i++)
        {
            if (ip.equals(mLocalIPs[i]))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    private String[] getLocalAllIP()
    {
        ArrayList<String> IPs = new ArrayList<String>();
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements())
                {
                    InetAddress ip = inet.nextElement();
                    // Only non-loopback IPv4 addresses are kept; if enumeration fails, the
                    // addresses found so far are returned.
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress()))
                    {
                        IPs.add(ip.getHostAddress());
                    }
                }
            }
        } catch (SocketException e)
        {
            Log.e(TAG, "Failed to get local IP.");
            e.printStackTrace();
        }
        return IPs.toArray(new String[0]);
    }
}
