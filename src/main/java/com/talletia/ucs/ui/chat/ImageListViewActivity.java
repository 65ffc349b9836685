/*
 * Shows one image full screen, which can be panned and zoomed by touch gestures, the D-pad and the
 * volume keys. When the intent carries a "path", a small 100x100 preview is decoded right away and
 * the full image is decoded on a background thread. When it carries a "msgID" instead, the
 * message's thumbnail is shown while the full image is loaded from a local file or downloaded.
 * showLoadedImage receives the full bitmap, sets the minimum scale that fits it on screen and
 * centers it. Every gesture or key edits imageMatrix and then calls clampScale, which enforces
 * that minimum in zoom mode and re-centers the image through centerImage.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

/**
 * 图片查看界面，支持触摸和按键拖动、缩放。
 */
public class ImageListViewActivity extends UcsActivity implements
        View.OnTouchListener {

    static final String TAG2 = ImageListViewActivity.class.getSimpleName();

    private SdkConfig sdkCore;

    private UcsDatabase messageStore;

    /** 文件下载工具类 */
    private Downloader downloader;

    /** 文件下载回调句柄 */
    Handler handler;

    /** 图片路径 */
    String imagePath;

    /** 图片位图对象 */
    Bitmap bitmap;

    /** 底部布局 */
    private RelativeLayout bottomLayout;

    /** 显示图片区域 */
    ImageView imageView;

    ProgressBar progressBar;

    /** 发送按钮 */
    private ImageView sendButton;

    /**
     * Set only in the msgID flow; it stays null when the screen is opened with a path.
     */
    ChatMessage message;

    // 矩阵类 
    Matrix imageMatrix = new Matrix();
    // 前一个矩阵类
    Matrix savedMatrix = new Matrix();

    // 操作模式 
    // 1:拖动, 2:缩放
    int touchMode = 0;

    /**
     * Where the current one-finger drag began; each ACTION_MOVE translates by the total offset
     * from this point.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    // 旧的触屏间距
    float oldDistance = 1f;

    // 最小缩放 控制缩小到初始大小，不能再小
    float minScale = 1f;

    PointF downPoint = new PointF();
    PointF upPoint = new PointF();

    /**
     * One-finger drags start only when this is true. A pinch sets it, and clampScale clears it
     * once the scale falls back to minScale.
     */
    boolean isZoomed = false;

    /** 计算两个触点之间的距离 */
    private static float spacing(MotionEvent event) {
        // Uses pointer indices 0 and 1, so the event must contain at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 显示载入完成的大图；为null时显示下载失败布局。
     * @param loaded 载入的位图
     */
    void showLoadedImage(Bitmap loaded) {
        if (loaded == null) {
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
        }
        else {
            // Replaces the preview bitmap; centerImage measures whatever this field holds.
            bitmap = loaded;
            // 超大图片使用软件层绘制
            if (bitmap.getWidth() > 4096 || bitmap.getHeight() > 4096) {
                // Bitmaps wider or taller than 4096 px are drawn with a software layer instead of
                // the hardware-accelerated path.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            imageView.setImageBitmap(loaded);
            // Scale that fits the whole bitmap on screen: on a 1920x1080 screen a 3840x2160 bitmap
            // gives min(0.5, 0.5) = 0.5. A smaller image gives a value above 1, which is ignored,
            // so it is never enlarged past its real size.
            float fitScale = Math.min((float) UCSApplication.screenWidth / bitmap.getWidth(),
                    (float) UCSApplication.screenHeight / bitmap.getHeight());
            if (fitScale < 1.0) {
                minScale = fitScale;
            }
            // postScale composes with the current matrix, so the fit is applied on top of whatever
            // matrix is already set.
            imageMatrix.postScale(minScale, minScale);
            centerImage();
            imageView.setImageMatrix(imageMatrix);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
    }

    /**
     *  导入指定路径的图片，根据文件大小选择采样率。
     * <li> 如果文件不超过1MB, 不压缩
     * <li> 否则取文件MB数的平方根s: s<3 采样2, s<6.5 采样4, s<8 采样8, 其余按s采样
     * @param filePath 文件路径
     * @return 压缩后的bitmap对象
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        Bitmap bitmap = null;
        // Size in megabytes, taken as a fractional value.
        double fileSizeMB = SystemUtil.getFileSize(filePath) / (1024.0 * 1024);
        BitmapFactory.Options opts;
        if (fileSizeMB > 1) {
            opts = new BitmapFactory.Options();
            // Worked values: 4 MB gives a square root of 2, so sample 2; 25 MB gives 5, so 4; 50
            // MB gives about 7.07, so 8; 100 MB gives 10, used as it is. BitmapFactory treats the
            // sample size as a power of two.
            double compressRatio = Math.sqrt(fileSizeMB);

            if (compressRatio < 3) { 
                opts.inSampleSize = 2;
            }
            else if (compressRatio < 6.5) { 
                opts.inSampleSize = 4;
            }
            else if (compressRatio < 8) { 
                opts.inSampleSize = 8;
            }
            else { 
                opts.inSampleSize = (int) compressRatio;
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        }
        else {
            // Files of 1 MB or less are decoded at full resolution.
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        return bitmap;
    }

    /**
     * 限定缩放比例，防止放大后难以复原。
     */
    private void clampScale() {
        // 获取拖动后的位置 
        float v[] = new float[9];
        // v[0] is the matrix's X scale factor; the scale is always applied equally on both axes
        // here, so it stands for the zoom level.
        imageMatrix.getValues(v);

        if (touchMode == 2) {
            if (v[0] <= minScale) { 
                // setScale replaces the whole matrix, which drops any translation. centerImage
                // then places the image again.
                imageMatrix.setScale(minScale, minScale);
                isZoomed = false;
            }
            else {
                isZoomed = true;
            }
        }
        centerImage();
    }

    /**
     * 将显示的图片以中心大小剧中。
     */
    final void centerImage() {

        Matrix matrix = new Matrix();
        matrix.set(imageMatrix);
        // The bitmap's bounds, mapped through a copy of the matrix, give where it currently sits
        // on screen. The bitmap must be non-null.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        int screenHeight = UCSApplication.screenHeight;
        if (height < screenHeight) {
            // When the image is shorter than the screen, it is centered vertically. For example,
            // with a screen height of 1080, an image 540 high with its top at 100 gets deltaY =
            // 270 - 100 = 170.
            deltaY = (screenHeight - height) / 2 - rect.top;
        }
        else if (rect.top > 0) { 
            // When the image is taller than the screen, a gap above it is closed by moving it up;
            // a gap below it is closed by aligning its bottom with the view's height.
            deltaY = -rect.top;
        }
        else if (rect.bottom < screenHeight) {
            deltaY = imageView.getHeight() - rect.bottom;
        }

        int screenWidth = UCSApplication.screenWidth;
        if (width < screenWidth) {
            // Same rule on the X axis: narrower images are centered; wider ones are shifted so
            // that no empty margin shows on the left or right.
            deltaX = (screenWidth - width) / 2 - rect.left;
        }
        else if (rect.left > 0) {
            deltaX = -rect.left;
        }
        else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 载入大图的耗时工作，交由子线程完成。
     * @param imagePath 图片URL或路径
     */
    public final void loadImage(final String imagePath) {
        // Each call starts a new thread running ImageLoadRunnable for the given path.
        Thread th = new Thread(new ImageLoadRunnable(this, imagePath));
        th.start();
    }

    @Override
    public void onBackPressed() {
        // Sets the zoom_out animation for closing the screen.
        overridePendingTransition(0, R.anim.zoom_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        setContentView(R.layout.activity_image_list_view);

        sdkCore = UCSApplication.getInstance().getSdkCore();
        messageStore = UCSApplication.getInstance().getDatabase();

        handler = new ImageListHandler(this);
        downloader = new Downloader(ImageListViewActivity.class.getName(), handler);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_loding);
        imageView = (ImageView) findViewById(R.id.showView);
        imageView.setOnTouchListener(this);

        sendButton = (ImageView) findViewById(R.id.image_send_btn);
        sendButton.requestFocus();
        sendButton.setOnClickListener(new ImageListConfirmListener(this));

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        // A non-empty "path" selects the local-file flow in the else branch; otherwise the screen
        // opens from a message ID.
        imagePath = getIntent().getStringExtra("path");
        // With no path, the message is looked up by ID, first in the message helper and then in
        // the database. If neither finds it, the screen closes.
        if (TextUtils.isEmpty(imagePath)) {
            String msgID = getIntent()
                    .getStringExtra("msgID");
            message = sdkCore.getMessageHelper().findMessage(msgID);
            if (message == null) {
                message = messageStore.queryMsgRecord(msgID, 
                        SdkConfig.currentUser.getUri());
            }
            if (message == null) {
                finish();
                return;
            }
            // When the message has no media attached, the file record is looked up by file ID; if
            // none is found, the screen closes.
            if (message.getMedia() == null) {
                FileInfo f = messageStore.queryNewInvite(message.getFileId());
                if (f != null) {
                    message.setMedia(f);
                }
                else {
                    finish();
                    return;
                }
            }
            imagePath = message.getMedia().getThumbnailPath();
            // The bottom layout, which holds the send button, is hidden when viewing a message's
            // image.
            bottomLayout.setVisibility(View.GONE);
            // A non-empty file path that does not contain "http" is treated as a local file and
            // decoded directly; any other path is downloaded.
            if(!TextUtils.isEmpty(message.getMedia().getFilePath()) && !message.getMedia().getFilePath().contains("http"))
            {
                // 本地路径直接载入原图
                loadImage(message.getMedia().getFilePath());
            }
            else
            {
                // Messages whose group ID is "-1" get a download URL built from the media's file
                // ID and the sender; for other messages, the stored file path is used as the URL.
                if("-1".equals(message.getGroupId()))
                {
                    // 按文件ID和发送者拼接下载地址
                    downloader.download(Downloader.buildUrl(message.getMedia().getFileId(), 
                            message.getSenderId()), message);
                }
                else
                {
                    downloader.download(message.getMedia().getFilePath(), message);
                }
            }

            //显示缩略图片
            try {
                // Decodes the thumbnail to show while the full image loads. If decoding throws,
                // onCreate stops here with no image shown.
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (Exception e) {
                return;
            }
        }
        else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // First pass reads only the image dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath, options);
            // Sample size from an estimated 4 bytes per pixel per 2,000,000: a 4000x3000 image
            // gives 48,000,000 / 2,000,000 = 24.
            options.inSampleSize = (options.outHeight * options.outWidth * 4) / 2000000;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            // Crops the decoded image to a 100x100 preview. The OPTIONS_RECYCLE_INPUT flag
            // recycles the larger decoded bitmap.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            // The full-size image is loaded separately on a background thread.
            loadImage(imagePath);
        }
        if (bitmap == null) {
            // A null preview means the file could not be read; the dialog's OK button is handled
            // by ImageListCloseListener.
            CommonDialog dlg = new CommonDialog(this);
            dlg.setMessageResource(R.string.file_read_failure);
            dlg.setTitle(R.string.reg_dialog_title_warming);
            dlg.setPositiveButton(R.string.ok,
                    new ImageListCloseListener(this));
            dlg.show();
        }
        else {
            imageView.setImageBitmap(bitmap);
            // The progress bar stays visible over the preview until showLoadedImage hides it on
            // failure or replaces the image.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (downloader != null) {
            // The isRecycled check avoids recycling a bitmap twice. The bitmap is released only
            // inside the downloader check.
            if (bitmap != null && bitmap.isRecycled() != true) {
                bitmap.recycle();
            }
            downloader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            // Mode 2 makes clampScale enforce the minimum scale after key zooms. Volume down zooms
            // out by 0.8 and volume up zooms in by 1.2, both around the screen center.
            touchMode = 2;
            imageMatrix.postScale(
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 0.8f : 1.2f,
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 0.8f : 1.2f,
                    UCSApplication.screenWidth / 2,
                    UCSApplication.screenHeight / 2);
            imageView.setImageMatrix(imageMatrix);
            clampScale();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Mode 1 means clampScale only re-centers. Each press moves the image 100 px against
            // the key's direction, so DPAD_RIGHT shifts it left and brings its right side into
            // view.
            touchMode = 1;

            float moveX = 0, moveY = 0;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    moveX = -100;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    moveY = 100;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    moveY = -100;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    moveX = 100;
                    break;
                default:
                    break;
            }
            imageMatrix.postTranslate(moveX, moveY);
            imageView.setImageMatrix(imageMatrix);
            clampScale();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking removes the pointer index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 设置拖动模式 
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                // The matrix is saved at the start of the gesture so that each move can be applied
                // to it from the beginning instead of adding to the previous move.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                if (isZoomed) {
                    touchMode = 1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);

                // A pinch starts only when the fingers are more than 10 px apart, which keeps
                // oldDistance from being a tiny divisor.
                if (spacing(event) > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint.set(
                            (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    touchMode = 2;
                    isZoomed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                double dis = Math.sqrt((upPoint.x - downPoint.x)
                        * (upPoint.x - downPoint.x) + (upPoint.y - downPoint.y)
                        * (upPoint.y - downPoint.y));
            // ACTION_UP falls through to this case, so lifting the last finger or a second finger
            // ends the gesture the same way.
            case MotionEvent.ACTION_POINTER_UP:
                //两指同时松开 或  单指松开
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Records the latest touch position on every move.
                upPoint.set(event.getX(), event.getY());
                if (touchMode == 1) {
                    // 是一个手指拖动
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX()
                            - startPoint.x, event.getY()
                            - startPoint.y);
                }
                else if (touchMode == 2) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        // The zoom factor is taken against the starting spacing: fingers that
                        // began 200 px apart and are now 300 px apart give 1.5, applied around the
                        // starting midpoint.
                        float scale = (newDist / oldDistance);
                        imageMatrix.postScale(scale, scale, midPoint.x,
                                midPoint.y);
                        // 设置缩放 
                    }
                }
                break;
            default:
                break;
        }
        // Every event, including down and up, reapplies the matrix and then clamps and re-centers
        // it.
        imageView.setImageMatrix(imageMatrix);

        clampScale();

        // The touch is always consumed, so this view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

}
