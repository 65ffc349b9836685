/*
 * Saves a downloaded thumbnail or full file for a chat message and reports the result. On
 * transport success it makes sure the receive directory exists and writes the stream under a
 * generated unique name, using the media's file type as the extension. It records the path in the
 * media (type 0 thumbnail, 1 file) and updates the file info row; for type 1 it also copies the
 * media file id onto the message and rewrites the message record. The outcome reaches the
 * Downloader's handler as what 10005, with arg1 the result, arg2 the type and obj the message id.
 */
package com.talletia.ucs.sdk.action;

import android.os.Bundle;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.manager.ChatManager;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.File;
import java.io.InputStream;

/**
 * 文件下载回调
 */
final class FileDownloadCallback implements ResponseListener {
    /**
     * 所属类
     */
    final Downloader owner;
    /**
     * 0: 文件是缩略图 1: 文件是大图
     */
    private final int type;
    /**
     * 消息内容
     */
    private final ChatMessage info;

    /**
     * 构造函数
     *
     * @param downloader 所属类
     * @param fileType 0: 文件是缩略图  1: 文件是大图
     * @param message 消息内容
     */
    FileDownloadCallback(Downloader downloader, int fileType, ChatMessage message) {
        owner = downloader;
        type = fileType;
        info = message;
    }

    @Override
    public final void onResponse(InputStream inputStream, int result) {
        Message msg = Message.obtain();
        msg.what = 10005;
        msg.arg1 = result;
        msg.arg2 = type;
        msg.obj = info.getMsgId();
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        if (result == 0) {
            try {
                // 先确定文件夹是否存在
                String path = SdkConfig.appFolder + "/seeyou/" + StoragePaths.receiveFilesDir;
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    // mkdirs also creates missing parent directories; its boolean result is not
                    // checked.
                    dirFile.mkdirs();
                }
                // Example: a generated id abc and a media file type jpg give the name abc.jpg.
                String uniqId = SystemUtil.generateUniqueId() + "." + info.getMedia().getFileType();
                // 保存文件
                ChatManager.saveFile(inputStream, new File(path, uniqId));
                // 保存到ChatMessage以及数据库中
                if (type == 0) {
                    info.getMedia().setThumbnailPath(path + uniqId);
                } else if (type == 1) {
                    info.getMedia().setFilePath(path + uniqId);
                }
                // The row is keyed by the message's file id as it was before the type 1 branch
                // below replaces it, so this update must come first.
                owner.database.updateFileInfo(info.getFileId(), info.getMedia().toContentValues());
                if (type == 1) {
                    // Only for the full file does the message take over the media's file id and
                    // get its record rewritten for the current user.
                    info.setFileId(info.getMedia().getFileId());
                    owner.database.updateMsgRecord(info.getMsgId(),
                            SdkConfig.currentUser.getUserId(), info.toContentValues());
                }
            } catch (Exception e) {
                // Any exception, whether from the directory, the write or the database, becomes
                // arg1 -1 with the localized file_get_failed text; the read status is left as it
                // is.
                msg.arg1 = -1;
                bundle.putString("errMsg", UCSApplication.getInstance().getString(R.string.file_get_failed));
            }
        } else {
            // A non-zero transport result keeps its own code in arg1.
            bundle.putString("errMsg", SystemUtil.getErrorMessage(result));
        }
        owner.handler.sendMessage(msg);
    }
}
