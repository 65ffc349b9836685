/*
 * Runs an audio conference screen. onCreate reads the conference URI, type, invite flag and member
 * list from the launching intent. An invited user then joins through ConfManager.inviteUser;
 * otherwise a countdown timer is started whose length depends on the member list, and
 * inviteNextMember adds members one list index per call. The screen also marks the current user as
 * talking, starts audio talk and switches the music stream to a stored call volume. endConference
 * hangs up and restores the saved user status, and onDestroy saves the call volume and puts back
 * the volume captured at start.
 */
package com.talletia.ucs.ui.call;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import zime.media.VideoDeviceCallBack;

public class ConfAudioActivity extends Activity implements View.OnClickListener {

    static final String TAG = ConfAudioActivity.class.getSimpleName();

    private ImageView callerPhoto;

    private Chronometer chronometer;

    private TextView callerName;

    private ConfManager conferenceCall;

    private AudioManager audioManager;

    private ImageView muteIcon;

    private String displayName;

    /**
     * Music stream volume read before the call volume is applied; onDestroy writes it back.
     */
    private int originalVolume;

    private boolean muted = false;

    /**
     * Set only once onCreate has found extras; endConference restores the user status only when
     * this is true.
     */
    private boolean inCall = false;

    private boolean invited = false;

    private ImageView hangupButton;

    private RelativeLayout muteLayout;

    /**
     * Holds the user's status as read before it is switched to "talking"; endConference writes it
     * back.
     */
    private String sessionId = "";

    private Handler handler;

    private RelativeLayout audioIconLayout;

    private RelativeLayout conferenceIconLayout;

    String conferenceType;

    String conferenceUri = null;

    /**
     * Position of the next member to add; inviteNextMember reads it and then advances it.
     */
    int invitedIndex = 0;

    List invitedMembers = new ArrayList();

    @Override
    public void onBackPressed() {
        // Back does not leave at once: the user must confirm, the positive button goes to
        // ConfAudioHangupListener and the negative button is given no listener.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.tips);
        dialog.setMessageResource(R.string.exit_call_tips);
        dialog.setPositiveButton(R.string.ok, new ConfAudioHangupListener(this));
        dialog.setNegativeButton((DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * Description: 监听响应处理<br>
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.audio_display_hangup_btn:
            // Hang up and restore the user status before the screen closes.
            endConference();
            finish();
            break;

        case R.id.audio_display_rllayout_mute:
            // set the current in-call audio state (Mute on/off).
            muted = !muted;
            // The flag is flipped first, so the icon and the recorder mute state both follow the
            // new value: the first press mutes and the second unmutes.
            if (muted) {
                muteIcon.setImageResource(R.drawable.icon_mic_close);
                AudioMsg.JAVASetRecordMute0(true);
            } else {
                muteIcon.setImageResource(R.drawable.icon_mic_open);
                AudioMsg.JAVASetRecordMute0(false);
            }

            break;

        default:
            break;
        }
    }

    /**
     * Description: 横竖屏切换监听处理<br>
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration pOrientation) {

        Logger.debug(TAG, "--- onConfigurationChanged ---");

        Logger.debug(TAG, pOrientation.toString());

        super.onConfigurationChanged(pOrientation);

    }

    /**
     * Description: 界面创建<br>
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

        setContentView(R.layout.activity_audio_display);
        SystemUtil.applySkinBackground(this);
        // Keeps the screen on and shows the call above the lock screen, so a call can be seen on a
        // locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // load data from intent
        Bundle bundle = getIntent().getExtras();

        handler = new ConfAudioHandler(this);
        conferenceCall = new ConfManager(ConfAudioActivity.class.getName(), handler);
        muteLayout = (RelativeLayout) findViewById(R.id.audio_display_rllayout_mute);
        audioIconLayout = (RelativeLayout) findViewById(R.id.tv_audio_icon_layout);
        conferenceIconLayout = (RelativeLayout) findViewById(R.id.tv_cof_icon_layout);
        callerPhoto = (ImageView) findViewById(R.id.audio_display_caller_photo);
        hangupButton = (ImageView) findViewById(R.id.audio_display_hangup_btn);
        muteIcon = (ImageView) findViewById(R.id.mkfimageView);
        callerName = (TextView) findViewById(R.id.audio_display_caller_name);
        chronometer = (Chronometer) findViewById(R.id.audio_chronometer);

        hangupButton.setOnClickListener(this);
        muteLayout.setOnClickListener(this);

        // The call timer counts from the moment this screen is created.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        callerName.setText(displayName);
        Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.default_face);
        photo = SystemUtil.cropCircle(photo);
        callerPhoto.setImageBitmap(photo);
        audioIconLayout.setVisibility(View.GONE);
        conferenceIconLayout.setVisibility(View.VISIBLE);
        hangupButton.setFocusable(true);
        hangupButton.requestFocus();

        // 发送广播，暂停电视的声音播放
        try {
            // A SecurityException is only logged, so the call goes ahead even if the broadcast is
            // refused.
            sendBroadcast(new android.content.Intent("android.media.AUDIO_BECOMING_NOISY"));
        } catch (SecurityException e) {
            Logger.warn(TAG, e.toString());
        }

        if (null != bundle) {
            // initial information
            conferenceUri = bundle.getString("conferenceURI");
            conferenceType = bundle.getString("conferenceType");
            invited = bundle.getBoolean("isInvated");

            // 获取邀请列表
            if (null != bundle.getStringArrayList("invatedMemberList")) {

                // Replaces the empty default list; when the key is absent the list stays empty and
                // no timer is started below.
                invitedMembers = bundle.getStringArrayList("invatedMemberList");
                for (int i = 0; i < invitedMembers.size(); i++) {
                    Logger.debug(TAG, "invatedMemberList = " + (String) invitedMembers.get(i));
                }
            }

            // An invited user joins the existing conference; otherwise this side started it, and
            // members are added later only if any were passed in.
            if (invited) {
                boolean success = ConfManager.inviteUser(conferenceUri, conferenceType);
                if (!success) {
                    SystemUtil.showToast(getString(R.string.fail_to_invoke_conference));
                }
            } else {
                if (invitedMembers.size() > 0) {
                    int length = invitedMembers.size();
                    // One second per member, one tick each, e.g. 3 members give 3000 ms.
                    ConfAudioCountDownTimer timer = new ConfAudioCountDownTimer(this, length * 1000);
                    timer.start();
                }
            }

            Logger.debug(TAG, "ConferenceURI = " + conferenceUri + ", ConferenceType = " + conferenceType
                    + ", isInvated = " + invited);

            inCall = true;
            sessionId = SdkConfig.currentUser.getStatus();

            // 更新当前用户的通话状态
            SdkConfig.currentUser.setStatus("talking");
            ImsCommands.writeBasicInfo();

            // start the audio call
            VideoDeviceCallBack.DoAudioTalk(true);
            AudioMsg.bJAVAHasSetSurface();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // 切换audio模式为正常模式
            audioManager.setMode(AudioManager.MODE_NORMAL);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int defaultVolumn = -1;
            defaultVolumn = SystemUtil.getUserPreferences().getInt("call_volume", -1);
            // -1 means no volume has been stored yet; the fallback is half the stream maximum with
            // integer division, so a maximum of 15 gives 7.
            if (defaultVolumn == -1) {
                defaultVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
            }
            // Flag 0 sets the volume without showing the system volume panel or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolumn, 0);
        } else {
            Logger.warn(TAG, "--- null == bundle ---");
            // Without extras there is nothing to join; audioManager stays null, and onDestroy
            // checks for that before touching the volume.
            finish();
        }
    }

    /**
     * Description: 界面销毁<br>
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {

        // conferenceCall is null only if onCreate returned after super.onCreate threw, in which
        // case nothing else was set up.
        if (conferenceCall != null) {
            if (audioManager != null) {
                // The volume the user ended with becomes the starting volume of the next call, and
                // then the pre-call music volume is put back.
                int currentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
                editor.putInt("call_volume", currentVolumn);
                editor.commit();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            conferenceCall.removeHandler();
        }
        super.onDestroy();

    }

    /**
     * 结束会议
     */
    final void endConference() {
        // The hangup is sent in every case; the status restore below runs only after onCreate set
        // inCall.
        ConfManager.hangup(conferenceUri, conferenceType);
        if (inCall) {
            if (SdkConfig.currentUser != null) {
                // 恢复当前用户的通话状态
                SdkConfig.currentUser.setStatus(sessionId);
                ImsCommands.writeBasicInfo();
            }
        }
    }

    /**
     * 邀请列表中的下一个成员
     */
    static void inviteNextMember(ConfAudioActivity activity) {
        Logger.debug(TAG, "--- invate ---");
        // The size check runs first, so addMember is never called for an empty list. The
        // post-increment uses the current index and then moves on, and a toast appears only when
        // addMember returns false.
        if (activity.invitedMembers != null && activity.invitedMembers.size() > 0
                && !ConfManager.addMember(activity.conferenceUri, activity.conferenceType,
                        (String) activity.invitedMembers.get(activity.invitedIndex++))) {
            SystemUtil.showToast(activity.getString(R.string.fail_to_invoke_conference));
        }
    }
}
