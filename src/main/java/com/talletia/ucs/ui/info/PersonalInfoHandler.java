/*
 * Drives the two-step head-picture update in PersonalInfoActivity and reports other profile
 * changes, holding the activity weakly. Message 22 is the upload result: on success the new
 * picture URL is stored on the current user and a profile update naming "headpic" is sent, leaving
 * the progress dialog open; on failure the dialog closes with a toast. Message 23 is the
 * profile-update result: it closes the dialog, saves and caches the new picture when the update
 * named headpic, and in every case reloads the shown user info.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 个人信息消息处理类。
 */
final class PersonalInfoHandler extends Handler {

    private WeakReference activityRef;

    /**
     * 构造方法。
     * 
     * @param activity PersonalInfoActivity
     */
    public PersonalInfoHandler(PersonalInfoActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * @param msg
     *            Message
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(final Message msg) {

        PersonalInfoActivity activity = (PersonalInfoActivity) this.activityRef
                .get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
            case 22:

                if (msg.arg1 == 1) {
                    SdkConfig.currentUser.setHeadPicUrl((String) msg.obj);
                    ImsCommands.updateUserInfo("headpic");
                } else {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    SystemUtil.showToast(
                            "图片上传失败");
                }
                break;
            case 23:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (msg.arg1 == 1) {
                    if (msg.obj != null
                            && ((String) msg.obj).contains("headpic")) {
                        String url = SdkConfig.currentUser.getHeadPicUrl();
                        // The picture is saved in a folder named by the user id under
                        // seeyouFolder, with the URL as the file name, but only when the URL is
                        // not a substring of this fixed digit string.
                        if (!"012345678".contains(url)) {
                            String uid = SdkConfig.currentUser.getUid();
                            String seeyouFolder = SdkConfig.seeyouFolder;
                            SystemUtil.saveBitmap(activity.headBitmap, 
                                    seeyouFolder + uid + File.separator, 
                                    url);
                            
                            // The rounded bitmap goes into the session's LRU cache under the user
                            // id, wrapped in a WeakReference so that the cache alone does not keep
                            // it alive.
                            activity.sdkSession.getLruCache().put(uid, 
                                    new WeakReference<>(
                                    SystemUtil.roundCornersDefault(activity.headBitmap)));
                            
                        }
                        SystemUtil.showToast(
                                "修改成功");
                    }
                } else {
                    // arg1 406 gets its own message about the name being taken; a success whose
                    // object lacks headpic shows no toast at all.
                    if (msg.arg1 == 406) {
                        SystemUtil.showToast(
                                "您输入的用户名已被其它用户使用");
                        
                    } else {
                        SystemUtil.showToast(
                                "修改失败");   
                    }
                }
                activity.refreshUserInfo();
                break;
            default:
                break;
        }
    }
}
