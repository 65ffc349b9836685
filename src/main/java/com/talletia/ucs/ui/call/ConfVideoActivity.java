/*
 * Runs a video conference screen. onCreate sizes the video area from the configured bandwidth and
 * wires up the local preview and the remote GL renderer. It then either joins an existing
 * conference or puts the local user in chair slot 0 and invites the numbers it was given. Members
 * live in memberMap, keyed by user id; each TransferInfo keeps its view slot in totalCount (0 is
 * the chair view, 1 to 3 are overlays, negative means no slot), and slot lookup, name refresh and
 * manual viewing all read it. One shared Timer runs a 300 ms repeating init task, a resend task
 * after a return from background and a delayed hangup task, while the Handler gets delayed
 * messages -1 and -2 for ending a manual selection and hiding the controls.
 */
package com.talletia.ucs.ui.call;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.netmonitor.NetworkMonitor;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.TransferInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.pop.InvitedConfMemberActivity;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import zime.media.VideoDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

/**
 * 视频会议界面
 */
public class ConfVideoActivity extends UcsActivity
{
    static final String TAG = ConfVideoActivity.class.getSimpleName();
    
    /**
     * Delay in milliseconds before the -2 message that hides the controls arrives; each call to
     * scheduleControlsHide starts it again.
     */
    final static int DELAY_HIDE_CONTROLS_TIMER = 5000; // 5s
    
    private ImageView micIcon; // 麦克风图标
    
    private ImageView cameraIcon; // 摄像头图标
    
    private ImageView hangupButton; // 挂断按钮
    
    private Chronometer callTimer; // 计时器
    
    /* 会议成员拨号相关 */
    private ConfManager conferenceController;
    
    /**
     * Gets the -1 and -2 delayed messages posted in this class, and is also given to ConfManager
     * in onCreate.
     */
    Handler handler;
    
    /**
     * Database used last when looking up a member's display name, after the local user and the
     * session contact list.
     */
    UcsDatabase memberDirectory;
    
    SdkConfig sessionContacts;
    
    /**
     * Source video size chosen from SdkConfig.banWidth in onCreate; setupVideoLayout uses the
     * ratio, e.g. 1280x720 at bandwidth 768.
     */
    private int videoWidth; // 宽
    
    private int videoHeight; // 高
    
    /**
     * Screen size in pixels, read in onCreate before setupVideoLayout uses it.
     */
    private int screenHeight; // 屏幕高
    
    private int screenWidth; // 屏幕宽
    
    private RelativeLayout displayLayout;
    
    GLSurfaceView remoteGLSurface = null; // 视频界面
    
    private SurfaceView localSurfaceView; // 小视窗视频
    
    SurfaceHolder localSurfaceHolder;
    
    private LinearLayout memberOverlayLayout;
    
    private View chairLayout;
    
    private ZMCEVideoGLRender videoRender = null;
    
    /**
     * The index is the member slot: 0 is the chair view from the layout, and 1 to 3 are overlays
     * inflated by setupVideoLayout.
     */
    View[] memberViews = new View[4];
    
    String conferenceUri = null;
    
    String conferenceType;
    
    private String userStatus = "";
    
    /**
     * 1 means automatic viewing and 2 means manual (chair) viewing; updateControls and doBtnAction
     * map the mode buttons this way.
     */
    int conferenceMode = SdkConfig.videoMode;
    
    /**
     * -1 when no slot is selected, otherwise the slot last chosen in selectVideoView.
     */
    int selectedViewIndex = -1;
    
    private boolean isInvited = false;
    
    private boolean conferenceStarted = false;
    
    private boolean micMuted = false;
    
    private boolean cameraClosed = false;
    
    boolean conferenceReady = false;
    
    /**
     * Stays true while a manual selection is pending, so further taps only show a toast;
     * resetSelecting clears it.
     */
    boolean selectingVideoView = false;
    
    boolean needsRefresh = false;
    
    boolean initialized = true;
    
    /**
     * Set by onStop when the activity leaves without hanging up, and read and cleared in onResume.
     */
    private boolean resumeFromBackground = false;
    
    /**
     * Set by hangup so that onStop does not treat the exit as a move to the background.
     */
    private boolean hangingUp = false;
    
    private View memberManagerLayout;
    
    private View selectLayout;
    
    private View autoModeView;
    
    private View manualModeView;
    
    /**
     * Shared by the init, send and hangup tasks. hangup cancels it and installs a fresh Timer,
     * because a cancelled Timer accepts no new tasks.
     */
    private Timer timer = new Timer();;
    
    /**
     * Media对象
     */
    AudioManager audioManager;
    
    /**
     * 会议成员MAP
     */
    ConcurrentHashMap memberMap = new ConcurrentHashMap();
    
    /**
     * 手动选看的成员集合
     */
    List selectedEntries = new ArrayList();
    
    /**
     * Music stream volume from before the call, saved by initAudio and restored in onDestroy.
     */
    int savedStreamVolume;
    
    LinearLayout bottomLayout; // 底部布局
    
    /**
     * 选择会议视图
     * 
     * @param slotIndex 视图位置
     */
    private void selectVideoView(int slotIndex)
    {
        if (!conferenceReady) // 会议未就绪
        {
            return;
        }
        
        // The lookup goes through findMemberBySlot, so a tap on an empty overlay slot does
        // nothing.
        TransferInfo member = findMemberBySlot(slotIndex);
        
        if (member == null) // 无效的成员
        {
            return;
        }
        
        // The chair entry is recorded together with the chosen member in selectedEntries below.
        TransferInfo owner = findMemberBySlot(0);
        
        // 现在只有视频会议的手动模式才可以手动选看
        if ((conferenceMode == 2) && (member.errorCode == 0))
        {
            if (!selectingVideoView) // 当前没有选看
            {
                selectingVideoView = true;
                selectedViewIndex = slotIndex;
                // Asks the conference to show the chosen member in the chair view, passing its url
                // and doneCount.
                ConfManager.setChairUser(conferenceUri, member.url, member.doneCount, 0);
                
                // 记录手动选看的成员
                selectedEntries.clear();
                selectedEntries.add(owner);
                selectedEntries.add(member);
                
                // 15秒后重置选看状态
                Message messageA = Message.obtain();
                messageA.what = -1;
                // Removing any pending -1 message first keeps a single 15000 ms countdown, so the
                // window always restarts from this tap.
                handler.removeMessages(-1);
                handler.sendMessageDelayed(messageA, 15000);
            }
            else
            {
                SystemUtil.showToast(getString(R.string.conf_select_video_view_tip));
            }
        }
    }
    
    /**
     * Static helper that ends the manual selection window, so selectVideoView accepts a new
     * choice.
     */
    static void resetSelecting(ConfVideoActivity activity)
    {
        activity.selectingVideoView = false;
    }
    
    // 邀请成员
    private void inviteMembers(List memberNumbers)
    {
        // One second per invitee, one tick each, e.g. 3 numbers give 3000 ms; an empty list gives
        // no tick.
        int itime = memberNumbers.size() * 1000;
        InviteCountDownTimer timer = new InviteCountDownTimer(this, itime, memberNumbers);
        timer.start();
    }
    
    /**
     * Scans memberMap values and returns the first member whose totalCount equals the slot, or
     * null when no member holds it.
     */
    final TransferInfo findMemberBySlot(int slotIndex)
    {
        for (Iterator iter = memberMap.values().iterator(); iter.hasNext();)
        {
            TransferInfo member = (TransferInfo)iter.next();
            
            if (member.totalCount == slotIndex)
            {
                return member;
            }
        }
        
        return null;
    }
    
    /**
     * Keeps the controls in step with conference state. Before the conference is ready, the member
     * manager is disabled, unfocusable and drawn at 70% alpha. Once ready, it is re-enabled only
     * if it was disabled, both mode buttons are shown, their selection follows conferenceMode, and
     * the slot selector shows only in manual mode 2.
     */
    final void updateControls()
    {
        // 初始化阶段
        if (!conferenceReady)
        {
            memberManagerLayout.setEnabled(false);
            memberManagerLayout.setFocusable(false);
            memberManagerLayout.setAlpha((float)0.7);
        }
        else
        {
            if (!memberManagerLayout.isEnabled())
            {
                memberManagerLayout.setEnabled(true);
                memberManagerLayout.setFocusable(true);
                memberManagerLayout.setAlpha((float)1.0);
            }
            
            if (!autoModeView.isShown())
            {
                autoModeView.setVisibility(View.VISIBLE);
            }
            
            if (!manualModeView.isShown())
            {
                manualModeView.setVisibility(View.VISIBLE);
            }
            
            autoModeView.setSelected(conferenceMode == 1);
            
            manualModeView.setSelected(conferenceMode == 2);
            selectLayout.setVisibility(manualModeView.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 计划隐藏控制条
     */
    final void scheduleControlsHide()
    {
        // 控制条自动隐藏定时
        Message message = Message.obtain();
        message.what = -2;
        // Removing the pending -2 message restarts the 5000 ms countdown instead of stacking
        // hides, so each call gives the full delay.
        handler.removeMessages(-2);
        handler.sendMessageDelayed(message, DELAY_HIDE_CONTROLS_TIMER);
    }
    
    /**
     * 设置视频显示区域
     */
    private void setupVideoLayout()
    {
        // Slot 0 reuses the chair view. Slots 1 to 3 get inflated overlays with weight 1, so they
        // share the overlay row equally, and each is tagged with its slot index.
        memberViews[0] = chairLayout;
        
        for (int i = 1; i < 4; i++)
        {
            View overlayView = getLayoutInflater().inflate(R.layout.view_conf_member_overlay, null);
            LinearLayout.LayoutParams lp =
            		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            overlayView.setLayoutParams(lp);
            overlayView.setTag(i);
            memberOverlayLayout.addView(overlayView);
            memberViews[i] = overlayView;
        }
        
        // 显示区域按宽高比例
        int width = screenHeight * videoWidth / videoHeight;
        // The width above keeps the video aspect ratio at full screen height using integer math.
        // For example, height 1080 gives 1080*352/288 = 1320 for 352x288 and 1080*1280/720 = 1920
        // for 1280x720.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)displayLayout.getLayoutParams();
        lp.width = width;
        lp.height = screenHeight;
        
        // 非全屏右边留出界面
        if (width < screenWidth)
        {
            // On a 1920-wide screen the 1320 width is narrower, so 300 px are left on the right;
            // the 1920 width gets no margin.
            lp.rightMargin = 300;
        }
        
        displayLayout.setLayoutParams(lp);
        
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)chairLayout.getLayoutParams();
        // The chair view takes two thirds of the screen height with integer division, e.g. 720 of
        // 1080.
        lp1.height = screenHeight * 2 / 3;
        chairLayout.setLayoutParams(lp1);
    }
    
    /**
     * 邀请成员
     */
    private void openMemberSelector()
    {
        // Collects the ids in memberMap other than the local user and opens the member picker with
        // request code 3; onActivityResult handles the result.
        ArrayList memberNumbers = new ArrayList();
        
        Iterator iter = ((AbstractMap)memberMap).keySet().iterator();
        String userName;
        
        while (iter.hasNext())
        {
            userName = (String)iter.next();
            // Keys are user ids, since onCreate stores the local entry under its url;
            // SdkConfig.currentUser is dereferenced here.
            if (!userName.equals(SdkConfig.currentUser.getUserId()))
            {
                memberNumbers.add(userName);
            }
        }
        
        Intent intent = new Intent(this, InvitedConfMemberActivity.class);
        intent.putStringArrayListExtra("selectedConfMembers", memberNumbers);
        startActivityForResult(intent, 3);
    }
    
    /**
     * Ends the call. It clears the in-call flag, tells ConfManager to hang up, and restores and
     * publishes the status saved in onCreate. It then schedules HangupTask 2000 ms later on a
     * fresh Timer.
     */
    final void hangup()
    {
    	Logger.debug(TAG, "--- hangup ---");
    	
        SdkConfig.inCall = false;
        
        ConfManager.hangup(conferenceUri, conferenceType);
        
        // 修改当前状态
        if ((conferenceStarted) && (SdkConfig.currentUser != null))
        {
            // userStatus holds the status saved before onCreate set "talking"; conferenceStarted
            // keeps it from being restored when onCreate never got that far.
            SdkConfig.currentUser.setStatus(userStatus);
            ImsCommands.writeBasicInfo();
        }
        
        // Set before the activity stops, so onStop skips its background handling.
        hangingUp = true;
        
        // Cancelling also stops the repeating init task from onStart. A cancelled Timer cannot
        // schedule again, so a new one is created for HangupTask.
        timer.cancel();
        timer = new Timer();
        HangupTask hangupTask = new HangupTask(this);
        timer.schedule(hangupTask, 2000);
    }
    
    /**
     * 更新各视图上的成员名称，仅手动模式下显示
     */
    static void refreshMemberNames(ConfVideoActivity activity)
    {
        // For each of the four slots, a name is shown only in manual mode 2 when a member holds
        // the slot and its user info is found; every other case falls through to hiding the label.
        for (int i = 0; i < 4; i++)
        {
            TransferInfo member = activity.findMemberBySlot(i);
            TextView nameView = (TextView)activity.memberViews[i].findViewById(R.id.conf_video_member_name);
            
            if (activity.conferenceMode == 2 && member != null && member.totalCount != -1)
            {
                UserInfo info;
                
                // Lookup order is the local user, then the session contact list, then the database
                // with "-1" as the second argument when the contact list has no entry.
                if (member.url.equals(SdkConfig.currentUser.getUserId()))
                {
                    info = SdkConfig.currentUser;
                }
                else
                {
                    info = activity.sessionContacts.getContactList().getUser(member.url);
                    
                    if (info == null)
                    {
                        info = activity.memberDirectory.queryUserInfo(member.url, "-1");
                    }
                }
                
                if (info != null)
                {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(info.getDisplayName());
                    // continue skips the hide below, so only names that were found stay visible.
                    continue;
                }
            }
            
            nameView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Static helper marking that no view slot is selected.
     */
    static void clearSelectedViewIndex(ConfVideoActivity activity)
    {
        activity.selectedViewIndex = -1;
    }
    
    /**
     * 初始化通话音量
     */
    static void initAudio(ConfVideoActivity activity)
    {
        activity.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        activity.audioManager.setMode(AudioManager.MODE_NORMAL);
        // Normal mode on the music stream, so the volume keys in this activity change the same
        // stream the call volume is set on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The current volume is kept for onDestroy. Then the stored "call_volume" is applied, or
        // half the stream maximum when none is stored, e.g. a maximum of 15 gives 7 by integer
        // division.
        activity.savedStreamVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        int savedVolume = SystemUtil.getUserPreferences().getInt("call_volume", -1);
        int volume = savedVolume == -1 ? activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : savedVolume;
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
    
    /**
     * Static helper that raises needsRefresh.
     */
    static void markNeedsRefresh(ConfVideoActivity activity)
    {
        activity.needsRefresh = true;
    }
    
    /**
     * 查找空闲的视图位置，没有则返回-1
     */
    static int findFreeSlot(ConfVideoActivity activity)
    {
        // Marks each slot held by a member with a non-negative totalCount, then returns the lowest
        // unmarked index. For example, slots 0 and 2 held returns 1, and all four held returns -1.
        String[] usedSlots = new String[4];
        
        for (Object value : activity.memberMap.values())
        {
            TransferInfo member = (TransferInfo)value;
            
            if (member.totalCount >= 0)
            {
                usedSlots[member.totalCount] = "1";
            }
        }
        
        for (int i = 0; i < usedSlots.length; i++)
        {
            if (usedSlots[i] == null)
            {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Handles button clicks by view id.
     */
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.conf_mode_auto:
                // A mode button that is already selected is ignored, so repeated taps send
                // nothing; otherwise it selects itself, sends "auto" or "chair" and deselects the
                // other button.
                if (!view.isSelected())
                {
                    view.setSelected(true);
                    ConfManager.setVideoMode(conferenceUri, "auto");
                    manualModeView.setSelected(false);
                }
                break;
            
            case R.id.conf_mode_manual:
                if (!view.isSelected())
                {
                    view.setSelected(true);
                    ConfManager.setVideoMode(conferenceUri, "chair");
                    autoModeView.setSelected(false);
                }
                break;
            
            case R.id.conf_select_top:
                // The three select buttons map to overlay slots 1 to 3; slot 0 is the chair view
                // itself.
                selectVideoView(1);
                break;
            
            case R.id.conf_select_middle:
                selectVideoView(2);
                break;
            
            case R.id.conf_select_bottom:
                selectVideoView(3);
                break;
            
            case R.id.conf_video_mic_layout:
                // The toggled micMuted is reapplied by onResume after a return from background.
                micMuted = !micMuted;
                
                if (micMuted)
                {
                    micIcon.setImageResource(R.drawable.icon_mic_close);
                    AudioMsg.JAVASetRecordMute(true);
                }
                else
                {
                    micIcon.setImageResource(R.drawable.icon_mic_open);
                    AudioMsg.JAVASetRecordMute(false);
                }
                break;
            
            case R.id.conf_video_btn_handup:
                Logger.info(TAG, "--- video conference hangup ---");
                // Clears the stored conference uri before hanging up; commit writes the change
                // synchronously.
                SystemUtil.getUserPreferences().edit().putString("conf_video_uri", "").commit();
                hangup();
                break;
            
            case R.id.conf_video_camera_layout:
                // A closed camera is replaced by a still image fed in as the camera source, the
                // same image onStop uses in the background.
                cameraClosed = !cameraClosed;
                
                if (cameraClosed)
                {
                    cameraIcon.setImageResource(R.drawable.icon_camera_close);
                    AudioMsg.JAVAStartCapFileAsCamera(SdkConfig.seeyouFolder + "closecamera_bg.bmp");
                }
                else
                {
                    cameraIcon.setImageResource(R.drawable.icon_camera_open);
                    AudioMsg.JAVAStopCapFileAsCamera();
                }
                break;
            
            case R.id.conf_video_member_manager_layout:
                openMemberSelector();
                break;
            
            default:
                break;
        }
    }
    
    // back键弹出挂断确认框
    @Override
    public void onBackPressed()
    {
        // Hanging up with back needs confirmation in this dialog; the positive listener gets this
        // activity, and the negative button has no listener.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.tips);
        dialog.setMessageResource(R.string.exit_call_tips);
        dialog.setPositiveButton(R.string.ok, new ConfVideoHangupListener(this));
        dialog.setNegativeButton((DialogInterface.OnClickListener)null);
        dialog.show();
    }
    
    // 配置变化时记录日志
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	Logger.debug(TAG, "--- onConfigurationChanged ---");
    	Logger.debug(TAG, newConfig.toString());
        super.onConfigurationChanged(newConfig);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request 3 from openMemberSelector is handled. addFlag 1 releases the returned user,
        // using its doneCount, if it is in memberMap. addFlag 2 invites it as a one-item list,
        // which gives a 1000 ms countdown. Other flags and a result that is not OK do nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 3:
                    int addFlag = data.getIntExtra("addFlag", 0);
                    String userName = data.getStringExtra("userId");
                    
                    TransferInfo m;
                    switch (addFlag)
                    {
                        case 1:
                            m = (TransferInfo)memberMap.get(userName);
                            
                            if (m != null)
                            {
                                ImsCommands.releaseConfMember(conferenceUri, userName, m.doneCount);
                            }
                            
                            break;
                        
                        case 2:
                            ArrayList userNames = new ArrayList();
                            userNames.add(userName);
                            inviteMembers(userNames);
                            break;
                        default:
                            break;
                    }
                    
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // If super.onCreate throws NullPointerException the method returns at once, leaving
        // conferenceController null, which onDestroy checks.
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException e)
        {
            return;
        }
        
        // Keeps the screen on, shows over the lock screen, dismisses the keyguard, turns the
        // screen on and runs full screen.
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        
        // 获取配置与数据库对象
        sessionContacts = UCSApplication.getInstance().getConfig();
        memberDirectory = UCSApplication.getInstance().getDatabase();
        
        // The handler is created before ConfManager, which receives it on the next line.
        handler = new ConfVideoHandler(this);
        
        conferenceController = new ConfManager(ConfVideoActivity.class.getName(), handler);
        
        NetworkMonitor.getInstance();
        // Network diagnosis started here is stopped in onDestroy.
        NetworkMonitor.startDiagnose();

        // Screen size is read before setupVideoLayout, which derives the display area from it.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
        
        setContentView(R.layout.activity_conf_video_right);
        
        // 256 gives 352x288, 384 gives 704x576, and 768 gives 1280x720 and switches to the other
        // layout; any other value falls back to 352x288. Views are looked up after this switch, so
        // they come from the final layout.
        switch (SdkConfig.banWidth)
        {
            case 256:
                videoWidth = 352;
                videoHeight = 288;
                break;
            
            case 384:
                videoWidth = 704;
                videoHeight = 576;
                break;
            
            case 768:
                videoWidth = 1280;
                videoHeight = 720;
                setContentView(R.layout.activity_conf_video);
                break;
            default:
                videoWidth = 352;
                videoHeight = 288;
                break;
        }
        
        micIcon = (ImageView)findViewById(R.id.conf_video_iv_mic);
        cameraIcon = (ImageView)findViewById(R.id.conf_video_iv_camera);
        callTimer = (Chronometer)findViewById(R.id.video_chronometer);
        hangupButton = (ImageView)findViewById(R.id.conf_video_btn_handup);
        chairLayout = findViewById(R.id.conf_video_chair_layout);
        memberOverlayLayout = (LinearLayout)findViewById(R.id.conf_video_member_overlay_layout);
        displayLayout = (RelativeLayout)findViewById(R.id.conf_video_display_layout);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_RelativeLayout);
        memberManagerLayout = findViewById(R.id.conf_video_member_manager_layout);
        selectLayout = findViewById(R.id.conf_select_layout);
        autoModeView = findViewById(R.id.conf_mode_auto);
        manualModeView = findViewById(R.id.conf_mode_manual);
        
        if ("TV_NV".equals(SdkConfig.terminalType))
        {
            findViewById(R.id.parent_layout).setBackgroundColor(Color.BLACK);
        }
        
        if (SdkConfig.banWidth == 768)
        {
            // The format takes the elapsed time in place of %s; the 768 layout wraps it in
            // parentheses.
            callTimer.setFormat("(已通话  %s)");
        }
        else
        {
            callTimer.setFormat("已通话  %s");
        }
        
        // Counting starts from the current moment.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();
        
        // Initial focus lands on the hangup button.
        hangupButton.setFocusable(true);
        hangupButton.requestFocus();
        
        VideoDeviceCallBack.DoAudioTalk(false);
        // 设置通话时，视频方向不跟随手机方向改变
        VideoDeviceCallBack.setDisplayOrientation0(true);

        // updateControls runs while conferenceReady is still false, so the member manager starts
        // disabled; setupVideoLayout needs the views and screen size found above.
        updateControls();
        setupVideoLayout();
        
        remoteGLSurface = (GLSurfaceView)findViewById(R.id.remote_vedio_surfaceView);
        localSurfaceView = (SurfaceView)findViewById(R.id.local_vedio_surfaceView);
        localSurfaceHolder = localSurfaceView.getHolder();
        localSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Surface events for the local preview go to ConfVideoSurfaceCallback, which holds this
        // activity.
        localSurfaceHolder.addCallback(new ConfVideoSurfaceCallback(this));
        
        videoRender = new ZMCEVideoGLRender();
        
        // The renderer draws into the GLSurfaceView, which onResume and onStop resume and pause.
        videoRender.SetGLSurface(remoteGLSurface);
        
        // 进行会话前，第一步是断开喇叭
        try
        {
            // Android lets only the system send this broadcast and may throw SecurityException;
            // the exception is logged and setup continues.
            sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
        catch (SecurityException exception)
        {
            Logger.warn(TAG, exception.toString());
        }
        
        conferenceUri = getIntent().getStringExtra("conferenceURI");
        conferenceType = getIntent().getStringExtra("conferenceType");
        // A missing "isInvated" extra defaults to true, so an intent without it is treated as
        // joining an existing conference.
        isInvited = getIntent().getBooleanExtra("isInvated", true);
        
        ArrayList list = new ArrayList();
        
        // A missing "invatedMemberList" leaves the list empty, and an empty list invites nobody.
        if (getIntent().getStringArrayListExtra("invatedMemberList") != null)
        {
            list = getIntent().getStringArrayListExtra("invatedMemberList");
        }
        
        if (isInvited)
        {
            // 非会议发起方
            if (!ConfManager.inviteUser(conferenceUri, conferenceType))
            {
                // A joining member only sees a toast when inviteUser fails; setup carries on.
                SystemUtil.showToast(getString(R.string.fail_to_invoke_conference));
            }
        }
        else
        {
            // 会议发起方，将自己加入会议成员
            TransferInfo transferInfo = new TransferInfo();
            // The initiator takes slot 0, the chair view, keyed by its user id like the other
            // memberMap entries.
            transferInfo.url = SdkConfig.currentUser.getUserId();
            transferInfo.totalCount = 0;
            
            memberMap.put(transferInfo.url, transferInfo);
            // 电话邀请联系人列表
            inviteMembers(list);
        }
        
        // conferenceStarted lets hangup restore the saved status; "talking" is published right
        // after.
        conferenceStarted = true;
        userStatus = SdkConfig.currentUser.getStatus();
        SdkConfig.currentUser.setStatus("talking");
        
        ImsCommands.writeBasicInfo();
        
        Logger.debug(TAG, "ConferenceURI = " + conferenceUri + ", ConferenceType = " + conferenceType
            + ", bIsConfMember = " + isInvited);
    }
    
    /**
     * 隐藏后底部按键再次显示需要重新隐藏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the controls are visible, any key restarts the hide countdown and then goes to
        // default handling.
        if (bottomLayout.getVisibility() == View.VISIBLE)
        {
            // 延期处理
            scheduleControlsHide();
        }
        else
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    
                    // While the controls are hidden, the first press of a listed key only shows
                    // the bar, title and mode switch, moves focus to the camera button and is
                    // consumed by returning true.
                    bottomLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.single_vedio_title_RelativeLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.conf_video_camera_layout).requestFocus();
                    findViewById(R.id.conf_video_mode_switch_layout).setVisibility(View.VISIBLE);
                    // 延期处理
                    scheduleControlsHide();
                    
                    return true;
            }
        }
        // Keys pressed while the controls are visible, and keys not listed, get the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
        // The GL view resumes on every resume and pauses in onStop.
        remoteGLSurface.onResume();
        
        // Runs only after onStop flagged a background exit. Sending restarts 500 ms later and the
        // microphone gets the user's mute setting again.
        if (resumeFromBackground)
        {
            ConfVideoSendTask sendTask = new ConfVideoSendTask(this);
            timer.schedule(sendTask, 500);
            
            AudioMsg.JAVASetRecordMute(micMuted); // 恢复前台后，如果还是开启声音，那么还原麦克风声音
        }
        
        // Cleared on every resume, so only the next background exit triggers another resend.
        resumeFromBackground = false;
    }
    
    @Override
    public void onDestroy()
    {
        // Skipped when onCreate returned early after the NullPointerException.
        if (conferenceController != null)
        {
            if (audioManager != null)
            {
                // 恢复音量设置
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The end-of-call volume is stored as "call_volume" for initAudio next time, then
                // the pre-call volume saved by initAudio is restored.
                SharedPreferences settings = SystemUtil.getUserPreferences();
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("call_volume", volume);
                editor.commit();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreamVolume, 0);
                // 恢复声音模式
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            
            NetworkMonitor.getInstance();
            NetworkMonitor.stopDiagnose();
            
            conferenceController.removeHandler();
        }
        // Cancels the current timer, including the init task and any pending hangup task.
        timer.cancel();
        
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
        // Each start schedules ConfVideoInitTask on the shared timer every 300 ms after a 300 ms
        // delay.
        ConfVideoInitTask initTask = new ConfVideoInitTask(this);
        timer.scheduleAtFixedRate(initTask, 300, 300);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        
        // The GL view pauses on every stop.
        remoteGLSurface.onPause();
        
        if (!hangingUp)
        {
            // 进入后台
            resumeFromBackground = true;
            
            // Outside a hangup, the outgoing camera is swapped for the still image and
            // JAVASetStopSend(2) is called; onResume later schedules ConfVideoSendTask and
            // reapplies the mute state.
            AudioMsg.JAVAStartCapFileAsCamera(SdkConfig.seeyouFolder + "closecamera_bg.bmp");
            AudioMsg.JAVASetStopSend(2);
            
            Logger.info(TAG, "--- [onPause] bActivityOut = " + resumeFromBackground + "; Camera needs to close.");
        }
    }
}
