/*
 * Records MP4 clips of up to 30 seconds from the camera into the app's DCIM/Camera folder and
 * hands each finished clip to VideoViewActivity for review. onCreate sizes a 4:3 preview surface
 * and registers a surface callback, and startPreview configures and starts the preview on the
 * camera held in m_voCamera, which the recorder also uses. doBtnAction drives recording. The start
 * button unlocks the camera to a MediaRecorder that writes a temp file. The stop button stops the
 * recorder, renames the file with a timestamp and opens the viewer with request code 4. When the
 * viewer replies RESULT_OK with a videoPath, onActivityResult passes that path on to this
 * activity's own caller and closes.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.ImageLoader;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.common.UcsActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 视频录制
 */
public class VideoAlbumActivity extends UcsActivity

{

    /**
     * 本类的类名
     */
    static final String TAG = VideoAlbumActivity.class.getSimpleName();
    
    /**
     * Open camera shared by the preview and the recorder; selectVideoSize needs it non-null to
     * create a Size, and releaseCamera sets it back to null so a second release does nothing.
     */
    Camera m_voCamera;
    
    /**
     * 录制布局
     */
    RelativeLayout recordingLayout;
    
    /**
     * 底部按钮布局
     */
    RelativeLayout bottomLayout;
    
    /**
     * 视频预览布局
     */
    private SurfaceView cameraPreview;
    
    /**
     * 视频预览
     */
    SurfaceHolder previewHolder;
    
    /**
     * 录制时间显示
     */
    TextView timeText;
    
    /**
     * 录制倒计时
     */
    CountDownTimer countDownTimer;
    
    /**
     * Sdk定义消息
     */
    private Downloader sdkTask;
    
    /**
     * Handler built with this activity and passed to the Downloader created in onCreate.
     */
    private VideoAlbumHandler recordHandler;
    
    /**
     * DCIM目录
     */
    private String dcimPath = "/DCIM/";
    
    /**
     * 当前Video文件夹
     */
    private File cameraDir;
    
    /**
     * Name given to the finished clip when recording stops, used both for the renamed file and for
     * the path handed to VideoViewActivity.
     */
    private String videoName;
    
    /**
     * Formats the stop time into the clip name; the millisecond digits keep two stops within the
     * same second from producing the same name.
     */
    private SimpleDateFormat dateFormat;
    
    /**
     * Temp file the recorder writes to; it is renamed on a successful stop and deleted when start
     * or stop fails.
     */
    File videoFile;
    
    /**
     * Recorder reused across takes: created on the first start, reset on later ones, and set back
     * to null by releaseRecorder so the next start builds a new one.
     */
    private MediaRecorder mediaRecorder;
    
    /**
     * 摄像头所支持录像规格列表
     */
    List supportedVideoSizes;
    
    /**
     * 记录录制的开始时间
     */
    private long recordStartTime = 0;
    
    /**
     * 匹配一个可用的摄像头规格
     */
    final Size selectVideoSize(List cameraList)
    {
        // The result is the largest of 320x240, 352x288 and 640x480 that appears in the list, and
        // a 0x0 size when none appears. A null or empty list returns null.
        if (cameraList != null && cameraList.size() > 0)
        {
            // Holds the rank of the largest matching size found so far.
            int number = 0;
            Iterator edge = cameraList.iterator();
            while (edge.hasNext())
            {
                Size element = (Size) edge.next();
                // Only exact matches raise the rank; any other size, for example 1280x720, leaves
                // it unchanged however many times it appears.
                if (element.width == 320 && element.height == 240)
                {
                    number = Math.max(number, 1);
                }
                else if (element.width == 352 && element.height == 288)
                {
                    number = Math.max(number, 2);
                }
                else if (element.width == 640 && element.height == 480)
                {
                    number = Math.max(number, 3);
                }
            }
            
            // Size is an inner class of Camera, so a camera instance is required here; when the
            // rank stayed 0 the default case leaves this as 0x0.
            Size returnSize = m_voCamera.new Size(0, 0);
            switch (number)
            {
                case 1:
                    returnSize.width = 320;
                    returnSize.height = 240;
                    break;
                case 2:
                    returnSize.width = 352;
                    returnSize.height = 288;
                    break;
                case 3:
                    returnSize.width = 640;
                    returnSize.height = 480;
                    break;
                default:
                    break;
            }
            
            return returnSize;
        }
        return null;
    }
    
    /**
     * 释放摄像头
     */
    final void releaseCamera()
    {
        if (m_voCamera != null)
        {
            try
            {
                // lock() takes the camera back from a MediaRecorder that received it after
                // unlock(); errors from lock or stopPreview are swallowed so release still runs.
                m_voCamera.lock();
                m_voCamera.stopPreview();
            }
            catch (Exception localException)
            {
            }
            finally
            {
                // Release runs in finally so the camera is freed even when lock or stopPreview
                // threw, and the field is cleared so later calls skip it.
                if (m_voCamera != null)
                {
                    try
                    {
                        m_voCamera.release();
                    }
                    catch (Exception localException1)
                    {
                    }
                    m_voCamera = null;
                }
            }
            
        }
    }
    
    /**
     * 停止视频录制
     */
    final void releaseRecorder()
    {
        if (mediaRecorder != null)
        {
            try
            {
                // stop() throws when the recorder is not recording or captured no data; the error
                // is only logged and release still follows.
                mediaRecorder.stop();
            }
            catch (Exception localException)
            {
                Logger.error(TAG, localException.getMessage());
            }
            finally
            {
                if (mediaRecorder != null)
                {
                    try
                    {
                        mediaRecorder.release();
                    }
                    catch (Exception localException1)
                    {
                    }
                }
                // Clearing the field makes the next start build a fresh MediaRecorder instead of
                // calling reset() on a released one.
                mediaRecorder = null;
            }
        }
    }
    
    /**
     * 设置摄像头参数并开启预览
     */
    static void startPreview(VideoAlbumActivity activity)
    {
        Camera.Parameters parameters = activity.m_voCamera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // 不支持单独的录像规格时使用预览规格
        activity.supportedVideoSizes = parameters.getSupportedVideoSizes();
        if (activity.supportedVideoSizes == null)
        {
            activity.supportedVideoSizes = supportedPreviewSizes;
        }
        // The preview size uses the same choice as recording but is picked from the preview sizes,
        // not from supportedVideoSizes.
        Size previewSize = activity.selectVideoSize(supportedPreviewSizes);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // 15 frames per second, the same rate the recorder is given in doBtnAction.
        parameters.setPreviewFrameRate(15);
        activity.m_voCamera.setParameters(parameters);
        activity.m_voCamera.startPreview();
        activity.m_voCamera.cancelAutoFocus();
    }
    
    /**
     * 按钮点击事件处理
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            case R.id.image_recording_stop:
                // recordStartTime is set only after recording starts; a stop tap 800 ms later
                // gives 800 < 1000 and is ignored, so recording and the countdown carry on.
                if ((System.currentTimeMillis() - recordStartTime) < 1000)
                {// 录制不足1秒时不处理
                    return;
                }
                
                try
                {
                    // stop
                    mediaRecorder.stop();
                    // lock() takes the camera back from the recorder so the preview and
                    // releaseCamera can use it again.
                    m_voCamera.lock();
                }
                catch (Exception localException3)
                {
                    // Nothing valid was recorded: the file is dropped and recording can start again.
                    Logger.error(TAG, localException3.getMessage());
                    releaseRecorder();
                    videoFile.delete();
                    countDownTimer.cancel();
                    bottomLayout.setVisibility(View.VISIBLE);
                    recordingLayout.setVisibility(View.GONE);
                    return;
                }
                // 重命名录像文件
                videoName = "VID_" + dateFormat.format(new Date()).toString() + ".mp4";
                File descFile = new File(cameraDir, videoName);
                // The rename stays in cameraDir: the temp file becomes VID_ plus the
                // yyyyMMdd_HHmmss_SSS stamp plus .mp4; if the temp file is gone the viewer still
                // gets the new path.
                if (videoFile.exists())
                {
                    videoFile.renameTo(descFile);
                }
                // Stops the 30-second countdown, which was started together with the recorder.
                countDownTimer.cancel();
                bottomLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                Intent localIntent = new Intent();
                localIntent.setClass(VideoAlbumActivity.this, VideoViewActivity.class);
                // The path passed is the same as descFile's path: cameraDir, a slash, then
                // videoName.
                localIntent.putExtra(VideoViewActivity.INTER_VIDEO_PATH,
                        new StringBuilder(String.valueOf(cameraDir.getAbsolutePath())).append("/").append(videoName)
                                .toString());
                // onActivityResult does not check request code 4; any RESULT_OK reply carrying
                // videoPath is forwarded.
                startActivityForResult(localIntent, 4);
                // 刷新手机相册
                Uri uri = Uri.fromFile(descFile);
                // Asks the media scanner to index the renamed file so the phone's gallery lists
                // it.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                
                // 停止视频录制
                releaseRecorder();
                // The recorder is released before the camera, so no camera stays open while the
                // viewer runs.
                releaseCamera();
                // On devices whose manufacturer string matches this check the preview surface is
                // hidden; onStart shows it again.
                if (android.os.Build.MANUFACTURER.toLowerCase().contains("sunniwell"))
                {// sunniwell 平台：录制结束后隐藏视频预览
                    cameraPreview.setVisibility(View.GONE);
                }
                break;
            case R.id.image_photo_btn:
                // 开始录制
                if (mediaRecorder == null)
                {// 创建实例对象
                    mediaRecorder = new MediaRecorder();
                }
                else
                {// 复位状态
                    mediaRecorder.reset();
                }
                
                // 设置摄像头，
                m_voCamera.unlock();
                // setCamera follows the unlock() on the line above, which hands the camera to the
                // recorder; the stop branch and releaseCamera lock it back.
                mediaRecorder.setCamera(m_voCamera);
                // 设置预览
                mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
                // 设置视频源为摄像头
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // 设置音频源为MIC
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                // 设置视频的输出格式，mp4
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // MediaRecorder needs the sources set before the output format, and the format
                // before size, rate, bitrate and encoders, which is why these calls run in this
                // order; supportedVideoSizes is filled by startPreview, so the preview must have
                // started first.
                Size videoSize = this.selectVideoSize(supportedVideoSizes);// 选择合适的分辨率
                mediaRecorder.setVideoSize(videoSize.width, videoSize.height); // 设置视频的长和宽
                mediaRecorder.setVideoFrameRate(15);

                // 800 * 1024 = 819,200 bits per second.
                mediaRecorder.setVideoEncodingBitRate(800 * 1024); //设置视频编码位率

                
                // 30000 ms caps a take at 30 seconds, matching the 30'' label set when recording
                // starts.
                mediaRecorder.setMaxDuration(30000);
                // 设置视频、音频的编码格式
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                
                // 指定录像视频输出保存的文件
                try
                {
                    // createTempFile puts a unique number between the prefix and .mp4, so each
                    // take gets its own file in cameraDir until the stop branch renames it.
                    videoFile = File.createTempFile("Vedio", ".mp4", cameraDir);
                }
                catch (IOException e)
                {
                    Logger.error(TAG, e.getMessage());
                    SystemUtil.showToast("录像文件无法保存");
                    return;
                }

                
                mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
                try
                {
                    // prepare() must succeed before start(); if either throws, the recorder is
                    // released, the empty file is deleted and the screen stays on the start
                    // buttons.
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                    releaseRecorder();
                    videoFile.delete();
                    return;
                }
                
                // 显示正在录制
                bottomLayout.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.VISIBLE);
                // 录制中按钮获得焦点
                findViewById(R.id.image_recording_stop).requestFocus();
                // 重置录制时间、颜色
                timeText.setText("30''");
                timeText.setTextColor(getResources().getColor(R.color.white));
                // 开启定时器
                countDownTimer.start();
                // Set only after start() succeeded, so the one-second check in the stop branch
                // counts from the real start of recording.
                this.recordStartTime = System.currentTimeMillis();
                
                break;
            case R.id.image_back_btn:
                // The recorder goes first because it may still hold the camera after unlock; the
                // camera is released after it.
                this.releaseRecorder();
                this.releaseCamera();
                finish();
                break;
        }
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Whatever the viewer returns, the countdown label goes back to its 30-second starting
        // text for the next take.
        timeText.setText("30''");
        timeText.setTextColor(getResources().getColor(R.color.white));
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a RESULT_OK reply carrying a videoPath is passed on; a plain back from the viewer
        // leaves this screen open for another take.
        if (resultCode == RESULT_OK && null != data.getStringExtra("videoPath"))
        {
            
            Intent localIntent = new Intent();
            localIntent.putExtra("videoPath", data.getStringExtra("videoPath"));
            setResult(RESULT_OK, localIntent);
            finish();
            
        }
    }
    
    /**
     * 手机返回键调用
     */
    @Override
    public void onBackPressed()
    {
        // 模拟点击事件
        findViewById(R.id.image_back_btn).performClick();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // If the base onCreate throws NullPointerException the activity returns without a layout,
        // leaving sdkTask null so onDestroy skips its cleanup.
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException exception)
        {
            return;
        }
        // 加载主界面布局文件
        setContentView(R.layout.activity_video_album);
        
        // 初始化Sdk定义消息
        recordHandler = new VideoAlbumHandler(this);
        sdkTask = new Downloader(VideoAlbumActivity.class.getName(), recordHandler);
        
        // 时间格式
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
        
        // 获取录制布局
        recordingLayout = (RelativeLayout) findViewById(R.id.bottom_layout_recording);
        // 获取底部按钮布局
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // 获取录制的时间
        timeText = (TextView) findViewById(R.id.txt_time_tik);
        
        // 获取视频预览布局
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        
        // Recordings go to SdkConfig.appFolder followed by /DCIM/Camera/, and the folder is
        // created on first use.
        cameraDir = new File(SdkConfig.appFolder + dcimPath + "Camera/");
        if (!cameraDir.exists())
        {
            cameraDir.mkdirs();
        }

        // Created once here; each take restarts it with countDownTimer.start() and each stop or
        // failure cancels it.
        countDownTimer = new RecordingCountDownTimer(this);
        
        int maxWidth = getWindowManager().getDefaultDisplay().getWidth();
        int maxHeight = getWindowManager().getDefaultDisplay().getHeight();
        int width;
        int height;
        // Fits a 4:3 box inside the display by comparing cross products instead of dividing:
        // 1920x1080 gives 921600 >= 691200, so height 1080 and width 1440; 720x1280 gives 345600 <
        // 819200, so width 720 and height 540.
        if ((maxWidth * 480) >= (maxHeight * 640))
        {// 高度为基准
            height = maxHeight;
            width = (maxHeight * 640) / 480;
        }
        else
        {// 宽度为基准
            width = maxWidth;
            height = (maxWidth * 480) / 640;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        cameraPreview.setLayoutParams(layoutParams);

        previewHolder = cameraPreview.getHolder();
        // Surface events go to CameraSurfaceCallback, which is built with this activity.
        previewHolder.addCallback(new CameraSurfaceCallback(this));
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // sdkTask is set only when onCreate got past the base class, so this check skips cleanup
        // for an activity that returned early.
        if (sdkTask != null)
        {
            ImageLoader.getInstance(this).clearCache();
            countDownTimer.cancel();
            sdkTask.destroy();
        }
        super.onDestroy();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Gives focus back to the start button each time the screen resumes, for example after the
        // viewer closes.
        findViewById(R.id.image_photo_btn).requestFocus();
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onStart()
     */
    @Override
    protected void onStart()
    {
        // Shows the preview again that the stop branch hid on devices matching this manufacturer
        // check.
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("sunniwell"))
        {// sunniwell 平台：重新显示视频预览
            cameraPreview.setVisibility(View.VISIBLE);
        }
        super.onStart();
    }
    
}
