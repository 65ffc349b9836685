/*
 * Hands thumbnail requests to a worker thread one at a time and keeps a memory cache sized from
 * the device memory class, plus a disk cache folder named thumbnails. Pending requests wait in
 * thumbnailQueue. dispatchNext moves one to loadingQueue and posts it to the worker, and
 * ResultHandler on the main thread takes the head of loadingQueue, shows the result, marks the
 * worker idle and dispatches the next request. The single instance must be obtained on the UI
 * thread. Audio duration text is measured with MediaPlayer and cached per path.
 */
package com.talletia.ucs.media2;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.talletia.ucs.log.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public final class ImageLoader
{
  private static Context appContext;
  private static ImageLoader instance;
  public LruCache memoryCache;
  public DiskBitmapCache diskCache;
  /**
   * Holds requests not yet sent to the worker; loadingQueue holds sent ones in sending order, so
   * ResultHandler can pair each result with the oldest entry.
   */
  Queue thumbnailQueue = new LinkedList();
  Queue loadingQueue = new LinkedList();
  /**
   * False while a request is with the worker; only markIdle sets it back to true.
   */
  boolean workerIdle = true;
  /**
   * Set to false after the first displayed result, so only that image fades in.
   */
  boolean fadeIn = true;
  Handler workerHandler;
  HashMap durationCache = new HashMap();
  Handler mainHandler = new ResultHandler(this);

  private ImageLoader(Context context)
  {
    int memoryClass = ((ActivityManager)context.getSystemService("activity")).getMemoryClass();
    if (memoryClass > 32)
      memoryClass = 32;
    // The memory class in MB is capped at 32 and one eighth is used; for example, 64 is capped to
    // 32, giving 32 x 1048576 / 8 = 4194304 bytes.
    int cacheSize = 1048576 * memoryClass / 8;
    this.memoryCache = new ThumbnailMemoryCache(this, cacheSize);
    this.diskCache = DiskBitmapCache.open(DiskBitmapCache.getCacheFile(context, "thumbnails"));
  }

  private static int getAudioDuration(String path) {
      MediaPlayer player = new MediaPlayer();
      int duration = -1;
      try {
          player.setDataSource(path);
          player.prepare();
          Logger.debug("audio", "the duration--" + player.getDuration()/ 1000.0);
          // Adding 500 ms before dividing rounds to the nearest second; for example, 1499 ms gives
          // floor(1.999) = 1 and 1500 ms gives 2.
          duration = (int) Math.floor((player.getDuration() + 500) / 1000.0);
          Logger.debug("audio", "floor the duration--" + duration);
      } catch (Exception e) {
          duration = -1;
      }finally{
          player.release();
      }
      // Clips shorter than half a second report 1 rather than 0; a failed read stays -1.
      if (duration == 0) {
          duration = 1;
      }
    return duration;
  }
  
  public static ImageLoader getInstance(Context context)
  {
    // The check runs on every call, not just the first, and each call replaces the stored
    // application context.
    if (Looper.myLooper() != Looper.getMainLooper())
      throw new RuntimeException("Cannot instantiate outside UI thread.");
    appContext = context.getApplicationContext();
    if (instance == null)
      instance = new ImageLoader(appContext);
    return instance;
  }

  // Returns the audio length as text, e.g. minutes + minuteUnit + seconds + secondUnit; results are cached per path
  static String getDurationText(ImageLoader loader, String secondUnit, String minuteUnit, String path)
  {
    String text;
    if (loader.durationCache.containsKey(path))
    {
      text = (String) loader.durationCache.get(path);
    }
    else
    {
      int duration = getAudioDuration(path);
      // For example, 125 seconds gives 2 and 5, so the text is "2" + minuteUnit + "5" +
      // secondUnit; 120 seconds gives only the minute part; -1 gives "-1" + secondUnit.
      int minutes = duration / 60;
      int seconds = duration % 60;
      if (minutes > 0)
      {
        text = minutes + minuteUnit;
        if (seconds > 0)
          text = text + seconds + secondUnit;
      }
      else
      {
        text = seconds + secondUnit;
      }
      loader.durationCache.put(path, text);
    }
    return text;
  }

  static void markIdle(ImageLoader loader)
  {
    loader.workerIdle = true;
  }

  // Starts the worker thread if needed and hands it the next pending request when it is idle
  static void dispatchNext(ImageLoader loader)
  {
    // The worker thread and its handler are created on the first dispatch and reused after that.
    if (loader.workerHandler == null)
    {
      HandlerThread thread = new HandlerThread("image_loader");
      thread.start();
      loader.workerHandler = new ThumbnailHandler(loader, thread.getLooper());
    }
    // Sends nothing while a request is in progress, so at most one request is with the worker at a
    // time.
    if (loader.workerIdle && loader.thumbnailQueue.size() > 0)
    {
      ThumbnailRequest request = (ThumbnailRequest) loader.thumbnailQueue.remove();
      Message message = loader.workerHandler.obtainMessage(1, request);
      loader.workerHandler.sendMessage(message);
      loader.workerIdle = false;
      loader.loadingQueue.add(request);
    }
  }

  /**
   * Empties the thumbnail memory cache.
   */
  public final void clearCache()
  {
    this.memoryCache.evictAll();
  }

  /**
   * Drops only requests not yet sent; a request already with the worker keeps its loadingQueue
   * entry so that its result still pairs correctly.
   */
  public final void clearPendingQueue()
  {
    this.thumbnailQueue.clear();
  }
}
