/*
 * Plays one of three video files kept in a "UCS" folder under SdkConfig.appFolder. Each button
 * opens VideoViewActivity with that file's path and with "send_hide" and "publicity" both set to
 * true.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.chat.VideoViewActivity;
import com.talletia.ucs.ui.common.UcsActivity;

public class CameraPublicityActivity extends UcsActivity {
	/**
	 * The path is built when the activity object is created, so appFolder must already be set by
	 * then. If appFolder is "X", the first video resolves to "X/UCS/seeyou_video1.mp4".
	 */
	private String mediaDirectory = SdkConfig.appFolder+"/UCS/";

	/**
	 * The three cases differ only in the file name; the extras they pass are otherwise the same.
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {

		case R.id.video01: {
			Intent intent = new Intent();
			intent.setClass(this, VideoViewActivity.class);
			intent.putExtra("video_path",mediaDirectory+"seeyou_video1.mp4");
			intent.putExtra("send_hide", true);
			intent.putExtra("publicity", true);
			startActivity(intent);
			break;
		}
		case R.id.video02: {
			Intent intent = new Intent();
			intent.setClass(this, VideoViewActivity.class);
			intent.putExtra("video_path",mediaDirectory+"seeyou_video2.mp4");
			intent.putExtra("send_hide", true);
			intent.putExtra("publicity", true);
			startActivity(intent);
			break;
		}
		case R.id.video03: {
			Intent intent = new Intent();
			intent.setClass(this, VideoViewActivity.class);
			intent.putExtra("video_path",mediaDirectory+"seeyou_video3.mp4");
			intent.putExtra("send_hide", true);
			intent.putExtra("publicity", true);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_publicity);
		CommonUtils.registerActivity(this);
	}
}
