/*
 * Shows an incoming conference call and lets the user accept or refuse it. onCreate first checks
 * SdkConfig.mediaChannelReady: if the media channel is not ready, it removes this member from the
 * conference and closes at once. Otherwise it fills the screen from the intent extras, starts the
 * pulse animation and loops a ring tone. Accepting sets SdkConfig.conferenceAccepted and opens the
 * audio or video conference screen with isInvated set to true. Refusing removes the member and
 * closes after a delay. onDestroy stops the ring, drops pending handler messages and cancels the
 * timer.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.AudioPlayer;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ConfCallingActivity extends UcsActivity implements View.OnClickListener {

    static final String TAG = ConfCallingActivity.class.getSimpleName();

    private TextView statusText;

    private TextView nameText;

    private ConfManager conferenceCall;

    /**
     * Stays null on the early-exit path in onCreate, so onDestroy checks it before stopping.
     */
    private AudioPlayer ringPlayer = null;

    private String conferenceUri;

    private String subject;

    private String conferenceType;

    private boolean invited;

    private ImageView acceptButton;

    private ImageView refuseButton;

    /**
     * Runs the delayed finish after a refusal; onDestroy cancels it.
     */
    private Timer timer;

    ImageView pulseView1;

    ImageView pulseView2;

    ImageView pulseView3;

    ImageView pulseView4;

    Handler handler;

    private TimerTask timerTask;

    /**
     * Passed to the next screen as isBackground and cleared on accept.
     */
    private boolean background = false;

    /**
     * 
     * Description: 拒绝接受呼叫<br>
     * 
     */
    final void rejectCall() {

        // Stops ringing and tells the conference this member is leaving before the screen closes.
        ringPlayer.stop();
        SdkConfig.conferenceAccepted = false;
        ConfManager.removeMember(conferenceUri, conferenceType);

        // Any earlier timer is cancelled, so a repeated refuse press leaves only one pending
        // finish task, which runs 1500 ms later.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new ConfCallingFinishTask(this);
        timer.schedule(timerTask, 1500);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like pressing the refuse button.
        findViewById(R.id.calling_refuse_btn).performClick();
    }

    /**
     * Description: 监听响应处理<br>
     * 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // 拒绝按钮
        case R.id.calling_refuse_btn:
            Logger.info(TAG, "--- reject button clicked ---");
            rejectCall();
            break;

        case R.id.calling_accept_btn:
        	Logger.info(TAG, "--- accept button clicked ---");
        	SystemUtil.saveMessage("MMACCEPT");
            SdkConfig.conferenceAccepted = true;
            ringPlayer.stop();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("conferenceURI", conferenceUri);
            bundle.putString("conferenceType", conferenceType);
            bundle.putBoolean("isInvated", true);
            bundle.putBoolean("isBackground", background); // 返回标志
            // 视频会议
            if ("Video".equals(conferenceType)) {
                intent.setClass(ConfCallingActivity.this, ConfVideoActivity.class);
            } else if ("Audio".equals(conferenceType)) {
                intent.setClass(ConfCallingActivity.this, ConfAudioActivity.class);
            }
            intent.putExtras(bundle);
            startActivity(intent);
            background = false;
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Description: 界面创建 <br>
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_conf_calling);
        SystemUtil.applySkinBackground(this);

        handler = new ConfCallingHandler(this);
        conferenceCall = new ConfManager(ConfCallingActivity.class.getName(), handler);

        // When the media channel could not be created, the call is declined at once, without
        // ringing or showing the buttons.
        if (!SdkConfig.mediaChannelReady) {
            Logger.warn(TAG, "--- Media Channel Create ERROR ---");

            SdkConfig.conferenceAccepted = false;
            Bundle extras = this.getIntent().getExtras();
            if (null != extras) {
                conferenceUri = extras.getString("conferenceURI");
                conferenceType = extras.getString("conferenceType");
            }
            ConfManager.removeMember(conferenceUri, conferenceType);

            // The flag is reset, so the next incoming call takes the normal path unless it is
            // cleared again elsewhere.
            SdkConfig.mediaChannelReady = true;
            finish();

        } else {
            Bundle bundle = this.getIntent().getExtras();

            if (null != bundle) {
                conferenceUri = bundle.getString("conferenceURI");
                conferenceType = bundle.getString("conferenceType");
                subject = bundle.getString("confSubject");
                invited = bundle.getBoolean("isInvated");

                Logger.error(TAG, "--- conferenceURI = " + conferenceUri + ", conferenceType = " + conferenceType
                        + ", isInvated = " + invited);
            } else {
                // finish() does not return, so the views below are still set up and the ring still
                // starts.
                finish();
            }

            statusText = (TextView) findViewById(R.id.calling_status);
            nameText = (TextView) findViewById(R.id.calling_name);
            acceptButton = (ImageView) findViewById(R.id.calling_accept_btn);
            refuseButton = (ImageView) findViewById(R.id.calling_refuse_btn);

            acceptButton.setFocusable(true);
            acceptButton.setFocusableInTouchMode(true);
            acceptButton.requestFocus();

            acceptButton.setOnClickListener(this);
            refuseButton.setOnClickListener(this);

            // An empty subject or the value "seeyou" leaves the message line hidden and the name
            // text unchanged.
            if (!TextUtils.isEmpty(subject) && !subject.equals("seeyou")) {
                findViewById(R.id.calling_message).setVisibility(View.VISIBLE);
                nameText.setText(subject);
            }

            // 音频会议
            if ("Audio".equals(conferenceType)) {
                statusText.setText(getString(R.string.callingAudio));
                acceptButton.setImageResource(R.drawable.icon_voice_answer);
            }
            // 视频会议
            else if ("Video".equals(conferenceType)) {
                statusText.setText(getString(R.string.callingVideo));
                acceptButton.setImageResource(R.drawable.icon_video_answer);
            }

            pulseView1 = (ImageView) findViewById(R.id.view1);
            pulseView2 = (ImageView) findViewById(R.id.view2);
            pulseView3 = (ImageView) findViewById(R.id.view3);
            pulseView4 = (ImageView) findViewById(R.id.view4);

            // 水波纹动画
            Animation anim = AnimationUtils.loadAnimation(ConfCallingActivity.this, R.anim.new_dync);
            pulseView1.startAnimation(anim);
            // Only the first pulse view is animated here; message 1 is posted to the handler 750
            // ms later, and onDestroy removes it if it is still pending.
            handler.sendEmptyMessageDelayed(1, 750);

            // 发送广播，暂停电视的声音播放
            try {
                sendBroadcast(new android.content.Intent("android.media.AUDIO_BECOMING_NOISY"));
            } catch (SecurityException e) {
                Logger.warn(TAG, e.toString());
            }

            ringPlayer = new AudioPlayer(R.raw.ringin);
            ringPlayer.startLooping();
        }

    }

    /**
     * Description: 界面销毁<br>
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {

        // conferenceCall is null only when onCreate returned after super.onCreate threw, and
        // handler is then null too, so this check also guards removeMessages.
        if (conferenceCall != null) {
            if (ringPlayer != null) {
                ringPlayer.stop();
            }
            handler.removeMessages(1);
            conferenceCall.removeHandler();
        }
        // Cancelling here keeps a pending finish task from running after the screen is already
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
