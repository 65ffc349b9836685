package com.talletia.ucs.sdk.action;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.manager.ChatManager;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.request.api.EmptyRequest;
import com.talletia.ucs.sdk.request.api.GetFileRequest;
import com.talletia.ucs.sdk.request.api.McLoginRequest;
import com.talletia.ucs.sdk.request.api.ShareFilesRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息收发类：发送文本和文件消息、上传下载文件、播放语音
 */
public class Downloader {
    /**
     * 类的Tag
     */
    static final String TAG = Downloader.class.getSimpleName();
    /**
     * 网盘根目录Id，登录网盘后保存
     */
    static String rootId = "";
    /**
     * SDK相关参数配置类
     */
    private SdkConfig config = UCSApplication.getInstance().getSdkConfig();
    /**
     * 数据库操作类
     */
    UcsDatabase database = UCSApplication.getInstance().getUcsDatabase();
    /**
     * 当前对象的Id
     */
    private String userId;
    /**
     * 消息处理句柄
     */
    Handler handler;
    /**
     * 语音播放器
     */
    private MediaPlayer mediaPlayer;
    /**
     * 正在播放的语音路径
     */
    private String playingPath;
    /**
     * 语音播放动画
     */
    private AnimationDrawable animation;

    /**
     * 创建消息收发对象
     *
     * @param key     当前对象的Id
     * @param handler 消息处理句柄
     */
    public Downloader(String key, Handler handler) {
        // The handler stays in the shared map until destroy() is called on this instance.
        config.getConcurrentMap().put(key, handler);
        userId = key;
        this.handler = handler;
    }

    /**
     * 登录网盘，成功后会话Id保存在SdkConfig.pendingUser中。同步方法，需在后台线程调用。
     */
    public static void prepare() {
        String password;
        if (TextUtils.isEmpty(SdkConfig.tempAccount)) {
            AccountInfo account = SystemUtil.getLastLoginUser();
            // Without a stored account nothing is sent and the old session stays as it is.
            if (account == null) {
                return;
            }
            password = account.getPassword();
        } else {
            password = SdkConfig.unusedStringE;
        }
        new McLoginRequest(new McLoginCallback())
                .setUsername(SdkConfig.currentUser.getUserId())
                .setPassword(password)
                .postWithoutSession();
    }

    /**
     * 根据文件路径生成文件信息
     *
     * @param path    文件路径
     * @param msgType 消息类型 1：图片 2：语音 3：视频
     * @return 文件信息，失败时返回null
     */
    static FileInfo packageFileInfo(String path, int msgType) {
        return ChatManager.packageFileInfo(path, msgType, SdkConfig.appFolder);
    }

    /**
     * 保存文件消息并发送
     *
     * @param dialogueUri 会话对象的URI
     * @param path        文件路径
     * @param msgType     消息类型 1：图片 2：语音 3：视频
     */
    public final void sendFile(final String dialogueUri, final String path, final int msgType) {
        UCSApplication.getInstance().addThread(new Runnable() {
            @Override
            public void run() {
                FileInfo fileInfo = packageFileInfo(path, msgType);
                if (fileInfo == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SystemUtil.showToast(UCSApplication.getInstance().getString(
                                    R.string.msg_send_fail));
                        }
                    });
                    return;
                }
                ChatMessage message = new ChatMessage();
                fileInfo.setShareCount(1);
                message.setMedia(fileInfo);
                message.setFileId(fileInfo.getFileId());
                message.setMsgId(SystemUtil.generateUniqueId());
                message.setSendTime(SystemUtil.getServerTime());
                message.setSendType(1);
                message.setReadStatus(0);
                message.setUserId(SdkConfig.currentUser.getUserId());
                message.setMsgType(msgType);

                // A known user is a private chat with the peer as sender; anything else is a group.
                if (config.getRegisterHelper().hasUser(dialogueUri)) {
                    message.setSenderId(dialogueUri);
                } else {
                    message.setGroupId(dialogueUri);
                    message.setSenderId(SdkConfig.currentUser.getUserId());
                }

                database.insertMsgRecord(message.toContentValues());
                database.insertFileInfo(fileInfo.toContentValues());
                // 通知界面消息已创建
                Message msg = Message.obtain();
                msg.what = 40;
                msg.obj = dialogueUri;
                Bundle bundle = new Bundle();
                bundle.putString("messageId", message.getMsgId());
                msg.setData(bundle);
                handler.sendMessage(msg);

                sendMessage(message);
            }
        });
    }

    /**
     * 发送消息，在后台单线程中依次执行
     *
     * @param message 消息对象
     */
    public final void sendMessage(final ChatMessage message) {
        UCSApplication.getInstance().addSingleThread(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    /**
     * 发送消息（同步）
     *
     * @param message 消息对象
     */
    private void send(ChatMessage message) {
        if ("-1".equals(message.getGroupId())) {
            SystemUtil.saveMessage("CHATMSGNUM");
            UserInfo user = config.getRegisterHelper().getUser(message.getSenderId());
            user.setLastRefreshTime(SystemUtil.getServerTime());
            database.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());
        } else {
            SystemUtil.saveMessage("GROUPMSGNUM");
            GroupInfo group = config.getCallHelper().getGroup(message.getGroupId());
            group.setLastRefreshTime(SystemUtil.getServerTime());
            database.updateGroupMember(group.getGroupId(), group.getOwnerId(), group.toContentValues());
        }

        // Voice and video sends record size and whole seconds, e.g. "SHAREVOICE:20480:12".
        if (message.getMsgType() == 2 || message.getMsgType() == 3) {
            String extra = message.getMsgType() == 2 ? "SHAREVOICE" : "SHAREVIDEO";
            SystemUtil.saveMessage(extra + ":" + message.getMedia().getFileSize() + ":"
                    + message.getMedia().getDuration() / 1000);
        }

        // 未登录时直接失败
        if (!SystemUtil.checkNetwork(false)) {
            message.setReadStatus(-1);
            database.updateMsgRecord(message.getMsgId(), SdkConfig.currentUser.getUserId(),
                    message.toContentValues());
            sendResult(message.getMsgId(), -1);
            return;
        }

        // 文件消息需要先登录网盘
        if (message.getMsgType() != 0) {
            prepare();
            if (TextUtils.isEmpty(SdkConfig.pendingUser)) {
                message.setReadStatus(-1);
                database.updateMsgRecord(message.getMsgId(), SdkConfig.currentUser.getUserId(),
                        message.toContentValues());
                sendResult(message.getMsgId(), -1);
                return;
            }
        }

        boolean isGroup = !"-1".equals(message.getGroupId());
        JSONObject content = new JSONObject();
        String oldFileId = message.getMsgType() != 0 ? message.getMedia().getFileId() : "";
        try {
            if (message.getMsgType() == 0) {
                content.put("content", buildText(message.getContent()));
            } else {
                String oldThumbnail = message.getMedia().getThumbnail();
                // Only images (1) and videos (3) have a thumbnail.
                if (message.getMsgType() == 1 || message.getMsgType() == 3) {
                    String thumbnailId = upload(message.getMedia().getThumbnailPath());
                    if (thumbnailId != null) {
                        if (isGroup) {
                            // A group gets a download link, stored in the thumbnail field.
                            queryFileLink(thumbnailId, message, 0);
                            content.put("thumbnail", message.getMedia().getThumbnail());
                        } else {
                            // A friend gets the file id itself, shared to the peer.
                            shareFile(thumbnailId, message, 0);
                            content.put("thumbnail", thumbnailId);
                        }
                    } else {
                        message.setReadStatus(-1);
                    }
                }

                if (message.getReadStatus() != -1) {
                    String fileId = upload(message.getMedia().getFilePath());
                    if (fileId != null) {
                        if (isGroup) {
                            queryFileLink(fileId, message, 1);
                            content.put("file_id", fileId);
                            content.put("file_url", message.getMedia().getFileId());
                        } else {
                            shareFile(fileId, message, 1);
                            content.put("file_id", fileId);
                        }
                        content.put("file_type", message.getMedia().getFileType());
                        content.put("file_size", message.getMedia().getFileSize());
                        if (message.getMsgType() == 2 || message.getMsgType() == 3) {
                            content.put("duration", message.getMedia().getDuration());
                        }
                    } else {
                        message.setReadStatus(-1);
                    }
                }

                // Restored before the database update, so only the JSON carries the server values.
                message.getMedia().setFileId(oldFileId);
                message.getMedia().setThumbnail(oldThumbnail);
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
            message.setReadStatus(-1);
        }

        database.updateMsgRecord(message.getMsgId(), SdkConfig.currentUser.getUserId(),
                message.toContentValues());

        if (message.getReadStatus() != -1) {
            ImsCommands.sendMessage(content.toString(), String.valueOf(message.getSendTime()),
                    isGroup ? message.getGroupId() : message.getSenderId(), message.getMsgId());
        } else {
            sendResult(message.getMsgId(), -1);
        }
    }

    /**
     * 文本消息加上字体属性
     */
    private static String buildText(String text) {
        return ChatManager.getSendMessage(text);
    }

    /**
     * 通知界面消息发送结果
     *
     * @param msgId  消息Id
     * @param result 发送结果
     */
    private void sendResult(String msgId, int result) {
        Message msg = Message.obtain();
        msg.what = 42;
        msg.obj = msgId;
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    /**
     * 上传文件到网盘
     *
     * @param fileName 文件路径
     * @return 成功时返回文件Id，失败返回null
     */
    private String upload(String fileName) {
        return ChatManager.uploadFile(fileName, SdkConfig.netSpaceUrl, SdkConfig.pendingUser, rootId, handler, null);
    }

    /**
     * 获取文件下载链接（群组消息）
     *
     * @param fileId  文件Id
     * @param message 消息对象
     * @param type    0：缩略图 1：文件
     */
    private void queryFileLink(String fileId, ChatMessage message, int type) {
        new GetFileRequest(new FileLinkCallback(this, fileId, type, message))
                .setFileId(fileId).post(SdkConfig.pendingUser);
    }

    /**
     * 分享文件给好友（好友消息）
     *
     * @param fileId  文件Id
     * @param message 消息对象
     * @param type    0：缩略图 1：文件
     */
    private void shareFile(String fileId, ChatMessage message, int type) {
        new ShareFilesRequest(new ApiResultCallback(this, fileId, type, message))
                .setFileId(fileId).setRightRoles(message.getSenderId()).post(SdkConfig.pendingUser);
    }

    /**
     * 下载消息的文件，登录网盘后在后台单线程中执行
     *
     * @param url     下载地址
     * @param message 消息对象
     */
    public final void download(String url, ChatMessage message) {
        UCSApplication.getInstance().addSingleThread(new SendMessageTask(this, url, message));
    }

    /**
     * 按下载地址下载文件并保存（同步）
     *
     * @param url     下载地址
     * @param message 消息对象
     * @param type    0：缩略图 1：文件
     */
    final void sendChatMessage(final String url, ChatMessage message, int type) {
        new EmptyRequest(new FileDownloadCallback(this, type, message)) {
            // The request goes to the given address.
            @Override
            public String getUrl() {
                return url;
            }
        }.get(SdkConfig.pendingUser);
    }

    /**
     * 分享文件的下载地址
     *
     * @param fileId    文件Id
     * @param shareUser 分享者Id
     * @return 下载地址
     */
    public static String buildDownloadUrl(String fileId, String shareUser) {
        return ChatManager.getDownloadShareUrl(SdkConfig.netSpaceUrl, fileId, SystemUtil.buildSipAddress(shareUser));
    }

    /**
     * 分享文件的下载地址，同buildDownloadUrl
     */
    public static String buildUrl(String fileId, String shareUser) {
        return buildDownloadUrl(fileId, shareUser);
    }

    /**
     * 获取音频时长
     *
     * @param path 音频文件路径
     * @return 时长（毫秒），失败时返回-1
     */
    public static int getAudioDuration(String path) {
        return ChatManager.getAudioDuration(path);
    }

    /**
     * 毫秒转为分秒显示，例如125400毫秒为2分5秒
     *
     * @param secChar  秒的字符
     * @param minChar  分的字符
     * @param duration 时长（毫秒）
     */
    public static String replaceText(String secChar, String minChar, int duration) {
        return ChatManager.fomatDutation(secChar, minChar, duration);
    }

    /**
     * 读取聊天图片，空路径、"loading"及未下载完的文件返回默认图片
     *
     * @param filePath 图片路径
     */
    public static Bitmap decodeBitmap(String filePath) {
        return ChatManager.getImage(filePath);
    }

    /**
     * 播放语音，再次点击正在播放的语音则停止
     *
     * @param message 消息对象
     * @param view    语音所在的列表项
     */
    public final void playAudio(ChatMessage message, View view) {
        if (message.getMedia() == null || message.getMedia().getFilePath().equals(playingPath)) {
            stopVoice();
            stopPlayback();
            return;
        }
        playingPath = message.getMedia().getFilePath();

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
            stopPlayback();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(playingPath);
            // 播放完成后播放提示音
            mediaPlayer.setOnCompletionListener(new VoiceCompleteListener(this, message));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            stopVoice();
            return;
        }
        if (view != null) {
            // 播放动画
            ImageView imageView;
            if (message.getSendType() == 1) {
                imageView = (ImageView) view.findViewById(R.id.dialogueSendItemAudio);
            } else {
                imageView = (ImageView) view.findViewById(R.id.dialogueReceiveItemAudio);
            }
            animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
        }
    }

    /**
     * 播放语音，同playAudio
     */
    public final void playVoice(ChatMessage message, View view) {
        playAudio(message, view);
    }

    /**
     * 播放语音，同playAudio
     */
    public final void start(ChatMessage message, View view) {
        playAudio(message, view);
    }

    /**
     * 停止语音播放和动画
     */
    public final void stop() {
        stopVoice();
        stopPlayback();
    }

    /**
     * 界面暂停时停止语音播放
     */
    public final void pause() {
        stopVoice();
    }

    /**
     * 界面暂停时停止语音动画
     */
    public final void resume() {
        stopPlayback();
    }

    /**
     * 停止语音播放动画
     */
    public final void stopPlayback() {
        if (animation != null) {
            animation.stop();
            // Back to the first frame, the idle icon.
            animation.selectDrawable(0);
            animation = null;
        }
    }

    /**
     * 停止并释放语音播放器
     */
    public final void stopVoice() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
            // Cleared so that the same item starts again on the next click.
            playingPath = null;
        }
    }

    /**
     * 正在播放的语音路径
     */
    public final String getPlayingPath() {
        return playingPath;
    }

    /**
     * 设置正在播放的语音动画
     */
    public final void setPlayingAnimation(AnimationDrawable animation) {
        this.animation = animation;
    }

    /**
     * 注销并释放播放器，同destroy
     */
    public final void release() {
        destroy();
    }

    /**
     * 注销并释放播放器
     */
    public final void destroy() {
        config.getConcurrentMap().remove(userId, handler);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
