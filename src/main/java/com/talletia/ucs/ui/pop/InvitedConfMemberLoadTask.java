/*
 * Builds the conference member list off the UI thread in two groups. Selected friends come first,
 * followed by unselected friends whose status is not offline, hide or talking and whose friend
 * type is not 1; everyone else is dropped. Each group is sorted with memberManager, and
 * onPostExecute copies the result into pendingMembers and refreshes the adapter.
 */
package com.talletia.ucs.ui.pop;

import android.os.AsyncTask;

import com.talletia.ucs.media2.PinyinHelper;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class InvitedConfMemberLoadTask extends AsyncTask<Object, Void, Object> {

    final InvitedConfMemberActivity activity;

    private InvitedConfMemberLoadTask(InvitedConfMemberActivity activity) {
        this.activity = activity;
    }

    InvitedConfMemberLoadTask(InvitedConfMemberActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object... arg0) {

        List<UserInfo> users = new ArrayList<UserInfo>();
        List<UserInfo> pendingMembers = new ArrayList<UserInfo>();

        users.addAll(activity.engine.getRegisterHelper().getFriends().values());

        // Entries are removed in place through the iterator. Candidates stay in users through
        // continue, and every other user is removed, including selected ones that were moved to
        // pendingMembers.
        for (Iterator<UserInfo> iterator = users.iterator(); iterator.hasNext();) {
            UserInfo user = iterator.next();

            // Keep reachable friends that are not yet in the conference
            if (!activity.selectedMembers.contains(user.getUserId()) && !user.getStatus().equals("offline")
                    && !user.getStatus().equals("hide") && !user.getStatus().equals("talking")
                    && user.getFriendType() != 1) {
                PinyinHelper.init();
                user.setPinyin(PinyinHelper.toPinyin(user.getDisplayName()));
                continue;
            }

            // Selected members are listed first
            if (activity.selectedMembers.contains(user.getUserId())) {
                PinyinHelper.init();
                user.setPinyin(PinyinHelper.toPinyin(user.getDisplayName()));
                pendingMembers.add(user);
            }
            // Example: with "a" selected, an online friend "a" goes to pendingMembers and leaves
            // users, while an offline, unselected friend "b" ends up in neither list.
            iterator.remove();
        }

        Collections.sort(pendingMembers, activity.memberManager);
        Collections.sort(users, activity.memberManager);
        // Appending the sorted candidates after the sorted selected members keeps the two groups
        // apart instead of mixing them in a single sort.
        pendingMembers.addAll(users);
        return pendingMembers;
    }

    @Override
    protected final void onPostExecute(Object pendingMembers) {

        List<UserInfo> tmpPendingMembers = (List<UserInfo>) pendingMembers;
        activity.pendingMembers.clear();
        activity.pendingMembers.addAll(tmpPendingMembers);
        activity.adapter.notifyDataSetChanged();
    }

}
