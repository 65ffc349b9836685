package com.evletra.dialog;

import android.content.Context;

public class DialogManager {
    /**
     * The back key and outside taps do not dismiss this dialog, so the caller must dismiss it.
     */
    public static CommonProgressDialog getProgressDialog(Context context, String msg) {
        CommonProgressDialog dialog = new CommonProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
