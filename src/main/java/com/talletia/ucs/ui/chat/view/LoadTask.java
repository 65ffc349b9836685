/*
 * Downloads one attachment on the application's serial runner; AttachmentLoader uses it for every
 * message type except 6. It first calls Downloader.prepare and needs SdkConfig.pendingUser to be
 * non-empty; otherwise it drops the file id's cache entry and never calls the listener. With a
 * user, it downloads into a new, uniquely named file, records the path on the message and in the
 * database, caches it, and posts a LoadCallbackTask to the loader's handler.
 */
package com.talletia.ucs.ui.chat.view;

import android.text.TextUtils;

import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.lang.ref.WeakReference;

final class LoadTask implements Runnable {

  private final LoadListener callback;

  final AttachmentLoader outer;
  
  private final ChatMessage message;

  LoadTask(AttachmentLoader outer, ChatMessage message,
      LoadListener callback) {
    this.outer = outer;
    this.message = message;
    this.callback = callback;
  }

  @Override
  public final void run() {
    String localPath = "";
    Downloader.prepare();
    if (TextUtils.isEmpty(SdkConfig.pendingUser)) {
      // Removing the "loading" marker lets the next loadAttachment call for this file id queue a
      // new download rather than keep returning "loading".
      outer.resultCache.remove(message.getFileId());
    } else {
      // Each branch appends an extension, the media's own for type 2 and .jpg otherwise; a failed
      // download replaces the whole path with "".
      localPath = SdkConfig.appFolder + "/seeyou/" + StoragePaths.receiveFilesDir
          + SystemUtil.generateUniqueId();
      // Group id "-1" builds type 2 URLs from the file id and sender, and does the same for
      // thumbnail URLs without "http"; other groups download from the stored URLs directly.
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
          // The stored file path is the download source here, so it is replaced only on success
          // and keeps its remote value after a failure.
          if (!SystemUtil.downloadFile(message.getMedia().getFilePath(), localPath)) {
            localPath = "";
          } else {
            message.getMedia().setFilePath(localPath);
          }
        } else {
          localPath += ".jpg";
          if (!SystemUtil.downloadFile(message.getMedia().getThumbnailUrl(), localPath)) {
            localPath = "";
          }
          message.getMedia().setThumbnailPath(localPath);
        }
      }
      if (message.getMsgType() == 6) {
        UCSApplication.getInstance().getDatabase()
            .updateNewsInfo(message.getFileId(), message.getExtra().toContentValues());
      } else {
        UCSApplication.getInstance().getDatabase()
            .updateFileInfo(message.getFileId(), message.getMedia().toContentValues());
      }
      
      // Replaces the "loading" marker, so a later loadAttachment call that consults the cache for
      // this file id gets the path, or "" after a failure, instead of queuing another download.
      outer.resultCache.put(message.getFileId(), new WeakReference(localPath));
      outer.handler.post(new LoadCallbackTask(this, callback, message, localPath));
    }
  }
}
