/*
 * Loads bitmaps into ImageViews without blocking the UI thread. displayImage first checks an
 * in-memory LRU cache. On a miss it queues a request, and sendRequest hands one request at a time
 * to a single background HandlerThread. That thread makes a video thumbnail, decodes a local file,
 * or reads the disk cache, puts the result in the memory cache, and replies to the UI handler. The
 * UI handler applies the bitmap only if the view's tag still equals the url, then marks the loader
 * idle and sends the next request. The two queues and the idle flag are changed from displayImage
 * and from the UI handler without locking. isFromNet and textMap are written from both threads.
 * The instance must be created through from() on the main thread.
 */
package com.talletia.ucs.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.ucs.media2.DiskBitmapCache;
import com.talletia.ucs.util.log.UcsLog;
import com.talletia.ucs.util.security.SecurityUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * 自定义异步图片加载器
 */
public class ImageLoader {

    /**
     * The one shared instance, built on the first call to from().
     */
    private static ImageLoader imageLoader;

    private static final int DISK_CACHE_SIZE = 20*1024*1024;// Unit:Byte(B)
    private static final String DISK_CACHE_SUBDIR = "thumbnails";

    // 图片加载器异步线程与UI主线程之间通讯的消息类型
    private static final int MSG_REQUEST = 0x1;
    private static final int MSG_REPLY = 0x2;
    private static final int MSG_STOP = 0x3;

    // 保存在请求队列中待处理的ImageRef
    private Queue<ImageRef> mImageQueue = new LinkedList<ImageRef>();
    // 保存从请求队列中取出的ImageRef，并存入此队列，表示此ImageRef正在被处理，其他的与此ImageRef对象所关联的ImageView
    // 对象重复的ImageRef对象将被过滤掉
    private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();

    // 图片的内存缓存
    public LruCache<String, Bitmap> mMemoryCache;
    /**
     * Reads on a memory miss go to this cache on the loader thread, for URLs that are neither .mp4
     * files nor paths containing "storage".
     */
    public DiskBitmapCache mDiskCache;// 磁盘缓存

    // 图片加载器处理图片加载的异步线程
    private Handler mImageLoaderHandler;
    // UI主线程，用来接收已异步加载处理好的图片
    private Handler mImageManagerHandler = new Handler() {
        // Runs on the main looper, because Handler() binds to the creating thread and from()
        // requires the main thread. Since only one request is in flight at a time, the head of
        // mRequestQueue is always the request this reply belongs to.
        @Override
        public void handleMessage(Message msg) {

            if (msg != null) {
                switch (msg.what) {
                case MSG_REPLY:
                    ImageRef imageRef = mRequestQueue.remove();
                    if (imageRef != null && imageRef.imageView != null
                            && imageRef.imageView.getTag() != null && imageRef.url != null) {
                        // A null bitmap means decoding failed, and the view keeps its placeholder.
                        if (msg.obj instanceof Bitmap && msg.obj != null) {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            // The view may have been given a new url since the request was sent.
                            // In that case the stale bitmap is not shown, but it was already
                            // cached on the loader thread.
                            if (imageRef.url.equals((String) imageRef.imageView.getTag())) {
                                Bundle bundle = msg.getData();
                                if(bundle != null){
                                    if(bundle.getString("duration")!=null && imageRef.textView != null){
                                        imageRef.textView.setText(bundle.getString("duration"));
                                    }
                                }
                                // isFromNet is set by the loader thread when it resized an image,
                                // which makes the result fade in. It is cleared once a bitmap is
                                // applied.
                                setImageBitmap(imageRef.imageView, bitmap, isFromNet);
                                isFromNet = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }

            // 每处理好一张图片，就发送一个新加载请求消息
            mImageLoaderIdle = true;
            // Every message, whether or not it carried a usable bitmap, frees the loader for the
            // next queued request. The null check is needed because sendRequest creates the loader
            // handler lazily.
            if (mImageLoaderHandler != null)
                sendRequest();
        }
    };

    /**
     * Always the application context, which is replaced on each from() call; urlToFilePath reads
     * it for the cache directory.
     */
    private static Context mContext;
    // 图片加载器空闲状态标识位
    private boolean mImageLoaderIdle = true;
    // 标记是否是刚下载的图片
    private boolean isFromNet = true;

    // ImageLoader为单例
    private ImageLoader(Context context) {
        // The memory class, in megabytes, is capped at 32, so the cache is at most 4 MB. For
        // example, a memory class of 64 is capped to 32, giving 32 × 1024 × 1024 / 8 = 4,194,304
        // bytes; a memory class of 24 gives 3 MB.
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if(memClass>32){
            memClass = 32;
        }
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        // Entries are weighed by pixel bytes. For example, a 100×100 ARGB_8888 bitmap has 400 row
        // bytes × 100 rows = 40,000 bytes.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        File cacheDir = DiskBitmapCache.getCacheFile(context, DISK_CACHE_SUBDIR);

        // The cache holds up to DISK_CACHE_SIZE bytes.
        mDiskCache = DiskBitmapCache.open(cacheDir);
    }

    // 单例
    public static ImageLoader from(Context context) {
        // The reply handler field is created on the thread that builds the instance, so that
        // thread must be the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }

        mContext = context.getApplicationContext();

        if (imageLoader == null) {
            imageLoader = new ImageLoader(mContext);
        }

        return imageLoader;
    }

    /**
     * 设置ImageView显示的图片
     *
     * @param imageView
     *            显示图片的ImageView
     * @param url
     *            图片的url
     * @param resId
     *            ImageView默认显示的图片ID，负数表示默认显示为空
     */
    public void displayImage(ImageView imageView, String url, int resId) {
        // Does nothing when the view already carries this url, so rebinding the same row neither
        // reloads nor resets the placeholder.
        if (imageView == null || (imageView.getTag() != null && imageView.getTag().toString().equals(url))) {
            return ;
        }
        // A negative resId leaves the background and the current image untouched.
        if (resId >= 0) {
            if (imageView.getBackground() == null) {
                imageView.setBackgroundResource(resId);
            }
            imageView.setImageDrawable(null); // 清除图片，显示Background上的图片
        }

        if (url == null || url.equals(""))
            return;

        // The tag is set before the lookup so that the reply handler can drop results for an
        // earlier url on this view.
        imageView.setTag(url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false); // 缓存中有此图片对象，直接显示
        } else {
            // 缓存中没有此图片对象，需要异步请求加载此图片
            String filePath = urlToFilePath(url);
            // urlToFilePath returns null for a url with no '.', and then nothing is queued.
            if (filePath != null) {
                ImageRef imageRef = new ImageRef(imageView, url, filePath, resId);
                queueImage(imageRef);
            }
        }
    }

    /**
     * Sized variant. The cache key is the url followed by the width and height digits; for
     * example, "a.jpg" at 100×80 gives "a.jpg10080". There is no early return on a matching tag,
     * so every call on a miss queues again.
     */
    public void displayImage(ImageView imageView, String url, int resId, int width, int height) {
        if (imageView == null){
            return ;
        }
        if (resId >= 0) {
            if (imageView.getBackground() == null) {
                imageView.setBackgroundResource(resId);
            }
            imageView.setImageDrawable(null); // 清除图片，显示Background上的图片
        }

        if (url == null || url.equals(""))
            return;

        imageView.setTag(url);
        Bitmap bitmap = mMemoryCache.get(url+width+height);
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false); // 缓存中有此图片对象，直接显示
        } else {
            // 缓存中没有此图片对象，需要异步请求加载此图片
            String filePath = urlToFilePath(url);
            if (filePath != null) {
                ImageRef imageRef = new ImageRef(imageView, url, filePath, resId, width, height);
                queueImage(imageRef);
            }
        }
    }

    /**
     * Also shows a duration in textView. On a cache hit the text comes from textMap or is computed
     * right away on the calling thread with MediaPlayer.
     */
    public void displayImageAndText(TextView textView, ImageView imageView, String url, int resId, int width, int height) {
        if (imageView == null || textView == null){
            return ;
        }
        if (resId >= 0) {
            if (imageView.getBackground() == null) {
                imageView.setBackgroundResource(resId);
            }
            imageView.setImageDrawable(null); // 清除图片，显示Background上的图片
        }

        if (url == null || url.equals(""))
            return;

        imageView.setTag(url);
        Bitmap bitmap = mMemoryCache.get(url+width+height);
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false); // 缓存中有此图片对象，直接显示
            if(textMap.containsKey(url)){
                textView.setText(textMap.get(url));
            }else {
                // fomatDutation already stores its result in textMap, so this put writes the same
                // value again.
                String duration = fomatDutation("\"", "\'", url);
                textMap.put(url, duration);
                textView.setText(duration);
            }

        } else {
            // 缓存中没有此图片对象，需要异步请求加载此图片
            String filePath = urlToFilePath(url);
            if (filePath != null) {
                ImageRef imageRef = new ImageRef(textView, imageView, url, filePath, resId, width, height);
                queueImage(imageRef);
            }
        }
    }

    /**
     * A synchronized map, because the loader thread (through fomatDutation) and the calling thread
     * both read and write it.
     */
    private Map<String, String> textMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * 将图片请求添加到队列中
     *
     * @param imageRef
     *            所有图片请求对象特征
     */
    public void queueImage(ImageRef imageRef) {

        // 删除正在等待队列中与要添加入队列的ImageRef中的imageView所关联的ImageRef对象（如果存在的话）
        Iterator<ImageRef> iterator = mImageQueue.iterator();
        // Pending requests for the same view are removed by identity, so a recycled view loads
        // only its latest url. A request already sent to the loader is not cancelled, but its
        // reply fails the tag check.
        while (iterator.hasNext()) {
            if (iterator.next().imageView == imageRef.imageView) {
                iterator.remove();
            }
        }

        mImageQueue.add(imageRef);
        sendRequest(); // 发送新的请求消息到异步线程处理

    }

    /**
     * 发送新的图片加载请求消息到异步线程处理
     */
    private void sendRequest() {
        // The loader thread is created on the first request and then reused.
        if (mImageLoaderHandler == null) {
            HandlerThread imageLoader = new HandlerThread("image_loader");
            imageLoader.start();
            mImageLoaderHandler = new ImageLoaderHandler(imageLoader.getLooper());
        }

        // 若只有空闲状态且请求队列中还有待处理的ImageRef对象，就发送新的请求消息
        if (mImageLoaderIdle && mImageQueue.size() > 0) {
            // Moves the head request into mRequestQueue and clears the idle flag. No other request
            // is sent until the UI handler sets the flag again.
            ImageRef imageRef = mImageQueue.remove();
            Message msg = mImageLoaderHandler.obtainMessage(MSG_REQUEST, imageRef);
            mImageLoaderHandler.sendMessage(msg);
            mImageLoaderIdle = false;
            mRequestQueue.add(imageRef);
        }
    }

    // 图片加载器异步线程处理段
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(android.os.Looper looper) {
            super(looper);
        }

        /**
         * Runs on the loader thread. The url picks the source: a ".mp4" suffix gives a video
         * thumbnail, a path containing "storage" is decoded as a file, and anything else is read
         * from the disk cache. Every path except a null url ends with a reply, and that reply is
         * what frees the UI side for the next request.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_REQUEST:
                    Bitmap bitmap = null;
                    String duration = null;
                    // 请求加载图片
                    if (msg.obj != null && msg.obj instanceof ImageRef) {
                        ImageRef imageRef = (ImageRef) msg.obj;

                        String url = imageRef.url;
                        if (url == null)
                            break;

                        if(url.toLowerCase(Locale.getDefault()).endsWith(".mp4")){
                            Bitmap tBitmap = ThumbnailUtils.createVideoThumbnail(url, Thumbnails.MICRO_KIND);
                            // Width and height of 0 mean the request was not sized, so the raw
                            // micro thumbnail is used. extractThumbnail scales and centre-crops it
                            // to the requested size and recycles the input.
                            if(imageRef.width != 0 && imageRef.height != 0){
                                bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width, imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                isFromNet = true;
                            }else{
                                bitmap = tBitmap;
                            }
                            // The duration is read here, off the UI thread, and sent back in the
                            // reply's Bundle.
                            duration = fomatDutation("\"", "\'", url);
                        }else if(url.toLowerCase(Locale.getDefault()).contains("storage")){
                            // The first decode only reads the image's bounds and allocates no
                            // pixels.
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inSampleSize = 1;
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(url, opt);

                            int outHeight = opt.outHeight;
                            int outWidth = opt.outWidth;
                            // The sample size is the pixel count × 4 bytes / 2,000,000. For
                            // example, 4000×3000 gives 48,000,000 / 2,000,000 = 24, which
                            // BitmapFactory rounds down to 16, giving about 250×187. 1000×500
                            // gives 1, so the image is decoded at full size. Results of 0 are
                            // treated as 1.
                            opt.inSampleSize = outHeight*outWidth*4/(1000*1000*2);
                            opt.inJustDecodeBounds = false;
                            Bitmap tBitmap = BitmapFactory.decodeFile(url, opt);
                            if(imageRef.width != 0 && imageRef.height != 0){
                                // The EXIF rotation is applied only in the sized path, after
                                // cropping. A 90° turn therefore swaps the dimensions: a 100×80
                                // request comes back 80×100.
                                int degree = Utils.getExifOrientation(url);
                                bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width, imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                if(degree != 0 && bitmap != null){
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(degree);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                }
                                isFromNet = true;
                            }else{
                                bitmap = tBitmap;
                            }
                        }else{
                            bitmap = mDiskCache.getBitmap(url);

                        }

                        // 将下载的图片存入缓存
                        if (bitmap != null) {
                            // Uses the same keys that displayImage reads: url plus size for sized
                            // requests, the bare url otherwise. If a key already has a bitmap,
                            // that first one is kept.
                            if(imageRef.width != 0 && imageRef.height != 0){
                                if (mMemoryCache.get(url+imageRef.width+imageRef.height) == null)
                                    mMemoryCache.put(url+imageRef.width+imageRef.height, bitmap);

                            }else{
                                if (mMemoryCache.get(url) == null)
                                    mMemoryCache.put(url, bitmap);
                            }
                        }
                    }

                    // 将下载或缓存中得到的图片发送给UI主线程进行显示
                    if (mImageManagerHandler != null) {
                        // The bitmap may be null; the reply is still needed so that the UI handler
                        // frees the loader.
                        Message message = mImageManagerHandler.obtainMessage(MSG_REPLY, bitmap);

                        if(duration != null){
                            Bundle bundel = new Bundle();
                            bundel.putString("duration", duration);
                            message.setData(bundel);
                        }

                        mImageManagerHandler.sendMessage(message);
                    }

                    break;

                case MSG_STOP:
                    // Quits the loader looper; after that, messages to mImageLoaderHandler are no
                    // longer handled.
                    Looper.myLooper().quit();

                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * 设置ImageView对象的显示图片
     *
     * @param imageView
     *            所要显示图片的ImageView对象
     * @param bitmap
     *            所要显示的图片Bitmap对象
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isTran) {
        // When isTran is true, the image fades in from transparent over 300 ms. Otherwise it is
        // set at once.
        if (isTran) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(android.graphics.Color.TRANSPARENT), new BitmapDrawable(bitmap) });
            td.setCrossFadeEnabled(true);
            imageView.setImageDrawable(td);
            td.startTransition(300); // 渐进的动画
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * 将图片的URL转换成本地图片存放路径
     *
     * @param url
     *            图片的URL
     * @return String 本地文件存放路径
     */
    public String urlToFilePath(String url) {
        // For example, ".../a.jpg" maps to the cache directory, then "/", then the md5 of the
        // whole url, then ".jpg". The suffix is everything from the last '.'.
        int index = url.lastIndexOf('.');
        if (index == -1)
            return null;

        StringBuilder filePath = new StringBuilder();

        // 图片文件放在接收应用的临时目录,图片文件名md5加密，后缀保持不变
        filePath.append(mContext.getCacheDir().toString()).append('/');
        filePath.append(SecurityUtils.md5Encrypt(url))
                .append(url.substring(index));
        return filePath.toString();
    }

    /**
     * 清空待加载的图片请求队列
     */
    public void stop() {
        // Clears only pending requests. A request already in flight still completes and is shown
        // if its tag still matches; after that, sendRequest finds nothing to send.
        mImageQueue.clear();
    }

    /**
     * One load request: target view, optional duration TextView, url, placeholder and size. A size
     * of 0 means the image is not resized.
     */
    class ImageRef {
        ImageView imageView;
        String url;
        String filePath;
        int resId;
        int width = 0;
        int height = 0;
        TextView textView;

        ImageRef(ImageView iv, String u, String fp, int r) {
            imageView = iv;
            url = u;
            filePath = fp;
            resId = r;
        }

        ImageRef(ImageView iv, String u, String fp, int r, int w, int h) {
            imageView = iv;
            url = u;
            filePath = fp;
            resId = r;
            width = w;
            height = h;
        }

        ImageRef(TextView tv, ImageView iv, String u, String fp, int r, int w, int h) {
            textView = tv;
            imageView = iv;
            url = u;
            filePath = fp;
            resId = r;
            width = w;
            height = h;
        }
    }

    /**
     * 格式化时长 单位转换
     */
    private String fomatDutation(String sec, String min, String recordFile) {

        String result;
        // Each path is measured only once. A failed measurement returns "" without being cached,
        // so that file is opened again on the next call.
        if(textMap.containsKey(recordFile)){
            return textMap.get(recordFile);
        }

        // Examples: 125 s gives "2'5\"", 120 s gives "2'", 45 s gives "45\"". Results are cached
        // in textMap by path. A file the player cannot open shows no duration.
        int time = getAudioDuration(recordFile);
        if (time < 0) {
            return "";
        }
        int time_min = time / 60;
        int time_sec = time % 60;

        if (time_min > 0) {
            result = new StringBuilder().append(time_min).append(min).toString();
            if (time_sec > 0) {
                result = new StringBuilder().append(result).append(time_sec).append(sec).toString();
            }
        } else {
            result = new StringBuilder().append(time_sec).append(sec).toString();
        }

        textMap.put(recordFile, result);

        return result;
    }

    /**
     * 获取音频时长.
     *
     * @param fileName 文件路径
     * @return 时长（秒），失败时返回-1
     */
    private int getAudioDuration(String fileName) {
        // Returns seconds rounded half up: (ms + 500) / 1000, floored. For example, 2,499 ms gives
        // 2 and 2,500 ms gives 3. Any exception gives -1.
        int duration = -1;
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            UcsLog.d("audio", "the duration--"+(mPlayer.getDuration()/1000.0));
            duration=(int) Math.floor((mPlayer.getDuration()+500)/1000.0);
            UcsLog.d("audio", "floor the duration--" + duration);
        } catch (Exception e) {
            duration = -1;
        } finally {
            if (mPlayer != null) {
                // Releases the player's native resources whether or not prepare succeeded.
                mPlayer.release();
            }
        }
        // Clips shorter than half a second round to 0 and are reported as 1, so a readable file is
        // never shown as zero seconds.
        if(duration == 0){
            duration = 1;
        }
        return duration;
    }
}
