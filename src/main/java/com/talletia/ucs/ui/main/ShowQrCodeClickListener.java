/*
 * On click, builds a dialog from the view_videoselect_nocamera layout that shows the QR code
 * bitmap. Its OK button is wired to close it, the dialog is shown, and then the dialog this
 * listener belongs to is dismissed.
 */
package com.talletia.ucs.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

final class ShowQrCodeClickListener implements android.view.View.OnClickListener {

    final FriendMainActivity activity;

    private final Dialog dialog;

    ShowQrCodeClickListener(FriendMainActivity aFriendMainActivity, Dialog aDialog) {
        activity = aFriendMainActivity;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog showCodeDialog = SystemUtil.createDialog((Context) activity);
        // Because the dialog is not cancelable, back presses and outside taps leave it open, and
        // only the OK button closes it.
        showCodeDialog.setCancelable(false);
        showCodeDialog.setContentView(R.layout.view_videoselect_nocamera);
        Bitmap rqbitmap = FriendMainActivity.loadQrCode();
        // When no bitmap loads, the image view keeps whatever the layout gives it.
        if (rqbitmap != null) {
            ImageView rQcodeIV = (ImageView) showCodeDialog.findViewById(R.id.rq_code);
            rQcodeIV.setImageBitmap(rqbitmap);
        }
        showCodeDialog.findViewById(R.id.dialog_ok).setOnClickListener(
                new QrCodeDialogDismissListener(this, showCodeDialog));
        showCodeDialog.show();
        dialog.dismiss();
    }
}
