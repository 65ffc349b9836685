/*
 * Accepts a name only when it begins with cache_, ignoring the directory.
 */
package com.talletia.ucs.media2;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter
  implements FilenameFilter
{
  public final boolean accept(File dir, String name)
  {
    return name.startsWith("cache_");
  }
}
