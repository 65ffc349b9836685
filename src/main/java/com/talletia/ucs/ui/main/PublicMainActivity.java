/*
 * Shows the public users in a grid. onCreate gets the shared manager, creates a handler and a
 * client tied to it, and binds the grid to an adapter over userList. onResume rebuilds that list
 * in place from the manager's users and refreshes the grid. onDestroy releases the client.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.sdk.client.UcsClient;
import com.talletia.ucs.sdk.manager.UcsManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.NavigationHelper;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * [主会场] <BR/>
 * Activity listing the public users in a grid.
 */
public class PublicMainActivity extends UcsActivity {
	/**
	 * Log cat tag. <BR/>
	 */
	private static final String TAG = PublicMainActivity.class.getSimpleName();

	/**
	 * Client registered under this activity's name with its handler. <BR/>
	 */
	private UcsClient ucsClient;

	/**
	 * Manager providing the known users. <BR/>
	 */
	UcsManager ucsManager;

	/**
	 * Helper for customized view operation. <BR/>
	 */
	NavigationHelper statusView;

	/**
	 * A MainHandler bound to this activity, passed to the UcsClient created in onCreate.
	 */
	private Handler handler;

	/**
	 * The adapter holds this same instance, so it is only cleared and refilled, never reassigned.
	 */
	List userList = new ArrayList();

	PublicUserAdapter adapter;

	private ScaleItemGridView gridView;

	private com.talletia.ucs.util.comparator.UserComparator userComparator;

	private com.talletia.ucs.sdk.media.MediaManager mediaManager;

	/**
	 * Rebuilds userList from every known user, keeps the public ones, then orders them with
	 * userComparator. It needs onCreate to have set ucsManager and userComparator, and callers
	 * must notify the adapter afterwards.
	 */
	final void refreshPublicUsers() {
		userList.clear();
		for (UserInfo user : ucsManager.getUserManager().getUsers().values()) {
			// type 1 marks a public user
			if (user.getUserType() == 1) {
				userList.add(user);
			}
		}
		Collections.sort(userList, userComparator);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);
		CommonUtils.setupActivity(PublicMainActivity.this);
		ucsManager = UCSApplication.getInstance().getUcsManager();
		handler = new MainHandler(this);

		mediaManager = UCSApplication.getInstance().getMediaManager();
		ucsClient = new UcsClient(PublicMainActivity.class.getName(), handler);

		userComparator = new com.talletia.ucs.util.comparator.UserComparator();
		gridView = (ScaleItemGridView) findViewById(R.id.single_vedio_gridView);
		adapter = new PublicUserAdapter(this, this, userList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		statusView = new NavigationHelper();
		statusView.init(this);

		findViewById(R.id.animation_text).setVisibility(View.GONE);

		((TextView) findViewById(R.id.textView1)).setText(R.string.comm_left_public);
		((ImageView) findViewById(R.id.cameraimageView)).setImageResource(R.drawable.comm_left_public_select);
	}

	@Override
	protected void onDestroy() {
		// Releases the client before the superclass teardown.
		ucsClient.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		statusView.update();
		// Rebuild the list, then tell the adapter, then move the grid back to the first item, so
		// each resume starts at the top.
		refreshPublicUsers();
		adapter.notifyDataSetChanged();
		gridView.setSelection(0);
	}
}
