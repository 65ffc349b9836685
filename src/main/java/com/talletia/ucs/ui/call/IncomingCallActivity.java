/*
 * Incoming-call screen. onCreate reads the caller URI, call type and background flag from the
 * intent and, if the shared media-channel flag shows a failure, hangs up and finishes. Otherwise
 * it looks up the caller, shows portrait and name, loops a ringtone, starts a ripple animation and
 * focuses the accept button of the foreground or background button set. SDK events reach it
 * through IncomingCallHandler, registered with ConfManager. onClick handles accept, which opens
 * the audio or video call screen, plus reject and do-not-disturb, which reject through the engine
 * and record the call; onDestroy stops the ringtone, pending runnables and the registration.
 */
package com.talletia.ucs.ui.call;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.media2.AudioPlayer;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

/*
 * 有呼入时的页面
 */
public class IncomingCallActivity extends UcsActivity implements View.OnClickListener {
    static final String logTag = IncomingCallActivity.class.getCanonicalName();
    
    private ImageView portraitView;
    private TextView requestText;
    private TextView nameText;
    
    private View fgLayout;
    private View bgLayout;
    private ImageView fgRefuseButton;
    private ImageView fgAcceptButton;
    private ImageView bgRefuseButton;
    ImageView bgAcceptButton;
    private LinearLayout bgNoDisturbLayout;
    
    ImageView animView1;
    ImageView animView2;
    ImageView animView3;
    ImageView animView4;
    
    AudioPlayer ringtonePlayer;
    Handler handler;

    private SdkConfig userService;
    private ConfManager sdkCallback;
    
    /**
     * When true, pressing accept only stops the ringtone and keeps this screen open; onCreate sets
     * it back to false.
     */
    boolean remoteCanceled = false;
    // 是否后台呼叫
    private boolean inBackground = false;
    
    /** 呼叫类型<br>
     * call type<br>
     *  UNKNOWN = 0;<br>
     *  AUDIO = 1;<br>
     *  VIDEO = 2;<br>
     */
    int incomingType;
    
    /***
     * uri
     */
    String callerUri;
    private UserInfo callerInfo;
    private String displayName;
    /**
     * Caller address as returned by SystemUtil.stripSipAddress; used for the user lookup,
     * rejectcall and the conference record, while the full callerUri goes to the call screen.
     */
    String callerId;
    
    @Override
    public void onBackPressed() {
        // Back behaves exactly like the foreground refuse button and rejects the call.
        findViewById(R.id.incommingcall_fg_refuse_layout).performClick();
    }
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // If the base onCreate throws a NullPointerException, the call is hung up and the screen
        // closes before any view or handler exists.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            Logger.warn(logTag, e.toString());
            ProxyLayer.engine().hangup();
            SdkConfig.callStarted = false;
            finish();
            return;
        }
        // These flags let an incoming call wake the screen and show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_incomingcall);

        SystemUtil.applySkinBackground(this);
        userService = UCSApplication.getInstance().getSdkConfig();

        // The handler and its ConfManager registration are created before the media-channel check,
        // so onDestroy can unregister them on both paths.
        handler = new IncomingCallHandler(this);
        sdkCallback = new ConfManager(IncomingCallActivity.class.getName(), handler);

        callerUri = getIntent().getStringExtra("callingURI");
        // The extra is zero-based, so adding one maps it to the values above: 0 gives 1 (audio), 1
        // gives 2 (video), and a missing extra's -1 gives 0 (unknown).
        incomingType = getIntent().getIntExtra("callingType", -1) + 1;
        inBackground = getIntent().getBooleanExtra("isBackground", false);
        Logger.debug(logTag, "strCallerUri=" + callerUri + "; incomingType=" + incomingType);
        
        // 媒体通道创建不成功时，挂断并结束页面
        if (!SdkConfig.mediaChannelReady) {
            Logger.warn(logTag, "--- Media Channel Create ERROR ---");
            ProxyLayer.engine().hangup();
            SdkConfig.callStarted = false;
            // The flag is set back to true after this hangup; left false, every later incoming
            // screen would fail this same check.
            SdkConfig.mediaChannelReady = true;
            finish();
        } else {
            portraitView = (ImageView) findViewById(R.id.incomingcall_portrait);
            requestText = (TextView) findViewById(R.id.incomingcall_request);
            nameText = (TextView) findViewById(R.id.incomingcall_name);
            
            fgLayout = findViewById(R.id.incomingcall_foreground_rllayout);
            bgLayout = findViewById(R.id.incomingcall_background_rllayout);
            
            fgRefuseButton = (ImageView) findViewById(R.id.incommingcall_fg_refuse_layout);
            fgAcceptButton = (ImageView) findViewById(R.id.incommingcall_fg_accept_layout);
            bgRefuseButton = (ImageView) findViewById(R.id.incommingcall_bg_refuse_layout);
            bgAcceptButton = (ImageView) findViewById(R.id.incommingcall_bg_accept_layout);
            bgNoDisturbLayout = (LinearLayout) findViewById(R.id.incommingcall_bg_nodisturb_layout);
            
            fgRefuseButton.setOnClickListener(this);
            fgAcceptButton.setOnClickListener(this);
            bgRefuseButton.setOnClickListener(this);
            bgAcceptButton.setOnClickListener(this);
            bgNoDisturbLayout.setOnClickListener(this);
            
            nameText.setText(displayName);
            
            animView1 = (ImageView) findViewById(R.id.view1);
            animView2 = (ImageView) findViewById(R.id.view2);
            animView3 = (ImageView) findViewById(R.id.view3);
            animView4 = (ImageView) findViewById(R.id.view4);
            animView1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.new_dync));
            // view1 animates now; message 1 is posted 750 ms later and is removed again in
            // onDestroy.
            handler.sendEmptyMessageDelayed(1, 750);
            
            if (inBackground) {
                fgLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.VISIBLE);
                
                // Focus goes to the accept button of the visible set, so key or remote navigation
                // starts there.
                bgAcceptButton.setFocusable(true);
                bgAcceptButton.setFocusableInTouchMode(true);
                bgAcceptButton.requestFocus();
            } else {
                fgLayout.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
               
                fgAcceptButton.setFocusable(true);
                fgAcceptButton.setFocusableInTouchMode(true);
                fgAcceptButton.requestFocus();
            }
            
            // An unknown type (0) keeps the layout's default request text and accept icons.
            if (incomingType == 1) {
                requestText.setText(getString(R.string.audio_incomingcall_req));
                fgAcceptButton.setImageResource(R.drawable.icon_voice_answer);
                bgAcceptButton.setImageResource(R.drawable.icon_voice_answer);
            } else if (incomingType == 2) {
                requestText.setText(getString(R.string.video_incomingcall_req));
                fgAcceptButton.setImageResource(R.drawable.icon_video_answer);
                bgAcceptButton.setImageResource(R.drawable.icon_video_answer);
            }
            Logger.debug(logTag, "--- strCallerUri = " + callerUri);
            callerId = SystemUtil.stripSipAddress(callerUri);

            // 获取用户信息
            UserInfo userInfo = userService.getRegisterHelper().getUserInfo(callerId);
            if (null != userInfo) {
                callerInfo = userInfo;
                displayName = userInfo.getDisplayName();
            } else { // 无此条数据，则创建一个空对象，后续动作兼容用
                callerInfo = new UserInfo();
                callerInfo.setSipAddress(callerId);
                displayName = callerId;
            }
            // For a caller with call mode 1, timeoutTask runs 2 s later unless onDestroy removes
            // it first.
            if (1 == callerInfo.getCallMode()) {
                handler.postDelayed(timeoutTask, 2000);
            }
            try {
                // Sends the platform's audio-becoming-noisy broadcast, which media players treat
                // as a cue to pause; a SecurityException is only logged.
                Intent intent2 = new Intent("android.media.AUDIO_BECOMING_NOISY");
                sendBroadcast(intent2);
            } catch (SecurityException e) {
                Logger.warn(logTag, e.toString());
            }
            // The ringtone loops until accept, refuse, do-not-disturb or onDestroy stops it.
            ringtonePlayer = new AudioPlayer(R.raw.ringin);
            ringtonePlayer.startLooping();
            
            // This tests the looked-up userInfo, not callerInfo: unknown callers get the default
            // photo cropped to a circle and their bare address as name.
            if (userInfo != null) {
                portraitView.setImageBitmap(SystemUtil.cropCircle(userInfo.getPortrait()));
                nameText.setText(displayName);
            } else {
                portraitView.setImageBitmap(SystemUtil.cropCircle((BitmapFactory.decodeResource(getResources(), R.drawable.photo0))));
                nameText.setText(callerId);
            }

            remoteCanceled = false;
            
            // Marks a call as in progress in the shared SdkConfig flags; the refuse paths clear
            // callStarted again.
            SdkConfig.callStarted = true;
            SdkConfig.callEnded = false;
        }
    }
    
    /**
     * Field initializers run at construction, so timeoutTask is already set when onCreate and
     * onDestroy use it.
     */
    private Runnable timeoutTask = new AutoAnswerRunnable(this);
    
    @Override
    protected void onDestroy() {
        // sdkCallback is null only when the base onCreate threw, in which case none of the objects
        // below were created.
        if (sdkCallback != null) {
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
            }
            
            handler.removeMessages(1);
            handler.removeCallbacks(timeoutTask);
            
            sdkCallback.removeHandler();
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 不扰民按钮的响应
        case R.id.incommingcall_bg_nodisturb_layout:
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
            }

            // Rejects the call and records it with ConfManager.addConfMessage exactly as the
            // refuse buttons do, then publishes the "don't hinder" presence.
            ProxyLayer.engine().rejectcall(callerId);
            SdkConfig.callStarted = false;
        
            ConfManager.addConfMessage(callerId, 2, incomingType, 2,
                    "");
            SdkConfig.currentUser.setStatus("don't hinder");
            ImsCommands.writeBasicInfo();

            Intent intent = new Intent("alarmreceiver_cancle_hinder");
            // Request code 0 and flags 0 with the same action yield the same PendingIntent, so
            // setting the alarm again replaces the earlier one. It fires 30 * 60 * 1000 =
            // 1,800,000 ms of elapsed time later; ELAPSED_REALTIME does not wake a sleeping
            // device, so delivery can come later than that.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            
            // 半小时后取消免打扰
            long firstTime = SystemClock.elapsedRealtime();
            am.set(AlarmManager.ELAPSED_REALTIME, firstTime + (30 * 60 * 1000), sender);

            finish();
            break;
        case R.id.incommingcall_bg_refuse_layout:
        case R.id.incommingcall_fg_refuse_layout:
            Logger.info(logTag, "---->reject button clicked!");
            // Both refuse buttons share this path; saveMessage records the rejection before the
            // engine reject.
            SystemUtil.saveMessage("CALLREJECT");
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
            }

            ProxyLayer.engine().rejectcall(callerId);
            SdkConfig.callStarted = false;
        
            ConfManager.addConfMessage(callerId, 2, incomingType, 2,
                    "");
            finish();
            break;
        case R.id.incommingcall_bg_accept_layout:
        case R.id.incommingcall_fg_accept_layout:
            Logger.info(logTag, "---->accept button clicked!");
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
            }

            // A call the caller has already cancelled is not answered; the ringtone stays stopped
            // but this screen stays open.
            if (remoteCanceled) {
                Logger.info(logTag, "---->remote has already been canceled! ignor");
                break;
            }
            SystemUtil.saveMessage("CALLACCEPT");
            Intent callintent = new Intent();
            // Only type 2 opens the video screen; audio and unknown types open the audio screen.
            if (2 == incomingType) { // 视频
                callintent.setClass(IncomingCallActivity.this, VideoDisplayActivity.class);
            } else { // 音频
                callintent.setClass(IncomingCallActivity.this, AudioDisplayActivity.class);
            }
            Bundle data = new Bundle();
            // The full callerUri is passed, not the stripped callerId.
            data.putString("userUri", callerUri);
            // 1 marks an answered incoming call; the outgoing path in PublisherCallingWaitingHandler passes
            // 0.
            data.putInt("callType", 1);
            data.putString("lastStatus", SdkConfig.currentUser.getStatus());
            data.putBoolean("isBackground", inBackground);
            callintent.putExtras(data);
            startActivity(callintent);
            // inBackground is cleared before finishing, after its value went into the extras.
            inBackground = false;
            finish();
            
            break;
        default:
            break;
        }
    }
}
