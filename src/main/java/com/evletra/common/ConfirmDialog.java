package com.evletra.common;

import android.content.Context;
import android.view.View;

/**
 * Two-button question dialog: positive is the OK button, negative the cancel button.
 */
public class ConfirmDialog extends DialogDoubleButton {

    public ConfirmDialog(Context context, String title, String message) {
        super(context, title, message);
    }

    public ConfirmDialog setPositiveListener(View.OnClickListener listener) {
        setOKListener(listener);
        return this;
    }

    public ConfirmDialog setNegativeListener(View.OnClickListener listener) {
        setCancelListener(listener);
        return this;
    }
}
