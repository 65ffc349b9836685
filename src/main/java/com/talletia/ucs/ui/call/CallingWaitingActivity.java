/*
 * Shows the outgoing call while it is being set up: an animated audio view with the callee's
 * portrait, or a camera preview with a connecting hint for video (callType "2"). onCreate reads
 * the callee from the intent, starts the engine call and sets the shared started and ended flags.
 * The video hint runs a fade-in and fade-out cycle whose pass count drives the hint text, and
 * endCall is called on the third pass. endCall, through the cancel button, the video hang-up
 * button or back, logs the attempt, hangs up a started call and closes the view. The camera is
 * opened, set up and released across a worker thread, surface callbacks and onStop and onDestroy,
 * and releaseCamera tolerates repeated calls.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.media2.AudioPlayer;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * This class is the view while establishing the call.
 */
public class CallingWaitingActivity extends UcsActivity implements View.OnClickListener,
        Animation.AnimationListener
{
    /**
     * The log tag.
     */
    static final String TAG = CallingWaitingActivity.class.getSimpleName();
    /**
     * The data status configuration.
     */
    private SdkConfig callState;
    /**
     * The call session.
     */
    private ConfManager callSession;
    /**
     * The video call waiting display view.
     */
    View videoLayout;
    /**
     * The audio call waiting display view.
     */
    private View animLayout;
    /**
     * The display for the callee portrait.
     */
    private ImageView portraitView;
    /**
     * The display for the callee name.
     */
    private TextView nameView;
    /**
     * The display for callee name in video call.
     */
    private TextView videoNameView;
    /**
     * The display for callee status in video call.
     */
    private TextView hintView;
    /**
     * Shown only for audio calls; back still clicks it in video mode, because performClick runs
     * the listener while the view is hidden.
     */
    private View cancelButton;
    ImageView videoHangupButton;
    ImageView pulseView1;
    ImageView pulseView2;
    ImageView pulseView3;
    ImageView pulseView4;
    /**
     * The camera surface view.
     */
    SurfaceView cameraPreview;
    /**
     * Set outside the shown code; releaseCamera sets it to null, so later releases do nothing.
     */
    Camera camera;
    AudioPlayer ringtonePlayer;
    /**
     * Kept as a string from the intent: "1" is an audio call, "2" a video call; endCall also
     * parses it as a number.
     */
    String callType;
    /**
     * Raw callee address from the intent; callerId holds the form built by
     * SystemUtil.buildSipAddress, which is what the engine is called with.
     */
    private String callerUri;
    /** The callee id. */
    String callerId;
    /**
     * Connection retry attempts.
     */
    private int connectAttempts;
    /**
     * Whether the hint has faded in and should fade out next.
     */
    private boolean dotToggle;
    /**
     * The handler for the events sent by the SDK.
     */
    Handler handler;
    /**
     * Cancelled in onDestroy; nothing in this class schedules on it.
     */
    Timer timer = new Timer();
    /**
     * Set by markConnected; endCall then logs "-1" instead of an empty string.
     */
    boolean connected = false;

    /**
     * Runs the worker task on a new thread.
     */
    void startWorkerThread()
    {
        // Runs CallingCameraOpenRunnable on a new thread so the work it does stays off the UI
        // thread.
        new Thread(new CallingCameraOpenRunnable(this)).start();
    }

    /**
     * Chooses the preview size closest to the screen size and attaches the
     * camera to the preview surface.
     */
    void setupCameraPreview()
    {
        try
        {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size previewSize = null;
            // Each size is scored by the sum of its width and height gaps to the screen; the
            // lowest score wins, and an exact match ends the search at once.
            int screenWidth = UCSApplication.screenWidth;
            int screenHeight = UCSApplication.screenHeight;
            if (sizes.size() != 0)
            {
                Iterator<Camera.Size> iterator = sizes.iterator();
                int minDiff = Integer.MAX_VALUE;
                Camera.Size closest = null;
                while (true)
                {
                    if (!iterator.hasNext())
                    {
                        previewSize = closest;
                        break;
                    }
                    previewSize = iterator.next();
                    // In fixed mode the first listed size is overwritten to 640x480 and used
                    // without scoring.
                    if (SdkConfig.fixedPreviewSize)
                    {
                        previewSize.width = 640;
                        previewSize.height = 480;
                        break;
                    }
                    // Example: on a 1280x720 screen, 1920x1080 scores 1000, 1280x960 scores 240
                    // and 640x480 scores 880, so 1280x960 is chosen.
                    int diff = Math.abs(previewSize.width - screenWidth)
                            + Math.abs(previewSize.height - screenHeight);
                    if (diff == 0)
                    {
                        break;
                    }
                    if (diff < minDiff)
                    {
                        minDiff = diff;
                        closest = previewSize;
                    }
                }
            }
            // With an empty size list previewSize is still null and the exception is caught below,
            // releasing the camera.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(cameraPreview.getHolder());
            // Only fixed mode starts the preview here.
            if (SdkConfig.fixedPreviewSize)
            {
                camera.startPreview();
            }
        }
        catch (Exception e)
        {
            // Any failure in setup, such as a rejected size or surface, releases the camera so it
            // is not left held.
            releaseCamera();
        }
    }

    /**
     * Try to hang up the call.
     */
    final void endCall()
    {
        // Logged on every hang-up, started or not; callType must parse as an integer, so "1" or
        // "2" is expected here.
        ConfManager.addConfMessage(callerUri, 1, Integer.parseInt(callType), 2, connected ? "-1"
                : "");
        if (SdkConfig.callStarted)
        {
            ImsCommands.writeBasicInfo();
            ProxyLayer.engine().hangup();
            // callEnded is set so a call view opened afterwards closes at once instead of showing
            // the ended call.
            SdkConfig.callStarted = false;
            SdkConfig.callEnded = true;
        }
        finish();
    }

    /**
     * Try to release camera.
     */
    final void releaseCamera()
    {
        if (camera != null)
        {
            try
            {
                // Errors from lock or stopPreview are ignored; the finally block still releases
                // the camera and clears the field.
                camera.lock();
                camera.stopPreview();
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (camera != null)
                {
                    try
                    {
                        camera.release();
                    }
                    catch (Exception e)
                    {
                    }
                    // Cleared even if release threw, so onStop, onDestroy and setup failures can
                    // all call this again safely.
                    camera = null;
                }
            }
        }
    }

    void markConnected()
    {
        connected = true;
    }

    /**
     * Start connecting animation.
     */
    public final void startConnectAnimation()
    {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_in);
        animation.setAnimationListener(this);
        animation.setDuration(500L);
        // Each call counts one attempt and flips dotToggle, so the next end of animation fades the
        // hint out.
        hintView.setText("正在连接...");
        hintView.clearAnimation();
        hintView.startAnimation(animation);
        connectAttempts++;
        dotToggle = !dotToggle;
    }

    /**
     * Updates the hint and continues the connecting animation.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // A closed screen's animation ends no call.
        if (isFinishing())
        {
            return;
        }
        // The count picks the hint; attempts beyond 3 keep the previous text, and the third
        // attempt shows the failure text and ends the call.
        switch (connectAttempts)
        {
        case 1:
            hintView.setText("正在努力连接...");
            break;
        case 2:
            hintView.setText("继续努力连接...");
            break;
        case 3:
            hintView.setText("连接失败...");
            this.endCall();
            return;
        }
        // After a fade-in (dotToggle true) a fade-out starts; after the fade-out
        // CallingStopRunnable is posted 3000 ms later.
        if (dotToggle)
        {
            dotToggle = !dotToggle;
            animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_out);
            animation.setAnimationListener(this);
            animation.setDuration(500L);
            hintView.clearAnimation();
            hintView.startAnimation(animation);
        }
        else
        {
            handler.postDelayed(new CallingStopRunnable(this), 3000L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    /**
     * The back button acts as the cancel button.
     */
    @Override
    public void onBackPressed()
    {
        // Goes through onClick so back behaves the same as the cancel button.
        this.findViewById(R.id.calling_cancel_btn).performClick();
    }

    /**
     * Action for button click.
     * 
     * @param view
     *            The clicked button.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.video_call_waiting_hangup:
        case R.id.calling_cancel_btn:
            Logger.debug(TAG, "--- hangup button clicked ---");
            this.endCall();
            Logger.info(TAG, "the call has not been started, but hangup button clicked.");
            break;
        default:
            break;
        }
    }

    /**
     * Sets up the waiting view for an audio or video call and starts the call
     * to the callee given in the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // If the base class throws a NullPointerException, the method returns before anything
            // is set up; onDestroy then skips the cleanup guarded by callSession.
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException e)
        {
            return;
        }
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.setContentView(R.layout.activity_call_waiting);
        SystemUtil.applySkinBackground(this);
        callState = UCSApplication.getInstance().getSdkConfig();
        handler = new CallingWaitingHandler(this);
        callSession = new ConfManager(CallingWaitingActivity.class.getName(), handler);
        portraitView = (ImageView) this.findViewById(R.id.calling_portrait);
        nameView = (TextView) this.findViewById(R.id.calling_name);
        animLayout = findViewById(R.id.calling_anim_layout);
        videoLayout = findViewById(R.id.video_call_waiting_layout);
        videoNameView = (TextView) this.findViewById(R.id.video_calling_call_name);
        videoHangupButton = (ImageView) this.findViewById(R.id.video_call_waiting_hangup);
        hintView = (TextView) this.findViewById(R.id.video_calling_call_hint);
        cancelButton = this.findViewById(R.id.calling_cancel_btn);
        cancelButton.setOnClickListener(this);
        videoHangupButton.setOnClickListener(this);
        pulseView1 = (ImageView) findViewById(R.id.view1);
        pulseView2 = (ImageView) findViewById(R.id.view2);
        pulseView3 = (ImageView) findViewById(R.id.view3);
        pulseView4 = (ImageView) findViewById(R.id.view4);
        cameraPreview = (SurfaceView) this.findViewById(R.id.call_waiting_camera_back);
        pulseView1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.new_dync));
        // Message 1 goes to CallingWaitingHandler after 750 ms; onDestroy removes any pending 1
        // and -1 messages.
        handler.sendEmptyMessageDelayed(1, 750);
        // The camera preview depends on the surface, so its lifecycle is handled by
        // CallingSurfaceCallback.
        cameraPreview.getHolder().addCallback(new CallingSurfaceCallback(this));
        // Get information from the Intent.
        Bundle extras = this.getIntent().getExtras();
        callerUri = extras.getString("userUri");
        callType = extras.getString("callType");
        callerId = SystemUtil.buildSipAddress(callerUri);
        String calleeName = extras.getString("name");
        Logger.info(TAG, "strCallerUri=" + callerId + "; callType=" + callType + "; name="
                + calleeName);
        try
        {
            this.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
        catch (SecurityException e)
        {
            Logger.warn(TAG, e.toString());
        }
        // An unknown callee gets an empty UserInfo holding only the address, so the display calls
        // below have an object to use.
        UserInfo callee = this.callState.getRegisterHelper().getUserInfo(callerUri);
        if (callee == null)
        {
            callee = new UserInfo();
            callee.setUri(callerUri);
        }
        // Video calls show the camera and hide the audio portrait view; CallingPreviewShowRunnable
        // runs after 1000 ms.
        if ("2".equals(callType))
        {
            handler.postDelayed(new CallingPreviewShowRunnable(this), 1000);
            cameraPreview.setVisibility(View.VISIBLE);
            animLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            videoNameView.setText(callee.getDisplayName());
        }
        else
        {
            animLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            cameraPreview.setVisibility(View.INVISIBLE);
            nameView.setText(callee.getDisplayName());
            portraitView.setImageBitmap(SystemUtil.cropCircle(callee.getPhoto()));
        }
        try
        {
            // Audio call if type is "1".
            int type = callType.equals("1") ? 0 : 1;
            // A refused call closes the view before the started flags and the ringback player are
            // set.
            if (!ProxyLayer.engine().createCall(callerId, type))
            {
                finish();
                return;
            }
            // These flags are read by the call screen, which closes if the call is not started or
            // has ended.
            SdkConfig.callStarted = true;
            SdkConfig.callEnded = false;
        }
        catch (Exception e)
        {
            // A thrown exception, including a null callType, is only logged, the started flags are
            // not set, and setup goes on.
            Logger.error(TAG, e.toString());
        }
        ringtonePlayer = new AudioPlayer(R.raw.ringback);
    }

    /**
     * The destroy action.
     */
    @Override
    protected void onDestroy()
    {
        if (callSession != null)
        {
            if (ringtonePlayer != null)
            {
                ringtonePlayer.stop();
                ringtonePlayer = null;
            }
            // Drops pending handler messages so none reach a destroyed view.
            handler.removeMessages(1);
            handler.removeMessages(-1);
            releaseCamera();
            callSession.removeHandler();
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Posted 2500 ms after every start, including a restart after onStop.
        handler.postDelayed(new CallingStopRunnable(this), 2500);
    }

    @Override
    protected void onStop()
    {
        // The camera is released whenever the view is no longer visible.
        releaseCamera();
        super.onStop();
    }
}
