package com.talletia.ucs.ui.common;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen for the user's portrait: shows the preview, and a click (or the OK key) takes a
 * picture, stores it as headpic.jpg in the image folder and returns RESULT_OK.
 */
public class TakePictureActivity extends UcsActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = TakePictureActivity.class.getSimpleName();

    private SurfaceView surfaceView;
    private Camera camera;
    private boolean taking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open(0);
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera failed: " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.error(TAG, "start preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            takePicture();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        takePicture();
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                FileOutputStream out = null;
                try {
                    // 保存头像
                    out = new FileOutputStream(SdkConfig.seeyouFolder + "/headpic.jpg");
                    out.write(data);
                    out.flush();
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    Logger.error(TAG, "save picture failed: " + e.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
                finish();
            }
        });
    }
}
