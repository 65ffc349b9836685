/*
 * Tracks image file paths in an access-ordered map and decodes bitmaps from them on request. open
 * creates the cache directory if it is missing and returns an instance only when the directory is
 * writable. getBitmap registers existing files the first time it sees them and adds their byte
 * length to a running total. It returns null when the file is missing or when decoding runs out of
 * memory.
 */
package com.talletia.ucs.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DiskBitmapCache
{
  private static final FilenameFilter CACHE_FILE_FILTER = new CacheFileFilter();
  private final int bufferSize = 4096;
  private final File directory;
  private final Map entries;
  private int totalBytes = 0;
  private int entryCount = 0;
  private final int maxEntries = 64;
  private long maxSize = 5242880L;
  private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
  private int compressQuality = 70;

  private DiskBitmapCache(File cacheDir)
  {
	  // With access order set to true, each get moves the entry to the end, so iteration runs from
	  // least to most recently used; the synchronized wrapper also serves as the lock in
	  // getBitmap.
	  this.entries = Collections.synchronizedMap(new LinkedHashMap(32, 0.75F, true));
    this.directory = cacheDir;
    // This replaces the field's initial 5242880 bytes (5 x 1048576) with 20971520 bytes (20 x
    // 1048576).
    this.maxSize = 20971520L;
  }

  public static DiskBitmapCache open(File cacheDir)
  {
    // mkdir creates only the last path level, so open returns null when the parent is missing and
    // the directory cannot be made.
    if (!cacheDir.exists())
      cacheDir.mkdir();
    if ((cacheDir.isDirectory()) && (cacheDir.canWrite()))
      return new DiskBitmapCache(cacheDir);
    return null;
  }

  public static File getCacheFile(Context context, String name)
  {
    String str = context.getCacheDir().getPath();
    return new File(str + File.separator + name);
  }

  public final Bitmap getBitmap(String path)
  {
    try
    {
        synchronized (this.entries) {
        String str = (String) this.entries.get(path);
        if (str != null)
          return BitmapFactory.decodeFile(str);
        File file = new File(path);
        if (file.exists())
        {
          // A new file maps its path to itself, so later lookups decode from the stored value
          // without checking the file again.
          this.entries.put(path, path);
          this.entryCount = this.entries.size();
          this.totalBytes = (int)(this.totalBytes + new File(path).length());
          return BitmapFactory.decodeFile(path);
        }
      }
    }
    catch (OutOfMemoryError outOfMemoryError)
    {
    }
    return null;
  }
}
