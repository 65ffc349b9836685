/*
 * Static facade that forwards home-network events to the HomeNetManager singleton. init gives it a
 * HomeNetInterfaceImpl callback and the application instance, and the QoS and call-start/end hooks
 * reach that same manager.
 */
package com.talletia.ucs.sdk.interf;

import com.evletra.seeyou.FireIMSMessage;
import com.evletra.seeyou.HomeNetManager;
import com.talletia.ucs.UCSApplication;

public class HomeNetInterface
{
    public static void init()
    {
        HomeNetManager.getInstance().init(new HomeNetInterfaceImpl(), UCSApplication.getInstance());
    }

    public static void dealHomeNetMessage(String pSenderURI, String pMessage)
    {
        // Each incoming message goes to a new FireIMSMessage instead of the manager singleton.
        new FireIMSMessage().processMessage(pSenderURI, pMessage);
    }

    public static void qosReceiveDate(int s32LostRate, int s32RoundTripTime, int s32MacroDecodeErr)
    {
        HomeNetManager.getInstance().qosReceiveDate(s32LostRate, s32RoundTripTime, s32MacroDecodeErr);
    }

    public static void callStart()
    {
        HomeNetManager.getInstance().callStart();
    }

    public static void callEnd()
    {
        HomeNetManager.getInstance().callEnd();
    }
}
