/*
 * Main-thread handler for the search screen that holds the activity only weakly. Result messages
 * 26 (friends) and 62 (groups) add the fetched batch to the stored results. They then raise
 * pageIndex, fill the page list with the next five entries, refresh the arrows and post a focus
 * task. The other handled codes only refresh whichever adapters exist, and codes 64 and 65 do so
 * only when arg1 is 200. An empty batch ends paging and hides the right arrow.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class SearchAddHandler extends Handler {
	private WeakReference activityRef;

	public SearchAddHandler(SearchAddActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg) 
	{
	    int i = 200;
		SearchAddActivity activity = (SearchAddActivity)activityRef.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 26:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// An arg1 of zero marks a failed search: a toast is shown and the lists stay
			// unchanged.
			if (msg.arg1 != 0) {
				ArrayList friends = (ArrayList) msg.obj;
				// The toast depends on pageNumber: on page 1 nothing was found at all, while on
				// later pages there are simply no more friends.
				if (friends.size() == 0) {
					SystemUtil.showToast(activity.getString((activity.pageNumber == 1) ? R.string.no_search_result_and_reinput
							: R.string.no_search_more_friend));
					activity.markNoMorePages();
					activity.rightArrow.setVisibility(View.INVISIBLE);
					return;
				}
				activity.searchResults.addAll(friends);
				boolean last = false;
				// The next page is the last when fewer than five results lie beyond it. For
				// example, pageIndex 0 with 8 results gives (0+2)*5=10>8, so page 1 takes results
				// 5 to 7; with 12 results it takes 5 to 9.
				if ((activity.pageIndex + 2) * 5 > activity.searchResults
						.size()) {
					last = true;
				} else {
					last = false;
				}
				activity.pageItems.clear();
				// pageIndex is raised before slicing, so the sublist starts at the new page's
				// first index.
				activity.pageIndex++;
				activity.pageItems.addAll(activity.searchResults.subList(
						activity.pageIndex * 5, last ? activity.searchResults
								.size()
								: (activity.pageIndex + 1) * 5));
				activity.friendAdapter.notifyDataSetChanged();
				activity.updateArrowVisibility();
				// Focus moves 50 ms later rather than here, after the adapter has been notified of
				// the new items.
				activity.handler.postDelayed(new SearchAddFriendPageFocusTask(this, activity), 50);
			} else {
				SystemUtil.showToast(activity.getString(R.string.search_result_fail));
			}
			break;
		case 27:
		case 28:
			// These codes may arrive before the adapter exists, and then nothing is refreshed.
			if (activity.friendAdapter == null) {
				return;
			}
			activity.friendAdapter.notifyDataSetChanged();
			break;
		case 20:
			if (activity.friendAdapter == null) {
				return;
			}
			activity.friendAdapter.notifyDataSetChanged();
			break;
		// Code 18 refreshes both result grids, each only if its adapter exists.
		case 18:
			if (activity.groupAdapter != null) {
				activity.groupAdapter.notifyDataSetChanged();
			}
			if (activity.friendAdapter != null) {
				activity.friendAdapter.notifyDataSetChanged();
			}
			break;
		case 64:
		case 65:
			// i holds 200; any other arg1 leaves the group grid untouched.
			if (msg.arg1 == i) {
				if (activity.groupAdapter != null) {
					activity.groupAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 62:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (msg.arg1 != 0) {
				ArrayList groups = (ArrayList) msg.obj;
				if (groups.size() == 0) {
					SystemUtil
							.showToast(activity
									.getString((activity.pageNumber == 1) ? R.string.no_search_result_and_reinput
											: R.string.no_search_more_home));
					activity.markNoMorePages();
					activity.rightArrow.setVisibility(View.INVISIBLE);
					return;
				}
				// Group paging uses the same arithmetic as the friend results above, over
				// groupResults and groupPageItems.
				activity.groupResults.addAll(groups);
				boolean last = false;
				if ((activity.pageIndex + 2) * 5 > activity.groupResults
						.size()) {
					last = true;
				} else {
					last = false;
				}
				activity.groupPageItems.clear();
				activity.pageIndex++;
				activity.groupPageItems.addAll(activity.groupResults.subList(
						activity.pageIndex * 5, last ? activity.groupResults
								.size()
								: (activity.pageIndex + 1) * 5));

				activity.groupAdapter.notifyDataSetChanged();
				activity.updateArrowVisibility();
				activity.handler.postDelayed(new SearchAddGroupPageFocusTask(
						this, activity), 50);
			} else {
				SystemUtil.showToast(activity.getString(R.string.search_result_fail));
			}
			break;
		case 60:
			if (activity.groupAdapter != null) {
				activity.groupAdapter.notifyDataSetChanged();
			}
			break;
		default:
			return;
		}
	}
	
	
}
