package com.talletia.ucs.ui.chat.view;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a message's attachment to a local path, caching results per file id. Results are posted
 * through handler, which is bound to the thread that creates this loader.
 */
public final class AttachmentLoader {
  final Handler handler = new Handler();
  // Read on the creating thread and written by the download workers.
  Map resultCache = Collections.synchronizedMap(new HashMap());

  /**
   * Load the attachment's local path, looked up by file id.
   * if download fails, path is ""
   * @param message the chat message that carries the attachment
   * @param callback: listener to monitor download result
   * @return path, or "loading"/null while downloading; wait for the listener then.
   */
  public final String loadAttachment(ChatMessage message, LoadListener callback) {
    String loadedPath = null;

    //check the message type, if message is typed by file, get the file path
    if (message.getMsgType() == 1
        || message.getMsgType() == 3) {
      // Types 1 and 3 use the thumbnail, 2 the file itself and 6 the extra image. Any other type
      // leaves the path null and starts a download.
      loadedPath = message.getMedia().getThumbnailPath();

    } else if (message.getMsgType() == 2) {
      loadedPath = message.getMedia().getFilePath();

    } else if (message.getMsgType() == 6) {
      loadedPath = message.getExtra().getImagePath();
    }

    // A non-empty path without "http" counts as already local, so its cache entry is dropped.
    if (!TextUtils.isEmpty(loadedPath) && !loadedPath.contains("http")) {
      // local file, delete async cache
      resultCache.remove(message.getFileId());
    } else {
      // check memory cache
      if (this.resultCache.containsKey(message.getFileId())) {
        WeakReference objectReference = (WeakReference) this.resultCache.get(message.getFileId());
        // A reference that has been cleared falls through and starts the download again.
        loadedPath = (String) objectReference.get();
        if (loadedPath != null) {
          return loadedPath;
        }
      }
      // start download
      resultCache.put(message.getFileId(), new WeakReference("loading"));
      // Type 6 goes to the worker pool. All other types run one at a time.
      if (message.getMsgType() != 6) {
        UCSApplication.getInstance().runSerially(new LoadTask(this, message,
            callback));
      } else {
        UCSApplication.getInstance().runOnWorkerPool(new FileLoadTask(this,
            message, callback));
      }
      // null means the caller must wait for the listener.
      loadedPath = null;
    }

    return loadedPath;
  }
}
