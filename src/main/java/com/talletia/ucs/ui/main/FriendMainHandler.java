/*
 * Dispatches event messages to FriendMainActivity by msg.what, with arg1, arg2 and obj carrying
 * result codes, ids and event objects. It reaches the activity through a weak reference, so a
 * message that arrives after the activity is collected is dropped, and a code without a case is
 * ignored. Many cases either post a full refresh or re-sort friendItems with recentComparator and
 * recentFriends with nameComparator, then rebuild sections and redraw. Other cases drive the local
 * camera preview, conference launch and rejoin, logout, and installing a downloaded package. They
 * also read and write shared SdkConfig flags such as inConference and mediaChannelReady.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media2.PinyinHelper;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.ocx.FireConfControlEvent;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.call.ConfAudioActivity;
import com.talletia.ucs.ui.call.ConfVideoActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

final class FriendMainHandler extends Handler {
    /**
     * Static, so every FriendMainHandler shares it. Each construction replaces the activity that
     * all instances dispatch to, and the weak reference lets that activity be collected while
     * messages are still queued.
     */
    private static WeakReference activityRef;

    public FriendMainHandler(FriendMainActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        // get() returns null once the activity has been collected, and the message is then dropped
        // without any action.
        FriendMainActivity activity = (FriendMainActivity) activityRef.get();
        if (activity != null)
            switch (msg.what) {
                case 8:
                    activity.sdkEventManager.refresh();
                    break;

                case 19: // 邀请好友短信结果
                    // obj carries the destination number. An arg2 of 1 means success, and any
                    // other value shows the failure toast built from that number.
                    String destMobile = (String) msg.obj;
                    if (msg.arg2 != 1)
                    { // 邀请失败
                        StringBuilder shareMessageOut = new StringBuilder("");
                        shareMessageOut.append(destMobile);
                        SystemUtil.showToast(activity.getString(
                                R.string.invite_friend_sms_fail, shareMessageOut.toString()));
                    }
                    else
                    { // 邀请成功
                        Bundle bundle = msg.getData();
                        // On success, the bundle's userId string is passed on as the second
                        // argument, together with true.
                        String hasInstalled = bundle.getString("userId");
                        activity.sdkEventManager.inviteFriend(destMobile, hasInstalled, true);
                    }
                    break;

                case 18:
                    // Reloads the list first, then notifies the adapter and every section.
                    activity.refreshFriendList();
                    activity.friendAdapter.notifyDataSetChanged();
                    activity.notifyAllSections();
                    break;

                case 64:
                case 65:
                    // Only result codes 200 and 202 trigger a refresh; any other arg1 is ignored.
                    if (msg.arg1 == 200 || msg.arg1 == 202)
                        activity.postRefresh();
                    break;
                    
                case 63:
                    // Recomputes the pinyin sort key of the group whose id equals obj, in both
                    // lists, then resorts. Only the first match in each list is updated.
                    // getGroupId() must not be null.
                    GroupSummary summary = null;
                    Iterator itFriend = activity.friendItems.iterator();
                    do {
                        if (!itFriend.hasNext())
                            break;
                        summary = (GroupSummary) itFriend.next();
                        // A null obj never matches, because equals returns false for null, so both
                        // lists keep their keys and are only resorted.
                        if (summary.getGroupId().equals(msg.obj)) {
                            PinyinHelper.getInstance();
                            summary.setPinyin(PinyinHelper.getPinyin(summary.getGroupName()));
                            break;
                        }
                    } while (true);
                    Iterator itRecent = activity.recentFriends.iterator();
                    do {
                        if (!itRecent.hasNext())
                            break;
                        summary = (GroupSummary) itRecent.next();
                        if (summary.getGroupId().equals(msg.obj)) {
                            PinyinHelper.getInstance();
                            summary.setPinyin(PinyinHelper.getPinyin(summary.getGroupName()));
                            break;
                        }
                    } while (true);
                    // Order 1 is used when switchOn is set, otherwise 0. recentFriends is sorted
                    // by name before buildSections, so sections are built from the sorted list.
                    activity.recentComparator.setOrder(activity.switchOn ? 1 : 0);
                    Collections.sort(activity.friendItems, activity.recentComparator);
                    activity.friendAdapter.notifyDataSetChanged();
                    Collections.sort(activity.recentFriends, activity.nameComparator);
                    activity.buildSections(activity.recentFriends);
                    activity.refreshGroupList();
                    break;

                case 16:
                    // arg1 == 2 skips the sort-key refresh and the resort, but the grid and group
                    // list are still redrawn.
                    if (msg.arg1 != 2) {
                        GroupSummary recentFriend = null;
                        GroupSummary friend = null;
                        Iterator itFriendItem = activity.friendItems.iterator();
                        do {
                            if (!itFriendItem.hasNext())
                                break;
                            friend = (GroupSummary) itFriendItem.next();
                            // Every local entry gets a new sort key here, not only the one matching
                            // obj.
                            if (friend.isLocal()) {
                                PinyinHelper.getInstance();
                                friend.setPinyin(PinyinHelper.getPinyin(friend.getGroupName()));
                            }
                        } while (true);
                        Iterator itRecentFriend = activity.recentFriends.iterator();
                        do {
                            if (!itRecentFriend.hasNext())
                                break;
                            recentFriend = (GroupSummary) itRecentFriend.next();
                            // Unlike the friendItems pass, only the first recentFriends entry
                            // whose id equals obj is refreshed.
                            if (recentFriend.getGroupId().equals(msg.obj)) {
                                PinyinHelper.getInstance();
                                recentFriend.setPinyin(PinyinHelper.getPinyin(recentFriend.getGroupName()));
                                break;
                            }
                        } while (true);
                        boolean recentFirst = activity.switchOn;
                        activity.recentComparator.setOrder(recentFirst?1:0);
                        Collections.sort(activity.friendItems, activity.recentComparator);
                        Collections.sort(activity.recentFriends, activity.nameComparator);
                        activity.buildSections(activity.recentFriends);
                    }
                    activity.friendAdapter.notifyDataSetChanged();
                    activity.refreshGroupList();
                    break;

                case 17:
                    activity.refreshFriendList();
                    break;

                case 15:
                    // In conference mode a full refresh is posted; otherwise only the friend
                    // adapter and all sections are redrawn. Cases 4 and 3001 use the same split.
                    if (activity.confMode)
                        activity.postRefresh();
                    else {
                        activity.friendAdapter.notifyDataSetChanged();
                        activity.notifyAllSections();
                    }
                    break;

                case -1:
                // Code -1 is also the retry sent one second after an unavailable camera, so each
                // retry restarts the refresh thread.
                case 1000: // USB camera plugged in
                    activity.startRefreshThread();
                    break;

                case 21:
                    activity.updateUserInfo();
                    break;

                case -2:
                case 1001: // USB camera unplugged: released, the placeholder shows
                    // arg1 == 1 means the camera can be used. If startPreview throws, cameraFailed
                    // is set and codec type 0 is chosen. startLocalPreview then runs again so later
                    // passes skip the camera.
                    if (msg.arg1 == 1) {
                        activity.startLocalPreview();
                        if (!SdkConfig.cameraFailed && activity.camera != null) {
                            try {
                                activity.camera.startPreview();
                            } catch (Exception e) {
                                SdkConfig.cameraFailed = true;
                                AudioMsg.JAVASetCodecType(0);
                                activity.startLocalPreview();
                            }
                            break;
                        }
                    } else {
                        // 摄像头暂不可用时稍后重试
                        if (msg.what != 1001 && FriendMainActivity.hasCamera()) {
                            Message m = Message.obtain();
                            m.what = -1;
                            activity.handler.sendMessageDelayed(m, 1000L);
                            break;
                        }
                        activity.localSurface.setVisibility(View.INVISIBLE);
                        activity.releaseCamera();
                        // The placeholder is removed before it is added because addView throws if
                        // the view already has a parent, so repeated passes do not fail.
                        // cameraMode 1 picks the small placeholder, and any other value picks the
                        // full one.
                        if (activity.cameraMode == 1)
                            activity.localSurfaceLayout.removeView(activity.noCameraSmallView);
                        else
                            activity.localSurfaceLayout.removeView(activity.noCameraView);
                        if (activity.cameraMode == 1)
                            activity.localSurfaceLayout.addView(activity.noCameraSmallView);
                        else
                            activity.localSurfaceLayout.addView(activity.noCameraView);
                    }
                    break;

                case 4:
                    if (activity.confMode)
                        activity.postRefresh();
                    else {
                        activity.friendAdapter.notifyDataSetChanged();
                        activity.notifyAllSections();
                    }
                    // After redrawing, login success goes to sdkEventManager, the user picture
                    // returns to full opacity and the state badge is hidden. Case 3001 reverses
                    // both, with alpha 0.5 and the badge visible.
                    activity.sdkEventManager.onLoginSuccess();
                    activity.userImage.setAlpha(1.0F);
                    activity.userStateImage.setVisibility(View.GONE);
                    break;

                case 3001:
                    activity.userImage.setAlpha(0.5F);
                    activity.userStateImage.setVisibility(View.VISIBLE);
                    if (activity.confMode)
                        activity.postRefresh();
                    else {
                        activity.friendAdapter.notifyDataSetChanged();
                        activity.notifyAllSections();
                    }
                    break;

                case 61:
                case 60:
                case 28:
                case 27:
                {
                    // Same rule as 64 and 65: a refresh happens only for arg1 200 or 202.
                    if (msg.arg1 == 200 || msg.arg1 == 202)
                        activity.postRefresh();
                    break;
                }

                case 66:
                    activity.friendAdapter.notifyDataSetChanged();
                    activity.notifyAllSections();
                    break;

                case 24:
                case 20:
                    activity.postRefresh();
                    break;

                case 23:
                    // arg1 == 1 logs the conference in again with the current user's account and
                    // the password stored for the last login user; other values do nothing.
                    if (msg.arg1 == 1) {
                        String localNetworkInfo = SdkConfig.currentUser.getAccount();
                        String localAreaNo = SystemUtil.getLastLoginUser().getPassword();
                        FriendMainActivity.conference.login(localNetworkInfo, localAreaNo);
                    }
                    break;

                case 44:
                case 45:
                case 41:
                case 43:
                case 47:
                    // Resorts without updating any sort keys, using the same order and section
                    // steps as case 63.
                    activity.recentComparator.setOrder(activity.switchOn ? 1 : 0);
                    Collections.sort(activity.friendItems, activity.recentComparator);
                    activity.friendAdapter.notifyDataSetChanged();
                    Collections.sort(activity.recentFriends, activity.nameComparator);
                    activity.buildSections(activity.recentFriends);
                    activity.refreshGroupList();
                    break;

                case 20208: // 延迟发起会议
                    String userId = (String) msg.obj;
                    // arg1 0 picks Audio and any other value picks Video. obj and arg2 are handed
                    // unchanged to DelayedConfCallTask, which activity.handler runs after 2000 ms.
                    String type = msg.arg1 == 0 ? "Audio" : "Video";
                    int mode = msg.arg2;
                    Runnable runnable = new DelayedConfCallTask(this, activity, userId, type, mode);
                    activity.handler.postDelayed(runnable, 2000L);
                    break;

                case 20209:
                    // Any result other than 200 shows the error code, restarts the refresh thread
                    // and leaves inConference untouched.
                    if (msg.arg1 != 200) {
                        SystemUtil.showToast("重新加入多方通话失败，错误码:" + msg.arg1);
                        activity.startRefreshThread();
                        break;
                    }
                    SdkConfig.inConference = true;
                    FireConfControlEvent confControlEvent = (FireConfControlEvent) msg.obj;
                    Logger.debug(FriendMainActivity.TAG, "cConfURI = " + confControlEvent.cConfURI + ", iConfType = " + confControlEvent.iConfType + ", " + confControlEvent.cMasterURI);
                    String b = null;
                    // iConfType 0 gives Audio and every other value gives Video, so b is always
                    // one of the two and the intent below always gets a target class.
                    if (confControlEvent.iConfType == 0) {
                        b = "Audio";
                    } else {
                        b = "Video";
                    }

                    // Without a media channel, the conference is hung up instead of opened, and
                    // the flag is set back to true for later attempts.
                    if (!SdkConfig.mediaChannelReady) {
                        Logger.warn(FriendMainActivity.TAG, "--- Media Channel Create ERROR ---");
                        ConfManager.hangup(confControlEvent.cConfURI, b);
                        SdkConfig.mediaChannelReady = true;
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("conferenceURI", confControlEvent.cConfURI);
                        bundle.putString("conferenceType", b);
                        bundle.putBoolean("isInvated", false);
                        intent.putExtras(bundle);
                        if ("Video".equals(b)) {
                            intent.setClass(activity, ConfVideoActivity.class);
                        } else if ("Audio".equals(b)) {
                            intent.setClass(activity, ConfAudioActivity.class);
                        }
                        activity.startActivity(intent);
                    }
                    break;

                case -100:
                    // Only login states 4 and 5 go on. Both services are stopped first, and
                    // LogoutDelayTask then runs onAlarmCancelled from a one-shot Timer 1000 ms
                    // later.
                    if (SdkConfig.loginState == 4 || SdkConfig.loginState == 5) {
                        Logger.debug(FriendMainActivity.TAG, "--- LOGOUT_SUCCESS ---");
                        Intent loginIntent = new Intent(activity, LoginService.class);
                        activity.stopService(loginIntent);
                        activity.stopService(new Intent(activity, com.talletia.ucs.service.UserBehaviourService.class));
                        Timer timer = new Timer();
                        TimerTask logTimerTask = new LogoutDelayTask(this, activity);
                        timer.schedule(logTimerTask, 1000L);
                    }
                    break;

                case 20200:
                {
                    // inConference is set before the event is checked and is cleared again on
                    // failure; confStarted stays false on either path.
                    SdkConfig.inConference = true;
                    ConfManager.confStarted = false;
                    FireConfControlEvent event = (FireConfControlEvent) msg.obj;
                    if (event != null && SdkConfig.mediaChannelReady) {
                        Logger.warn(FriendMainActivity.TAG, "conferenceURI = " + event.cConfURI + ", conferenceType = " + event.iConfType);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("conferenceURI", event.cConfURI);
                        bundle.putString("conferenceType", activity.conferenceType);
                        bundle.putBoolean("isInvated", false);
                        // selectedIds is copied into a new list because it is cleared right after
                        // startActivity. The launch always targets ConfVideoActivity, whatever
                        // conferenceType holds.
                        ArrayList<String> invatedMemberList = new ArrayList<String>();
                        for (String invatedMember : activity.selectedIds) {
                            invatedMemberList.add(invatedMember);
                        }
                        bundle.putStringArrayList("invatedMemberList", invatedMemberList);
                        intent.putExtras(bundle);
                        intent.setClass(activity, ConfVideoActivity.class);
                        activity.startActivity(intent);
                        activity.selectedIds.clear();
                        activity.friendAdapter.notifyDataSetChanged();
                        // performClick runs the cancel button's click handler as if the user had
                        // pressed it.
                        activity.confCancelButton.performClick();
                    } else {
                        if(!SdkConfig.mediaChannelReady) {
                            Logger.warn(FriendMainActivity.TAG, "--- Media Channel Create ERROR ---");
                        } else {
                            Logger.warn(FriendMainActivity.TAG, "--- confControlEvent null ---");
                        }
                        // On failure a toast is shown, the call is hung up only if an event
                        // exists, and both SdkConfig flags are reset. enableConfCall runs on
                        // either path.
                        SystemUtil.showToast(activity.getString(R.string.fail_to_invoke_conference));
                        if (event != null) {
                            FriendMainActivity.hangup(event.cConfURI, activity.conferenceType);
                        }
                        SdkConfig.mediaChannelReady = true;
                        SdkConfig.inConference = false;
                    }
                    activity.enableConfCall();
                }
                break;

                case 20214:
                    // Asks whether to rejoin the video conference obj, with mode -1 and the last
                    // flag false. The delayed path passes true instead.
                    activity.showRejoinDialog((String) msg.obj, "Video", -1, false);
                    break;
                case 6: // 安装下载好的新版本
                    // The package is expected at appFolder + "/OCClient.apk". The install view
                    // intent is started first, and notification 0 is cancelled afterwards.
                    File file = new File((new StringBuilder(String.valueOf(SdkConfig.appFolder))).append("/OCClient.apk").toString());
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(0x10000000);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                    SdkConfig.notificationManager.cancel(0);
                    break;
            }
    }
}
