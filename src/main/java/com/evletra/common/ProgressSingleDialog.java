/*
 * Shows a one-button progress dialog in a system-alert window with a custom layout. Both
 * constructors inflate the layout first, so setMessage and setOKListener can then find their views
 * in mView. setOKListener returns the dialog so calls can be chained.
 */
package com.evletra.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.homenetseeyoutv.R;

public class ProgressSingleDialog extends Dialog {
    private View mView;

    public ProgressSingleDialog(Context context) {
        super(context, R.style.progressDialogTheme);
        setCustom(context);
    }

    public ProgressSingleDialog(Context context, String message) {
        super(context,R.style.progressDialogTheme);
        setCustom(context);
        setMessage(message);
    }
    public void setCustom(Context context){
        mView = LayoutInflater.from(context).inflate(R.layout.progress_single_button_dialog, null);
        // The system-alert window type lets the dialog appear above other apps' windows.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(mView);

    }
    public void setMessage(String msg) {
        TextView mMessage = (TextView)mView.findViewById(R.id.comm_progress_dialog_msg);
        mMessage.setText(msg);
    }

    public ProgressSingleDialog setOKListener(android.view.View.OnClickListener listener) {
        Button btn = (Button)mView.findViewById(R.id.single_btn_ok);
        btn.setOnClickListener(listener);
        return this;
    }
}
