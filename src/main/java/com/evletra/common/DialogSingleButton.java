/*
 * Shows a centered dialog with no window title bar, built from the single_button_dialog layout,
 * with title and message views, an OK button and a separate exit button. Listeners are attached
 * through chainable setters. The optional button text from the four-argument constructor is stored
 * and applied only when setOK2Listener is called.
 */
package com.evletra.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.homenetseeyoutv.R;

public class DialogSingleButton extends Dialog {

    View mView;
    /**
     * Stays null for the one- to three-argument constructors, which leaves the OK button's layout
     * text in place.
     */
    String mbtnmessage = null;

    public DialogSingleButton(Context context) {
        super(context);
        setCustom(context);
    }

    public DialogSingleButton(Context context, String title, String message) {
        super(context);
        setCustom(context);
        setTitle(title);
        setMessage(message);
    }
    
    public    DialogSingleButton(Context context, String title, String message,String btnmessage) {
        super(context);
        setCustom(context);
        setTitle(title);
        setMessage(message);
        mbtnmessage = btnmessage;
    }

    public void setCustom(Context context) {
         mView = LayoutInflater.from(context).inflate(R.layout.single_button_dialog, null);
	     // requestFeature must run before setContentView, otherwise Android throws an
	     // AndroidRuntimeException.
	     getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	     getWindow().setGravity(Gravity.CENTER);
         setContentView(mView);
        }

    public void setTitle(String title) {
        TextView mTitle = (TextView)mView.findViewById(R.id.title);
        mTitle.setText(title);
    }

    public void setMessage(String msg) {
        TextView mMessage = (TextView)mView.findViewById(R.id.text);
        mMessage.setText(msg);
    }

    public DialogSingleButton setOKListener(View.OnClickListener listener) {
        Button btn = (Button)mView.findViewById(R.id.single_btn_ok);
        btn.setOnClickListener(listener);
        return this;
    }
    /**
     * Differs from setOKListener only in first relabeling the OK button with mbtnmessage when one
     * was given.
     */
    public DialogSingleButton setOK2Listener(View.OnClickListener listener) {
        Button btn = (Button)mView.findViewById(R.id.single_btn_ok);
        if (mbtnmessage != null) {
            btn.setText(mbtnmessage);
        }
        btn.setOnClickListener(listener);
        return this;
    }
    public DialogSingleButton setExitListener(View.OnClickListener listener) {
        // The exit button has its own id, so its listener is independent of the OK button.
        Button btn = (Button)mView.findViewById(R.id.exit);
        btn.setOnClickListener(listener);
        return this;
    }
}
