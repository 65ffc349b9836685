/*
 * Dispatches a SIP push message by its JSON "type": 1 starts a speed test for the sender's
 * account, 4 starts a disturbance optimization thread and 5 a router reboot thread; other types
 * are ignored.
 */
package com.evletra.netmonitor;

import com.evletra.app.AppContext;
import com.evletra.diagnosenetwork.RebootRouterThread;
import com.evletra.diagnosenetwork.SpeedTester;
import com.evletra.diagnosenetwork.OptimizeThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push消息处理
 *
 */
public final class PushMessageHandler
{
     public static String SIP_DOMAIN_SUFFIX = "@sip.example";
     
     public static void handleSipMessage(String sipAddress, String json)
    {
        // The speed test receives the sender address as returned by stripSipAddress.
        String account = com.talletia.ucs.media2.SystemUtil.stripSipAddress(sipAddress);
        try
        {
            // Malformed JSON or a missing or non-numeric "type" throws JSONException, which is
            // printed and the message dropped.
            JSONObject jsonObj = new JSONObject(json);
            int number = jsonObj.getInt("type");
            if (number == 1)
            {
                new SpeedTester().startTest(account);
            }
            else if (number == 4)
            {
                new OptimizeThread("optimizedisturb", AppContext.getInstance().getApplication()).start();
            }
            else if (number == 5)
            {
                new RebootRouterThread("reboot", AppContext.getInstance().getApplication()).start();
            }
        }
        catch (JSONException jsonEx)
        {
            jsonEx.printStackTrace();
        }
    }
}
