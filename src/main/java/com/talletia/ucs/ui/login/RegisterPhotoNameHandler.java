/*
 * Main-thread handler for RegisterPhotoNameActivity's upload results. Case 22 reacts to the image
 * upload: on success it records the new photo name and asks for the profile update. Case 23 reacts
 * to that update: it saves and caches the picture when needed, then always leaves for
 * FriendMainActivity. The progress dialog opened by the activity stays up across both steps and
 * closes on a failed upload or on case 23.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.io.File;
import java.lang.ref.WeakReference;

final class RegisterPhotoNameHandler extends Handler{
    
    /**
     * Held weakly so a queued message cannot keep a finished activity alive; such messages are
     * dropped.
     */
    private WeakReference activityRef;
    
    public RegisterPhotoNameHandler(RegisterPhotoNameActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        RegisterPhotoNameActivity activity = (RegisterPhotoNameActivity) activityRef
                .get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            default:
                break;
            case 22:
                // On success, msg.obj is taken as the new photo name. The dialog is left open
                // because case 23 closes it.
                if (msg.arg1 == 1) {
                    SdkConfig.currentUser.setPhotoName((String)msg.obj);
                    ImsCommands.updateUserInfo("headpic");
                } else {
                    // A failed upload closes the dialog and keeps the user on the registration
                    // screen.
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    SystemUtil.showToast("图片上传失败");
                }
                break;
            
            case 23:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        String type = (String) msg.obj;
                        // Only a result whose type text contains "headpic" saves the picture or
                        // shows the success toast. Any other type only navigates.
                        if (type.contains("headpic")) {
                            String photoName = SdkConfig.currentUser.getPhotoName();
                            // 名称包含在"012345678"中的头像不保存，不更新缓存
                            if (!"012345678".contains(photoName)) {
                                String userId = SdkConfig.currentUser.getUserId();
                                // The bitmap is written under seeyouFolder plus the user id and a
                                // separator. A rounded copy is cached under the user id behind a
                                // WeakReference, so the collector may clear it.
                                SystemUtil.saveBitmap(activity.photoBitmap,SdkConfig.seeyouFolder + userId
                                        + File.separator, photoName);
                                activity.sdkInstance.getLruCache().put(userId, new WeakReference<Bitmap>(SystemUtil.roundCornersDefault(activity.photoBitmap)));
                            }
                            SystemUtil.showToast("修改成功");
                        }
                    }
                } else {
                    SystemUtil.showToast("修改失败");
                }
                // Success or failure, the flow ends on FriendMainActivity and this screen
                // finishes.
                activity.startActivity(new Intent(activity, FriendMainActivity.class));
                activity.finish();
                break;
        }
    }
}
