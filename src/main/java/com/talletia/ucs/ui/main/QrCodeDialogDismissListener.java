/*
 * Closes the QR code dialog that ShowQrCodeClickListener builds when that dialog's OK button is
 * clicked.
 */
package com.talletia.ucs.ui.main;

import android.app.Dialog;
import android.view.View;

final class QrCodeDialogDismissListener implements android.view.View.OnClickListener {

    private final Dialog dialog;

    final ShowQrCodeClickListener owner;

    QrCodeDialogDismissListener(ShowQrCodeClickListener aShowQrCodeClickListener, Dialog aDialog) {
        owner = aShowQrCodeClickListener;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
