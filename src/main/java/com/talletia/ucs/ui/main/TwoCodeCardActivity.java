/*
 * Shows the current user's personal QR code. On creation it loads the layout, applies the skin
 * background and puts the generated bitmap into the two_code_image view.
 */
package com.talletia.ucs.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.obvivio.tv.R;
import com.talletia.ucs.media2.QrCodeGenerator;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;

public class TwoCodeCardActivity extends Activity {
	private static final String TAG = TwoCodeCardActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the base onCreate throws a NullPointerException, setup stops there and no layout or
		// code is shown.
		try {
			super.onCreate(savedInstanceState);
		} catch (NullPointerException npe) {
			return;
		}
		setContentView(R.layout.activity_two_code_card);
		SystemUtil.applySkinBackground(TwoCodeCardActivity.this);
		ImageView mine = (ImageView) findViewById(R.id.two_code_image);
		try {
			// Encodes the current user's SIP URI after stripSipAddress, without a logo. If encoding
			// fails, the image stays empty.
			Bitmap bitmap = QrCodeGenerator.generateQrCode(
					SystemUtil.stripSipAddress(SdkConfig.currentUser.getSipUri()),
					getResources().getDimensionPixelSize(R.dimen.default_500),
					getResources().getDimensionPixelSize(R.dimen.default_500), null,
					getResources().getDimensionPixelSize(R.dimen.default_100),
					getResources().getDimensionPixelSize(R.dimen.default_100));
			mine.setImageBitmap(bitmap);
		} catch (WriterException e) {
		}
	}

}
