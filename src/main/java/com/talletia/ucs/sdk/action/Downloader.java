package com.talletia.ucs.sdk.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.StoragePaths;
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
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.api.EmptyRequest;
import com.talletia.ucs.sdk.request.api.GetFileRequest;
import com.talletia.ucs.sdk.request.api.McLoginRequest;
import com.talletia.ucs.sdk.request.api.ShareFilesRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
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
     * 图片缓存
     */
    private static HashMap<String, WeakReference<Bitmap>> imageCache = new HashMap<String, WeakReference<Bitmap>>();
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
        try {
            File localFile = new File(path);
            FileInfo fileInfo = new FileInfo();

            int degree = 0;
            String fileDir = SdkConfig.appFolder + "/seeyou/" + StoragePaths.tempDir;
            String fileName = localFile.getName();
            String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);

            if (msgType == 1) {
                // 图片生成缩略图
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                opt.inSampleSize = (opt.outHeight * opt.outWidth * 4) / 2000000;
                opt.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                degree = SystemUtil.getExifRotation(path);
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(),
                            thumbnail.getHeight(), matrix, false);
                }
                String thumbnailName = "L" + SystemUtil.generateUuid() + ".jpg";
                SystemUtil.saveBitmap(thumbnail, fileDir, thumbnailName);
                fileInfo.setThumbnailPath(fileDir + thumbnailName);
            } else if (msgType == 2) {
                fileInfo.setDuration(getAudioDuration(path));
                fileInfo.setPlayStatus(1);
            } else if (msgType == 3) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                String thumbnailName = "L" + SystemUtil.generateUuid() + ".jpg";
                SystemUtil.saveBitmap(bitmap, fileDir, thumbnailName);
                bitmap.recycle();
                fileInfo.setThumbnailPath(fileDir + thumbnailName);
                fileInfo.setDuration(getAudioDuration(path));
                fileInfo.setPlayStatus(1);
            }

            fileInfo.setFileSize(SystemUtil.getFileSize(localFile.getAbsolutePath()));

            // A local "L" id, replaced by the server id only while the send builds its JSON.
            String fileId = "L" + SystemUtil.generateUuid();
            fileInfo.setFileId(fileId);
            fileInfo.setFilePath(path);

            if (msgType == 1) {
                // 图片大于1M或需要旋转时，压缩或旋转后另存
                BitmapFactory.Options opt = getBitmapOptions(fileInfo.getFileSize() / 1048576.00);
                if (opt != null || degree != 0) {
                    Bitmap bitmap;
                    if (opt == null) {
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        bitmap = BitmapFactory.decodeFile(path, opt);
                    }
                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, false);
                    }
                    SystemUtil.saveBitmap(bitmap, fileDir, fileId + "." + fileSuffix);
                    bitmap.recycle();
                    fileInfo.setFilePath(fileDir + fileId + "." + fileSuffix);
                }
            }

            fileInfo.setFileType(fileSuffix);
            return fileInfo;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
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
            database.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.toContentValues());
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
        String property = String.format(Locale.getDefault(),
                "<property size=\"%d\" face=\"%s\"  ></property>", 180, "Arial");
        return property + text;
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
        String ret = null;
        File uploadFile = new File(fileName);
        Message msg = Message.obtain();
        msg.what = 10002;
        msg.arg1 = 0;
        msg.obj = fileName;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "KM7Ij5cH2cH2GI3gL6Ij5ei4KM7cH2";
        HttpClient uploadClient = null;

        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            HttpClientParams.setRedirecting(httpParams, true);
            HttpProtocolParams.setUserAgent(httpParams,
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            uploadClient = new DefaultHttpClient(httpParams);

            HttpPost post = new HttpPost(SdkConfig.netSpaceUrl + "transfersMC_mcUploadFile.action");
            post.addHeader("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            post.addHeader("Cookie", "JSESSIONID=" + SdkConfig.pendingUser);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // 文件名
            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"Filename\"" + end);
            dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + end);
            dos.writeBytes("Content-Transfer-Encoding: 8bit" + end);
            dos.writeBytes(end);
            dos.writeBytes(uploadFile.getName());
            // 文件内容
            dos.writeBytes(end + twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"Filedata\";filename=\""
                    + uploadFile.getName() + "\"" + end);
            dos.writeBytes("Content-Type: application/octet-stream; charset=ISO-8859-1" + end);
            dos.writeBytes("Content-Transfer-Encoding: binary" + end);
            dos.writeBytes(end);
            FileInputStream fis = new FileInputStream(uploadFile.getPath());
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, length);
            }
            // 提交字段和目标目录
            dos.writeBytes(end + twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"Upload\"" + end);
            dos.writeBytes("Content-Type: text/plain; charset=US-ASCII" + end);
            dos.writeBytes("Content-Transfer-Encoding: 8bit" + end);
            dos.writeBytes(end);
            dos.writeBytes("Submit Query");
            dos.writeBytes(end + twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadfileId\"" + end);
            dos.writeBytes("Content-Type: text/plain; charset=US-ASCII" + end);
            dos.writeBytes("Content-Transfer-Encoding: 8bit" + end);
            dos.writeBytes(end);
            dos.writeBytes(rootId);
            dos.writeBytes(end + twoHyphens + boundary + twoHyphens);
            fis.close();
            dos.flush();
            dos.close();

            post.setEntity(new ByteArrayEntity(baos.toByteArray()));
            HttpResponse response = uploadClient.execute(post);
            JSONObject json = ApiRequest.parseXml(response.getEntity().getContent());
            if (json.getInt("result") == 0) {
                String fileId = json.getString("fileid");
                bundle.putString("fileId", fileId);
                ret = fileId;
            } else {
                msg.arg1 = json.getInt("result");
                bundle.putString("errMsg", json.getString("reason"));
            }
        } catch (Exception e) {
            msg.arg1 = -1;
            bundle.putString("errMsg", UCSApplication.getInstance().getString(R.string.file_upload_failed));
        } finally {
            if (uploadClient != null) {
                uploadClient.getConnectionManager().shutdown();
            }
        }

        handler.sendMessage(msg);
        return ret;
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
        StringBuilder sb = new StringBuilder();
        sb.append(SdkConfig.netSpaceUrl).append("transfers_downloadShareFile.action")
                .append("?downloadFileId=").append(fileId)
                .append("&downloadUserName=").append(SystemUtil.buildSipAddress(shareUser))
                .append("&sharedir=0").append("&parentid=2").append("&sharerootchilds=");
        return sb.toString();
    }

    /**
     * 分享文件的下载地址，同buildDownloadUrl
     */
    public static String buildUrl(String fileId, String shareUser) {
        return buildDownloadUrl(fileId, shareUser);
    }

    /**
     * Up to 1 MB gives null (full size); under 9 MB gives sample size 2; from 9 MB up gives 4.
     */
    private static BitmapFactory.Options getBitmapOptions(double fileSize) {
        BitmapFactory.Options opt = null;
        if (fileSize > 1) {
            opt = new BitmapFactory.Options();
            if (Math.sqrt(fileSize) < 3) {
                opt.inSampleSize = 2;
            } else {
                opt.inSampleSize = 4;
            }
            opt.inJustDecodeBounds = false;
        }
        return opt;
    }

    /**
     * 获取音频时长
     *
     * @param path 音频文件路径
     * @return 时长（毫秒），失败时返回-1
     */
    public static int getAudioDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            int duration = player.getDuration();
            // Zero is raised to 1, so only -1 means failure.
            if (duration == 0) {
                duration = 1;
            }
            return duration;
        } catch (Exception e) {
            return -1;
        } finally {
            player.release();
        }
    }

    /**
     * 毫秒转为分秒显示，例如125400毫秒为2分5秒
     *
     * @param secChar  秒的字符
     * @param minChar  分的字符
     * @param duration 时长（毫秒）
     */
    public static String replaceText(String secChar, String minChar, int duration) {
        duration = (duration + 500) / 1000;
        int minute = duration / 60;
        int second = duration % 60;
        String text;
        if (minute > 0) {
            text = "" + minute + minChar;
            if (second > 0) {
                text += second + secChar;
            }
        } else {
            text = "" + second + secChar;
        }
        return text;
    }

    /**
     * 读取聊天图片，空路径返回null，"loading"返回默认图片
     *
     * @param filePath 图片路径
     */
    public static Bitmap decodeBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        filePath = filePath.equals("loading") ? "default" : filePath;
        Bitmap bitmap = null;

        if (imageCache.containsKey(filePath)) {
            bitmap = imageCache.get(filePath).get();
        }

        if (bitmap == null && !filePath.equals("default")) {
            // A video shows one of its frames.
            if (filePath.endsWith(".mp4")) {
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options opt = getBitmapOptions(SystemUtil.getFileSize(filePath) / 1048576.00);
                if (opt == null) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                } else {
                    bitmap = BitmapFactory.decodeFile(filePath, opt);
                }
            }
            if (bitmap != null) {
                imageCache.put(filePath, new WeakReference<Bitmap>(bitmap));
            }
        }

        if (bitmap == null && filePath.equals("default")) {
            if (imageCache.containsKey("default")) {
                bitmap = imageCache.get("default").get();
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(UCSApplication.getInstance().getResources()
                        .openRawResource(R.drawable.default_pic));
                imageCache.put("default", new WeakReference<Bitmap>(bitmap));
            }
        }

        return bitmap;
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
        config.getConcurrentMap().remove(userId);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
