/*
 * Dialog that inflates the loading layout and shows the given message in its text view. Callers
 * can attach one click listener to its button; setButtonListener returns the dialog, so the call
 * chains onto the constructor.
 */
package com.evletra.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.resources.LayoutIds;
import com.resources.StyleRes;
import com.resources.ViewIds;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String message) {
        super(context, StyleRes.loading_dialog);
        contentView = LayoutInflater.from(context).inflate(LayoutIds.loading_dialog, null);
        // TYPE_SYSTEM_ALERT makes this a system-level window, which needs the SYSTEM_ALERT_WINDOW
        // permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(contentView);

        TextView messageView = (TextView)contentView.findViewById(ViewIds.loading_message);
        messageView.setText(message);
    }

    public final LoadingDialog setButtonListener(View.OnClickListener listener) {
        Button cancelButton = (Button)contentView.findViewById(ViewIds.loading_button);
        cancelButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Kept so that setButtonListener can find the button after construction.
     */
    private View contentView;
}
