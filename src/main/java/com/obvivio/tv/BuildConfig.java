package com.obvivio.tv;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
