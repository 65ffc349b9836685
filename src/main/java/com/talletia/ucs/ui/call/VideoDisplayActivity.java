/*
 * Runs the screen of an active video call: a GL-rendered remote view and a local preview, a toggle
 * between full-screen and split layouts, and remote-control driven mute, camera-off, hang-up and a
 * pan/tilt/zoom camera panel. onCreate reads the call from the intent and from global SdkConfig
 * flags, finishes at once unless a call has started, and accepts incoming calls (callType 1)
 * through the engine. The lifecycle methods share state. onResume initialises camera control and
 * keeps the result in cameraInitResult, which onPause and the camera button read, and activityOut
 * ties a pause to the next resume so sending restarts. One Timer carries the delayed and repeating
 * tasks and is cancelled in onDestroy, which also saves the call volume and restores the earlier
 * one when initAudio has set up audioManager.
 */
package com.talletia.ucs.ui.call;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.netmonitor.NetworkMonitor;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.CameraControl;
import com.talletia.ucs.media.CameraCtrlRange;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

import java.util.Timer;

import zime.media.VideoDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

/**
 * 视频显示界面 用于显示双方的视频画面 提供各种视频会话操作
 */
public class VideoDisplayActivity extends UcsActivity implements View.OnKeyListener {
    /**
     * Log tag passed to every Logger call in this class.
     */
    static final String TAG = VideoDisplayActivity.class.getCanonicalName();

    /** 联系人号码 */
    String userNumber;

    /** 联系人URI */
    String userUri;

    /** 呼叫类型:呼入、呼出 */
    int callType;

    /**
     * Registered with uiHandler under this class name; a non-null value is what lets onDestroy run
     * its cleanup block, which ends by removing the handler.
     */
    private ConfManager callSession;

    /** 通话时间 */
    Chronometer callTimer;

    /** 挂断按钮 */
    private ImageView hangupButton;

    /** 麦克风开关 */
    private ImageView micImage;

    /** 摄像头开关 */
    private ImageView cameraCloseImage;

    /** 切换分屏 */
    private View changeScreenButton;

    /** 控制按钮区域 */
    View clickLayout;

    /**
     * Parent of both video views; switchScreen sets its gravity to centre for the full layout and
     * to top for the split layout.
     */
    private LinearLayout singleChatLayout;

    /** 本地视图 */
    private View localVideoLayout;

    /** 分屏切换图标显示 */
    private ImageView screenSwitchImage;

    /** 分屏切换文字显示 */
    private TextView switchScreenLabel;

    /** 对方视频显示面板 */
    GLSurfaceView remoteSurfaceView = null;

    /** 本地视频显示面板 */
    private SurfaceView localSurfaceView;

    /**
     * Holder of the local preview surface, set to push buffers and given a VideoSurfaceCallback in
     * onCreate.
     */
    SurfaceHolder localSurfaceHolder;

    /** 用于绘制远端视频图像 */
    private ZMCEVideoGLRender glRender = null;

    /** 界面处理事件 */
    private Handler uiHandler;

    /** 无摄像头对话框 */
    Dialog noCameraDialog;

    /** 界面是否已切到后台 */
    private boolean activityOut = false;

    /**
     * Set only by initAudio; onDestroy skips saving and restoring the volume while it is null.
     */
    AudioManager audioManager;

    /**
     * Music-stream volume read before initAudio applies the call volume, and written back in
     * onDestroy.
     */
    int savedStreamVolume;

    /** 呼叫状态标识 */
    boolean callEnded = false;

    /**
     * Read by onResume after an in-call pause: when set, recording mute is lifted and the flag
     * cleared.
     */
    private boolean pendingUnmute = false;

    /**
     * Set in onCreate once a started call is taken over; notifyCallEnded does nothing until it is
     * true, so the earlier status is restored only for a call that reached this screen.
     */
    private boolean callConnected = false;

    /** 麦克风是否静音 */
    private boolean micMuted = false;

    /** 摄像头状态 */
    boolean cameraClosed = false;

    boolean callActive = false;

    boolean active = true;

    /** 长按监控 **/
    private boolean longPressHandled = false;//判断是否是长按事件触发,是的话不触发keyup里面的事件
    private boolean panTiltMode = true;//摄像头转动模式,4键;false为调整焦距，2键
    private View cameraUpButton;//摄像头上键
    private View cameraDownButton;//摄像头下键
    private View cameraLeftButton;//摄像头左键
    private View cameraRightButton;//摄像头右键
    private TextView cameraOkButton;//摄像头ok键
    private TextView cameraTitleText;//摄像头字体
    private RelativeLayout cameraControlLayout;//摄像头按钮布局
    /**
     * Its selected state means the camera panel is open; onKey, showControls and the camera button
     * all read it.
     */
    private RelativeLayout cameraSwitchButton;//摄像头开关按钮

    /**
     * screenState holds one of these two values; switchScreen flips between them.
     */
    private final int SCREEN_STATE_SPLIT = 0;// 左右分屏
    private final int SCREEN_STATE_FULL = 1;// 全屏
    /**
     * Starts as full screen, but onCreate calls switchScreen once for a started call, so a
     * connected call opens in the split layout.
     */
    private int screenState = SCREEN_STATE_FULL;// 当前布局结构

    /**
     * doBtnAction ignores a layout switch that comes within 600 ms of the last accepted one,
     * measured from this wall-clock time.
     */
    private long lastSwitchTime = 0;// 上次切换时间
    private ImageView localCameraImage;// 本地摄像头关闭时替代显示图片

    // 摇臂控制范围
    private CameraCtrlRange mPanRange = new CameraCtrlRange();
    /**
     * mTitleRange holds the tilt limits next to the pan and zoom ones; all three are filled by
     * CameraControl in onResume, and updateCameraButtons compares the current position against
     * them to dim buttons.
     */
    private CameraCtrlRange mTitleRange = new CameraCtrlRange();
    private CameraCtrlRange mZoomRange = new CameraCtrlRange();

    /**
     * Result of CameraControl.Init in onResume. A value of 0 lets onPause uninitialise and lets
     * the camera button open the panel. Any other value makes the button open a dialog, and -1 or
     * -2 also skip reading the ranges.
     */
    private int cameraInitResult;// 启动摇杆控制时的结果

    /**
     * Replaces the view's layout parameters with new LinearLayout parameters of the given size. A
     * null margins array leaves the margins at zero; otherwise it is read as left, top, right,
     * bottom.
     */
    private static void setViewSize(View v, int w, int h, int[] margins) {
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(w, h);
        if (margins != null) {
            lay.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        v.setLayoutParams(lay);
    }

    /** 窗口切换 */
    private void switchScreen() {
        // Each call flips screenState and then resizes the remote GL view and the local preview
        // together at the end. The full layout gives the remote view the whole screen and shrinks
        // the local preview to 1x1 pixels instead of removing it.
        Logger.info(TAG, "change screen");

        // 对端显示区margins
        int[] remoteMargins = null;

        // 本地显示区margins
        int[] localMargins = null;

        int remoteSurfaceWidth = 0;
        int remoteSurfaceHeight = 0;
        // Local size starts at 1x1, the size the full layout uses to hide the preview.
        int localVideoWidth = 1;
        int localVideoHeight = 1;

        switch (screenState) {
            case SCREEN_STATE_SPLIT:
                screenState = SCREEN_STATE_FULL;
                // Entering full screen starts the 5-second auto-hide of the control bar, and the
                // camera panel button is disabled and dimmed while the preview is hidden.
                scheduleAutoHide();
                screenSwitchImage.setImageResource(R.drawable.btn_switch_screen_normal);
                switchScreenLabel.setText("切换");
                singleChatLayout.setGravity(Gravity.CENTER);
                cameraSwitchButton.setFocusable(false);
                cameraSwitchButton.setEnabled(false);
                cameraSwitchButton.setAlpha(0.5f);
                // Both margin arrays are all zeros here, so the remote view fills the screen size
                // held by UCSApplication.
                remoteMargins = new int[4];
                localMargins = new int[4];
                remoteSurfaceWidth = UCSApplication.screenWidth;
                remoteSurfaceHeight = UCSApplication.screenHeight;
                // 本地视图隐藏
                localVideoWidth = 1;
                localVideoHeight = 1;
                break;
            case SCREEN_STATE_FULL:
                screenState = SCREEN_STATE_SPLIT;
                // Entering split shows the control bar and cancels any pending auto-hide, so the
                // controls stay up in this layout.
                showControls();
                int width = UCSApplication.screenWidth;
                localMargins = new int[] {getResources().getDimensionPixelSize(R.dimen.default_5), getResources().getDimensionPixelSize(R.dimen.default_100), getResources().getDimensionPixelSize(R.dimen.default_10),
                        getResources().getDimensionPixelSize(R.dimen.default_120)};
                remoteMargins = new int[] {getResources().getDimensionPixelSize(R.dimen.default_10), getResources().getDimensionPixelSize(R.dimen.default_100), getResources().getDimensionPixelSize(R.dimen.default_5),
                        getResources().getDimensionPixelSize(R.dimen.default_120)};
                // Split mode gives the remote view the full height minus the top and bottom
                // margins, at a 4:3 width. The local view takes what width is left. For example, a
                // 1280x720 screen with margins of 100 top and 120 bottom gives a remote view of
                // 666x500. The local view is then 1280-666-10-5-5-10=584 wide and 584*3/4=438 high.
                int remoteRemoteW = (UCSApplication.screenHeight - remoteMargins[1] - remoteMargins[3]) * 4 / 3;
                int localLocalW = (width - remoteRemoteW - remoteMargins[0] - remoteMargins[2] - localMargins[0] - localMargins[2]);
                remoteSurfaceWidth = remoteRemoteW;
                remoteSurfaceHeight = UCSApplication.screenHeight - remoteMargins[1] - remoteMargins[3];
                localVideoWidth = localLocalW;
                // Integer division keeps the local view at 4:3, rounding the height down.
                localVideoHeight = localLocalW * 3 / 4;
                screenSwitchImage.setImageResource(R.drawable.btn_switch_fullscreen_normal);
                switchScreenLabel.setText("全屏");
                singleChatLayout.setGravity(Gravity.TOP);
                // Only the split layout lets the camera panel button take focus and clicks.
                cameraSwitchButton.setFocusable(true);
                cameraSwitchButton.setEnabled(true);
                cameraSwitchButton.setAlpha(1.0f);
                break;
            default:
                // Fallback for any other screenState: two equal halves side by side, each 4:3,
                // with only left and right margins.
                screenState = SCREEN_STATE_SPLIT;
                screenSwitchImage.setImageResource(R.drawable.btn_switch_fullscreen_normal);
                switchScreenLabel.setText("全屏");
                singleChatLayout.setGravity(Gravity.CENTER);
                remoteMargins = new int[4];
                remoteMargins[0] = getResources().getDimensionPixelSize(R.dimen.default_10);
                remoteMargins[2] = getResources().getDimensionPixelSize(R.dimen.default_5);
                remoteSurfaceWidth = UCSApplication.screenWidth / 2 - remoteMargins[0] - remoteMargins[2];
                remoteSurfaceHeight = remoteSurfaceWidth * 3 / 4;
                localMargins = new int[4];
                localMargins[0] = getResources().getDimensionPixelSize(R.dimen.default_5);
                localMargins[2] = getResources().getDimensionPixelSize(R.dimen.default_10);
                localVideoWidth = UCSApplication.screenWidth / 2 - localMargins[0] - remoteMargins[2];
                localVideoHeight = localVideoWidth * 3 / 4;
                break;
        }
        // Both views are resized after the branch, so a layout change always applies to the pair.
        setViewSize(remoteSurfaceView, remoteSurfaceWidth, remoteSurfaceHeight, remoteMargins);
        setViewSize(localVideoLayout, localVideoWidth, localVideoHeight, localMargins);
    }

    /** 自动还原控制界面 */
    private void scheduleAutoHide() {
        // 通过handler自动隐藏，消息号-1
        Message msg = Message.obtain();
        // Removing any queued -1 first makes each call restart the 5000 ms countdown, so repeated
        // key presses keep the bar up instead of stacking several timeouts.
        msg.what = -1;
        uiHandler.removeMessages(-1);
        uiHandler.sendMessageDelayed(msg, 5000);
    }

    /** 界面控件显示 */
    private void showControls() {
        // Cancelling the pending -1 message stops the bar from hiding right after it is shown.
        // Focus goes to the camera panel button if its panel is open, otherwise to the layout
        // switch button.
        uiHandler.removeMessages(-1);
        clickLayout.setVisibility(View.VISIBLE);
        if (cameraSwitchButton.isSelected()) {
            cameraSwitchButton.requestFocus();
        } else {
            changeScreenButton.requestFocus();
        }
    }

    /** 挂断当前通话并退出界面 */
    void hangupAndFinish() {
        // Only a started call is recorded and hung up, and the flag is cleared first so a later
        // call here does not record or hang up again. A callType of 1 is stored as 2 and any other
        // value as 1, together with the chronometer's elapsed text.
        if (SdkConfig.callStarted) {
            SdkConfig.callStarted = false;
            ConfManager.addConfMessage(userNumber, callType == 1 ? 2 : 1, 2, 2, callTimer.getText().toString());
            ProxyLayer.engine().hangup();
        }
        // The status is restored and the screen finished even when no call was started. callEnded
        // is set before finish, so onPause skips its in-call handling.
        notifyCallEnded();
        callEnded = true;
        finish();
    }

    /**
     * Dims and disables each direction button whose limit has been reached. In pan/tilt mode, left
     * and right follow pan against mPanRange, and up and down follow tilt against mTitleRange. In
     * zoom mode, left and right are always off and up and down follow zoom against mZoomRange. For
     * example, with a pan range of -10..10 and a current pan of -10, left is disabled and right
     * enabled.
     */
    private void updateCameraButtons() {
        if (panTiltMode) {
            if (CameraControl.GetCurrentPan() <= mPanRange.GetMin()) {
                cameraLeftButton.setAlpha(0.5f);
                cameraLeftButton.setEnabled(false);
            } else {
                cameraLeftButton.setAlpha(1.0f);
                cameraLeftButton.setEnabled(true);
            }
            if (CameraControl.GetCurrentPan() >= mPanRange.GetMax()) {
                cameraRightButton.setAlpha(0.5f);
                cameraRightButton.setEnabled(false);
            } else {
                cameraRightButton.setAlpha(1.0f);
                cameraRightButton.setEnabled(true);
            }
            if (CameraControl.GetCurrentTilt() >= mTitleRange.GetMax()) {
                cameraUpButton.setAlpha(0.5f);
                cameraUpButton.setEnabled(false);
            } else {
                cameraUpButton.setAlpha(1.0f);
                cameraUpButton.setEnabled(true);
            }
            if (CameraControl.GetCurrentTilt() <= mTitleRange.GetMin()) {
                cameraDownButton.setAlpha(0.5f);
                cameraDownButton.setEnabled(false);
            } else {
                cameraDownButton.setAlpha(1.0f);
                cameraDownButton.setEnabled(true);
            }
        } else {
            cameraLeftButton.setAlpha(0.5f);
            cameraRightButton.setAlpha(0.5f);
            cameraLeftButton.setEnabled(false);
            cameraRightButton.setEnabled(false);
            if (CameraControl.GetCurrentZoom() >= mZoomRange.GetMax()) {
                cameraUpButton.setAlpha(0.5f);
                cameraUpButton.setEnabled(false);
            } else {
                cameraUpButton.setAlpha(1.0f);
                cameraUpButton.setEnabled(true);
            }
            if (CameraControl.GetCurrentZoom() <= mZoomRange.GetMin()) {
                cameraDownButton.setAlpha(0.5f);
                cameraDownButton.setEnabled(false);
            } else {
                cameraDownButton.setAlpha(1.0f);
                cameraDownButton.setEnabled(true);
            }
        }

    }

    /** 恢复通话前的个人状态 */
    final void notifyCallEnded() {
        // Returns early unless the call was connected and a current user exists. Otherwise the
        // lastStatus string from the intent replaces the talking status set in onCreate, and
        // ImsCommands writes it out.
        if (!callConnected || SdkConfig.currentUser == null) {
            return;
        }
        String personalStatus = getIntent().getStringExtra("lastStatus");
        SdkConfig.currentUser.setStatus(personalStatus);
        ImsCommands.writeBasicInfo();
    }

    /** 设置通话音量 */
    void initAudio() {
        // Keeps the normal audio mode, ties the volume keys to the music stream, remembers that
        // stream's current volume for onDestroy, then applies the stored call_volume. A stored -1
        // falls back to half the stream maximum: a maximum of 15 gives 7 by integer division.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int storedVolume = SystemUtil.getUserPreferences().getInt("call_volume", -1);
        int volume = storedVolume == -1 ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : storedVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Click handler for the call controls, dispatched by view id; ids outside the listed cases are
     * ignored.
     */
    public void doBtnAction(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.changescreenrelativeLayout:
                // 画面切换
                long nowTime = System.currentTimeMillis();
                // Math.abs also lets a switch through if the clock went back by more than 600 ms.
                // For example, clicks at 1000, 1500 and 1700 ms give two switches: 1500 is only
                // 500 after 1000, while 1700 is 700 after it.
                if (Math.abs(nowTime - lastSwitchTime) > 600) {
                    lastSwitchTime = nowTime;
                    switchScreen();
                }
                break;
            case R.id.mkfrelativeLayout:
                // 麦克风开关
                micMuted = !micMuted;
                if (micMuted) {
                    micImage.setImageResource(R.drawable.icon_mic_close);
                    // The flag, the icon and the native recording mute flip together, so they stay
                    // in step.
                    AudioMsg.JAVASetRecordMute(true);
                    Logger.info(TAG, "---==结束======声音=========---");
                } else {
                    micImage.setImageResource(R.drawable.icon_mic_open);
                    AudioMsg.JAVASetRecordMute(false);

                    Logger.info(TAG, "---==开启======声音=========---");
                }
                break;
            case R.id.closeCameraLayout:
                // 摄像头开关
                cameraClosed = !cameraClosed;

                Logger.debug(TAG, "--- mbCloseCamera = " + cameraClosed);
                // Closing the camera replaces capture with closecamera_bg.bmp from seeyouFolder
                // and shows localCameraImage over the preview; reopening stops file capture and
                // hides the image. onPause uses the same bitmap without changing this flag.
                if (cameraClosed) {
                    cameraCloseImage.setImageResource(R.drawable.icon_camera_close);
                    AudioMsg.JAVAStartCapFileAsCamera(SdkConfig.seeyouFolder + "closecamera_bg.bmp");
                    localCameraImage.setVisibility(View.VISIBLE);
                } else {
                    cameraCloseImage.setImageResource(R.drawable.icon_camera_open);
                    AudioMsg.JAVAStopCapFileAsCamera();
                    localCameraImage.setVisibility(View.GONE);
                }
                break;
            case R.id.video_display_btn_hangup:
                // 挂断
                Logger.info(TAG, "--- video hangup ---");
                // Before the call has started, the button does not hang up the engine. It runs
                // VideoFinishTask after 2000 ms on the shared hideTimer.
                if (!SdkConfig.callStarted) {
                    Logger.info(TAG, "the call has not been started, hangup button clicked.");
                    VideoFinishTask finishTask = new VideoFinishTask(VideoDisplayActivity.this);
                    hideTimer.schedule(finishTask, 2000);
                } else {
                    // The order is: record the call, restore the user status, then hang up the
                    // engine. The engine's call-ended status (5) then finishes the activity.
                    ConfManager.addConfMessage(userNumber, callType == 1 ? 2 : 1, 2, 2, callTimer.getText().toString());
                    notifyCallEnded();
                    ProxyLayer.engine().hangup();
                    // callStarted is cleared after the hang-up and callEnded is set, so onPause
                    // skips its in-call camera and send handling while the screen closes.
                    SdkConfig.callStarted = false;
                    callEnded = true;
                }
                break;
            case R.id.camera_control_switch_btn:
                // A non-zero init result opens a dialog with a web page under accountWebUrl
                // instead of the panel. The values -1 and -2 each pick their own page.
                if (cameraInitResult != 0) {
                    String url = "";

                    if (cameraInitResult == -1) {
                        url += SdkConfig.accountWebUrl + "jsp/tv/giftbag.jsp";
                    } else if (cameraInitResult == -2) {
                        url += SdkConfig.accountWebUrl + "jsp/tv/camera.jsp";
                    }

                    // The dialog is kept in noCameraDialog so that onDestroy can dismiss it if it
                    // is still showing; its close view gets a VideoDismissListener bound to this
                    // activity.
                    noCameraDialog = new Dialog(this, R.style.myDialogTheme);
                    noCameraDialog.setContentView(R.layout.view_video_display_no_camera);
                    WebView w = (WebView)noCameraDialog.findViewById(R.id.nocamera_web_view);
                    // Colour 0 is fully transparent, so the dialog theme shows behind the page.
                    w.setBackgroundColor(0);
                    w.loadUrl(url);
                    WebSettings webSettings = w.getSettings();
                    webSettings.setSupportZoom(false);
                    View close = noCameraDialog.findViewById(R.id.video_display_nocamera_close);
                    close.setOnClickListener(new VideoDismissListener(VideoDisplayActivity.this));
                    noCameraDialog.show();
                } else {
                    // When camera control is available the button toggles the panel. Its selected
                    // state is what onKey and showControls check to know the panel is open, and
                    // the direction buttons are refreshed when it opens.
                    if (cameraSwitchButton.isSelected()) {
                        cameraSwitchButton.setSelected(false);
                        cameraControlLayout.setVisibility(View.GONE);
                    } else {
                        cameraSwitchButton.setSelected(true);
                        cameraControlLayout.setVisibility(View.VISIBLE);
                        updateCameraButtons();
                    }
                }
                break;
        }
    }

    /*
     * 功能描述：返回按键事件。提示挂断通话
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: it asks for confirmation, and only the positive
        // button carries a listener, VideoHangupDialogListener; the negative button is given none.
        CommonDialog dialog = new CommonDialog(VideoDisplayActivity.this);
        dialog.setTitle(R.string.tips);
        dialog.setMessageResource(R.string.exit_call_tips);
        dialog.setPositiveButton(R.string.ok, new VideoHangupDialogListener(VideoDisplayActivity.this));
        dialog.setNegativeButton((DialogInterface.OnClickListener)null);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "--- onConfigurationChanged ---");
        Logger.debug(TAG, newConfig.toString());
        // Only logs the new configuration before the default handling.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the superclass onCreate throws NullPointerException, this returns with nothing set
        // up; uiHandler and callSession then stay null, and onDestroy skips its cleanup block.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException exception) {
            return;
        }

        // The handler and session are created before the callEnded check. This means an early
        // finish still reaches callSession.release() in onDestroy.
        uiHandler = new VideoDisplayHandler(this);
        callSession = new ConfManager(VideoDisplayActivity.class.getName(), uiHandler);
        userUri = getIntent().getStringExtra("userUri");
        // callType defaults to -1 when it is absent; only 1 counts as incoming, both for accepting
        // the call and for the record type.
        callType = getIntent().getIntExtra("callType", -1);
        // userNumber comes from the SIP URI and is what the call records store.
        userNumber = SystemUtil.stripSipAddress(userUri);

        // SdkConfig.callEnded is a global flag; when it is set, the activity finishes before any
        // view or media setup.
        if (SdkConfig.callEnded) {
            finish();
            return;
        }

        // 设置屏幕常亮、锁屏时显示
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.activity_video_display);
        SystemUtil.applySkinBackground(this);

        NetworkMonitor.getInstance();
        // Network diagnosis runs for the life of the screen and is stopped in onDestroy's cleanup
        // block.
        NetworkMonitor.startDiagnose();

        clickLayout = findViewById(R.id.click_layout);
        singleChatLayout = (LinearLayout)findViewById(R.id.single_vedio_chat_LinearLayout);
        screenSwitchImage = (ImageView)findViewById(R.id.changscreenimageView);
        changeScreenButton = findViewById(R.id.changescreenrelativeLayout);
        localVideoLayout = findViewById(R.id.single_local_RelativeLayout);

        callTimer = (Chronometer)findViewById(R.id.video_chronometer);
        hangupButton = (ImageView)findViewById(R.id.video_display_btn_hangup);
        micImage = (ImageView)findViewById(R.id.mkfnovoiceimageView);
        cameraCloseImage = (ImageView)findViewById(R.id.closecameraimageView);
        localCameraImage = (ImageView)findViewById(R.id.iamge_local);
        switchScreenLabel = (TextView)findViewById(R.id.changescreentextView);
        // Opaque black behind the video views.
        findViewById(R.id.parent_layout).setBackgroundColor(0xFF000000);
        // The chronometer counts from now, so its text is the elapsed call time used in the call
        // records.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();

        hangupButton.setFocusable(true);
        changeScreenButton.requestFocus();

        VideoDeviceCallBack.DoAudioTalk(false);
        VideoDeviceCallBack.SetCurActivity(this);
        // Passes the device callback layer its audio-talk flag, this activity and an orientation
        // flag before the surfaces are set up.
        VideoDeviceCallBack.setDisplayOrientation0(true);

        // 摇杆操作
        cameraControlLayout = (RelativeLayout)findViewById(R.id.camera_control_btn_layout);
        cameraSwitchButton = (RelativeLayout)findViewById(R.id.camera_control_switch_btn);
        cameraUpButton = findViewById(R.id.camera_control_btn_up);
        cameraDownButton = findViewById(R.id.camera_control_btn_down);
        cameraLeftButton = findViewById(R.id.camera_control_btn_left);
        cameraRightButton = findViewById(R.id.camera_control_btn_right);
        cameraOkButton = (TextView)findViewById(R.id.camera_control_btn_ok);
        cameraTitleText = (TextView)findViewById(R.id.camera_control_local_camera_title);

        // Only the camera panel button gets this key listener, so onKey sees key events while that
        // button has focus.
        cameraSwitchButton.setOnKeyListener(this);

        // 远端Surface
        remoteSurfaceView = (GLSurfaceView)findViewById(R.id.remotevediochatsurfaceView);

        // 本地Surface
        localSurfaceView = (SurfaceView)findViewById(R.id.localvediochatsurfaceView);
        localSurfaceHolder = localSurfaceView.getHolder();
        // Push-buffer type: the preview surface's buffers are supplied from outside rather than
        // drawn by the view.
        localSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        localSurfaceHolder.addCallback(new VideoSurfaceCallback(this));

        // Remote frames are drawn through ZMCEVideoGLRender attached to the GL view; onPause and
        // onResume forward to that view.
        glRender = new ZMCEVideoGLRender();
        glRender.SetGLSurface(remoteSurfaceView);
        // Setup goes on only for a started call. An incoming call (type 1) is accepted through the
        // engine, the user's status becomes talking, and switchScreen moves from the initial full
        // state to split. Otherwise the screen finishes.
        if (!callEnded && SdkConfig.callStarted) {
            if (1 == callType) {
                Logger.info(TAG, "--- this is incoming call, accept it ---");
                ProxyLayer.engine().acceptcall(userUri);
            }
            callConnected = true;
            SdkConfig.currentUser.setStatus("talking");
            ImsCommands.writeBasicInfo();
            switchScreen();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The cleanup block is tied to callSession, which is null when onCreate returned early at
        // the NullPointerException.
        if (null != callSession) {
            if (null != noCameraDialog && noCameraDialog.isShowing()) {
                noCameraDialog.dismiss();
                noCameraDialog = null;
            }

            if (audioManager != null) {
                // 保存当前调节的值
                int volumeNow = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
                editor.putInt("call_volume", volumeNow);
                // commit writes the preference synchronously on this thread.
                editor.commit();

                // 还原呼叫前的value值
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreamVolume, 0);

                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            NetworkMonitor.getInstance();
            NetworkMonitor.stopDiagnose();
            callSession.removeHandler();
        }
        // Cancelling the Timer drops its pending and repeating tasks, including the one started in
        // onStart; this runs even when callSession is null.
        hideTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.camera_control_switch_btn:
                if (event.isLongPress() && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    if ((clickLayout.getVisibility() == View.VISIBLE) && cameraSwitchButton.isSelected()) {
                        longPressHandled = true;
                        CameraControl.SetBack2DefaultPosition();
                        CameraControl.saveCameraCRTL("camera_pan", CameraControl.GetCurrentPan());
                        CameraControl.saveCameraCRTL("camera_title", CameraControl.GetCurrentTilt());
                        CameraControl.saveCameraCRTL("camera_zoom", CameraControl.GetCurrentZoom());
                        return true;
                    } else {
                        return false;
                    }
                }

                // On key down the camera moves one step, the new value is saved, and the matching
                // button is marked selected; key up clears the selection. Every other key is
                // consumed while the panel is open.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:

                        // Buttons are refreshed before the move, so their enabled state reflects
                        // the position before this step; key up refreshes them again.
                        if ((clickLayout.getVisibility() == View.VISIBLE) && cameraSwitchButton.isSelected()) {
                            updateCameraButtons();

                            if(panTiltMode){
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        // Each move is saved at once under its key, camera_title
                                        // for tilt, and onResume reads these back to restore the
                                        // position.
                                        CameraControl.Tiltup();
                                        CameraControl.saveCameraCRTL("camera_title", CameraControl.GetCurrentTilt());
                                        cameraUpButton.setSelected(true);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        CameraControl.Tiltdown();
                                        CameraControl.saveCameraCRTL("camera_title", CameraControl.GetCurrentTilt());
                                        cameraDownButton.setSelected(true);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        CameraControl.PanLeft();
                                        CameraControl.saveCameraCRTL("camera_pan", CameraControl.GetCurrentPan());
                                        cameraLeftButton.setSelected(true);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        CameraControl.PanRight();
                                        CameraControl.saveCameraCRTL("camera_pan", CameraControl.GetCurrentPan());
                                        cameraRightButton.setSelected(true);
                                        return true;
                                    case KeyEvent.KEYCODE_ENTER:
                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                        cameraOkButton.setSelected(true);
                                        return true;
                                    default:
                                        return true;
                                }
                            }else{
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        // In zoom mode, up calls SetZoomOut and down calls
                                        // SetZoomIn; left and right fall to the default case and
                                        // are consumed without moving.
                                        CameraControl.SetZoomOut();
                                        CameraControl.saveCameraCRTL("camera_zoom", CameraControl.GetCurrentZoom());
                                        cameraUpButton.setSelected(true);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        CameraControl.SetZoomIn();
                                        CameraControl.saveCameraCRTL("camera_zoom", CameraControl.GetCurrentZoom());
                                        cameraDownButton.setSelected(true);
                                        return true;
                                    case KeyEvent.KEYCODE_ENTER:
                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                        cameraOkButton.setSelected(true);
                                        return true;
                                    default:
                                        return true;
                                }
                            }
                        } else {
                            return false;
                        }
                    case KeyEvent.ACTION_UP:
                        if ((clickLayout.getVisibility() == View.VISIBLE) && cameraSwitchButton.isSelected()) {
                            updateCameraButtons();

                            if (panTiltMode) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        cameraUpButton.setSelected(false);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        cameraDownButton.setSelected(false);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        cameraLeftButton.setSelected(false);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        cameraRightButton.setSelected(false);
                                        return true;
                                    case KeyEvent.KEYCODE_ENTER:
                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                        cameraOkButton.setSelected(false);

                                        // A short release switches to zoom mode, relabels the OK
                                        // button and title, and refreshes the buttons; a release
                                        // that ends a long press only clears the flag.
                                        if (longPressHandled) {
                                            longPressHandled = false;
                                            return true;
                                        } else {
                                            panTiltMode = false;
                                            cameraOkButton.setText(getResources().getString(R.string.close));
                                            cameraTitleText.setText(getResources().getString(R.string.video_zoom_local_camera_zoom));
                                            updateCameraButtons();
                                            return true;
                                        }
                                    default:
                                        return true;
                                }
                            }else{
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        cameraUpButton.setSelected(false);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        cameraDownButton.setSelected(false);
                                        return true;
                                    case KeyEvent.KEYCODE_ENTER:
                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                        cameraOkButton.setSelected(false);

                                        if (longPressHandled) {
                                            longPressHandled = false;
                                            return true;
                                        } else {
                                            // A short release in zoom mode closes the panel and
                                            // restores pan/tilt mode and its labels, so the panel
                                            // always opens again in pan/tilt mode.
                                            panTiltMode = true;
                                            cameraSwitchButton.setSelected(false);
                                            cameraControlLayout.setVisibility(View.GONE);
                                            cameraSwitchButton.setClickable(true);
                                            cameraOkButton.setText(getResources().getString(R.string.video_zoom_switch));
                                            cameraTitleText.setText(getResources().getString(R.string.video_zoom_local_camera_pan));
                                            return true;
                                        }
                                    default:
                                        return true;
                                }
                            }
                        } else {
                            return false;
                        }
                }
                // Other actions, such as ACTION_MULTIPLE, break out of the switch and end with
                // false.
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only in full-screen mode. While the bar is visible, any key restarts the auto-hide
        // countdown and still goes on to default handling. While it is hidden, arrows, Enter,
        // centre and channel keys only reveal it and are consumed. In split mode all keys pass
        // straight to the superclass.
        if (SCREEN_STATE_FULL == screenState) {
            if (View.VISIBLE == clickLayout.getVisibility()) {
                scheduleAutoHide();
            } else {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_CHANNEL_UP:// 频道+
                    case KeyEvent.KEYCODE_CHANNEL_DOWN:// 频道-
                        showControls();
                        scheduleAutoHide();
                        return true;

                    default:
                        break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GL view has to be paused with the activity; camera control is released only when
        // Init returned 0.
        remoteSurfaceView.onPause();
        // 释放摇杆控制
        if(cameraInitResult == 0){
            CameraControl.UnInit();
        }
        // While the call is still on, leaving the screen sends the camera-off bitmap instead of
        // camera capture and calls JAVASetStopSend(2); activityOut lets onResume undo this.
        // cameraClosed is left unchanged, so the user's own camera choice survives the pause.
        if (!callEnded) {
            activityOut = true;
            if (!cameraClosed) {
                AudioMsg.JAVAStartCapFileAsCamera(SdkConfig.seeyouFolder + "closecamera_bg.bmp");
                cameraCloseImage.setImageResource(R.drawable.icon_camera_close);
                localCameraImage.setVisibility(View.VISIBLE);
            }
            // 停止发送
            AudioMsg.JAVASetStopSend(2);
            Logger.info(TAG, "--- [onPause] bActivityOut = " + activityOut + "; Camera needs to close.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteSurfaceView.onResume();

        // 初始化摇杆控制
        cameraInitResult = CameraControl.Init();
        if (cameraInitResult == -1 || cameraInitResult == -2) {
            // 没有或没有开启摄像头
        } else {
            // 获取范围
            CameraControl.GetPanRange(mPanRange);
            CameraControl.GetTiltRange(mTitleRange);
            CameraControl.GetZoomRange(mZoomRange);

            // A stored value of -100 is skipped; any other saved pan, tilt or zoom written by
            // onKey is applied back to the camera.
            if (CameraControl.getCameraCRTLByKey("camera_pan") != -100) {
                CameraControl.SetPan(CameraControl.getCameraCRTLByKey("camera_pan"));
            }
            if (CameraControl.getCameraCRTLByKey("camera_title") != -100) {
                CameraControl.SetTilt(CameraControl.getCameraCRTLByKey("camera_title"));
            }
            if (CameraControl.getCameraCRTLByKey("camera_zoom") != -100) {
                CameraControl.SetZoom(CameraControl.getCameraCRTLByKey("camera_zoom"));
            }
        }

        // Only a resume after an in-call pause schedules VideoSendStartTask 500 ms later on
        // hideTimer and restores the open-camera icon when the user had not closed the camera.
        if (activityOut) {
            VideoSendStartTask task = new VideoSendStartTask(this);
            hideTimer.schedule(task, 500);

            // 回到视频通话界面时，根据摄像头开关标志位，设置状态
            if (!cameraClosed) {
                cameraCloseImage.setImageResource(R.drawable.icon_camera_open);
                localCameraImage.setVisibility(View.GONE);
            }

            // 恢复麦克风开关
            if (pendingUnmute) {
                AudioMsg.JAVASetRecordMute(false);
                pendingUnmute = false;
            }
        }
        // Cleared on every resume, so a later resume without an in-call pause skips the block
        // above.
        activityOut = false;
    }

    /** 界面定时任务 */
    private Timer hideTimer = new Timer();

    /**
     * Every start schedules a VideoSurfaceInitTask on hideTimer that first runs after 300 ms and
     * repeats every 300 ms, until it is cancelled or hideTimer is cancelled in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();

        VideoSurfaceInitTask task = new VideoSurfaceInitTask(this);
        hideTimer.scheduleAtFixedRate(task, 300, 300);
    }

}
