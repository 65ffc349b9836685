/*
 * Sends chat messages (text, image, voice, video) to single users and groups, uploads their files
 * to a remote file space, downloads received files, plays voice clips and caches decoded bitmaps.
 * A file message goes from packingMessage, which builds a FileInfo with packageFileInfo and stores
 * the record, through sendFileMessageThread and sendMessage to processFriendMessage or
 * processGroupMessage. Those methods upload the thumbnail and then the file, obtain a share or a
 * download link, and hand a JSON body to ImUiInterface.sendMessage. A share to many dialogues goes
 * through packingShareMessage, sendShareMessage and processShareMessage, which upload once and
 * reuse the ids for every record. Session state lives in the static Cache fields jSession and
 * rootId, which iSpaceLogin refreshes before each upload or download, and results reach the UI as
 * Handler messages.
 */
package com.talletia.ucs.sdk.manager;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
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
import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.sdk.http.request.ISpaceDownloadLinkRequest;
import com.talletia.ucs.sdk.http.request.ISpaceGetFileLinkRequest;
import com.talletia.ucs.sdk.http.request.ISpaceLoginRequest;
import com.talletia.ucs.sdk.http.request.ISpaceShareFileRequest;
import com.talletia.ucs.sdk.interf.ImUiInterface;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
 * 即时通讯聊天管理类，发送消息、下载文件、播放语音等操作。
 */
public class ChatManager {
    private static final String TAG = ChatManager.class.getSimpleName();
    /**
     * View whose animated drawable is shown while a voice clip plays; it is looked up in playAudio
     * from the list item passed in.
     */
    private ImageView imageView;
    /**
     * Animation of the clip now playing. stopAnimation resets it to its first frame and clears it,
     * so only one voice icon animates at a time.
     */
    private AnimationDrawable animation;
    /**
     * Created lazily by playAudio and reused through reset. stopAudio and destroy release it and
     * set it to null, so the next playAudio builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path of the clip now playing. A second playAudio call with the same path stops playback
     * instead of restarting it. stopAudio clears it.
     */
    private String currentAudioPath;
    private DatabaseProxy dbProxy;
    /**
     * Key under which mHandler was put into the cache's handler map; destroy uses the same key to
     * remove it.
     */
    private String mName;
    private Handler mHandler;
    private Cache cache;
    /**
     * Cancel flag for shares. While it is true, processShareMessage skips the uploads and fails
     * the remaining records. processShareMessage sets it back to false when it ends.
     */
    private boolean cancleAble = false;
    /**
     * Client of the latest upload started through uploadFileHttpClient. uploadFile stores it here
     * before executing, so setCancleAble(true) on another thread can shut its connections down.
     */
    private HttpClient hc = null;
    // 图片缓存HashMap
    private static HashMap<String, WeakReference<Bitmap>> imageCache = new HashMap<String, WeakReference<Bitmap>>();

    /**
     * ChatManager类的构造函数
     *
     * @param name
     *            mName 该ChatManager实例所需关注Handler的key值
     * @param handler
     *            处理消息的Handler
     */
    public ChatManager(String name, Handler handler) {
        // The handler stays registered in the application-wide map under name until destroy
        // removes that same name and handler pair.
        cache = UCSApplication.getInstance().getCache();
        cache.getHandlerMap().put(name, handler);
        dbProxy = UCSApplication.getInstance().getDatabaseProxy();
        mName = name;
        mHandler = handler;
    }

    /**
     * ISpace登录接口。remoteId为空时使用最近登录账号的密码，否则使用remotePwd；没有可用账号则不登录。
     * 登录成功后保存rootid和jsessionid。
     *
     * @param userId
     *            用户名
     */
    public static void iSpaceLogin(String userId) {
        String pwd;
        // With no remoteId set, the password comes from the last stored account. If there is no
        // such account, the method returns without a request and leaves Cache.jSession unchanged.
        if (TextUtils.isEmpty(Cache.remoteId)) {
            UserAccount user = Utils.getLastUserAccount();
            if (user == null) {
                return;
            }
            pwd = user.getPassword();
        } else {
            pwd = Cache.remotePwd;
        }

        ISpaceLoginRequest request = new ISpaceLoginRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int statusCode) {
                // jSession is cleared at the start of every response, so any failure leaves it
                // empty. Callers test TextUtils.isEmpty(Cache.jSession) right after this method to
                // decide whether the login worked.
                Cache.jSession = null;
                if (statusCode == 0) {
                    try {
                        JSONObject json = HttpRequest.parseXml(is);

                        // A result of 0 means success. rootId becomes the upload target folder
                        // that uploadFile writes into the uploadfileId part, and jSession becomes
                        // the cookie for all later requests.
                        if (json.getInt("result") == 0) {
                            Cache.rootId = json.getString("rootid");
                            Cache.jSession = json.getString("jsessionid");
                        } else {
                            UcsLog.e(TAG, "LOGIN SPACE FAILED");
                        }
                    } catch (Exception e) {
                        UcsLog.e(TAG, "LOGIN SPACE FAILED. " + e.getMessage());
                    }
                } else {
                    UcsLog.e(TAG, "LOGIN SPACE FAILED");
                }
            }
        });

        // Sends the user id and the password chosen above.
        request.setUserId(userId).setPwd(pwd).httpPost();
    }

    /**
     * 根据文件路径获得文件信息
     *
     * @param path
     *            文件路径
     * @param msgType
     *            消息类型
     * @return FileInfo 文件信息，失败时返回null
     */
    public static FileInfo packageFileInfo(String path, int msgType) {
        // Uses the application resource root as the base for the temp folder.
        return packageFileInfo(path, msgType, Cache.RESOURCE_PATH);
    }

    /**
     * 根据文件路径获得文件信息，缩略图和压缩后的图片存放在resourcePath下的临时目录
     *
     * @param path
     *            文件路径
     * @param msgType
     *            消息类型
     * @param resourcePath
     *            资源根目录
     * @return FileInfo 文件信息，失败时返回null
     */
    public static FileInfo packageFileInfo(String path, int msgType, String resourcePath) {
        // Any exception, such as an unreadable image or a failed save, is caught at the end and
        // becomes a null return. packingMessage shows a failure toast for that case.
        try {
            File localFile = new File(path);
            FileInfo fileInfo = new FileInfo();

            int degree = 0;
            // Thumbnails and resized copies are written to resourcePath/seeyou/<TEMP_DIR>. The
            // file at path is only read here, never overwritten.
            String fileDir = resourcePath + "/seeyou/" + Constants.TEMP_DIR; // 文件存放的目录
            String fileName = localFile.getName();
            // The suffix is the text after the last dot. If there is no dot, lastIndexOf gives -1
            // and the whole name is used, so 'clip' yields 'clip'.
            String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1); // 获得文件名后缀

            // msgType 1 is handled as an image, 2 as audio and 3 as video. Any other value only
            // gets size, id, path and suffix.
            if (msgType == 1) { // 当文件为图片时，生产一个缩略图
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                // The first pass with inJustDecodeBounds reads only the dimensions into outWidth
                // and outHeight; no pixels are allocated.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                // The sample size is the pixel count times 4 bytes, divided by 2,000,000. For
                // example, 1000x1000 gives 4,000,000 / 2,000,000 = 2, which decodes at half width
                // and height. Small images give 0, and BitmapFactory treats values below 1 as full
                // size.
                opt.inSampleSize = (opt.outHeight * opt.outWidth * 4) / 2000000;
                opt.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                // The image is cropped and scaled to 100x100. OPTIONS_RECYCLE_INPUT lets
                // ThumbnailUtils recycle the decoded source, so bitmap is not used after this
                // line.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                // The EXIF angle is kept in degree because the full-size copy below needs the same
                // rotation.
                degree = Utils.getExifOrientation(path);
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, false);
                }
                // Thumbnail names are 'L' plus a random key plus '.jpg'. The file id below uses
                // the same scheme.
                String thumbnailPath = "L" + Utils.getRandomKey() + ".jpg"; // 缩略图名称
                Utils.saveImage(thumbnail, fileDir, thumbnailPath);
                fileInfo.setThumbnailPath(fileDir + thumbnailPath);
            } else if (msgType == 2) {
                // Duration is in milliseconds from getAudioDuration, or -1 if the player cannot
                // open the file. Play status 1 is set for audio and for video alike.
                fileInfo.setDuration(getAudioDuration(path));
                fileInfo.setPlayStatus(1);
            } else if (msgType == 3) {
                // A MICRO_KIND frame serves as the video thumbnail. It is recycled once saved,
                // because only its path is kept.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                String thumbnailPath = "L" + Utils.getRandomKey() + ".jpg"; // 缩略图名称
                Utils.saveImage(bitmap, fileDir, thumbnailPath);
                bitmap.recycle();
                fileInfo.setThumbnailPath(fileDir + thumbnailPath);
                fileInfo.setDuration(getAudioDuration(path));
                fileInfo.setPlayStatus(1);
            }

            // The size is later divided by 1048576 for getBitmapOpt, so it is handled as a byte
            // count.
            fileInfo.setFileSize(Utils.getFileSize(localFile.getAbsolutePath()));

            // This generated id is the key under which the FileInfo row and the record are stored.
            // The send methods later swap it for server ids and then put it back.
            String fileId = "L" + Utils.getRandomKey(); // 获得唯一的fileId
            fileInfo.setFileId(fileId);
            // 图片大于1M或需要旋转时，压缩或旋转后另存
            fileInfo.setFilePath(path);

            // Images over 1 MB, or with a non-zero EXIF angle, are rewritten to the temp folder as
            // fileId.suffix, and filePath moves to that copy. For example, a 2.5 MB image gives
            // sqrt(2.5) ≈ 1.58 < 3, so it is decoded with inSampleSize 2. Smaller unrotated images
            // keep their original path.
            if (msgType == 1) {
                BitmapFactory.Options opt = getBitmapOpt(fileInfo.getFileSize() / 1048576.00);

                if (opt != null || degree != 0) {
                    Bitmap bitmap = null;
                    // With rotation only (opt null), the image is decoded at full resolution
                    // before it is rotated.
                    if (opt == null) {
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        bitmap = BitmapFactory.decodeFile(path, opt);
                    }

                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }

                    Utils.saveImage(bitmap, fileDir, fileId + "." + fileSuffix);
                    bitmap.recycle();
                    fileInfo.setFilePath(fileDir + fileId + "." + fileSuffix);
                }
            }

            fileInfo.setFileType(fileSuffix);
            return fileInfo;
        } catch (Exception e) {
            UcsLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获得文件信息成功后，将文件信息保存到数据库，并且向聊天主界面发Message
     *
     * @param dialogueUri
     *            对话的URI
     * @param path
     *            文件路径
     * @param msgType
     *            IM消息类型
     */
    public void packingMessage(final String dialogueUri, final String path, final int msgType) {
        // Runs on an application worker thread because decoding, thumbnail writing and database
        // inserts are slow. UI feedback goes through mHandler.
        UCSApplication.getInstance().addThread(new Runnable() {
            @Override
            public void run() {
                // 将要发送的文件消息保存到数据库
                MsgRecord en = new MsgRecord();
                FileInfo fi = packageFileInfo(path, msgType);

                // On failure, a toast is posted to the handler thread and nothing is written to
                // the database.
                if (fi == null) {
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            Utils.showToast("消息发送失败");
                        }
                    });
                } else {
                    // A single message starts with a share count of 1.
                    fi.setShareCount(1);
                    en.setFileInfo(fi);
                    en.setFileId(fi.getFileId());
                    en.setMsgId(Utils.getPrimaryKey());
                    en.setSendTime(Utils.getCurServerTime());
                    // sendType 1 marks an outgoing message, and playAudio picks the send-side view
                    // for it. readStatus 0 is the pending state; the send path turns it into -1 on
                    // failure.
                    en.setSendType(1);
                    en.setReadStatus(0);
                    en.setUserId(Cache.currentUser.getUserId());
                    en.setMsgType(msgType);

                    // A uri found in the user table is treated as a one-to-one chat and becomes
                    // senderId. Any other uri is treated as a group id, with the current user as
                    // sender.
                    if (cache.getUserInfoTable().contains(dialogueUri)) {
                        en.setSenderId(dialogueUri);
                    } else {
                        en.setGroupId(dialogueUri);
                        en.setSenderId(Cache.currentUser.getUserId());
                    }

                    // The record and its file info are stored before sending, so the message can
                    // be listed at once. sendMsgCreateMessage then posts what 40 to this
                    // instance's handler only, and the upload is queued through addSingleThread.
                    dbProxy.insertMsgRecord(en.getContentValues());
                    dbProxy.insertFileInfo(fi.getContentValues());
                    sendMsgCreateMessage(dialogueUri, en.getMsgId(), false);
                    sendFileMessageThread(en);
                }
            }
        });
    }

    /**
     * 将要分享信息的联系人分别保存到数据库
     *
     * @param map
     *            消息ID与对话URI的Map集合
     * @param msgType
     *            IM消息类型
     * @param shareId
     *            转发id，用作标记转发的消息
     * @param fi
     *            分享的文件信息
     */
    public void packingShareMessage(final Map<String, String> map, final int msgType, final long shareId,
            final FileInfo fi) {

        // map keys are message ids supplied by the caller, and the values are the dialogue uri for
        // each id. All records share the one FileInfo fi.
        UCSApplication.getInstance().addThread(new Runnable() {
            @Override
            public void run() {
                // 依次将要分享的消息保存到数据库
                List<MsgRecord> list = new ArrayList<MsgRecord>();
                // ret sums the values returned by insertMsgRecord. Only a total of 0 commits the
                // transaction and goes on to sending, so each insert must return 0 on success.
                int ret = 0;
                // All share records go in one transaction: either every record is stored or none
                // is.
                dbProxy.beginTransaction();
                // Holds the record whose uri matches the open dialogue (Cache.DialoguingUri). If
                // several match, the last one wins, and only that one is announced to all
                // handlers.
                MsgRecord currentDialogue = null;
                for (String msgId : map.keySet()) {
                    String uri = map.get(msgId);
                    MsgRecord en = new MsgRecord();
                    // Every record points to the same FileInfo instance, so the id and thumbnail
                    // swaps in processShareMessage are seen by all of them. Those swaps are undone
                    // after each record.
                    en.setFileInfo(fi);
                    en.setFileId(fi.getFileId());
                    en.setSendType(1);
                    en.setReadStatus(0);
                    en.setUserId(Cache.currentUser.getUserId());
                    en.setMsgType(msgType);
                    en.setShareId(shareId);

                    if (cache.getUserInfoTable().contains(uri)) {
                        en.setSenderId(uri);
                        // groupId "-1" marks a one-to-one record. sendShareMessage and
                        // processShareMessage rely on this marker to choose between the sender and
                        // the group as the dialogue uri.
                        en.setGroupId("-1");
                    } else {
                        en.setGroupId(uri);
                        en.setSenderId(Cache.currentUser.getUserId());
                    }

                    en.setMsgId(msgId);
                    en.setSendTime(Utils.getCurServerTime());
                    ret += dbProxy.insertMsgRecord(en.getContentValues());
                    list.add(en);
                    if (!TextUtils.isEmpty(Cache.DialoguingUri) && uri.equals(Cache.DialoguingUri)) {
                        currentDialogue = en;
                    }
                }

                // The commit and the follow-up work both depend on the same ret == 0 test, so
                // nothing is announced or sent after a rollback.
                if (ret == 0) {
                    dbProxy.setTransactionSuccessful();
                }
                dbProxy.endTransaction();
                if (ret == 0) {
                    if (currentDialogue != null) {
                        sendMsgCreateMessage(Cache.DialoguingUri, currentDialogue.getMsgId(), true);
                    }

                    // Updates the share count of the shared file by the number of recipients.
                    dbProxy.updataFileInfoShareCount(fi.getFileId(), map.size());
                    sendShareMessage(list);
                }
            }
        });
    }

    /**
     * 分享文件信息
     *
     * @param list
     *            分享的消息记录列表
     */
    public void sendShareMessage(List<MsgRecord> list) {
        // Logs in first. If jSession is empty afterwards, every record fails: readStatus -1 is
        // stored and a what 42 result of -1 is sent. The result is broadcast when the record
        // belongs to the open dialogue, and goes to this handler otherwise.
        iSpaceLogin(Cache.currentUser.getUserId());
        if (TextUtils.isEmpty(Cache.jSession)) {
            for (MsgRecord en : list) {
                en.setReadStatus(-1);
                dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());
                String uri;
                // The dialogue uri is the sender for one-to-one records (groupId "-1") and the
                // group id otherwise. The same rule recurs throughout processShareMessage.
                if ("-1".equals(en.getGroupId())) {
                    uri = en.getSenderId();
                } else {
                    uri = en.getGroupId();
                }
                if (!TextUtils.isEmpty(Cache.DialoguingUri) && uri.equals(Cache.DialoguingUri)) {
                    sendMsgReportMessage(en.getMsgId(), -1, true);
                } else {
                    sendMsgReportMessage(en.getMsgId(), -1, false);
                }
            }
        } else {
            processShareMessage(list);
        }

        return;
    }

    /**
     * Uploads the shared thumbnail and file once. For each record it then creates a share
     * (one-to-one) or a download link (group), sends the JSON body, and restores the ids.
     * Cancellation is checked before the uploads, at the start of each record, and before each
     * send. The cancel flag is cleared at the end on every path.
     */
    private void processShareMessage(List<MsgRecord> list) {
        String thumbnailId = null;
        String fileId = null;

        // Only the first record's FileInfo is uploaded, since every record shares it. If the
        // cancel flag is already set, both ids stay null and every record fails in the final else
        // branch.
        if (!isCancleAble()) {
            // 第一步：文件通过HTTP上传，先上传缩略图，再上传文件本身
            thumbnailId = uploadFileHttpClient(list.get(0).getFileInfo().getThumbnailPath());
            fileId = uploadFileHttpClient(list.get(0).getFileInfo().getFilePath());
        }

        // The stored id and thumbnail are saved here, so each pass can put them back after
        // shareFile or getFileLink overwrite the shared FileInfo.
        String oldFileId = list.get(0).getFileInfo().getFileId();
        String oldThumbnail = list.get(0).getFileInfo().getThumbnail();
        String uri;
        Message.obtain().what = -1;
        if (thumbnailId != null && fileId != null) {
            // One JSONObject is reused for all records, so any field set for an earlier record
            // stays unless this record overwrites it.
            JSONObject jsonObject = new JSONObject();
            for (MsgRecord en : list) {
                if (isCancleAble()) {
                    if ("-1".equals(en.getGroupId())) {
                        uri = en.getSenderId();
                    } else {
                        uri = en.getGroupId();
                    }
                    if (!TextUtils.isEmpty(Cache.DialoguingUri) && uri.equals(Cache.DialoguingUri)) {
                        sendMsgReportMessage(en.getMsgId(), -1, true);
                    } else {
                        sendMsgReportMessage(en.getMsgId(), -1, false);
                    }
                    continue;
                }

                // 第二步：创建缩略图的下载链接
                try {
                    // One-to-one records share the uploaded id with the recipient. Group records
                    // get a download link instead.
                    if ("-1".equals(en.getGroupId())) {
                        shareFile(thumbnailId, en, 0);
                    } else {
                        getFileLink(thumbnailId, en, 0);
                    }

                    // After shareFile succeeds, the thumbnail holds thumbnailId. After getFileLink
                    // succeeds, it holds the link. That value goes into the body.
                    jsonObject.put("thumbnail", en.getFileInfo().getThumbnail());
                    en.getFileInfo().setThumbnail(thumbnailId);

                    // 当缩略图的链接成功，则处理文件
                    if (en.getReadStatus() != -1 && !isCancleAble()) {
                        // 创建该文件的下载链接
                        if ("-1".equals(en.getGroupId())) {
                            shareFile(fileId, en, 1);

                            // A file_url left over from an earlier group record is removed,
                            // because one-to-one bodies carry only file_id.
                            if (jsonObject.has("file_url")) {
                                jsonObject.remove("file_url");
                            }
                        } else {
                            getFileLink(fileId, en, 1);
                            jsonObject.put("file_url", en.getFileInfo().getFileId());
                        }
                        // file_id always carries the server id. For groups, file_url carries the
                        // link that getFileLink placed in the FileInfo's fileId.
                        jsonObject.put("file_id", fileId);
                        jsonObject.put("file_type", en.getFileInfo().getFileType());
                        jsonObject.put("file_size", en.getFileInfo().getFileSize());

                        // duration is added only for voice (2) and video (3).
                        if (en.getMsgType() == 2 || en.getMsgType() == 3) {
                            jsonObject.put("duration", en.getFileInfo().getDuration());
                        }

                        en.getFileInfo().setFileId(fileId);
                    } else {
                        en.setReadStatus(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    en.setReadStatus(-1);
                }

                // The original id and thumbnail are restored before the record is stored, so the
                // database keeps the id under which the FileInfo row was inserted.
                en.getFileInfo().setFileId(oldFileId);
                en.getFileInfo().setThumbnail(oldThumbnail);
                dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());

                // The message is sent only if readStatus never became -1 and no cancel arrived.
                // The target is the sender for one-to-one records and the group otherwise, and the
                // send time is passed as a string.
                if (en.getReadStatus() != -1 && !isCancleAble()) {
                    String str = jsonObject.toString();
                    // 第三步：发送消息
                    ImUiInterface.sendMessage(str, String.valueOf(en.getSendTime()), "-1".equals(en.getGroupId()) ? en.getSenderId()
                            : en.getGroupId(), en.getMsgId());
                } else {
                    // The failure path stores readStatus -1 again and reports -1 to the
                    // handler(s), using the same broadcast rule as sendShareMessage.
                    en.setReadStatus(-1);
                    dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());
                    if ("-1".equals(en.getGroupId())) {
                        uri = en.getSenderId();
                    } else {
                        uri = en.getGroupId();
                    }
                    if (!TextUtils.isEmpty(Cache.DialoguingUri) && uri.equals(Cache.DialoguingUri)) {
                        sendMsgReportMessage(en.getMsgId(), -1, true);
                    } else {
                        sendMsgReportMessage(en.getMsgId(), -1, false);
                    }
                }
            }

        } else {
            // Reached when either upload returned null or the uploads were skipped by a cancel.
            // Every record fails.
            for (MsgRecord en : list) {
                en.setReadStatus(-1);
                dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());
                if ("-1".equals(en.getGroupId())) {
                    uri = en.getSenderId();
                } else {
                    uri = en.getGroupId();
                }
                if (!TextUtils.isEmpty(Cache.DialoguingUri) && uri.equals(Cache.DialoguingUri)) {
                    sendMsgReportMessage(en.getMsgId(), -1, true);
                } else {
                    sendMsgReportMessage(en.getMsgId(), -1, false);
                }
            }
        }

        // Clears the flag for the next share. Passing false does not shut down the stored client.
        setCancleAble(false);
    }

    /**
     * Queues sendMessage through addSingleThread, because sendMessage blocks on uploads and
     * network requests.
     */
    public void sendFileMessageThread(final MsgRecord en) {
        UCSApplication.getInstance().addSingleThread(new Runnable() {
            @Override
            public void run() {
                sendMessage(en);
            }
        });
    }

    /**
     * 发送消息，该方法为同步，所以在调用该方法时需要开启线程
     *
     * @param en
     *            消息记录对象
     */
    public void sendMessage(MsgRecord en) {

        // Updates the last refresh time of the peer or the group. The entry is read from the cache
        // tables, so the sender or group must already be in them.
        if ("-1".equals(en.getGroupId())) {
            Utils.recordUserBehaviour("CHATMSGNUM");

            UserInfo userInfo = cache.getUserInfoTable().get(en.getSenderId());
            userInfo.setLastRefreshTime(Utils.getCurServerTime());

            dbProxy.updateUserInfo(userInfo.getUserId(), userInfo.getOwnerId(), userInfo.getContentValues());
        } else {
            Utils.recordUserBehaviour("GROUPMSGNUM");

            GroupInfo group = cache.getGroupInfoTable().get(en.getGroupId());
            group.setLastRefreshTime(Utils.getCurServerTime());

            dbProxy.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.getContentValues());
        }

        // Voice and video also record the size and whole seconds. For example, a 20480-byte, 3400
        // ms voice clip logs 'SHAREVOICE:20480:3' (3400 / 1000 = 3).
        if (en.getMsgType() == 2 || en.getMsgType() == 3) {
            String extra = ((en.getMsgType() == 2) ? "SHAREVOICE" : "SHAREVIDEO");
            Utils.recordUserBehaviour(new StringBuilder(extra).append(":").append(en.getFileInfo().getFileSize()).append(":").append(en.getFileInfo().getDuration() / 1000).toString());
        }

        // A failed login check fails the record at once: readStatus -1 is stored and result -1
        // goes to this handler only.
        if (!Utils.checkLoginStatus(false)) {
            en.setReadStatus(-1);
            dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());
            sendMsgReportMessage(en.getMsgId(), -1, false);

            return;
        }

        // Text (type 0) needs no file-space session. Every other type logs in first and fails the
        // same way if no session results.
        if (en.getMsgType() != 0) {
            iSpaceLogin(Cache.currentUser.getUserId());
            if (TextUtils.isEmpty(Cache.jSession)) {
                en.setReadStatus(-1);
                dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());
                sendMsgReportMessage(en.getMsgId(), -1, false);

                return;
            }
        }

        // 区分个人和组消息
        if ("-1".equals(en.getGroupId())) {
            // The "-1" group marker chooses between the one-to-one and the group path.
            processFriendMessage(en);
        } else {
            processGroupMessage(en);
        }
    }

    /**
     * 好友消息处理，文本直接发送，文件则先上传
     *
     * @param en
     *            消息对象
     */
    private void processFriendMessage(MsgRecord en) {
        // Builds the JSON body, uploads any files, stores the record, then either sends the body
        // or reports -1.
        JSONObject jsonObject = new JSONObject();
        String thumbnailId;
        String oldThumbnail;
        String fileId;
        // Text messages have no FileInfo, so the id is read only for file types. It is restored
        // after sharing has overwritten it.
        String oldFileId = (en.getMsgType() != 0) ? en.getFileInfo().getFileId() : "";
        try {
            if (en.getMsgType() == 0) {
                thumbnailId = oldThumbnail = "";
                // Text goes out as content, with the font property prefix from getSendMessage.
                jsonObject.put("content", getSendMessage(en.getContent()));
            } else {
                oldThumbnail = en.getFileInfo().getThumbnail();
                // Only images (1) and videos (3) have thumbnails. Voice skips straight to the file
                // upload.
                if ((en.getMsgType() == 1) || (en.getMsgType() == 3)) {
                    thumbnailId = uploadFileHttpClient(en.getFileInfo().getThumbnailPath());

                    if (thumbnailId != null) {
                        // shareFile grants the recipient access. On success it writes thumbnailId
                        // into the FileInfo thumbnail; on failure it sets readStatus -1, and the
                        // check below then skips the file upload.
                        shareFile(thumbnailId, en, 0);
                        jsonObject.put("thumbnail", thumbnailId);
                    } else {
                        en.setReadStatus(-1);
                    }
                }

                // readStatus -1 here means the thumbnail upload or its sharing failed, so the main
                // file is not uploaded.
                if (en.getReadStatus() != -1) {
                    fileId = uploadFileHttpClient(en.getFileInfo().getFilePath());

                    if (fileId != null) {
                        shareFile(fileId, en, 1);
                        jsonObject.put("file_id", fileId);
                        jsonObject.put("file_type", en.getFileInfo().getFileType());
                        jsonObject.put("file_size", en.getFileInfo().getFileSize());

                        if (en.getMsgType() == 2 || en.getMsgType() == 3) {
                            jsonObject.put("duration", en.getFileInfo().getDuration());
                        }
                    } else {
                        en.setReadStatus(-1);
                    }
                }

                // The server ids that shareFile wrote are replaced by the saved originals before
                // the record update.
                en.getFileInfo().setFileId(oldFileId);
                en.getFileInfo().setThumbnail(oldThumbnail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            en.setReadStatus(-1);
        }

        // The record is stored whether or not sending went ahead, so readStatus -1 persists on
        // failure.
        dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());

        if (en.getReadStatus() != -1) {
            String str = jsonObject.toString();
            // The target is senderId, which for an outgoing one-to-one message holds the peer's
            // uri.
            ImUiInterface.sendMessage(str, String.valueOf(en.getSendTime()), en.getSenderId(), en.getMsgId());
        } else {
            sendMsgReportMessage(en.getMsgId(), -1, false);
        }
    }

    /**
     * 群组消息处理，文本直接发送，文件则先上传
     *
     * @param en
     *            消息记录对象
     */
    private void processGroupMessage(MsgRecord en) {
        // Same flow as processFriendMessage, except that download links from getFileLink replace
        // shares and the file link is sent as file_url.
        JSONObject jsonObject = new JSONObject();
        String oldThumbnail;
        String thumbnailId;
        String fileId;
        // Text messages have no FileInfo, so only file types save their id for restoring.
        String oldFileId = (en.getMsgType() != 0) ? en.getFileInfo().getFileId() : "";
        try {
            if (en.getMsgType() == 0) {
                thumbnailId = oldThumbnail = "";
                jsonObject.put("content", getSendMessage(en.getContent()));
            } else {
                oldThumbnail = en.getFileInfo().getThumbnail();
                if ((en.getMsgType() == 1) || (en.getMsgType() == 3)) {
                    thumbnailId = uploadFileHttpClient(en.getFileInfo().getThumbnailPath());

                    if (thumbnailId != null) {
                        // On success, getFileLink replaces the thumbnail with a download link, and
                        // the next line sends that link rather than the id.
                        getFileLink(thumbnailId, en, 0);
                        jsonObject.put("thumbnail", en.getFileInfo().getThumbnail());
                    } else {
                        en.setReadStatus(-1);
                    }
                }

                if (en.getReadStatus() != -1) {
                    fileId = uploadFileHttpClient(en.getFileInfo().getFilePath());

                    if (fileId != null) {
                        getFileLink(fileId, en, 1);
                        jsonObject.put("file_id", fileId);
                        // file_url reads the FileInfo's fileId because getFileLink stored the link
                        // there. file_id keeps the server id.
                        jsonObject.put("file_url", en.getFileInfo().getFileId());
                        jsonObject.put("file_type", en.getFileInfo().getFileType());
                        jsonObject.put("file_size", en.getFileInfo().getFileSize());
                        if (en.getMsgType() == 2 || en.getMsgType() == 3) {
                            jsonObject.put("duration", en.getFileInfo().getDuration());
                        }
                    } else {
                        en.setReadStatus(-1);
                    }
                }

                en.getFileInfo().setFileId(oldFileId);
                en.getFileInfo().setThumbnail(oldThumbnail);
            }
        } catch (Exception e) {
            // Unlike the one-to-one path, any exception (not only a JSONException) is logged and
            // fails the message.
            UcsLog.e(TAG, e.getMessage(), e);
            en.setReadStatus(-1);
        }

        dbProxy.updateMsgRecord(en.getMsgId(), Cache.currentUser.getUserId(), en.getContentValues());

        if (en.getReadStatus() != -1) {
            String str = jsonObject.toString();
            ImUiInterface.sendMessage(str, String.valueOf(en.getSendTime()), en.getGroupId(), en.getMsgId());
        } else {
            sendMsgReportMessage(en.getMsgId(), -1, false);
        }
    }

    /**
     * 获得要发送的文本信息
     *
     * @param sendMgs
     *            发送的消息
     * @return String 发送的文本信息
     */
    public static String getSendMessage(String sendMgs) {
        // Prefixes the text with a fixed font tag. For example, 'hi' becomes '<property size="180"
        // face="Arial"  ></property>hi'. The default locale only affects how the digits of 180 are
        // formatted.
        int textSize = 180;
        String sProperty = String.format(Locale.getDefault(), "<property size=\"%d\" face=\"%s\"  ></property>", textSize, "Arial");
        return sProperty + sendMgs;
    }

    /**
     * 发送消息已创建的Message。
     *
     * @param dialogueUri
     *            对话的URI
     * @param msgId
     *            消息记录的主键
     */
    private void sendMsgCreateMessage(String dialogueUri, String msgId, boolean isSendAll) {
        // what 40 carries the dialogue uri in obj and the message id under 'messageId' in the data
        // bundle. With isSendAll it goes through Utils.sendAllMessage; otherwise it goes only to
        // this instance's handler.
        Message msg = Message.obtain();
        msg.what = 40;
        msg.obj = dialogueUri;
        Bundle bundle = new Bundle();
        bundle.putString("messageId", msgId);
        msg.setData(bundle);

        if (isSendAll) {
            Utils.sendAllMessage(msg);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 发送消息发送结果的Message。
     *
     * @param msgId
     *            消息记录的主键
     * @param result
     *            最终成功或失败的结果
     */
    private void sendMsgReportMessage(String msgId, int result, boolean isSendAll) {
        // what 42 carries msgId in obj and the result in arg1. Every call in this class passes -1.
        Message msg = Message.obtain();
        msg.what = 42;
        msg.obj = msgId;
        msg.arg1 = result;

        if (isSendAll) {
            Utils.sendAllMessage(msg);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 播放语音，再次点击正在播放的语音则停止
     *
     * @param en
     *            消息记录对象
     */
    public void playAudio(final MsgRecord en, View nowViewParent) {
        // A record with no FileInfo, or a tap on the clip that is already playing, stops playback
        // and the animation instead of starting anything.
        if (en.getFileInfo() == null || en.getFileInfo().getFilePath().equals(currentAudioPath)) {
            stopAudio();
            stopAnimation();
        } else {
            currentAudioPath = en.getFileInfo().getFilePath();

            // The existing player is reset to its idle state so a new data source can be set, and
            // the previous clip's animation is stopped.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
                stopAnimation();
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(currentAudioPath);
                // When the clip ends, the same player plays the raw voicecomplete cue. Playback
                // only fully stops once that cue completes or fails.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 设置播放完成的处理方式
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAnimation();
                        AssetFileDescriptor fd = null;
                        try {
                            fd = UCSApplication.getInstance().getResources()
                                    .openRawResourceFd(R.raw.voicecomplete);
                            mp.reset();
                            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 设置播放完提示音的处理方式
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    stopAudio();
                                    // Records that are not sendType 2 post nothing. For sendType
                                    // 2, what 95 is posted with the record once playback and the
                                    // cue are over.
                                    if (en.getSendType() == 2) {
                                        Message msg = Message.obtain();
                                        msg.what = 95;
                                        msg.obj = en;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            });
                            mp.prepare();
                            mp.start();
                            // The descriptor is closed after the cue starts, and close errors are
                            // ignored.
                            try {
                                fd.close();
                            } catch (IOException e) {
                            }
                        } catch (Exception e) {
                            // If the cue cannot play, it is skipped, but the stop and the what 95
                            // notice still run as in the completion case.
                            if (fd != null) {
                                try {
                                    fd.close();
                                } catch (IOException ignored) {
                                }
                            }
                            stopAudio();
                            if (en.getSendType() == 2) {
                                Message msg = Message.obtain();
                                msg.what = 95;
                                msg.obj = en;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                });
                // prepare runs synchronously on the calling thread. Errors are only printed and
                // currentAudioPath stays set, so the next tap on the same clip stops rather than
                // retries.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The animation starts even if playback failed above. The view id depends on whether
            // the record is outgoing (sendType 1) or not.
            if (nowViewParent != null) {
                // 播放动画
                if (en.getSendType() == 1) {
                    imageView = (ImageView) nowViewParent.findViewById(R.id.dialogueSendItemAudio);
                } else {
                    imageView = (ImageView) nowViewParent.findViewById(R.id.dialogueReceiveItemAudio);
                }
                // The ImageView's drawable must be an AnimationDrawable, or the cast throws.
                animation = (AnimationDrawable) imageView.getDrawable();
                animation.start();
            }

        }
    }

    /**
     * 关闭动画
     */
    public void stopAnimation() {
        // Returns the icon to frame 0 and clears the field, so a second call does nothing.
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(0);
            animation = null;
        }
    }

    /**
     * 关闭媒体播放器
     */
    public void stopAudio() {
        // stop can throw if the player was never prepared. The error is logged, and the player is
        // still released and dropped in finally.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                UcsLog.e(TAG, e.getMessage());
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
            // Clearing the path lets the same clip be started again with playAudio.
            currentAudioPath = null;
        }
    }

    /**
     * 上传资源文件到ISpace
     *
     * @param fileName
     *            文件路径
     * @return 上传成功返回文件ID，失败返回null
     */
    public String uploadFileHttpClient(String fileName) {
        // Passes this instance as owner, so hc holds the client and setCancleAble(true) can abort
        // the upload. Uses the session and root folder from the last iSpaceLogin.
        return uploadFile(fileName, Cache.ISPACE_URL, Cache.jSession, Cache.rootId, mHandler, this);
    }

    /**
     * 上传资源文件到ISpace的指定目录，结果以10002消息发给handler
     *
     * @param fileName
     *            文件路径
     * @param spaceUrl
     *            ISpace地址
     * @param session
     *            ISpace会话Id
     * @param rootId
     *            目标目录Id
     * @param handler
     *            接收上传结果的Handler
     * @param owner
     *            不为空时保存上传客户端，以便setCancleAble(true)中断上传
     * @return 上传成功返回文件ID，失败返回null
     */
    public static String uploadFile(String fileName, String spaceUrl, String session, String rootId,
            Handler handler, ChatManager owner) {
        // ret stays null unless the server answers result 0 with a fileid.
        String ret = null;
        HttpClient hc = null;
        // A what 10002 message is always sent at the end. On success, arg1 is 0 and the bundle
        // holds 'fileId'. On refusal, arg1 is the server's result and errMsg holds 'reason'. On
        // any exception, arg1 is -1 and errMsg is a resource string.
        Message msg = Message.obtain();
        msg.what = 10002;
        msg.arg1 = 0;
        msg.obj = fileName;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        // Multipart framing: each part opens with --boundary CRLF, and the body closes with
        // --boundary--.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "KM7Ij5cH2cH2GI3gL6Ij5ei4KM7cH2";

        try {
            File uploadFile = new File(fileName);
            HttpParams httpParams = new BasicHttpParams();
            // 30-second connect and read timeouts, with an 8 KB socket buffer.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            HttpClientParams.setRedirecting(httpParams, true);
            String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            hc = new DefaultHttpClient(httpParams);
            // The client is stored on the owner before execute, so another thread can shut it down
            // mid-request.
            if (owner != null) {
                owner.hc = hc;
            }

            String url = spaceUrl + "transfersMC_mcUploadFile.action";
            HttpPost hp = new HttpPost(url);
            hp.addHeader("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            // The session from iSpaceLogin is sent as the JSESSIONID cookie.
            hp.addHeader("Cookie", "JSESSIONID=" + session);

            // The whole body, file bytes included, is assembled in memory before sending. A 20 MB
            // video needs at least 20 MB here, plus the copy made by toByteArray.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // 上传文件名
            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"Filename\"" + end);
            dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + end);
            dos.writeBytes("Content-Transfer-Encoding: 8bit" + end);
            dos.writeBytes(end);
            // writeBytes keeps only the low byte of each char, so the file name is sent as 8-bit
            // characters.
            dos.writeBytes(uploadFile.getName());
            // 上传文件
            dos.writeBytes(end + twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"Filedata\";filename=\""
                    + uploadFile.getName() + "\"" + end);
            dos.writeBytes("Content-Type: application/octet-stream; charset=ISO-8859-1" + end);
            dos.writeBytes("Content-Transfer-Encoding: binary" + end);
            dos.writeBytes(end);
            // The file is copied into the body in 1 KB chunks.
            FileInputStream fis = new FileInputStream(uploadFile.getPath());
            byte[] buffer = new byte[1024]; // size为字节数
            int length;
            while ((length = fis.read(buffer)) != -1) {
                // 保存文件
                dos.write(buffer, 0, length);
            }

            // 上传提交字段和目标目录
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
            // The uploadfileId part names the target folder, which is the rootId given by the
            // caller.
            dos.writeBytes(rootId);
            dos.writeBytes(end + twoHyphens + boundary + twoHyphens);
            fis.close();
            dos.flush();
            dos.close();

            ByteArrayEntity se = new ByteArrayEntity(baos.toByteArray());
            hp.setEntity(se);
            HttpResponse hr = hc.execute(hp);
            // HttpRequest.parseXml turns the response into JSON, read for result, fileid or
            // reason.
            JSONObject json = HttpRequest.parseXml(hr.getEntity().getContent());

            String fileId;
            if (json.getInt("result") == 0) {
                fileId = json.getString("fileid");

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
            // The connection manager is shut down on every path, so a client is never reused.
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }

        handler.sendMessage(msg);
        return ret;
    }

    /**
     * 根据fileId创建downloadLink
     *
     * @param fileId
     *            文件id
     * @param msgRecord
     *            消息对象
     * @param type
     *            文件类型 0表示缩略图，1表示文件本身
     */
    public void getFileLink(final String fileId, final MsgRecord msgRecord, final int type) {
        // The callback posts what 10003 with the status in arg1 and fileId in obj. On success, the
        // link overwrites the thumbnail (type 0) or the fileId (type 1) of the record's FileInfo.
        // Any non-zero arg1 sets the record's readStatus to -1.
        ISpaceGetFileLinkRequest request = new ISpaceGetFileLinkRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int statusCode) {
                Message msg = Message.obtain();
                msg.what = 10003;
                msg.arg1 = statusCode;
                msg.obj = fileId;
                Bundle bundle = new Bundle();
                msg.setData(bundle);

                if (statusCode == 0) {
                    try {
                        JSONObject json = HttpRequest.parseXml(is);
                        String fileLink = json.getString("fileLink");
                        bundle.putString("fileLink", fileLink);
                        if (type == 0) {
                            msgRecord.getFileInfo().setThumbnail(fileLink);
                        } else if (type == 1) {
                            msgRecord.getFileInfo().setFileId(fileLink);
                        }
                    } catch (Exception e) {
                        // A missing fileLink or an unparsable body is reported as code 1004.
                        msg.arg1 = 1004;
                        bundle.putString("errMsg", Utils.processError(msg.arg1));
                    } 
                } else {
                    bundle.putString("errMsg", Utils.processError(statusCode));
                }

                if (msg.arg1 != 0) {
                    msgRecord.setReadStatus(-1);
                }

                mHandler.sendMessage(msg);
            }
        });

        // Posted with the current session, so iSpaceLogin must have set one first.
        request.setFileId(fileId).httpPost(Cache.jSession);
    }

    /**
     * 根据fileId分享文件
     *
     * @param fileId
     *            文件id
     * @param msgRecord
     *            消息对象
     * @param type
     *            文件类型 0表示缩略图，1表示文件本身
     */
    public void shareFile(final String fileId, final MsgRecord msgRecord, final int type) {
        // Posts what 10004. On result 0, it writes the plain fileId, not a link, into the
        // FileInfo. A non-zero server result becomes arg1, with the reason as errMsg, and sets
        // readStatus to -1.
        ISpaceShareFileRequest request = new ISpaceShareFileRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int statusCode) {
                Message msg = Message.obtain();
                msg.what = 10004;
                msg.arg1 = statusCode;
                msg.obj = fileId;
                Bundle bundle = new Bundle();
                msg.setData(bundle);

                if (statusCode == 0) {
                    try {
                        JSONObject json = HttpRequest.parseXml(is);

                        if (json.getInt("result") == 0) {
                            if (type == 0) {
                                msgRecord.getFileInfo().setThumbnail(fileId);
                            } else if (type == 1) {
                                msgRecord.getFileInfo().setFileId(fileId);
                            }
                        } else {
                            msg.arg1 = json.getInt("result");
                            bundle.putString("errMsg", json.getString("reason"));
                        }
                    } catch (Exception e) {
                        msg.arg1 = 1004;
                        bundle.putString("errMsg", Utils.processError(msg.arg1));
                    } 
                } else {
                    bundle.putString("errMsg", Utils.processError(statusCode));
                }

                if (msg.arg1 != 0) {
                    msgRecord.setReadStatus(-1);
                }

                mHandler.sendMessage(msg);
            }
        });

        // Access is granted to msgRecord's senderId, which is the peer for outgoing one-to-one
        // messages.
        request.setFileId(fileId).setRightRoles(msgRecord.getSenderId()).httpPost(Cache.jSession);
    }

    /**
     * 登录ISpace后根据下载地址下载文件
     *
     * @param url
     *            下载地址
     * @param type
     *            文件类型 0表示缩略图，1表示文件本身
     */
    public void downloadFileThread(final String url, final MsgRecord msgRecord, final int type) {
        // Logs in on a background thread before downloading, since the download request needs a
        // fresh session.
        UCSApplication.getInstance().addSingleThread(new Runnable() {
            @Override
            public void run() {
                iSpaceLogin(Cache.currentUser.getUserId());

                if (!TextUtils.isEmpty(Cache.jSession)) {
                    downloadFileLink(url, msgRecord, type);
                } else {
                    // Without a session, posts the same what 10005 shape as downloadFileLink, with
                    // arg1 -1, the type in arg2 and the message id in obj.
                    Message msg = Message.obtain();
                    msg.what = 10005;
                    msg.arg1 = -1;
                    msg.arg2 = type;
                    msg.obj = msgRecord.getMsgId();
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 根据下载地址下载文件并保存到本地
     *
     * @param url
     *            下载地址
     * @param type
     *            文件类型 0表示缩略图，1表示文件本身
     */
    public void downloadFileLink(final String url, final MsgRecord msgRecord, final int type) {
        // Posts what 10005 with the status in arg1, the type in arg2 and the message id in obj. On
        // success, the file is saved and its local path is stored in the database.
        ISpaceDownloadLinkRequest request = new ISpaceDownloadLinkRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int statusCode) {
                Message msg = Message.obtain();
                msg.what = 10005;
                msg.arg1 = statusCode;
                msg.arg2 = type;
                msg.obj = msgRecord.getMsgId();
                Bundle bundle = new Bundle();
                msg.setData(bundle);

                if (statusCode == 0) {
                    try {
                        // Received files go to RESOURCE_PATH/seeyou/<RECEIVE_DIR>, which is
                        // created on first use. The name is a random key plus the stored file
                        // type, e.g. key + '.jpg'.
                        String dir = Cache.RESOURCE_PATH + "/seeyou/" + Constants.RECEIVE_DIR; // 文件保存目录
                        File dirFile = new File(dir);

                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }

                        String fileName = Utils.getRandomKey() + "." + msgRecord.getFileInfo().getFileType(); // 文件名称
                        saveFile(is, new File(dir, fileName));

                        if (type == 0) {
                            msgRecord.getFileInfo().setThumbnailPath(dir + fileName);
                        } else if (type == 1) {
                            msgRecord.getFileInfo().setFilePath(dir + fileName);
                        }

                        // The FileInfo row is updated under the record's fileId, which is read
                        // here before setFileId below can change it.
                        dbProxy.updateFileInfo(msgRecord.getFileId(), msgRecord.getFileInfo().getContentValues());

                        if (type == 1) {
                            // For the main file, the record's fileId is synced to the FileInfo's
                            // fileId and the record is stored again.
                            msgRecord.setFileId(msgRecord.getFileInfo().getFileId()); // 修改MsgRecord的fileId
                            dbProxy.updateMsgRecord(msgRecord.getMsgId(), Cache.currentUser.getUserId(), msgRecord.getContentValues());
                        }
                    } catch (Exception e) {
                        // Any save or database error becomes arg1 -1, with the file_get_failed
                        // string as errMsg.
                        msg.arg1 = -1;
                        bundle.putString("errMsg", UCSApplication.getInstance().getString(R.string.file_get_failed));
                    }
                } else {
                    bundle.putString("errMsg", Utils.processError(statusCode));
                }

                mHandler.sendMessage(msg);
            }
        }) {
            // Overridden so the request fetches exactly the url given.
            @Override
            public String getUrl() {
                return url;
            }
        };

        request.httpGet(Cache.jSession);
    }

    /**
     * 将输入流写入文件
     *
     * @param is
     *            输入流
     * @param file
     *            保存的文件
     */
    public static void saveFile(InputStream is, File file) throws IOException {
        // Copies until read returns 0 or less. The output file is closed in all cases; the input
        // stream is left open for the caller.
        FileOutputStream downFile = new FileOutputStream(file);
        try {
            byte buffer[] = new byte[1024];
            int readSize;

            while ((readSize = is.read(buffer)) > 0) {
                downFile.write(buffer, 0, readSize);
            }

            downFile.flush();
        } finally {
            downFile.close();
        }
    }

    /**
     * Builds a download address for a file on Cache.ISPACE_URL, e.g. base +
     * 'transfersMC_downloadfiles.action?downloadFileId=123'. fileId is appended as given.
     */
    public static String getDownloadSelfUrl(String fileId) {
        StringBuilder sb = new StringBuilder();

        sb.append(Cache.ISPACE_URL).append("transfersMC_downloadfiles.action").append("?downloadFileId=")
                .append(fileId);

        return sb.toString();
    }

    /**
     * Converts the sharer id to a uri with Utils.getUriFromId and uses the default base address.
     */
    public static String getDownloadShareUrl(String fileId, String shareUser) {
        return getDownloadShareUrl(Cache.ISPACE_URL, fileId, Utils.getUriFromId(shareUser));
    }

    /**
     * The share download address under the given iSpace address, for a sharer already given as a
     * uri.
     */
    public static String getDownloadShareUrl(String spaceUrl, String fileId, String shareUri) {
        // After the file id and the sharer uri, the query fields are fixed: sharedir=0, parentid=2
        // and an empty sharerootchilds. Values are appended as given.
        StringBuilder sb = new StringBuilder();
        sb.append(spaceUrl).append("transfers_downloadShareFile.action").append("?downloadFileId=")
                .append(fileId).append("&downloadUserName=").append(shareUri)
                .append("&sharedir=0").append("&parentid=2").append("&sharerootchilds=");

        return sb.toString();
    }

    /**
     * Returns null for files of 1 MB or less, meaning full-size decoding. Above that, the sample
     * size is 2 while sqrt(size) < 3 (under 9 MB) and 4 from 9 MB up. For example, 4 MB gives sqrt
     * 2, so 2; 12 MB gives sqrt 3.46, so 4.
     */
    public static BitmapFactory.Options getBitmapOpt(double fileSize) {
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
     * 获取音频录音长度信息
     *
     * @param path
     *            音频文件路径
     * @return 音频时长，失败时返回-1
     */
    public static int getAudioDuration(String path) {
        // A temporary player is prepared only to read the length in milliseconds. It is released
        // in finally on every path.
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            int duration = mPlayer.getDuration();

            // A reported 0 becomes 1, so the result is either positive or the -1 failure value.
            if (duration == 0) {
                duration = 1;
            }

            return duration;
        } catch (Exception e) {
            return -1;
        } finally {
            if (mPlayer != null) {
                mPlayer.release();
            }
        }
    }

    /**
     * 将毫秒转化为分秒
     *
     * @param secChar
     *            秒的字符串
     * @param minChar
     *            分的字符串
     * @param duration
     *            时间
     */
    public static String fomatDutation(String secChar, String minChar, int duration) {
        // Rounds milliseconds to the nearest second, then splits into minutes and seconds,
        // dropping zero seconds when there are minutes. With 'm' and 's': 125400 ms gives (125400
        // + 500) / 1000 = 125, so '2m5s'; 120000 gives '2m'; 300 gives '0s'.
        duration = (duration + 500) / 1000;
        int minuteTemp = duration / 60;
        int secondTemp = duration % 60;
        String st = "";
        if (minuteTemp > 0) {
            st = "" + minuteTemp + minChar;
            if (secondTemp > 0) {
                st += secondTemp + secChar;
            }
        } else {
            st = "" + secondTemp + secChar;
        }
        return st;
    }

    /**
     * Empty or 'loading' paths use the 'default' key. A live cached bitmap is returned directly.
     * Otherwise the file is decoded at full size and cached weakly. Any miss or failed decode
     * falls back to the default picture, itself cached under 'default'.
     */
    public static Bitmap getImage(String filePath) {
        filePath = (TextUtils.isEmpty(filePath) || filePath.equals("loading")) ? "default"
                : filePath;
        Bitmap bitmap = null;

        if (imageCache.containsKey(filePath)) {
            // get() returns null once the bitmap has been collected. The code then decodes again
            // and replaces the entry.
            bitmap = imageCache.get(filePath).get();
        }

        if (bitmap == null && !filePath.equals("default")) {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                WeakReference<Bitmap> bitmapCache = new WeakReference<Bitmap>(bitmap);
                imageCache.put(filePath, bitmapCache);
            }
        }

        if (bitmap == null) {
            if (imageCache.containsKey("default")) {
                bitmap = imageCache.get("default").get();
            }

            if (bitmap == null) {
                bitmap = decodeDefaultPic();
                WeakReference<Bitmap> bitmapCache = new WeakReference<Bitmap>(bitmap);
                imageCache.put("default", bitmapCache);
            }
        }

        return bitmap;
    }

    /**
     * Differs from getImage: an empty path returns null, other files are downsampled through
     * getBitmapOpt, and a failed decode of a real path returns null rather than the default
     * picture.
     */
    public static Bitmap getChatImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        filePath = filePath.equals("loading") ? "default" : filePath;
        Bitmap bitmap = null;

        if (imageCache.containsKey(filePath)) {
            bitmap = imageCache.get(filePath).get();
        }

        if (bitmap == null && !filePath.equals("default")) {
            // .mp4 paths show a MINI_KIND frame of the video instead of decoding the file.
            if (filePath.endsWith(".mp4")) {
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                bitmap = decodeFile(filePath);
            }

            if (bitmap != null) {
                WeakReference<Bitmap> bitmapCache = new WeakReference<Bitmap>(bitmap);
                imageCache.put(filePath, bitmapCache);
            }
        }

        // The default picture is used only for the 'loading' placeholder.
        if (bitmap == null && filePath.equals("default")) {
            if (imageCache.containsKey("default")) {
                bitmap = imageCache.get("default").get();
            }

            if (bitmap == null) {
                bitmap = decodeDefaultPic();
                WeakReference<Bitmap> bitmapCache = new WeakReference<Bitmap>(bitmap);
                imageCache.put("default", bitmapCache);
            }
        }

        return bitmap;
    }

    private static Bitmap decodeDefaultPic() {
        // Decodes the default_pic drawable from its raw stream. The stream is closed in finally,
        // and close errors are ignored.
        InputStream is = UCSApplication.getInstance().getResources().openRawResource(R.drawable.default_pic);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    private static Bitmap decodeFile(String filePath) {
        Bitmap bitmap;
        // The byte size is converted to MB for getBitmapOpt, so files up to 1 MB decode at full
        // resolution.
        double fileSize = Utils.getFileSize(filePath);

        BitmapFactory.Options opt = getBitmapOpt(fileSize / 1048576.00);
        if (opt == null) {
            bitmap = BitmapFactory.decodeFile(filePath);
        } else {
            bitmap = BitmapFactory.decodeFile(filePath, opt);
        }

        return bitmap;
    }

    /**
     * Applies the flash mode through a get and set of the parameters. A null camera is ignored,
     * and any error, such as a mode the camera rejects, is only logged.
     */
    public void setCameraFlashMode(Camera camera, String mode) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            } catch (Exception e) {
                UcsLog.e(TAG, e.getMessage());
            }
        }
    }

    public String getCurrentAudioPath() {
        return currentAudioPath;
    }

    /**
     * Lets a caller hand over an animation, so the next stopAnimation or playAudio stops it.
     */
    public void setAnimation(AnimationDrawable animation) {
        this.animation = animation;
    }

    public boolean isCancleAble() {
        return cancleAble;
    }

    public void setCancleAble(boolean cancleAble) {
        // Setting true shuts down the connection manager of the last upload client stored on this
        // instance, aborting its requests. processShareMessage then reads the flag.
        if (hc != null && cancleAble) {
            hc.getConnectionManager().shutdown();
        }

        this.cancleAble = cancleAble;
    }

    /**
     * <p>
     * 释放资源并注销Handler
     * </p>
     */
    public void destroy() {
        // Unregisters the handler only if it is still mapped under mName. The player is stopped
        // and released, while the animation and currentAudioPath are left as they are.
        cache.getHandlerMap().remove(mName, mHandler);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
