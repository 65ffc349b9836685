/*
 * Plays a staged entrance animation and shows download QR codes. After a medium animation delay, a
 * refresh task starts the sequence, and each animation end moves animStep forward. The chain runs
 * through the TV, PC and mobile images and ends by fading in the text and button layouts. The
 * platform buttons build a QR bitmap with a platform logo and show it in one reusable dialog.
 */
package com.talletia.ucs.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.obvivio.tv.R;
import com.talletia.ucs.media2.QrCodeGenerator;
import com.talletia.ucs.media2.SystemUtil;

public class TwoCodeActivity extends Activity implements Animation.AnimationListener {
	ImageView tvBack;
	private ImageView tvText;
	private ImageView pcBack;
	private ImageView pcText;
	private ImageView mobileBack;
	private ImageView mobileText;
	private View textContentLayout;
	private View buttonLayout;
    private Dialog qrDialog;
    private ImageView qrImageView;

	/**
	 * Position in the animation chain: 0 to 3 choose the next animations to run, and -1 ends the
	 * chain.
	 */
	int animStep;

    /**
     * The dialog and its image view are created once and reused; later calls only swap the bitmap
     * and show the dialog if it is hidden.
     */
    private void showQrDialog(Bitmap bm) {
        if (qrDialog == null) {
            qrDialog = new Dialog(this, R.style.myDialogTheme);
            qrDialog.setContentView(R.layout.view_fond_twocode);
            qrImageView = (ImageView) qrDialog.findViewById(R.id.fond_dialog_twocode);
        }
        qrImageView.setImageBitmap(bm);
        if (!qrDialog.isShowing()) {
            qrDialog.show();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (NullPointerException npe) {
			return;
		}
		setContentView(R.layout.activity_two_code);
		SystemUtil.applySkinBackground(this);
		tvBack = (ImageView) findViewById(R.id.fond_tv_back);
		tvText = (ImageView) findViewById(R.id.fond_tv_text);
		pcBack = (ImageView) findViewById(R.id.fond_pc_back);
		pcText = (ImageView) findViewById(R.id.fond_pc_text);
		mobileBack = (ImageView) findViewById(R.id.fond_mobile_back);
		mobileText = (ImageView) findViewById(R.id.fond_mobile_text);
		textContentLayout = findViewById(R.id.fond_text_content_layout);
		buttonLayout = findViewById(R.id.btn_fond_layout);
		Handler defaultHandler = new Handler();
		// config_mediumAnimTime is a platform integer in milliseconds, used here as the delay
		// before the refresh task runs.
		defaultHandler.postDelayed(new TwoCodeRefreshTask(TwoCodeActivity.this), getResources().getInteger(android.R.integer.config_mediumAnimTime));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	void resetAnimStep() {
		animStep = 0;
	}

	void startZoomOut(View view) {
		zoomOutView(view);
	}

	private void zoomOutView(View view) {
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(TwoCodeActivity.this, R.anim.anim_fond_zoom_out);
		anim.setAnimationListener(this);
		view.startAnimation(anim);
	}
	private void fadeOutView(View view) {
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(TwoCodeActivity.this, R.anim.anim_alpha_out);
		anim.setAnimationListener(this);
		view.startAnimation(anim);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Each step starts the next views with this activity as listener. Step 2 starts three
		// animations and moves to 3, so the first of them to end triggers the fade and sets -1.
		// The other two ends, and both fade ends, then match no case, which stops the chain.
		switch (animStep) {
		case 0:
			zoomOutView(pcBack);
			animStep = 1;
			break;
		case 1:
			zoomOutView(mobileBack);
			animStep = 2;
			break;
		case 2:
			zoomOutView(tvText);
			zoomOutView(pcText);
			zoomOutView(mobileText);
			animStep = 3;
			break;
		case 3:
			fadeOutView(textContentLayout);
			fadeOutView(buttonLayout);
			animStep = -1;
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public void doBtnAction(View v) {
	    switch (v.getId()) {
	        case R.id.btn_fond_android:
	        case R.id.btn_fond_ios:
	            Bitmap bm;
	            try {
	                // The Android code appends its platform name to the base content; the iOS code
	                // replaces the content with a different fixed address.
	                String contentString = "http://qr.example/app/download?platform=";
	                if (v.getId() == R.id.btn_fond_android)
                    {
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.two_code_logo_android);
                        contentString = contentString + "android";
                    }
                    else
                    {
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.two_code_logo_ios);
                        contentString = "https://itunes.apple.com/cn/app/shi-yue/id917202181?l=en&mt=8";
                    }
	                // The code is sized by default_500 in both dimensions, and the logo bitmap by
	                // default_100.
	                Bitmap bitmap = QrCodeGenerator.generateQrCode(contentString,
                            getResources().getDimensionPixelSize(R.dimen.default_500),
                            getResources().getDimensionPixelSize(R.dimen.default_500), bm,
                            getResources().getDimensionPixelSize(R.dimen.default_100),
                            getResources().getDimensionPixelSize(R.dimen.default_100));
                    showQrDialog(bitmap);
                } catch (Resources.NotFoundException nfe) {

                } catch (WriterException we) {

                }
	            break;
	    }
	}
}
