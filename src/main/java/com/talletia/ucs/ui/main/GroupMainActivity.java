/*
 * Shows discussion groups in a grid whose first cell is an "add" tile, so grid position p maps to
 * groups index p-1. A tap on the tile opens AddAbstractGroupActivity. A tap on a group opens
 * DialogueActivity with the group id as "DialogueURI", and a long press opens HomeInfoActivity for
 * it. refreshGroups rebuilds the shared groups list from the group manager's map and sorts it. It
 * runs in onCreate before the adapter exists and again in each onResume, followed by
 * notifyDataSetChanged. A hint animation starts in onCreate, and GroupTipsRunnable is posted to
 * run six seconds later.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.util.helper.GroupComparator;
import com.talletia.ucs.util.helper.MsgCache;
import com.talletia.ucs.sdk.manager.UcsManager;
import com.talletia.ucs.sdk.request.RequestHelper;
import com.talletia.ucs.sdk.service.SdkService;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.NavigationHelper;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;
import com.talletia.ucs.ui.info.HomeInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会议讨论组界面类
 */
public class GroupMainActivity extends UcsActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/** 日志标签 */
	private static final String TAG = GroupMainActivity.class.getSimpleName();

	/** UCS Manager 管理实例 */
	UcsManager ucsManager = null;

	/** SDK 服务实例对象 */
	SdkService sdkService = null;

	/** 显示讨论组列表 */
	private ScaleItemGridView gridView;

	/** 讨论组列表 */
	private List groups = new ArrayList();

	/** 讨论组适配器 */
	GroupGridAdapter adapter;

	/** 消息缓存 */
	MsgCache groupCache = null;

	/** 请求帮助类 */
	private RequestHelper requestHelper;

	/** 讨论组比较器 */
	private GroupComparator groupComparator;

	/** Handler处理 */
	private Handler handler = null;

	/** 最新消息右上角红点提示 */
	NavigationHelper tipsHelper = null;

	/**
	 * Only clicks from the group grid are handled; clicks from any other AdapterView are ignored.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.single_vedio_gridView: {
			// Position 0 is always the add tile, never a group.
			if (position == 0) {
				// 启动添加讨论组的对话框
				Intent intent = new Intent(this, AddAbstractGroupActivity.class);
				this.startActivity(intent);
			} else {
				// The guard keeps position-1 inside the list. For example, with 3 groups, position
				// 3 reads index 2, while position 4 is rejected and nothing opens.
				if ((this.groups != null) && (this.groups.size() > 0) && (position <= this.groups.size())
						&& (this.groups.get(position - 1) != null)) {

					// 进入到讨论组聊天界面
					String groupId = ((GroupInfo) this.groups.get(position - 1)).getGroupId();
					Intent intent = new Intent();
					intent.putExtra("DialogueURI", groupId);
					intent.setClass(this, DialogueActivity.class);
					startActivity(intent);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Long-pressing the add tile at position 0 does nothing. Returning true in every case consumes
	 * the event, so no normal click follows a long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (position != 0) {
			// 跳转到讨论组信息界面
			Intent intent = new Intent();
			intent.setClass(this, HomeInfoActivity.class);
			// The group here comes from adapter.getItem(position), not from groups.get(position -
			// 1) as the click handler uses.
			intent.putExtra("home_id", ((GroupInfo) this.adapter.getItem(position)).getGroupId());
			startActivity(intent);
		}
		return true;
	}

	/**
	 * 
	 * <br>
	 * 功能描述: 刷新讨论组列表 <br>
	 * 功能详细描述: 用于更新讨论组列表的信息和排序 <br>
	 */
	final void refreshGroups() {
		// The list is cleared and refilled in place rather than replaced, because the adapter
		// holds this same list object.
		groups.clear();
		groups.addAll(ucsManager.getGroupManager().getGroupMap().values());
		// The order depends only on GroupComparator, since values from the group map come in no
		// fixed order.
		Collections.sort(groups, groupComparator);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);
		CommonUtils.registerActivity(this);

		// 初始化manager服务
		ucsManager = UCSApplication.getInstance().getUcsManager();
		handler = new GroupMainHandler(this);
		sdkService = UCSApplication.getInstance().getSdkService();
		requestHelper = new RequestHelper(GroupMainActivity.class.getName(), handler);
		groupComparator = new GroupComparator();
		groupCache = new MsgCache();
		// The list is filled before the adapter is built, so the grid has data on its first
		// layout.
		refreshGroups();

		// 为讨论组GridView设置点击和长按的监听事件
		gridView = (ScaleItemGridView) findViewById(R.id.single_vedio_gridView);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		tipsHelper = new NavigationHelper();
		tipsHelper.init(this);
		// The adapter receives groups itself, which is why refreshGroups must change that list in
		// place.
		adapter = new GroupGridAdapter(this, this, groups);
		gridView.setAdapter(adapter);

		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.group_long_press_tips);
		// GroupTipsRunnable receives this same Animation object six seconds later.
		findViewById(R.id.animation_text).startAnimation(mAnimation);
		// 6秒后处理提示动画
		handler.postDelayed(new GroupTipsRunnable(this, mAnimation), 6000L);

	}

	@Override
	protected void onDestroy() {
		// Unregisters the request helper so no further results reach this activity's handler.
		requestHelper.unregister();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tipsHelper.refresh();
		refreshGroups();
		// The list is reloaded on each return to the screen, and selection is then reset to
		// position 0, the add tile.
		adapter.notifyDataSetChanged();
		// 将选中位置置到首位
		gridView.setSelection(0);
	}
}
