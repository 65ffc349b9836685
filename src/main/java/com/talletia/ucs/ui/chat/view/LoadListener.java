/*
 * Gets a finished download's local path, empty after a failure.
 */
package com.talletia.ucs.ui.chat.view;

public abstract interface LoadListener {
  public abstract void onLoaded(String msgId, String fileId, String path);
}
