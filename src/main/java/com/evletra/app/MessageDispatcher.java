/*
 * Starts three worker threads, each with a Looper and a Handler of a given class, plus a
 * main-thread Handler whose DispatchCallback delivers results. Each send method wraps the caller's
 * activity (held weakly), parameters and callback into a request object and queues it on one
 * worker, with the command id as the message's what. Every send blocks until that worker's Handler
 * exists, then returns whether the message was queued.
 */
package com.evletra.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evletra.router.LoginHandler;
import com.evletra.template.ServerHandler;
import com.evletra.ztelib.RouterCommandHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class MessageDispatcher {

    private static MessageDispatcher instance = null;

    static {
        // A static initializer creates the instance, so all three threads start as soon as the
        // class is first used.
        instance = new MessageDispatcher();
    }

    /**
     * Field initializers run before the constructor body, so mainHandler and cpeThread already
     * exist when cpeThread is started.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), new DispatchCallback(this));
    private LooperThread cpeThread = new LooperThread("CPE Thread", LoginHandler.class);
    private LooperThread svrThread;
    private LooperThread zteThread;


    private MessageDispatcher() {
        cpeThread.start();
        svrThread = new LooperThread("SVR Thread", ServerHandler.class);
        svrThread.start();
        System.out.println("--TX--CUSTOMHANDLERTHREAD_NEW!");
        zteThread = new LooperThread("ZTE Thread", RouterCommandHandler.class);
        zteThread.start();
    }

    public static MessageDispatcher getInstance() {
        return instance;
    }

    public final boolean sendToServer(int cmdId, CommandCallback listener) {

        ActivityCommand cmd = new ActivityCommand(listener);

        // The worker builds its Handler on its own thread, so it stays null until awaitReady
        // returns.
        svrThread.awaitReady();
        return svrThread.getHandler().sendMessage(svrThread.getHandler().obtainMessage(cmdId, cmd));
    }

    /**
     * A server command with the activity that waits for it (held weakly) and its form fields.
     */
    public final boolean sendToServer(Activity activity, int cmdId, ArrayList parameters, CommandCallback listener) {

        ActivityCommand cmd = new ActivityCommand(listener);
        // Without an activity, activityRef stays null, and DispatchCallback treats that as alive.
        cmd.activityRef = activity != null ? new WeakReference(activity) : null;
        cmd.parameters = parameters;

        svrThread.awaitReady();
        return svrThread.getHandler().sendMessage(svrThread.getHandler().obtainMessage(cmdId, cmd));
    }

    /**
     * params must be the type DispatchCallback expects for cmdId's range, such as an
     * ActivityRequest for 1000 to 4999, or the cast there fails.
     */
    public final boolean sendToMain(int cmdId, Object params) {
        return mainHandler.sendMessage(mainHandler.obtainMessage(cmdId, params));
    }


    public final boolean sendCpeRequest(Activity activity, int cmdId, ArrayList parameters, ResultCallback listener) {

        ActivityRequest req = new ActivityRequest(activity, parameters, listener);

        cpeThread.awaitReady();
        return cpeThread.getHandler().sendMessage(cpeThread.getHandler().obtainMessage(cmdId, req));
    }

    public final boolean sendZteRequest(Activity activity, int cmdId, HashMap params, ZteResultCallback listener) {

        // The request is queued on the ZTE thread; the main-thread range for these ids is 5000 to
        // 5999.
        ZteActivityRequest req = new ZteActivityRequest(activity, params, listener);

        zteThread.awaitReady();
        System.out.println("--TX--mZTE_Thread is back!:cmd:" + cmdId);
        return zteThread.getHandler().sendMessage(zteThread.getHandler().obtainMessage(cmdId, req));
    }

    /**
     * The state, device, map and gateway requests are ZTE requests (ids 5000 to 5999).
     */
    public final boolean sendStateRequest(Activity activity, int cmdId, HashMap params, ZteResultCallback listener) {
        return sendZteRequest(activity, cmdId, params, listener);
    }

    public final boolean sendDeviceRequest(Activity activity, int cmdId, HashMap params, ZteResultCallback listener) {
        return sendZteRequest(activity, cmdId, params, listener);
    }

    public final boolean sendMapRequest(Activity activity, int cmdId, HashMap params, ZteResultCallback listener) {
        return sendZteRequest(activity, cmdId, params, listener);
    }

    public final boolean sendGatewayRequest(Activity activity, int cmdId, HashMap params, ZteResultCallback listener) {
        return sendZteRequest(activity, cmdId, params, listener);
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }
}
