/*
 * Searches for friends by account, for nearby users through the active conference, or for public
 * groups, chosen by the searchType intent extra. Results build up in searchResults or groupResults
 * and are shown five at a time through pageItems or groupPageItems. pageIndex tracks the visible
 * page and pageNumber the last server page requested. Server searches go out through ImsCommands,
 * and neighbor results arrive through onSearchResult. The arrow buttons page through cached
 * results and ask the server for the next page once the cache is used up.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.action.conf.ConfSearchResult;
import com.talletia.ucs.sdk.action.conf.IConfSearchListener;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchAddActivity extends UcsActivity implements IConfSearchListener {
    private static final String TAG = SearchAddActivity.class.getSimpleName();

    private ImageView iconView;
    private TextView titleView;
    private View searchLayout;
    private View createSearchButton;
    private EditText inputView;
    private TextView tipsView;
    private View leftArrow;
    View rightArrow;

    ScaleItemGridView gridView;
    SdkConfig sdk;
    UcsDatabase dataManager;
    SearchAddHandler handler;
    private AccountSync receiver;
    SearchAddFriendAdapter friendAdapter;
    SearchAddGroupAdapter groupAdapter;
    /**
     * All results received for the current friend or neighbor search; pageItems is the slice of at
     * most five that the friend adapter shows.
     */
    List<UserInfo> searchResults = new ArrayList<>();
	List<UserInfo> pageItems = new ArrayList<>();
	List<String> pendingList = new ArrayList<>();
    List<GroupInfo> groupResults = new ArrayList<>();
    List<GroupInfo> groupPageItems = new ArrayList<>();
    /**
     * 0 is account search, 1 is local neighbor search and 2 is public group search; the value
     * picks the adapters, texts and paging rules.
     */
    int searchType = 0;
	/**
	 * Zero-based index of the five-item page being shown; -1 right after a new account or group
	 * search, before any page is displayed, which hides both arrows.
	 */
	int pageIndex = 0;
	/**
	 * Keyword of the latest search, reused when showNextPage asks the server for the following
	 * page.
	 */
	private String searchKeyword = "";
	/**
	 * Server page last requested, starting at 1; -1 means no further server pages, either set
	 * through markNoMorePages or fixed for neighbor search.
	 */
	int pageNumber = 1;
    CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (NullPointerException npe) {
			return;
		}
        setContentView(R.layout.activity_search_add);
		SystemUtil.applySkinBackground(SearchAddActivity.this);

        sdk = UCSApplication.getInstance().getSdkConfig();
        dataManager = UCSApplication.getInstance().getDatabase();
        handler = new SearchAddHandler(this);
        // The AccountSync receiver is keyed by this class name and shares the same handler; it is
        // released in onDestroy.
        receiver = new AccountSync(SearchAddActivity.class.getName(), handler);

        searchType = getIntent().getIntExtra("searchType", 0);

        iconView = (ImageView) findViewById(R.id.icon_imageView);
        titleView = (TextView) findViewById(R.id.title_txt);
        searchLayout = findViewById(R.id.search_layout);
        createSearchButton = findViewById(R.id.add_create_neighbor_search_btn);
        inputView = (EditText) findViewById(R.id.input_view);
        tipsView = (TextView) findViewById(R.id.edit_tips);
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        gridView = (ScaleItemGridView) findViewById(R.id.gridView);
        gridView.useActiveFocusBackground();
        SearchItemSelectedListener selectedListener = new SearchItemSelectedListener(SearchAddActivity.this);
        gridView.setOnItemSelectedListener(selectedListener);
        gridView.setOnFocusChangeListener(new SearchFocusChangeListener(SearchAddActivity.this));
        gridView.setOnKeyListener(new SearchKeyListener(SearchAddActivity.this));
        // One progress dialog serves every pending search; it is cancelable so the user can
        // dismiss it if no reply comes.
        progressDialog = SystemUtil.createProgressDialog(this, getString(R.string.add_friend_on_search));
        progressDialog.setCancelable(true);

        switch (searchType) {
        case 0:
            iconView.setImageResource(R.drawable.pop_icon_search_friend);
            titleView.setText(R.string.frieds_account_search);
            inputView.setHint(R.string.search_friend_hint);
            tipsView.setText(R.string.frieds_search_edittips);
            friendAdapter = new SearchAddFriendAdapter(this, SearchAddActivity.this);
            gridView.setAdapter(friendAdapter);
            break;

        case 1:
            iconView.setImageResource(R.drawable.pop_icon_local_search);
            titleView.setText(R.string.frieds_local_search);
            searchLayout.setVisibility(View.GONE);
            createSearchButton.setVisibility(View.VISIBLE);
            List<UserInfo> list = getIntent().getParcelableArrayListExtra("list");
            friendAdapter = new SearchAddFriendAdapter(this, SearchAddActivity.this);
            gridView.setAdapter(friendAdapter);
            // Neighbor results are not fetched in server pages, so pageNumber -1 keeps
            // showNextPage from requesting more.
            pageNumber = -1;
            pageIndex = 0;
            // A list passed in by the caller fills the first page, at most five items (12 items
            // show items 0 to 4), while a neighbor search still runs to add anyone new. Without a
            // list, the full search with its progress dialog starts instead.
            if (list != null && list.size() > 0) {
                searchResults.addAll(list);
                pageItems.addAll(searchResults.subList(
                        0, searchResults.size() > 5 ? 5 : searchResults.size()));
                if (FriendMainActivity.conference != null) {
                    FriendMainActivity.conference.searchNeighbors(SearchAddActivity.this);
                }
                friendAdapter.notifyDataSetChanged();
                updateArrowVisibility();
                handler.postDelayed(new SearchFocusRequestTask(SearchAddActivity.this), 200L);
            } else {
                startNeighborSearch();
            }
            break;
        case 2:
            iconView.setImageResource(R.drawable.pop_icon_group_add);
            titleView.setText(R.string.join_home);
            inputView.setHint(R.string.input_home_name);
            tipsView.setText(R.string.group_search_edittips);
            groupAdapter = new SearchAddGroupAdapter(this, SearchAddActivity.this);
            gridView.setAdapter(groupAdapter);
            break;
        }
        // The click listener is set for every search type, after the adapter for that type is in
        // place.
        gridView.setOnItemClickListener(new SearchItemClickListener(SearchAddActivity.this));
    }

    @Override
    protected void onDestroy() {
        // receiver is still null if onCreate returned early, hence the check.
        if (receiver != null) {
            receiver.unregister();
        }
        super.onDestroy();
    }

    /**
     * Shared click target for the search button, both paging arrows and the neighbor re-search
     * button.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.btn_search:
            if (searchType == 0)
            {
    			// An empty or whitespace-only keyword only shows a toast. Otherwise the keyboard
    			// is hidden and the paging state is reset before server page 1 is requested.
    			searchKeyword = inputView.getText().toString().trim();
    			if (TextUtils.isEmpty(searchKeyword)) {
    			    SystemUtil.showToast(getString(R.string.add_friend_input_null));

    			} else {
    			    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			    imm.hideSoftInputFromWindow(inputView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
    			    progressDialog.show();
    			    pageNumber = Integer.valueOf(1);
    			    // pageIndex -1 marks that no page is shown yet, so updateArrowVisibility keeps
    			    // both arrows hidden.
    			    pageIndex = -1;
    		        searchResults.clear();
    		        pageItems.clear();
    		        leftArrow.setVisibility(View.INVISIBLE);
    		        rightArrow.setVisibility(View.INVISIBLE);
    		        friendAdapter.notifyDataSetChanged();
    			    searchUser(searchKeyword, pageNumber);
    			}
            }
            else
            {//group
                // Any searchType other than 0 takes this path, which mirrors the account search
                // but clears group state and queries public groups.
                searchKeyword = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(searchKeyword)) {
                    SystemUtil.showToast(getString(R.string.add_friend_input_null));

                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    progressDialog.show();
                    pageNumber = 1;
                    pageIndex = -1;
                    groupResults.clear();
                    groupPageItems.clear();
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                    groupAdapter.notifyDataSetChanged();
                    ImsCommands.searchPublicGroup(searchKeyword, pageNumber);
                }
            }
            break;
        case R.id.left_arrow:
            // Arrow clicks act only while the arrow is visible, so a hidden arrow that still
            // receives a click does nothing.
            if (v.getVisibility() == View.VISIBLE) {
                showPrevPage();
            }
            break;
        case R.id.right_arrow:
            if (v.getVisibility() == View.VISIBLE) {
                showNextPage();
            }
            break;
        case R.id.add_create_neighbor_search_btn:
            // Restarting the neighbor search empties the list and returns to page 0 before new
            // results stream in through onSearchResult; pageNumber keeps its value.
            pageIndex = 0;
	        searchResults.clear();
	        pageItems.clear();
            friendAdapter.notifyDataSetChanged();
            updateArrowVisibility();
            startNeighborSearch();
            break;
        }

    }

	/**
	 * Steps back one page when not on the first. Pages before the current one are full, because
	 * showNextPage only advances past a page when more results follow it. So the slice from
	 * pageIndex*5 to (pageIndex+1)*5 is in range: going from page 2 to page 1 shows items 5 to 9.
	 */
	final void showPrevPage() {
		switch (searchType) {
		case 0:
		case 1:
			if (pageIndex > 0) {
				pageIndex--;
				pageItems.clear();
				pageItems.addAll(searchResults.subList(pageIndex * 5, (pageIndex + 1) * 5));
				friendAdapter.notifyDataSetChanged();
				updateArrowVisibility();
		        // The selection task is posted rather than run inline, so it runs after the
		        // adapter refresh has been queued.
		        handler.post(new SearchAddSelectItemFourTask(SearchAddActivity.this));
			}
			break;
		case 2:
            if (pageIndex > 0) {
                pageIndex--;
                groupPageItems.clear();
                groupPageItems.addAll(groupResults.subList(pageIndex * 5, (pageIndex + 1) * 5));
                groupAdapter.notifyDataSetChanged();
                updateArrowVisibility();
                handler.post(new SearchAddSelectItemFourAltTask(SearchAddActivity.this));
            }
            break;
		}
	}

	final void showNextPage() {
		switch (searchType) {
		case 0:
		case 1:
			// Advances while cached results run past the current page. The last page may be
			// partial, so the end index is clamped: 13 results on page 2 show items 10 to 12.
			if ((pageIndex + 1) * 5 < searchResults.size()) {
				pageIndex++;
				pageItems.clear();
				pageItems.addAll(searchResults.subList(pageIndex * 5,
						(pageIndex + 1) * 5 > searchResults.size() ? searchResults.size() : (pageIndex + 1) * 5));

				friendAdapter.notifyDataSetChanged();
		        handler.post(new SearchSelectFirstTask(SearchAddActivity.this));
		        updateArrowVisibility();
			} else if (searchResults.size() % 20 == 0 && pageNumber != -1) {
				progressDialog.show();
				pageNumber = pageNumber + 1;
				searchUser(searchKeyword, pageNumber);
			}
			break;
		case 2:
            if ((pageIndex + 1) * 5 < groupResults.size()) {
                pageIndex++;
                groupPageItems.clear();
                groupPageItems.addAll(groupResults.subList(pageIndex * 5,
                        (pageIndex + 1) * 5 > groupResults.size() ? groupResults.size() : (pageIndex + 1) * 5));

                groupAdapter.notifyDataSetChanged();
                handler.post(new SearchAddScrollTopTask(SearchAddActivity.this));
                updateArrowVisibility();
            } else if (groupResults.size() % 20 == 0 && pageNumber != -1) {
                progressDialog.show();
                pageNumber = pageNumber + 1;
                ImsCommands.searchPublicGroup(searchKeyword, pageNumber);
            }
            break;
		}
	}
	
	/**
	 * The left arrow shows on any page after the first. For friends, the right arrow hides when no
	 * page is shown or the current page is partial. It also hides when the page ends exactly at
	 * the last result and either pageNumber is -1 or the count is not a multiple of 20. With 20
	 * results, pageIndex 3 and pageNumber 1 it stays visible, so pressing it fetches more; with 18
	 * results at pageIndex 3 it hides.
	 */
	final void updateArrowVisibility() {
		leftArrow.setVisibility((pageIndex == 0 || pageIndex == -1) ? View.INVISIBLE : View.VISIBLE);
		switch (searchType) {
		case 0:
		case 1:
			rightArrow.setVisibility(pageIndex == -1 || ((pageIndex + 1) * 5 > searchResults.size()) || 
			        ((pageIndex + 1) * 5 == searchResults.size() && pageNumber == -1) ||
					((pageIndex + 1) * 5 == searchResults.size() && searchResults.size() % 20 != 0) ? View.INVISIBLE
					: View.VISIBLE);
			break;
		case 2:
			// The group rule has no multiple-of-20 test, so a page ending exactly at the count
			// keeps the arrow visible unless pageNumber is -1.
			rightArrow.setVisibility(pageIndex == -1 || ((pageIndex + 1) * 5 > groupResults.size()) || 
			        ((pageIndex + 1) * 5 == groupResults.size() && pageNumber == -1) ? View.INVISIBLE
                    : View.VISIBLE);
			break;
		}
	}

    /**
     * Picks the search kind from the keyword: a valid phone number searches with type 2, text
     * containing '@' with type 3, and anything else with type 1. Each branch first records a tag
     * through saveMessage. The phone check runs first, so a valid number never reaches the '@'
     * test.
     */
    private static void searchUser(String number,int pageNumber) {
		if (SystemUtil.isValidPhoneNumber(number)) {
    		SystemUtil.saveMessage("SCPHONE");
    		ImsCommands.searchUser(2, number, pageNumber);
        } else if (number.contains("@")) {
    		SystemUtil.saveMessage("SCMAIL");
    		ImsCommands.searchUser(3, number, pageNumber);
        } else {
    		SystemUtil.saveMessage("SCNICK");
    		ImsCommands.searchUser(1, number, pageNumber);
        }
	}

    /**
     * Does nothing without an active conference. Otherwise it starts the neighbor search with this
     * activity as listener, shows the progress dialog and schedules SearchEmptyCheckTask 2000 ms
     * later.
     */
    private void startNeighborSearch() {
        if (FriendMainActivity.conference != null) {
            FriendMainActivity.conference.searchNeighbors(SearchAddActivity.this);
            progressDialog.show();
            handler.postDelayed(new SearchEmptyCheckTask(SearchAddActivity.this),
                    2000L);
        }
    }

	@Override
	public final void onSearchResult(ConfSearchResult searchResult) {
		UserInfo userInfo = new UserInfo();
		userInfo.setAccount(searchResult.account);
		userInfo.setName(searchResult.name);
		if (!searchResults.contains(userInfo)) {
			searchResults.add(userInfo);
			if (pageItems.size() < 5) {
				pageItems.add(userInfo);
				friendAdapter.notifyDataSetChanged();
                gridView.requestFocus();
			}
            updateArrowVisibility();
		}
		
	}

    /**
     * Shows a toast instead of applying when the group id is already known to the group manager.
     */
    void joinGroup(GroupInfo info) {
        String groupId = info.getGroupId();
        if (sdk.getGroupManager().contains(groupId)) {
            SystemUtil.showToast(getString(R.string.has_the_home_member));
        } else {
            ImsCommands.applyJoinGroup(groupId);
        }
    }

    /**
     * When the account is already a key in the friend map, a dialog asks before re-adding through
     * ReAddFriendClickListener. The negative button gets focus, so the default choice is to
     * cancel.
     */
    void confirmAddFriend(UserInfo info) {
        if (!sdk.getFriendManager().getAll().containsKey(info.getAccount())) {
            addFriend(info);
        } else {
            CommonDialog addedDialog = new CommonDialog(this);
            addedDialog.setTitle(R.string.tips);
            addedDialog.setMessageResource(R.string.added_before);
            addedDialog.setPositiveButton(R.string.ok, new ReAddFriendClickListener(this, info));
            addedDialog.setNegativeButton((DialogInterface.OnClickListener) null);
            addedDialog.show();
            addedDialog.findViewById(R.id.comm_dialog_negative_button).requestFocus();
        }
    }

    /**
     * Records the SCADD tag, then sends a friend application whose message is the auth_msg string
     * filled in with the current user's name.
     */
    void requestAddFriend(UserInfo info) {
        SystemUtil.saveMessage("SCADD");
        ImsCommands.applyFriend(info.getAccount(),
            getString(R.string.auth_msg, new Object[] { SdkConfig.currentUser.getName() }), 0);
    }

    /**
     * With -1, showNextPage stops requesting server pages and updateArrowVisibility hides the
     * right arrow at the last result.
     */
    void markNoMorePages() {
        pageNumber = -1;
    }

    /**
     * Rejects an existing friend or the user's own account with a toast before the request is
     * sent.
     */
    private void addFriend(UserInfo info)
    {
        String targetAccount = info.getAccount();
        if (sdk.getFriendManager().contains(targetAccount))
        {
            SystemUtil.showToast(getString(R.string.add_friend_already));
            return;
        }
        if(targetAccount.equals(SdkConfig.currentUser.getAccount()))
        {
            SystemUtil.showToast(getString(R.string.add_friend_error));
            return;
        }
        requestAddFriend(info);
    }
}
