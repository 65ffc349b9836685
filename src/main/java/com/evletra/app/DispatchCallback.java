/*
 * Runs on the main thread for each message posted to MessageDispatcher's main Handler. It passes
 * the result object to the callback that object carries, unless the callback is null or its
 * activity is gone; in those cases it prints a line and reports the message as unhandled.
 */
package com.evletra.app;

import android.os.Handler;
import android.os.Message;

import com.evletra.os.CPE_Message;
import com.evletra.os.SVR_Message;
import com.evletra.os.ZTE_Message;

/**
 * Routes main-looper messages by id: below 1000 to ActivityCommand, 1000 to 4999 to
 * ActivityRequest, 5000 to 5999 to ZteActivityRequest. Any other id is ignored. The older
 * generation's handlers post their own messages (SVR_Message, CPE_Message, ZTE_Message, through
 * os.OS.SendToUI) in the same ranges; those go to the message's own callback.
 */
final class DispatchCallback implements Handler.Callback {

    final MessageDispatcher dispatcher;

    DispatchCallback(MessageDispatcher disp) {
        dispatcher = disp;
    }

    @Override
    public final boolean handleMessage(Message msg) {

        // The older message types are tested first, so one of them never reaches the newer
        // branches below, even when its own callback is missing.
        if (msg.what < 1000 && msg.obj instanceof SVR_Message) {

            SVR_Message svrMsg = (SVR_Message) msg.obj;
            if (svrMsg.isActivityExisting() && svrMsg.callback != null) {
                svrMsg.callback.handleMessage(msg.what, svrMsg.response);
                return true;
            }
            System.out.println(svrMsg.getActivityName() + ": Callback is null or closed.( CMD " + msg.what + ")");
        } else if (msg.what >= 1000 && msg.what < 5000 && msg.obj instanceof CPE_Message) {

            CPE_Message cpeMsg = (CPE_Message) msg.obj;
            if (cpeMsg.isActivityExisting() && cpeMsg.callback != null) {
                cpeMsg.callback.handleMessage(msg.what, cpeMsg.response);
                return true;
            }
            System.out.println(cpeMsg.getActivityName() + ": Callback is null or closed.( CMD " + msg.what + ")");
        } else if (msg.what >= 5000 && msg.what < 6000 && msg.obj instanceof ZTE_Message) {

            ZTE_Message zteMsg = (ZTE_Message) msg.obj;
            if (zteMsg.isActivityExisting() && zteMsg.callback != null) {
                zteMsg.callback.handleMessage(msg.what, zteMsg.response);
                return true;
            }
            System.out.println(zteMsg.getActivityName() + ": Callback is null or closed.( CMD " + msg.what + ")");
        } else if (msg.what < 1000) {

            // In this id range obj must be an ActivityCommand; a posted object of another type
            // fails the cast.
            ActivityCommand cmd = (ActivityCommand) msg.obj;

            // Only a cleared weak reference counts as closed: a null activityRef, as from
            // sendToServer without an activity, counts as alive, so the callback still runs.
            boolean flag = cmd.activityRef != null && cmd.activityRef.get() == null ? false : true;

            if (flag) {

                if (cmd.callback != null) {

                    cmd.callback.onCommand(msg.what, cmd.response);

                    return true;
                } else {

                    System.out.println(cmd.getActivityName() + ": Callback is null.( CMD " + msg.what + ")");
                }
            } else {

                System.out.println(cmd.getActivityName() + "had been closed.( CMD " + msg.what + ")");
            }
        } else if (msg.what >= 1000 && msg.what < 5000) {

            // Here obj must be an ActivityRequest, the type sendCpeRequest queues.
            ActivityRequest req = (ActivityRequest) msg.obj;

            boolean isAlive = req.activityRef != null && req.activityRef.get() == null ? false : true;

            if (isAlive) {

                if (req.callback != null) {

                    req.callback.onResult(msg.what, req.response);

                    return true;
                } else {

                    System.out.println(req.getActivityName() + ": Callback is null.( CMD " + msg.what + ")");
                }
            } else {

                System.out.println(req.getActivityName() + "had been closed.( CMD " + msg.what + ")");
            }
        } else if (msg.what >= 5000 && msg.what < 6000) {
            // Here obj must be a ZteActivityRequest; its resultHandler field, not a Response, is
            // what the callback receives.
            ZteActivityRequest zteRequest = (ZteActivityRequest) msg.obj;

            boolean isAlive = zteRequest.activityRef != null && zteRequest.activityRef.get() == null ? false : true;

            if (isAlive) {

                if (zteRequest.callback != null) {

                    zteRequest.callback.onResult(msg.what, zteRequest.resultHandler);

                    return true;
                } else {

                    System.out.println(zteRequest.getActivityName() + ": Callback is null.( CMD " + msg.what + ")");
                }
            } else {

                System.out.println(zteRequest.getActivityName() + "had been closed.( CMD " + msg.what + ")");
            }
        }

        // Returning false lets the Handler's own handleMessage run, and for the plain Handler
        // built in MessageDispatcher that does nothing.
        return false;
    }
}
