package com.evletra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Each request reaches the thread of its id range, and its reply the callback type of that range.
 */
@RunWith(RobolectricTestRunner.class)
// The client's application class is not part of this build; the test makes the app's start call itself.
@Config(application = Application.class)
public class MessageDispatcherTest {

    private final List<String> replies = new ArrayList<String>();

    @Before
    public void setUp() {
        // The router is this machine: Wi-Fi reports 127.0.0.1 as the gateway.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkMonitor.getInstance().init((PushCallback) null, RuntimeEnvironment.getApplication());
    }

    private final ResultCallback cpeReply = new ResultCallback() {
        @Override
        public void onResult(int cmdId, Response response) {
            replies.add(cmdId + " Response");
        }
    };

    private final ZteResultCallback zteReply = new ZteResultCallback() {
        @Override
        public void onResult(int cmdId, DataBuffer data) {
            replies.add(cmdId + " DataBuffer");
        }
    };

    private final CommandCallback serverReply = new CommandCallback() {
        @Override
        public void onCommand(int cmdId, ResultData data) {
            replies.add(cmdId + " ResultData");
        }
    };

    private void awaitReplies(int count) throws InterruptedException {
        for (int i = 0; i < 300 && replies.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachIdRangeReachesItsThreadAndCallback() throws InterruptedException {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // 103 without a matched template answers at once from the server thread
        dispatcher.sendToServer(103, serverReply);
        dispatcher.sendCpeRequest(null, 1102, null, cpeReply);
        dispatcher.sendZteRequest(null, 5003, null, zteReply);
        dispatcher.sendStateRequest(null, 5000, null, zteReply);
        dispatcher.sendDeviceRequest(null, 5515, null, zteReply);
        dispatcher.sendMapRequest(null, 5525, null, zteReply);
        dispatcher.sendGatewayRequest(null, 5008, null, zteReply);
        awaitReplies(7);
        assertEquals(new TreeSet<String>(Arrays.asList("103 ResultData", "1102 Response", "5000 DataBuffer", "5003 DataBuffer",
                "5008 DataBuffer", "5515 DataBuffer", "5525 DataBuffer")), new TreeSet<String>(replies));
    }
}
