/*
 * Handles a user photo download, whose body is Base64 image data decoded into a Bitmap. For the
 * signed-in user it deletes old .sy and .jpg files in the account folder, records the new photo
 * name, saves the image there and broadcasts message 21. For anyone else it saves userId.jpg under
 * the photo subfolder, updates the contact's photo name in memory and in the database, and
 * broadcasts message 18. Both paths put a rounded copy in the photo cache. A failed response or an
 * undecodable image cancels the AvatarLoader request for that user.
 */
package com.talletia.ucs.sdk.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.AvatarLoader;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class PhotoCallback implements ResponseListener {
    private final String userId;
    private final String photoName;

    public PhotoCallback(String userId, String photoName) {
        this.userId = userId;
        this.photoName = photoName;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        Logger.error("1111:getUserPhoto", this.userId + ", " + photoName);
        Logger.debug(AccountSync.logTag, "getUserPhoto, " + this.userId + ", "
                + resultCode);

        // With no signed-in user there is no account folder to write to, so it returns without
        // cancelling the request.
        if (SdkConfig.currentUser == null) {
            return;
        }
        SdkConfig sdk = UCSApplication.getInstance().getSdkConfig();
        UcsDatabase dataStore = UCSApplication.getInstance().getDatabase();
        if (resultCode == 0) {
            String content = null;
            Bitmap bitmap = null;
            try {
                content = ApiRequest.readStream(is);
                byte[] imgByte = Base64.decode(content.getBytes(),
                        Base64.NO_WRAP);
                bitmap = BitmapFactory
                        .decodeByteArray(imgByte, 0, imgByte.length);
            } catch (Exception e) {
                Logger.error(AccountSync.logTag, e.getMessage(), e);
            }
            // Covers both a read or decode exception and bytes BitmapFactory cannot turn into an
            // image.
            if (bitmap == null) {
                Logger.error(AccountSync.logTag, "bitmap is null");
                AvatarLoader.getInstance().cancelRequest(this.userId);
                return;
            }
            // Per-account folder: the signed-in user's own photo is saved here, and other users'
            // photos go in its photo subfolder.
            String imgPath = SdkConfig.seeyouFolder
                    + SdkConfig.currentUser.getAccount() + File.separator;
            File fileDir = new File(imgPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            Message msg = Message.obtain();
            msg.obj = this.userId;

            if (SdkConfig.currentUser.getAccount().equals(this.userId)) {
                msg.what = 21;
                fileDir = new File(imgPath);
                // Removes earlier own-photo files at the folder's top level before the new image
                // is saved, so the old image is not shown beside the new one.
                for (File fileItem : fileDir.listFiles()) {
                    if (fileItem.isFile()) {
                        if (fileItem.getAbsolutePath().endsWith(".sy")
                                || fileItem.getAbsolutePath().endsWith(".jpg")) {
                            fileItem.delete();
                        }
                    }
                }
                // The photo name is written only when it changed, and it is stored in the database
                // only while tempAccount is empty.
                if (!this.photoName.equals(SdkConfig.currentUser.getPhotoName())) {

                    SdkConfig.currentUser.setPhotoName(this.photoName);
                    SdkConfig.defaultUser
                            .setPhotoName(this.photoName);
                    if (TextUtils.isEmpty(SdkConfig.tempAccount)) {
                        dataStore.updateUserInfo(this.userId, "0",
                                SdkConfig.currentUser.toRecord());
                    }
                }
                SystemUtil.saveBitmap(bitmap, imgPath, this.photoName);
            } else {
                // Any older .sy copy for this user is deleted before the .jpg is written.
                File file = new File(imgPath + StoragePaths.photoDir, this.userId
                        + ".sy");
                if (file.exists()) {
                    file.delete();
                }
                SystemUtil.saveBitmap(bitmap, imgPath + StoragePaths.photoDir,
                        this.userId + ".jpg");

                msg.what = 18;
                UserInfo contact = sdk.getRegisterHelper()
                        .getUser(this.userId);
                // Falls back to the database, using owner "-1", when the register helper has no
                // such user.
                if (contact == null) {
                    contact = dataStore.queryUserInfo(
                            this.userId, "-1");
                }
                if (contact != null) {
                    contact.setPhotoName(this.photoName);
                    dataStore.updateUserInfo(contact.getAccount(),
                            contact.getOwner(), contact.toRecord());
                }

                // The user map entry is updated on its own, so the same account may be written to
                // the database a second time under this entry's owner.
                UserInfo dicContact = sdk
                        .getRegisterHelper().getUserMap().get(this.userId);
                if (dicContact != null) {
                    dicContact.setPhotoName(this.photoName);
                    dataStore.updateUserInfo(this.userId,
                            dicContact.getOwner(), dicContact.toRecord());
                }
                AvatarLoader.getInstance().cancelRequest(this.userId);
            }
            // The weak reference lets the cached bitmap be reclaimed when nothing else holds it,
            // so readers must allow get() to return null.
            WeakReference<Bitmap> ref = new WeakReference<Bitmap>(
                    SystemUtil.roundCornersDefault(bitmap));
            sdk.getPhotoCache().put(this.userId, ref);
            SystemUtil.broadcastMessage(msg);
        } else {
            // A non-zero result code cancels the pending avatar request so it can be asked for
            // again.
            AvatarLoader.getInstance().cancelRequest(this.userId);
        }
    }
}
