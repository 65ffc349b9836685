/*
 * Shows a dialog in the CustomDialog style built from the double_button_dialog layout, with title,
 * message and two buttons whose click listeners are set through chainable methods. The buttons do
 * nothing on their own; a dialog closes only if the supplied listener dismisses it.
 */
package com.evletra.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.homenetseeyoutv.R;

public class DialogDoubleButton extends Dialog {

    /**
     * Root of the inflated layout; every setter looks up its view inside it, so setCustom must run
     * before any of them.
     */
    View mView;

    public DialogDoubleButton(Context context) {
        super(context, R.style.CustomDialog);
        setCustom(context);
    }

    public DialogDoubleButton(Context context, String title, String message) {
        super(context, R.style.CustomDialog);
        setCustom(context);

        // These calls take a String, so they reach this overload, which writes the layout's title
        // view, not Dialog's own setTitle(CharSequence).
        setTitle(title);
        setMessage(message);
    }

    public void setCustom(Context context) {
         LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
         mView = inflater.inflate(R.layout.double_button_dialog, null);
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

    public DialogDoubleButton setOKListener(View.OnClickListener listener) {
        Button btn = (Button)mView.findViewById(R.id.ok);
        btn.setOnClickListener(listener);
        return this;
    }

    public DialogDoubleButton setCancelListener(View.OnClickListener listener) {
        Button btn = (Button)mView.findViewById(R.id.cancel);
        btn.setOnClickListener(listener);
        return this;
    }
    
    public DialogDoubleButton setContinueListener(View.OnClickListener listener) {
        // Reuses the cancel button: it relabels it and replaces any listener set by
        // setCancelListener, so only the listener set last stays active.
        Button btn = (Button)mView.findViewById(R.id.cancel);
        btn.setText("继续");
        btn.setOnClickListener(listener);
        return this;
    }
}
