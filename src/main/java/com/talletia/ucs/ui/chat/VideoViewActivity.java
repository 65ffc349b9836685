/*
 * Shows a recorded or received video with a thumbnail, play and pause, a seek bar and time labels,
 * and can hand the file back to its caller as the one to send. The path comes from the
 * INTER_VIDEO_PATH extra. When that is empty it comes from the chat message named by the msgID
 * extra, looked up first in memory and then in the database, and either played from its local file
 * or downloaded through the Downloader. initWidgets binds the views and registers this class as
 * the surface callback. surfaceCreated then loads the file into mediaPlayer, and surfaceDestroyed
 * saves the position and releases the player. Messages with what -1 on progressHandler are sent
 * when playback starts or resumes and removed on pause.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 视频预览
 */
public class VideoViewActivity extends UcsActivity implements SurfaceHolder.Callback, View.OnClickListener
{
    /**
     * 本类的类名
     */
    static final String TAG = VideoViewActivity.class.getSimpleName();
    
    /**
     * 底部控制条布局
     */
    RelativeLayout basicControls;
    
    /**
     * 进度条布局
     */
    RelativeLayout seekBarLayout;
    
    /**
     * 下载进度布局
     */
    RelativeLayout progressLayout;
    
    /**
     * 根布局
     */
    private RelativeLayout rootLayout;
    
    /**
     * 播放视频路径
     */
    String videoPath = "";
    
    /**
     * 视频总时长文本
     */
    private TextView durationText;
    
    /**
     * 视频缩略图
     */
    ImageView videoThumb;
    
    /**
     * 视频长度
     */
    private TextView lengthText;
    
    /**
     * 视频展示activity标记
     */
    static final String INTER_VIDEO_PATH = "video_path";
    
    /**
     * 是否隐藏发送
     */
    private boolean hideSend;
    
    /**
     * Large play overlay: hidden once playback starts and shown again by loadVideo.
     */
    ImageView playButton1;
    
    /**
     * Bottom play button; it gets focus first and its icon switches between play and pause to
     * match playback.
     */
    ImageView playButton2;
    
    /**
     * 播放时长seekBar
     */
    SeekBar seekBar;
    
    /**
     * 本地数据库类
     */
    private UcsDatabase dataManager;
    
    /**
     * 当前时间文本
     */
    TextView currentTimeText;
    
    /**
     * 总时间文本
     */
    private TextView totalTimeText;
    
    int playState;
    
    /**
     * 返回按钮
     */
    TextView backText;
    
    /**
     * 发送按钮
     */
    private TextView sendText;
    
    /**
     * Surface the player draws on; on most devices it is resized to the video's aspect ratio
     * before playback.
     */
    private SurfaceView surfaceView;
    
    /**
     * 视频显示容器
     */
    private SurfaceHolder surfaceHolder;
    
    /**
     * 音视频播放器
     */
    MediaPlayer mediaPlayer;
    
    /**
     * 播放进度处理器
     */
    Handler progressHandler;
    
    /**
     * 是否点击了暂停按钮
     */
    boolean isPaused = false;
    
    /**
     * 控制手动
     */
    boolean shouldStart = true;
    
    /**
     * 记录播放位置
     */
    private int savedPosition;
    
    /**
     * sdk定义的消息
     */
    private Downloader sdkTask;
    
    /**
     * Message found from the msgID extra; it stays null when the activity was opened with a direct
     * path.
     */
    ChatMessage chatMessage;
    
    /**
     * 视频播放完监听
     */
    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
    
    /**
     * 加载视频文件
     */
    final void loadVideo(String localPath)
    {
        // Puts the controls back in their stopped state before loading, so the screen looks the
        // same on first load and on every new surface.
        this.playButton1.setVisibility(View.VISIBLE);
        this.basicControls.setVisibility(View.VISIBLE);
        this.seekBarLayout.setVisibility(View.GONE);
        playButton2.setImageResource(R.drawable.btn_video_play);
        
        File videoFile = new File(localPath);
        
        // A missing file, such as one whose download failed, shows the failure layout and leaves
        // the player untouched.
        if (!videoFile.exists())
        {
            this.progressLayout.setVisibility(View.GONE);
            // 文件下载失败
            findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
            return;
        }
        
        // The size text is formatted with the #.00 pattern, so it always has two decimal places.
        this.lengthText.setText(SystemUtil.formatFileSize(videoFile.length(), new DecimalFormat("#.00")));
        // The player is null after surfaceDestroyed released it, so a new one is built and given
        // the completion listener again.
        if (mediaPlayer == null)
        {// 初始化加载
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
        }
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The display is set to the current holder, which is replaced each time the surface is
        // created again.
        mediaPlayer.setDisplay(this.surfaceHolder);
        try
        {
            // prepare() blocks until the file is ready; when it succeeds, onClick can read the
            // duration and video size, and a failure is only printed.
            mediaPlayer.setDataSource(localPath.toString());
            this.mediaPlayer.prepare();
            
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
    
    private static String formatDuration(String hString, String mString, int i)
    {
        // Rounds milliseconds to the nearest second, then splits the result into minutes and
        // seconds. With the arguments onClick passes, 95400 ms becomes 95 s and prints 1'35";
        // 60200 ms prints just 1' because zero seconds are dropped; 4600 ms prints 5" with no
        // minutes.
        i = (i + 500) / 1000;
        int j = i / 60;
        i %= 60;
        
        String s = "";
        if (j > 0)
        {
            s = new StringBuilder(String.valueOf(j)).append(mString).toString();
            if (i > 0)
                s = new StringBuilder(String.valueOf(s)).append(i).append(hString).toString();
        }
        else
        {
            s = new StringBuilder(String.valueOf(i)).append(hString).toString();
        }
        
        return s;
    }
    
    /**
     * 释放播放器引用
     */
    static void clearPlayer(VideoViewActivity activity)
    {
        // Only drops the reference and does not release the player; loadVideo creates a new one
        // when it finds null.
        activity.mediaPlayer = null;
    }
    
    /**
     * 关闭自动开始标记
     */
    static void disableAutoStart(VideoViewActivity activity)
    {
        activity.shouldStart = false;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // If the base onCreate throws NullPointerException the screen returns empty, and sdkTask
        // stays null so onDestroy skips its cleanup.
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException exception)
        {
            return;
        }
        
        // 加载布局文件
        setContentView(R.layout.activity_video_view);
        // 获取根布局
        rootLayout = (RelativeLayout) findViewById(R.id.video_view_relativeLayout);
        
        progressHandler = new VideoViewHandler(this);
        sdkTask = new Downloader(VideoViewActivity.class.getName(), progressHandler);
        
        dataManager = UCSApplication.getInstance().getDatabase();
        
        progressLayout = (RelativeLayout) findViewById(R.id.progressbar_relativeLayout);
        
        // 初始化文件预览
        videoPath = getIntent().getStringExtra(INTER_VIDEO_PATH);
        if (TextUtils.isEmpty(videoPath))
        {// 视频使用地址为空时，使用msgID通过消息来获取视频的文件ID，继而获取本地文件路径，有则读本地，无则通过下载器下载并显示
            String msgID = getIntent().getStringExtra("msgID");
            // 从内存查找聊天视频
            chatMessage = UCSApplication.getInstance().getSdkConfig().getMessageHelper().findMessage(msgID);
            
            if (chatMessage == null)// 内存没有就查数据库
            {// 从数据库查找
                chatMessage = dataManager.queryMessage(msgID, SdkConfig.currentUser.getUserId());
            }
            if (chatMessage.getMedia() == null)
            {// 媒体消息中未设置媒体信息，从媒体表重新获得
                FileInfo mediaInfo = dataManager.queryNewInvite(chatMessage.getFileId());
                // No media record for the message's file id leaves nothing to show, so the screen
                // closes at once.
                if (mediaInfo == null)
                {
                    finish();
                    return;
                }
                chatMessage.setMedia(mediaInfo);
            }
            // A null path, or one containing http, means the file is not on the device yet and
            // must be downloaded first.
            if (null == chatMessage.getMedia().getFilePath() || chatMessage.getMedia().getFilePath().contains("http"))
            {// 无文件， 下载并显示
                progressLayout.setVisibility(View.VISIBLE);
                // A group id of -1 marks a one-to-one chat, whose download URL is built from the
                // file id and sender id; in a group the stored path itself is the URL.
                if ("-1".equals(chatMessage.getGroupId()))
                {//单点文件下载
                    sdkTask.download(
                            Downloader.buildDownloadUrl(chatMessage.getMedia().getFileId(), chatMessage.getSenderId()),
                            chatMessage);
                }
                else
                {//群组文件下载
                    sdkTask.download(chatMessage.getMedia().getFilePath(), chatMessage);
                }
            }
            else
            {// 有文件，直接预览
                videoPath = chatMessage.getMedia().getFilePath();
                
                initWidgets();
                
            }
        }
        else
        {
            // A direct path skips every lookup and goes straight to the widgets.
            initWidgets();
        }
        // 打开窗口动画
        overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_center);
    }
    
    /*
     * 初始化控件
     */
    final void initWidgets()
    {
        Logger.debug(TAG, "initWidge start path" + videoPath);
        findViewById(R.id.top_relativelayout).setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        // 获取分享的参数,是否屏蔽转发按钮
        hideSend = getIntent().getBooleanExtra("send_hide", false);
        
        ImageView imageView = (ImageView) findViewById(R.id.play2_Button);
        imageView.requestFocus();
        
        // 开始播放按钮
        playButton2 = imageView;
        playButton2.setOnClickListener(this);
        
        // 开始播放按钮2
        playButton1 = (ImageView) findViewById(R.id.play1_Button);
        playButton1.setOnClickListener(this);
        
        videoThumb = (ImageView) findViewById(R.id.video_view);
        this.durationText = ((TextView) findViewById(R.id.text_video_duration));
        this.lengthText = ((TextView) findViewById(R.id.text_video_length));
        // seekBar
        this.seekBar = (SeekBar) findViewById(R.id.sBar);
        // 当前播放时长
        this.currentTimeText = (TextView) findViewById(R.id.video_current_time);
        // 总时长
        this.totalTimeText = (TextView) findViewById(R.id.video_total_time);
        this.basicControls = (RelativeLayout) findViewById(R.id.video_basic_relativelayout);
        this.seekBarLayout = (RelativeLayout) findViewById(R.id.video_seekbar_relativelayout);
        // 返回按钮
        this.backText = (TextView) findViewById(R.id.text_back);
        this.backText.setOnClickListener(this);
        this.sendText = (TextView) findViewById(R.id.btn_video_send);
        this.sendText.setOnClickListener(this);
        if (this.hideSend)
        {//隐藏发送键
            this.sendText.setVisibility(View.GONE);
            // With send hidden, moving right from the play button stays on it instead of reaching
            // the hidden view.
            this.playButton2.setNextFocusRightId(R.id.play2_Button);
        }
        // The thumbnail is read from the video file itself; createVideoThumbnail returns null for
        // a file it cannot read, which leaves the view empty.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        videoThumb.setImageBitmap(bitmap);
        
        videoThumb.setOnClickListener(this);
        
        // ---SurfaceView播放区域--- //
        getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // The callback is registered only here, so loadVideo runs through surfaceCreated only
        // after initWidgets.
        surfaceHolder.addCallback(this);
        surfaceView.setOnClickListener(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // ---SurfaceView播放区域--- //
        
        // 播放完监听
        this.mediaPlayer = new MediaPlayer();
        // A new player with the completion listener; loadVideo reuses it because the field is no
        // longer null.
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
        
        // 播放时长seekBar监听
        this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
    }

    static String formatTime(String hString, String mString, int i)
    {
        // Uses the same rounding as formatDuration but always prints both parts, each padded to
        // two digits: 95400 ms gives 01:35, 0 gives 00:00, and 754000 ms gives 12:34; minutes
        // above 99 print in full.
        i = (i + 500) / 1000;
        int j = i / 60;
        i %= 60;

        String s = "";
        if (j >= 0 && j < 10)
            s = "0" + j + mString;
        else
            s = new StringBuilder(String.valueOf(j)).append(mString).toString();

        if (i >= 0 && i < 10)
            s = new StringBuilder(String.valueOf(s)).append("0").append(i).append(hString).toString();
        else
            s = new StringBuilder(String.valueOf(s)).append(i).append(hString).toString();

        return s;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.play1_Button:
            case R.id.play2_Button:
                // 切换播放界面(隐藏播放按钮)
                videoThumb.setVisibility(View.GONE);
                this.playButton1.setVisibility(View.GONE);
                // 隐藏底部控制条
                this.basicControls.setVisibility(View.GONE);
                // seekbar布局的改变
                this.seekBarLayout.setVisibility(View.VISIBLE);
                
                // While the player reports playing, isPaused picks resume or pause, and the
                // progress messages are sent or removed to match.
                if (mediaPlayer.isPlaying())
                {// 播放中
                    if (isPaused)
                    {// 暂停状态，恢复播放
                        
                        mediaPlayer.start();
                        isPaused = false;
                        playButton2.setImageResource(R.drawable.btn_video_pause);
                        progressHandler.sendEmptyMessage(-1);
                    }
                    else
                    {// 非暂停状态，暂停播放
                        
                        mediaPlayer.pause();
                        isPaused = true;
                        playButton2.setImageResource(R.drawable.btn_video_play);
                        progressHandler.removeMessages(-1);
                    }
                }
                else
                {// 未播放（通常为开始播放）
                    isPaused = false;
                    
                    // On devices matching this manufacturer check the surface keeps its layout
                    // size and the video size is not checked.
                    if (android.os.Build.MANUFACTURER.toLowerCase().contains("sunniwell"))
                    {// sunniwell 平台：不调整播放窗口大小
                        // ---播放控制--- //
                        try
                        {
                            durationText.setText(formatDuration("\"", "'", mediaPlayer.getDuration()));
                            seekBar.setMax(mediaPlayer.getDuration());
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            totalTimeText.setText(formatTime("", ":", mediaPlayer.getDuration()));// 显示总时长(时钟显示)
                            currentTimeText.setText(formatTime("", ":", 0));
                            
                            mediaPlayer.start();
                        }
                        catch (IllegalStateException e)
                        {
                            mediaPlayer.reset();
                            mediaPlayer.start();
                        }
                        // ---播放控制--- //
                    }
                    else
                    {// 其他平台：按视频比例调整播放窗口
                        // ---播放控制--- //
                        if (mediaPlayer != null
                                && mediaPlayer.getVideoHeight() != 0
                                && mediaPlayer.getVideoWidth() != 0)
                        {
                            int maxWidth = getWindowManager().getDefaultDisplay().getWidth();
                            int maxHeight = getWindowManager().getDefaultDisplay().getHeight();
                            
                            // 根据播放内容长宽设置播放窗口的比例
                            int width;
                            int height;
                            // Aspect fit by cross products: a 640x480 video on a 1280x720 screen
                            // gives 614400 >= 460800, so height 720 and width 960; on 720x1280 it
                            // gives 345600 < 819200, so width 720 and height 540.
                            if ((maxWidth * mediaPlayer.getVideoHeight()) >= (maxHeight * mediaPlayer.getVideoWidth()))
                            {// 高度为基准
                                height = maxHeight;
                                width = (height * mediaPlayer.getVideoWidth()) / mediaPlayer.getVideoHeight();
                            }
                            else
                            {// 宽度为基准
                                width = maxWidth;
                                height = (width * mediaPlayer.getVideoHeight()) / mediaPlayer.getVideoWidth();
                            }
                            
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            surfaceView.setLayoutParams(layoutParams);
                            
                            // The seek bar range is the duration in milliseconds, and the labels
                            // show the full length and 00:00.
                            durationText.setText(formatDuration("\"", "'", mediaPlayer.getDuration()));
                            seekBar.setMax(mediaPlayer.getDuration());
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            totalTimeText.setText(formatTime("", ":", mediaPlayer.getDuration()));// 显示总时长(时钟显示)
                            currentTimeText.setText(formatTime("", ":", 0));
                            
                            mediaPlayer.start();
                        }
                        else
                        {
                            // A zero video width or height means the video size is unknown, so a
                            // warning dialog is shown in place of playback.
                            final CommonDialog mCommonDialog = new CommonDialog(this);
                            mCommonDialog.setMessageResource(R.string.file_read_failure);
                            mCommonDialog.setTitle(R.string.reg_dialog_title_warming);
                            mCommonDialog.setPositiveButton(R.string.ok, new DialogBackClickListener(this));
                            mCommonDialog.show();
                        }
                        // ---播放控制--- //
                    }
                    playButton2.setImageResource(R.drawable.btn_video_pause);
                    progressHandler.sendEmptyMessage(-1);
                }
                
                break;
            case R.id.text_back:// 返回按钮
                finish();
                // The slide-out animation mirrors the slide-in set in onCreate.
                overridePendingTransition(R.anim.new_dync_center, R.anim.new_dync_out_to_right);
                break;
            case R.id.btn_video_send:
                // 设置转发成功
                Intent intent = new Intent();
                // VideoAlbumActivity forwards this path to its own caller when it gets RESULT_OK.
                intent.putExtra("videoPath", this.videoPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // sdkTask is non-null only for a screen that got past the base onCreate, so the player and
        // downloader are cleaned up only then.
        if (sdkTask != null)
        {
            if (this.mediaPlayer != null)
            {
                try
                {
                    mediaPlayer.release();
                }
                catch (Exception localException)
                {
                    Logger.error(TAG, localException.getMessage());
                }
                finally
                {
                    mediaPlayer = null;
                }
            }
            sdkTask.destroy();
        }
        super.onDestroy();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        
        if (mediaPlayer != null)
        {
            try
            {
                // stop() throws in states where stopping is not allowed, for example before a
                // successful prepare; that is only logged.
                mediaPlayer.stop();
            }
            catch (Exception e)
            {
                Logger.debug(TAG, e.getMessage());
            }
            // Removes any pending progress updates so none run while the screen is paused.
            this.progressHandler.removeMessages(-1);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
    {
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder arg0)
    {
        Logger.debug(TAG, "surfaceCreated");
        loadVideo(videoPath);
        
        // savedPosition is saved by surfaceDestroyed, so a surface that comes back resumes near
        // where it left off instead of at 0.
        if (savedPosition > 0)
        {
            mediaPlayer.seekTo(savedPosition);
        }
        // HideControlsRunnable runs on the progress handler one second after the surface appears.
        progressHandler.postDelayed(new HideControlsRunnable(this), 1000);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0)
    {
        if (mediaPlayer != null)
        {
            // The position is read before release because a released player can no longer be
            // queried; loadVideo builds a new player for the next surface.
            savedPosition = mediaPlayer.getCurrentPosition();
            try
            {
                mediaPlayer.release();
            }
            catch (Exception localException)
            {
                Logger.error(TAG, localException.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }
    }
    
}
