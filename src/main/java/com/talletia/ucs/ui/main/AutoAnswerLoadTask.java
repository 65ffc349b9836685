package com.talletia.ucs.ui.main;

import android.os.AsyncTask;
import android.view.View;

import com.talletia.ucs.media2.PinyinHelper;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the sorted list of the friends whose calls are answered automatically off the UI thread and publishes it in
 * onPostExecute.
 */
final class AutoAnswerLoadTask extends AsyncTask {
    final AutoAnswerActivity activity;
    
    AutoAnswerLoadTask(AutoAnswerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        List verifyUsers = new ArrayList();
        List contactUsers = new ArrayList();
        contactUsers.addAll(activity.sdk.getRegisterHelper().getContacts()
                .values());
        Iterator iterator = contactUsers.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            UserInfo user = (UserInfo) iterator.next();
            if (user == null) {
                continue;
            }
            // only the friends set for auto answer are listed
            if (user.getCallMode() == 1) {
                // The sort key is the pinyin of the display name, ordered by the activity.settings
                // comparator.
                PinyinHelper.init();
                user.setSortKey(PinyinHelper.toPinyin(user.getDisplayName()));
                verifyUsers.add(user);
            }
        } while (true);
        Collections.sort(verifyUsers, activity.settings);
        return verifyUsers;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List list = (List) result;
        // With no such friends the lists are emptied, and the arrows and pageCount are left unchanged.
        if (list.size() == 0) {
            activity.friends.clear();
            activity.pageItems.clear();
            activity.adapter.notifyDataSetChanged();
            return;
        }
        // Five per page, rounded up: 12 friends give 3 pages, 10 give 2.
        if (list.size() % 5 == 0) {
            activity.pageCount = list.size() / 5;
        } else {
            activity.pageCount = list.size() / 5 + 1;
        }
        activity.rightArrow.setVisibility(View.INVISIBLE);
        activity.leftArrow.setVisibility(View.INVISIBLE);
        if (activity.pageCount > 1) {
            activity.rightArrow.setVisibility(View.VISIBLE);
        }
        AutoAnswerActivity.resetPageIndex(activity);
        activity.friends.clear();
        activity.friends.addAll(list);

        activity.refreshPage();
    }

}
