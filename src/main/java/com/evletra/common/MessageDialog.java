package com.evletra.common;

import android.content.Context;
import android.view.View;

/**
 * Two-button message dialog: confirm is the OK button.
 */
public class MessageDialog extends DialogDoubleButton {

    public MessageDialog(Context context, String title, String message) {
        super(context, title, message);
    }

    public MessageDialog setConfirmListener(View.OnClickListener listener) {
        setOKListener(listener);
        return this;
    }
}
