/*
 * Shows a connected audio call with both parties' names and photos, a running call timer, a mute
 * toggle and a hang-up button. onCreate leaves at once if the call has already ended or was never
 * started. Otherwise it accepts an incoming call (type 1), marks the user as talking and applies
 * the saved call volume. Hanging up goes through hangupAndFinish, the confirm dialog from
 * onBackPressed, or the hang-up button; they all log a conference message, stop the engine call
 * and restore the user's previous status through reportCallEnd. onDestroy saves the volume the
 * user ended with for the next call and restores the volume from before the call.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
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
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.util.Timer;

import zime.media.VideoDeviceCallBack;

/**
 * The audio display view.
 */
public class AudioDisplayActivity extends UcsActivity implements View.OnClickListener
{
    /**
     * Log tag.
     */
    static final String TAG = AudioDisplayActivity.class.getCanonicalName();
    /**
     * The data status configuration.
     */
    private SdkConfig callState;
    /**
     * The conference manager.
     */
    private ConfManager callSession;
    /**
     * The audio manager, used to control the call volume.
     */
    private AudioManager audioManager;
    private RelativeLayout muteLayout;
    /**
     * Flipped before it is used, so it holds the state now applied to recording; onResume applies
     * it again.
     */
    private boolean muted = false;
    private ImageView muteIcon;
    private AnimationDrawable voiceLineAnimation;
    private TextView myNameView;
    private ImageView myPhotoView;
    private ImageView callingLineView;
    private TextView callerNameView;
    private ImageView callerPhotoView;
    private ImageView hangupButton;
    /**
     * Runs the delayed hang-up when the button is pressed before the call starts; onDestroy
     * cancels it so a pending task cannot run after the view is gone.
     */
    private Timer hangupTimer = new Timer();
    /**
     * Its shown text is stored as the call duration in the conference message when hanging up.
     */
    Chronometer callTimer;
    /**
     * The music stream volume read before the saved call volume is applied; onDestroy puts it
     * back.
     */
    private int originalVolume;
    /**
     * Taken from the intent with -1 when missing; 1 makes onCreate accept the call and maps to 2
     * in the conference message, any other value maps to 1.
     */
    int callType;
    /**
     * Raw address from the intent; callerId is this address after SystemUtil.stripSipAddress.
     */
    String callerUri;
    String callerId;
    /**
     * Handler for the events sent by the SDK.
     */
    private Handler handler;
    /**
     * Indicates whether the next resume is the first one.
     */
    private boolean firstResume = true;
    private String callerName;
    /**
     * Same value as callerId; shown as the name when no user info is found.
     */
    private String peerId;

    /**
     * The audio display view become visible when the call is connected between
     * the local side and the callee side. In this view,we can mute the
     * microphone or hangup.
     */
    public AudioDisplayActivity()
    {
    }

    /**
     * Hangs up a running call, restores the user status and closes the view.
     */
    void hangupAndFinish()
    {
        // The flag is cleared before the engine hangup, so a second call to this method only
        // reports and finishes.
        if (SdkConfig.callStarted)
        {
            SdkConfig.callStarted = false;
            // Logs the call with the caller id and the timer text as duration, e.g. an incoming
            // call (callType 1) is stored with 2.
            ConfManager.addConfMessage(callerId, callType == 1 ? 2 : 1, 1, 2,
                    callTimer.getText().toString());
            ProxyLayer.engine().hangup();
        }
        // Runs even when the call had already stopped, so the status is restored on every way out
        // through this method.
        reportCallEnd();
        finish();
    }

    /**
     * Asks for confirmation before leaving the call.
     */
    @Override
    public void onBackPressed()
    {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.tips);
        dialog.setMessageResource(R.string.exit_call_tips);
        // Only the positive button hangs up; the negative button has no listener and just closes
        // the dialog, keeping the call.
        dialog.setPositiveButton(R.string.ok, new AudioHangupListener(this));
        dialog.setNegativeButton((DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * The button click handle.
     * 
     * @param view
     *            The clicked view.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.audio_display_rllayout_mute:
            Logger.debug(TAG, "--- mbMute = " + muted);
            // Toggle first, then the icon and recording mute are set from the new value so both
            // stay in step.
            muted = !muted;
            if (muted)
            {
                muteIcon.setImageResource(R.drawable.icon_mic_close);
                AudioMsg.JAVASetRecordMute0(true);
            }
            else
            {
                muteIcon.setImageResource(R.drawable.icon_mic_open);
                AudioMsg.JAVASetRecordMute0(false);
            }
            break;
        case R.id.audio_display_hangup_btn:
            Logger.info(TAG, "---->hangup button clicked!");
            // Unlike hangupAndFinish, this branch does not finish the view: the engine's call-ended
            // status (5) does. Here the status is restored before the engine hangs up.
            if (SdkConfig.callStarted)
            {
                ConfManager.addConfMessage(callerId, callType == 1 ? 2 : 1, 1, 2,
                        callTimer.getText().toString());
                reportCallEnd();
                ProxyLayer.engine().hangup();
                SdkConfig.callStarted = false;
            }
            else
            {
                Logger.info(TAG, "the call has not been started, but hangup button clicked.");
                // The call is not up yet, so hang-up is left to a task run 2000 ms later on
                // hangupTimer.
                DelayedHangupTask hangupTask = new DelayedHangupTask(this);
                hangupTimer.schedule(hangupTask, 2000);
            }
            break;
        default:
            break;
        }
    }

    /**
     * This method is called by system when the screen state changed.
     * 
     * @param newConfig
     *            The new screen configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Logger.debug(TAG, "--- onConfigurationChanged ---");
        Logger.debug(TAG, newConfig.toString());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the call view with the caller and own user data, accepts an
     * incoming call and applies the saved call volume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // If the base class throws a NullPointerException here, the method returns before any
            // layout or call state is set up.
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException e)
        {
            return;
        }
        callState = UCSApplication.getInstance().getSdkConfig();
        handler = new AudioDisplayHandler(this);
        callSession = new ConfManager(AudioDisplayActivity.class.getName(), handler);
        callerUri = getIntent().getStringExtra("userUri");
        callType = getIntent().getIntExtra("callType", -1);
        Logger.info(TAG, "strCallerUri=" + callerUri + "; callType=" + callType);
        // A call that already ended before this view opened leaves at once; nothing is shown or
        // set up.
        if (SdkConfig.callEnded)
        {
            finish();
        }
        else
        {
            this.setContentView(R.layout.activity_audio_display);
            SystemUtil.applySkinBackground(this);
            // Keeps the screen on and shows the call over the lock screen, waking the device if
            // needed.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            callerNameView = (TextView) findViewById(R.id.audio_display_caller_name);
            myNameView = (TextView) findViewById(R.id.my_dispaly_name);
            myPhotoView = (ImageView) findViewById(R.id.my_dispaly_photo);
            callingLineView = (ImageView) findViewById(R.id.calling_line);
            muteIcon = (ImageView) findViewById(R.id.mkfimageView);
            hangupButton = (ImageView) findViewById(R.id.audio_display_hangup_btn);
            callerPhotoView = (ImageView) findViewById(R.id.audio_display_caller_photo);
            muteLayout = (RelativeLayout) findViewById(R.id.audio_display_rllayout_mute);
            callTimer = (Chronometer) findViewById(R.id.audio_chronometer);
            hangupButton.setOnClickListener(this);
            muteLayout.setOnClickListener(this);
            hangupButton.setFocusable(true);
            hangupButton.setFocusableInTouchMode(true);
            hangupButton.requestFocus();
            // The timer counts from now; its text later becomes the logged call duration.
            callTimer.setBase(SystemClock.elapsedRealtime());
            callTimer.start();
            callingLineView.setImageResource(R.anim.audio_video_voice_line);
            voiceLineAnimation = (AnimationDrawable) callingLineView.getDrawable();
            voiceLineAnimation.start();
            try
            {
                // Sent so other audio players pause before call audio starts; a failure is only
                // logged.
                sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            }
            catch (Exception e)
            {
                Logger.warn(TAG, e.toString());
            }
            callerId = SystemUtil.stripSipAddress(callerUri);
            UserInfo userInfo = callState.getRegisterHelper().getUserInfo(callerId);
            peerId = callerId;
            // Known users show their own photo and name; otherwise a default photo and the bare
            // caller id are used.
            if (userInfo != null)
            {
                callerPhotoView.setImageBitmap(SystemUtil.cropCircle(userInfo.getPhoto()));
                callerName = userInfo.getDisplayName();
            }
            else
            {
                Bitmap photoBmp = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.photo0);
                photoBmp = SystemUtil.cropCircle(photoBmp);
                callerPhotoView.setImageBitmap(photoBmp);
                callerName = peerId;
            }
            callerNameView.setText(callerName);
            myNameView.setText(SdkConfig.currentUser.getName());
            myPhotoView.setImageBitmap(SystemUtil.cropCircle(SdkConfig.currentUser.getPhoto()));
            // A call that is not marked started finishes the view after the layout is filled in;
            // none of the call audio setup below runs.
            if (!SdkConfig.callStarted)
            {
                finish();
            }
            else
            {
                if (1 == callType)
                {
                    // Only type 1 is accepted here; for other types the engine call is used as it
                    // already is.
                    ProxyLayer.engine().acceptcall(callerUri);
                }
                // Set before the status change so reportCallEnd knows there is a status to
                // restore.
                talking = true;
                SdkConfig.currentUser.setStatus("talking");
                ImsCommands.writeBasicInfo();
                VideoDeviceCallBack.DoAudioTalk(true);
                AudioMsg.bJAVAHasSetSurface();
                audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // Read before the saved volume is applied, so onDestroy can return the stream to
                // its level from before the call.
                originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Set to previous setting.
                SharedPreferences prefs = SystemUtil.getUserPreferences();
                int volume = prefs.getInt("call_volume", -1);
                // -1 marks no saved value; the default is half the maximum with integer division,
                // e.g. a maximum of 15 gives 7.
                if (volume == -1)
                {
                    volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
    }

    /**
     * The destroy action.
     */
    @Override
    protected void onDestroy()
    {
        // callSession is null when onCreate returned early, so nothing is saved or removed then;
        // audioManager is set only when call audio was set up.
        if (callSession != null)
        {
            if (audioManager != null)
            {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                SharedPreferences prefs = SystemUtil.getUserPreferences();
                SharedPreferences.Editor editor = prefs.edit();
                // The volume at the end of the call becomes the start volume of the next call.
                editor.putInt("call_volume", volume);
                editor.commit();
                // Restored only after saving, so the saved value is the in-call level and not the
                // original one.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            // Stops SDK events from reaching this view's handler after it is destroyed.
            callSession.removeHandler();
        }
        hangupTimer.cancel();
        super.onDestroy();
    }

    /**
     * Applies the microphone mute state again when the view is resumed again.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume directly follows onCreate. Each later resume applies muted to
        // recording again, so it matches the flag and the icon.
        if (firstResume)
        {
            firstResume = false;
        }
        else
        {
            AudioMsg.JAVASetRecordMute0(muted);
        }
    }

    /**
     * Restores the user's previous status after the call.
     */
    final void reportCallEnd()
    {
        // Nothing is restored unless this view marked the user as talking; the previous status
        // comes from the intent extra lastStatus.
        if (talking && SdkConfig.currentUser != null)
        {
            SdkConfig.currentUser.setStatus(getIntent().getStringExtra("lastStatus"));
            ImsCommands.writeBasicInfo();
        }
    }
    /**
     * Indicates whether the call is answered.
     */
    private boolean talking = false;
}
