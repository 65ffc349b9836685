/*
 * Outgoing waiting screen for a call to a public service. onCreate shows the callee's name and
 * portrait, saves the user's presence and replaces it with "talking", sends a check_in query and
 * prepares a ringback player; PublisherCallingWaitingHandler, registered through ConfManager,
 * receives the SDK replies. mediaPlayer is shared: it first holds the ringback, then
 * surfaceCreated resets it to play videoUrl on the surface, with VideoSizeRunnable and
 * VideoLoopRunnable starting playback later. The cancel button, back key and
 * MediaChannelTimeoutTask all end in hangup, which restores presence and finishes; onDestroy
 * releases the player, timer and registration.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

import java.io.File;
import java.util.Timer;

/***
 * 呼叫时的排队等待界面
 */
public class PublisherCallingWaitingActivity extends UcsActivity implements SurfaceHolder.Callback {
    static final String logTag = PublisherCallingWaitingActivity.class.getSimpleName();

    private ImageView portraitView;
    
    TextView nameText;
    
    ImageView animView1;
    ImageView animView2;
    ImageView animView3;
    ImageView animView4;

    Handler handler;
    
    SdkConfig userService;
    private ConfManager sdkCallback;
    
    SurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    
    String callee = "";
    
    /***
     * uri
     */
    String userUri;
    
    /**
     * Read as a string; PublisherCallingWaitingHandler compares it with "2".
     */
    String callType;
    
    String videoUrl;
    /**
     * The raw userUri, shown as the name when neither a registered user nor a "name" extra gives
     * one.
     */
    private String fallbackName;
    String showName;
    
    /**
     * After timer.cancel in onDestroy this Timer accepts no further tasks; scheduling on it then
     * throws IllegalStateException.
     */
    Timer timer = new Timer();
    
    /**
     * One shared query object: check_in is sent from onCreate, the cancel button switches cCmd to
     * check_out, and QueueQueryRunnable resends whatever cCmd holds.
     */
    QueryPubSrvPara queryParams;
    
    /**
     * Presence saved before switching to "talking"; hangup and the video call screen restore it.
     */
    String lastStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If the base onCreate throws, the method returns with nothing set up; onDestroy then
            // skips its cleanup because sdkCallback stays null.
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_publisher_call_waiting);

        SystemUtil.applySkinBackground(this);
        userService = UCSApplication.getInstance().getSdkConfig();

        handler = new PublisherCallingWaitingHandler(this);
        sdkCallback = new ConfManager(PublisherCallingWaitingActivity.class.getName(), handler);

        portraitView= (ImageView) findViewById(R.id.calling_portrait);
        nameText = (TextView) findViewById(R.id.calling_name);
        
        animView1 = (ImageView) findViewById(R.id.view1);
        animView2 = (ImageView) findViewById(R.id.view2);
        animView3 = (ImageView) findViewById(R.id.view3);
        animView4 = (ImageView) findViewById(R.id.view4);
        animView1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.new_dync));
        // The message carries arg1 = 0, so PublisherCallingWaitingHandler starts the ripple cycle with
        // view2; view1 is already running.
        handler.sendEmptyMessageDelayed(1, 750);
        
        videoSurface = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = videoSurface.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are needed for MediaPlayer video output on older Android versions and are
        // ignored on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        // callType is read with getString, so senders must put it as a String; an int extra would
        // read as null.
        Bundle data = getIntent().getExtras();
        String strDisplayName = null;
        if (data != null) {
            userUri = data.getString("userUri");
            callType = data.getString("callType");
            strDisplayName = data.getString("name");
        }
        
        try {
            Intent intent = new Intent("android.media.AUDIO_BECOMING_NOISY");
            sendBroadcast(intent);
        } catch (SecurityException e) {
            Logger.warn(logTag, e.toString());
        }

        // Name precedence: registered user's display name, then a non-empty "name" extra, then the
        // raw userUri; an unknown callee with name "" therefore shows its URI.
        fallbackName = userUri;
        UserInfo userInfo = userService.getRegisterHelper().getUserInfo(userUri);
        if (userInfo != null) {
            showName = userInfo.getDisplayName();
            portraitView.setImageBitmap(userInfo.getPortrait());
        } else {
            if (null != strDisplayName && strDisplayName.length() > 0) {
                showName = strDisplayName;
            } else {
                showName = fallbackName;
            }
            portraitView.setImageBitmap(new UserInfo().getPortrait());
        }
        
        queryParams = new QueryPubSrvPara();
        // The callee is named by a SIP address built from userUri, and the query checks in as a
        // video customer.
        queryParams.cPubSrv = SystemUtil.buildSipAddress(userUri);
        queryParams.cType = "video";
        queryParams.cIdentity = "customer";
        queryParams.cCmd = "check_in";
        
        // The old presence is saved before "talking" is published, and the check_in query goes out
        // only after that.
        lastStatus = SdkConfig.currentUser.getStatus();
        SdkConfig.currentUser.setStatus("talking");
        ImsCommands.writeBasicInfo();

        ImsCommands.queryPubSrv(queryParams);
        
        // The ringback player is prepared from ringback.wav in the app files directory on the ring
        // stream; a failed prepare is only printed, leaving the player set but unprepared.
        File rootFilePath = this.getFilesDir();
        String ringbackPath = rootFilePath.getAbsolutePath() + "/ringback.wav";
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(ringbackPath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs only when onCreate got past registration; it releases the player, drops
        // pending message 1, stops the timer and unregisters from ConfManager.
        if (sdkCallback != null) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    Logger.error(logTag, e.getMessage());
                } finally {
                    mediaPlayer = null;
                }
            }
            handler.removeMessages(1);
            timer.cancel();

            sdkCallback.removeHandler();
        }
        super.onDestroy();
    }
    
    /***
     * 挂断按钮的响应
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
        case R.id.calling_cancel_btn:
            Logger.debug(logTag, "--- hangup button clicked ---");
            // cCmd is changed on the shared queryParams before resending, so any later
            // QueueQueryRunnable run also sends check_out.
            queryParams.cCmd = "check_out";
            
            ImsCommands.queryPubSrv(queryParams);
            hangup();

            Logger.info(logTag, "the call has not been started, but hangup button clicked.");
            break;
        default:
            break;
        }

    }
    
    /**
     * Shared by the cancel button and MediaChannelTimeoutTask. Presence goes back to lastStatus;
     * the engine is hung up only if a call was started, and mediaChannelReady is then restored to
     * true.
     */
    final void hangup() {
        if (SdkConfig.currentUser != null) {
            SdkConfig.currentUser.setStatus(lastStatus);
            ImsCommands.writeBasicInfo();
        }

        if (SdkConfig.callStarted) {
            ProxyLayer.engine().hangup();

            SdkConfig.callStarted = false;
            SdkConfig.mediaChannelReady = true;
        }
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // Back acts as the cancel button, so it also sends check_out.
        findViewById(R.id.calling_cancel_btn).performClick();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // videoUrl is filled by PublisherCallingWaitingHandler on a 404 reply, just before the surface view
        // is made visible.
        String path = videoUrl;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The ringback player is reset in any state so that a new data source can be set.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            // If videoUrl is still null or cannot be opened, the exception is only printed and the
            // player stays unprepared; the video plays on the music stream, unlike the ringback.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(new VideoSizeRunnable(this), 500);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing and clearing the player here makes VideoLoopRunnable and VideoSizeRunnable do
        // nothing if they run after the surface is gone.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage());
            } finally {
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every start. If the surface does not exist yet, mediaPlayer is still the
        // ringback player, so 2.5 s after start the ringback loops until surfaceCreated resets it.
        handler.postDelayed(new VideoLoopRunnable(this), 2500);// 2.5s后播放并循环
    }
}
