/*
 * Message box listing system notices through MessageListAdapter. The ignore-all button acts only
 * when there are unread messages. It tells the SDK to ignore every notice for the current user,
 * empties the unread manager, cancels all notifications, clears the navigation tips and redraws
 * the list. onCreate finishes before setting a layout when no user is logged in. onResume
 * refreshes the tips and the list, and if the list is empty it posts MsgBoxRefreshRunnable to run
 * 100 ms later.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.util.helper.MsgCache;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.manager.UcsManager;
import com.talletia.ucs.sdk.request.RequestHelper;
import com.talletia.ucs.sdk.service.SdkService;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.NavigationHelper;

/**
 * 消息盒子界面类，展示系统发起的一些消息信息
 */
public class MsgBoxActivity extends UcsActivity implements View.OnClickListener {
	/** 日志标签 */
	private static final String TAG = MsgBoxActivity.class.getSimpleName();

	/** UCS Manager 管理实例 */
	UcsManager ucsManager = null;

	/** SDK 服务实例对象 */
	SdkService sdkService = null;

	/** 未读消息 */
	TextView unreadView = null;

	/** 忽略消息 */
	private TextView ignoreAllView = null;

	/** 消息视图 */
	private ListView msgListView;

	/** 消息适配器 */
	MessageListAdapter msgAdapter;

	/** 最新消息右上角红点提示 */
	NavigationHelper tipsHelper = null;

	/** 请求帮助类 */
	private RequestHelper requestHelper;

	/** 消息缓存 */
	MsgCache msgCache;

	/** Handler处理 */
	private Handler handler = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ignore_all_tv: {
			// When the unread list is null or empty, the click does nothing at all.
			if ((ucsManager.getUnreadManager().getUnreadMessages() != null) && (ucsManager.getUnreadManager().getUnreadMessages().size() > 0)) {
				// The server-side ignore is sent first, then local unread state, system
				// notifications and the tip dots are cleared in that order.
				sdkService.ignoreAllNotices(SdkConfig.currentUser.getUri());
				ucsManager.getUnreadManager().clearAll();
				ucsManager.getNotificationHelper().cancelAll();
				this.tipsHelper.clearTips();
				this.msgAdapter.notifyDataSetChanged();
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化
		this.ucsManager = UCSApplication.getInstance().getUcsManager();
		sdkService = UCSApplication.getInstance().getSdkService();
		handler = new MsgBoxHandler(this);
		// The helper is registered before the login check, so onDestroy's unregister works even
		// when the screen finishes early.
		requestHelper = new RequestHelper(MsgBoxActivity.class.getName(), handler);
		this.msgCache = new MsgCache();

		// 找到对应的控件
		if (SdkConfig.currentUser == null) {
			// With no logged-in user the screen closes before any view is bound. Android then goes
			// straight to onDestroy, so onResume never touches the null tipsHelper or msgAdapter.
			finish();
		} else {
			setContentView(R.layout.activity_msg_box);
			CommonUtils.registerActivity(this);
			unreadView = (TextView) findViewById(R.id.unread_tv);
			ignoreAllView = (TextView) findViewById(R.id.ignore_all_tv);
			ignoreAllView.setOnClickListener(this);

			msgListView = (ListView) findViewById(R.id.msg_box_listview);
			msgAdapter = new MessageListAdapter(this, this);
			msgListView.setAdapter(msgAdapter);
			msgListView.setOnItemClickListener(new MsgBoxItemClickListener(this));

			tipsHelper = new NavigationHelper();
			tipsHelper.init(this);

			// These focus links make D-pad right from the navigation bar land on ignore-all, left
			// from it go to the message box layout, and up stay on itself.
			tipsHelper.navigationView.setNextFocusRightId(R.id.ignore_all_tv);
			ignoreAllView.setNextFocusLeftId(R.id.msg_box_layout);
			ignoreAllView.setNextFocusUpId(R.id.ignore_all_tv);
		}
	}

	@Override
	protected void onDestroy() {
		requestHelper.unregister();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tipsHelper.refresh();
		msgAdapter.notifyDataSetChanged();
		// 列表为空时延迟处理
		if (msgAdapter.getCount() == 0) {
			// An empty list gets one delayed pass 100 ms later; this runs on every resume while
			// the list stays empty.
			handler.postDelayed(new MsgBoxRefreshRunnable(this), 100);
		}

	}
}
