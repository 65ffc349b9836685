/*
 * Closes the search progress dialog if it is showing. When searchResults is still empty at that
 * moment, it also shows the no-result toast; a non-empty list gets only the dismissal.
 */
package com.talletia.ucs.ui.main;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

final class SearchEmptyCheckTask implements Runnable {
    final SearchAddActivity activity;

    SearchEmptyCheckTask(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (activity.searchResults.size() == 0) {
            SystemUtil.showToast(activity.getString(R.string.add_friend_result_null));
        }
    }
}
