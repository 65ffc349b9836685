/*
 * Runs LAN neighbor discovery over UDP. Search starts a SigCommunicator listener when the device
 * is on Wi-Fi, clears the neighbor list and broadcasts a query three times. Packets received on
 * the communicator's thread go through send2Handler, and the handler built in the constructor
 * passes those addressed to P2P_NEIGHBOR to dispatchMSG on its own thread. A peer's query is
 * answered with this device's ID and alias. An entry reply becomes a Neighbor, is added once per
 * ID and is reported through the listener set by the latest Search.
 */
package com.talletia.ucs.sdk.manager.neighbor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.util.log.UcsLog;

import java.net.InetAddress;
import java.util.ArrayList;

public class NeighborManager
{
    public static final int PROTOCOL_VERSION = 2;
    public static final int PORT = 13091;

    /**
     * Command numbers carried in SigMessage.commandNo: a query broadcast, and the entry reply that
     * answers it.
     */
    public static final int IPMSG_BR_RECV_QRY = 3;
    public static final int IPMSG_RECV_ENTRY = 17;

    /**
     * Recipient codes, carried in SigMessage.recipient and delivered as the message's arg2, that
     * select who handles a packet.
     */
    static final int P2P_COMMUNICATOR = 0;
    static final int P2P_NEIGHBOR = 1;

    private String mAlias;
    private String mID;

    private Context mContext;
    private SigCommunicator mComm;
    private Handler mHandler;
    private NeighborListener mCallback;
    private ArrayList<Neighbor> mNeighbors;

    private static final String TAG = NeighborManager.class.getSimpleName();

    /**
     * True between start and the next stop; Search only proceeds while it is set.
     */
    private boolean onWork = false;

    @SuppressLint("HandlerLeak")
    public NeighborManager(Context context, String ID, String alias)
    {
        this.mContext = context;
        setSelf(ID, alias);
        this.mNeighbors = new ArrayList<Neighbor>();
        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // the manager must be created on a thread that has one, and every dispatchMSG call then
        // runs there.
        this.mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                int dst = msg.arg2;
                switch (dst)
                {
                case P2P_COMMUNICATOR:
                    break;
                case P2P_NEIGHBOR:
                    NeighborManager.this.dispatchMSG((Param_IPMSG)msg.obj);
                    break;
                default:
                    break;
                }
            }
        };
    }

    public void setSelf(String ID, String alias)
    {
        this.mID = ID;
        // A null or blank alias is replaced by a fixed placeholder, so replies always carry some
        // alias text.
        if ((alias == null) || (alias.trim().equals("")))
        {
            this.mAlias = "对方未设置昵称";
        }
        else
        {
            this.mAlias = alias;
        }
    }

    public void Register()
    {
        // Listening starts only on Wi-Fi; otherwise the call does nothing and onWork stays false.
        if (NetWorkReceiver.isNetworkTypeWifi())
        {
            start();
        }
    }

    public void unRegister()
    {
        stop();
    }

    private void start()
    {
        if (!onWork)
        {
            // Shuts any previous communicator before building a new one, whose constructor binds
            // the port.
            if (mComm != null)
            {
                mComm.quit();
            }
            mComm = new SigCommunicator(mContext, this);
            mComm.start();
            onWork = true;
        }
    }

    private void stop()
    {
        if (onWork)
        {
            // quit closes the socket, which ends the communicator's blocking receive loop.
            if (mComm != null)
            {
                mComm.quit();
                mComm = null;
            }
            onWork = false;
        }
    }

    public void Search(NeighborListener cb)
    {
        Register();
        if (onWork)
        {
            // Clearing the list means peers found by an earlier search are reported again to the
            // new listener.
            this.mCallback = cb;
            this.mNeighbors.clear();
            QueryBroadcast();
        }
    }

    /**
     * 分发并处理消息
     */
    public void dispatchMSG(final Param_IPMSG ipmsg)
    {
        switch (ipmsg.peerMSG.commandNo)
        {
        // 当收到查询广播时回复
            case IPMSG_BR_RECV_QRY:
                // The reply is sent from a fresh thread so the socket send stays off the handler's
                // thread; mComm is read once into a local because stop may set it to null
                // meanwhile.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        SigCommunicator comm = mComm;
                        if (comm == null)
                        {
                            return;
                        }
                        // The reply matches the asker's version: version 1 peers get "ID:alias",
                        // and others get "ID:type:alias" sent as version 2. These are the two
                        // layouts Neighbor parses.
                        if (ipmsg.peerMSG.version == 1)
                        {
                            comm.SendMSGToPeer(ipmsg.peerIAddr, IPMSG_RECV_ENTRY,
                                    P2P_NEIGHBOR, mID + ":" + mAlias,
                                    1);
                        }
                        else
                        {
                            comm.SendMSGToPeer(ipmsg.peerIAddr, IPMSG_RECV_ENTRY,
                                    P2P_NEIGHBOR, mID + ":" + Cache.TERMINAL_TYPE + ":" + mAlias,
                                    2);
                        }
                    }
                }.start();
                break;
            case IPMSG_RECV_ENTRY:
                addNeighbor(ipmsg.peerMSG, ipmsg.peerIAddr);
                break;
            default:
                break;
        }
    }

    /**
     * 广播查询：立即一次，50ms和100ms后各一次
     */
    public void QueryBroadcast()
    {
        // Each firing sends from a new thread, since the timer callbacks run on the handler's
        // thread.
        OSTimer.Timeout t = new OSTimer.Timeout()
        {
            @Override
            public void onTimeout()
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (mComm != null)
                        {
                            mComm.BroadcastMSG(IPMSG_BR_RECV_QRY, P2P_NEIGHBOR, 2);
                        }
                    }
                }.start();
            }
        };
        // One broadcast now plus two timers give three queries in total, at about 0, 50 and 100
        // ms.
        t.onTimeout();
        new OSTimer(mHandler, t, 50);
        new OSTimer(mHandler, t, 100);
    }

    /**
     * 发送处理消息
     */
    public void send2Handler(int cmd, int src, int dst, Object obj)
    {
        // obtainMessage puts cmd in what, src in arg1 and dst in arg2; the handler routes on arg2
        // only.
        mHandler.sendMessage(mHandler.obtainMessage(cmd, src, dst, obj));
    }

    private void addNeighbor(SigMessage ipmsg, InetAddress iaddr)
    {
        try
        {
            Neighbor neighbor;
            neighbor = new Neighbor(ipmsg.version, ipmsg.additionalSection);
            // Entries with an empty ID or this device's own ID are ignored. indexOf uses
            // Neighbor.equals, so a second reply with a known ID is dropped without a callback.
            if ((!TextUtils.isEmpty(neighbor.ID)) && (!neighbor.ID.equals(mID)))
            {
                if (mNeighbors.indexOf(neighbor) == -1)
                {
                    mNeighbors.add(neighbor);
                    UcsLog.d(TAG, "Find new neighbor: " + neighbor.toString());
                    if (mCallback != null)
                    {
                        mCallback.OnAddNeighbor(neighbor);
                    }
                }
            }
        } catch (Exception e)
        {
            // Malformed additional sections, such as text with no colon, end up here and are only
            // logged.
            UcsLog.e(TAG, ipmsg.toString());
            e.printStackTrace();
        }
    }

    public interface NeighborListener
    {
        public void OnAddNeighbor(Neighbor newNeighbor);
    }
}
