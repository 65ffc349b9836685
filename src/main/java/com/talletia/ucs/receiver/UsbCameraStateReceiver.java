/*
 * Turns USB camera attach and detach broadcasts into numeric Message codes and passes each one to
 * SystemUtil.broadcastMessage; intents with any other action are only logged and otherwise
 * ignored.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;

public class UsbCameraStateReceiver extends BroadcastReceiver{
	
	private static final String TAG = UsbCameraStateReceiver.class.getSimpleName();
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	Logger.debug("111", "UsbCameraStateReceiver onReceive:act=" + intent.getAction());
        // Actions are matched as exact strings, so only these two action values produce a message.
        if(intent.getAction().equals("android.hardware.usb.action.USB_CAMERA_CONNECTED")){// usb插入时将执行此方法
        	
        	// 1000: USB camera connected
        	Message msg = new Message();
    		msg.what = 1000;
        	// The message carries only its what code, with no arguments or payload attached.
        	SystemUtil.broadcastMessage(msg);
        	
        }else if(intent.getAction().equals("android.hardware.usb.action.USB_CAMERA_DISCONNECTED")){// usb拔出时将执行此方法
        	
        	// 1001: USB camera disconnected
        	Message msg = new Message();
    		msg.what = 1001;
        	SystemUtil.broadcastMessage(msg);
        	
        }
        
    }
}
