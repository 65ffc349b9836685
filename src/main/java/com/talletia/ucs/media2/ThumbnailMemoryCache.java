package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of thumbnails whose size is counted in bytes, so the limit is a byte budget.
 */
final class ThumbnailMemoryCache extends LruCache
{
  final ImageLoader owner;

  ThumbnailMemoryCache(ImageLoader imageLoader, int maxBytes)
  {
    super(maxBytes);
    this.owner = imageLoader;
  }

  @Override
  protected final int sizeOf(Object key, Object value)
  {
    Bitmap bitmap = (Bitmap) value;
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
