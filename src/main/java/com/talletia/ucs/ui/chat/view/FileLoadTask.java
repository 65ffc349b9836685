/*
 * Downloads one attachment on a worker thread; AttachmentLoader submits it to the worker pool for
 * message type 6. It writes to a new, uniquely named file under the app folder's receive
 * directory. It then stores the resulting path on the message's media or extra object and in the
 * database, and caches it under the file id in the loader's resultCache. Finally it posts a
 * FileCallbackTask on the loader's handler, so the listener runs on that handler's thread.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.lang.ref.WeakReference;

final class FileLoadTask implements Runnable {

  private final LoadListener callback;
  
  final AttachmentLoader outer;
  
  private final ChatMessage message;

  FileLoadTask(AttachmentLoader outer, ChatMessage message,
      LoadListener callback) {
    this.outer = outer;
    this.message = message;
    this.callback = callback;
  }

  @Override
  public final void run() {
    String localPath = "";

    // Each branch appends an extension, the media's own for type 2 and .jpg otherwise; a failed
    // download replaces the whole path with "".
    localPath = SdkConfig.appFolder + "/seeyou/" + StoragePaths.receiveFilesDir
        + SystemUtil.generateUniqueId();
    // Group id "-1" builds type 2 URLs from the file id and sender with
    // Downloader.buildDownloadUrl, and does the same for thumbnail URLs without "http"; other
    // groups download from the stored URLs directly.
    if ("-1".equals(message.getGroupId())) {
      if (message.getMsgType() == 2) {
        //语音
        localPath += "." + message.getMedia().getExtension();
        String accessToken = Downloader.buildDownloadUrl(message.getFileId(),
            message.getSenderId());
        if (!SystemUtil.downloadFile(accessToken, localPath)) {
          localPath = "";
        }
        message.getMedia().setFilePath(localPath);
      } else if (message.getMsgType() == 6) {
        localPath += ".jpg";
        if (!SystemUtil.downloadFile(message.getExtra().getImageUrl(), localPath)) {
          localPath = "";
        }
        message.getExtra().setImagePath(localPath);
      } else {
        //图片和视频
        localPath += ".jpg";
        String filePath = null;
        if (message.getMedia().getThumbnailUrl().contains("http")) {
          filePath = message.getMedia().getThumbnailUrl();
        } else {
          filePath = Downloader.buildDownloadUrl(message.getMedia().getThumbnailUrl(),
              message.getSenderId());
        }
        if (!SystemUtil.downloadFile(filePath, localPath)) {
          localPath = "";
        }
        message.getMedia().setThumbnailPath(localPath);
      }
    } else {
      if (message.getMsgType() == 2) {
        localPath += "." + message.getMedia().getExtension();
        // Here the stored file path is the download source, so it is replaced only on success and
        // keeps its remote value after a failure.
        if (!SystemUtil.downloadFile(message.getMedia().getFilePath(), localPath)) {
          localPath = "";
        } else {
          message.getMedia().setFilePath(localPath);
        }
      } else if (message.getMsgType() == 6) {
        localPath += ".jpg";
        if (!SystemUtil.downloadFile(message.getExtra().getImageUrl(), localPath)) {
          localPath = "";
        }
        message.getExtra().setImagePath(localPath);
      } else {
        localPath += ".jpg";
        if (!SystemUtil.downloadFile(message.getMedia().getThumbnailUrl(), localPath)) {
          localPath = "";
        }
        message.getMedia().setThumbnailPath(localPath);
      }
    }
    // Type 6 persists the extra record and every other type the media record, both keyed by file
    // id.
    if (message.getMsgType() == 6) {
      UCSApplication.getInstance().getDatabase()
          .updateNewsInfo(message.getFileId(), message.getExtra().toContentValues());
    } else {
      UCSApplication.getInstance().getDatabase()
          .updateFileInfo(message.getFileId(), message.getMedia().toContentValues());
    }
    // This replaces the "loading" marker that loadAttachment stored. A later call that consults
    // the cache for this file id then gets the path, or "" after a failure, instead of queuing
    // another download, as long as the weak reference has not been cleared.
    outer.resultCache.put(message.getFileId(), new WeakReference(localPath));
    outer.handler.post(new FileCallbackTask(this, callback, message, localPath));
  }
}
