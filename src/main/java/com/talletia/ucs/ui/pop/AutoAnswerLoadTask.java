/*
 * Loads the friend list for AutoAnswerSettingActivity off the UI thread. doInBackground keeps
 * non-null friends whose friend type and local type are both 0, sets each one's pinyin from its
 * display name, and sorts them with the activity's autoAnswerSettings comparator. onPostExecute
 * then does one of two things: if the list is empty it shows a toast and finishes the activity,
 * otherwise it replaces the activity's friends list and refreshes its adapter.
 */
package com.talletia.ucs.ui.pop;

import android.os.AsyncTask;

import com.talletia.ucs.media2.PinyinHelper;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AutoAnswerLoadTask extends AsyncTask<Object, Void, Object> {

    final AutoAnswerSettingActivity activity;

    private AutoAnswerLoadTask(AutoAnswerSettingActivity activity) {
        this.activity = activity;
    }

    AutoAnswerLoadTask(AutoAnswerSettingActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        List<UserInfo> tmpUsers = new ArrayList<UserInfo>();

        tmpUsers.addAll(activity.engine.getRegisterHelper().getFriends().values());
        for (UserInfo tmpUser : tmpUsers) {

            if (tmpUser != null && tmpUser.getFriendType() == 0) {

                if (tmpUser.getLocalType() == 0) {
                    PinyinHelper.init();
                    tmpUser.setPinyin(PinyinHelper.toPinyin(tmpUser.getDisplayName()));
                    users.add(tmpUser);
                }
            }
        }
        // Pinyin is set on every kept user before this sort, so a comparator that reads it sees
        // filled values.
        Collections.sort(users, activity.autoAnswerSettings);
        return users;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<UserInfo> friendsList = (List<UserInfo>) result;

        if (friendsList.size() == 0) {
            SystemUtil.showToast("您当前没有好友可设置自动接听");
            activity.finish();
        } else {
            // The list is cleared and refilled in place because the adapter reads this same list
            // object for its count and items.
            activity.friends.clear();
            activity.friends.addAll(friendsList);
            activity.friendAdapter.notifyDataSetChanged();
        }
    }

}
