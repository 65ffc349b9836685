/*
 * Builds a LoadingDialog with the given message that neither the back key nor a touch outside can
 * dismiss.
 */
package com.evletra.dialog;

import android.content.Context;

public class DialogManager {
    public static LoadingDialog getProgressDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
