/*
 * A pop-up for one pending invitation, identified by the "UserId" extra. The "ResendFlag" extra
 * sets the button text and behaviour: 0 for a user waiting to be added, 1 for a phone number
 * waiting for install, and any other value closes the pop-up at once. With flag 0, a contact found
 * by userId gets a friend request, or a confirm dialog if its URI is already a key in the contact
 * map. With flag 1, the id is checked as a phone number, and a contact-map entry brings up an
 * "invited before" dialog. Delete removes the entry locally and on the server, then posts message
 * 17. The InviteResendScreen methods give the handler and focus listener access to userId and the
 * content layout.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.sdk.friend.FriendRequestSender;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.manager.UcsManager;
import com.talletia.ucs.sdk.request.RequestHelper;
import com.talletia.ucs.sdk.service.SdkService;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.pop.InviteResendFocusListener;
import com.talletia.ucs.ui.pop.InviteResendHandler;
import com.talletia.ucs.ui.pop.InviteResendScreen;

/**
 * 邀请重发界面类
 */
public class InviteResendActivity extends UcsActivity implements InviteResendScreen {
	/** 日志标签 */
	private static final String TAG = InviteResendActivity.class.getSimpleName();

	/** 请求帮助类 */
	RequestHelper requestHelper;

	/** 邀请重发选项布局 */
	View contentLayout;

	/** 邀请重发的标志 */
	private int resendFlag;

	/** 被邀请方编号 */
	String userId;

	/** 线程处理 */
	private InviteResendHandler handler;

	/** SDK 调用接口 */
	private SdkService sdkService = null;

	/** ucsManager，单例 */
	private UcsManager ucsManager = null;

	/** 请求重发按钮 */
	private TextView resendButton;

	/** 删除按钮 */
	private View deleteView;

	/** 焦点改变的监听器 */
	private View.OnFocusChangeListener focusListener;

	/**
	 * 
	 * 重发添加好友的邀请
	 */
	final void sendFriendRequest(UserInfo userInfo) {
		// Requests are refused for someone already a friend or for the current user's own URI;
		// otherwise an "SCADD" event is reported and the request is sent with the comes_from text.
		String uri = userInfo.getUri();
		if (ucsManager.getContactManager().isFriend(uri)) {
			CommonUtils.showToast(getString(R.string.add_friend_already));
		} else if (uri.equals(SdkConfig.currentUser.getUri())) {
			CommonUtils.showToast(getString(R.string.add_friend_error));
		} else {

			// 添加好友申请事件
			CommonUtils.reportEvent("SCADD");
			FriendRequestSender.send(uri, getString(R.string.comes_from));
		}
	}

	/**
	 * 播放放大动画
	 */
	static void startScaleInAnimation(InviteResendActivity activity, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_in));
	}

	/**
	 * 播放缩小动画
	 */
	static void startScaleOutAnimation(InviteResendActivity activity, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_out));
	}

	/**
	 * Returns userId as set in onCreate; it is null if the extra was missing.
	 */
	@Override
	public String getInvitedUserId() {
		return userId;
	}

	@Override
	public View getContentLayout() {
		return contentLayout;
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		// 重发
		case R.id.invite_resend: {
			// Only flags 0 and 1 have actions here; onCreate has already finished the screen for
			// any other value.
			switch (resendFlag) {
			case 0: {
				// If userId is not a key in the contact map, flag 0 does nothing.
				if (ucsManager.getContactManager().getContactMap().containsKey(userId)) {
					UserInfo userInfo = ucsManager.getContactManager().getContactMap().get(userId);
					// 如果视频号不在本地通讯录列表中，说明没有添加过该好友
					if (!ucsManager.getContactManager().getContactMap().containsKey(userInfo.getUri())) {
						this.sendFriendRequest(userInfo);
					} else {
						// 添加过，是否继续添加
						CommonDialog commonDialog = new CommonDialog(this);
						commonDialog.setTitle(R.string.tips);
						commonDialog.setMessageResource(R.string.added_before);
						commonDialog.setPositiveButton(R.string.ok, new AddFriendConfirmListener(this, userInfo));
						commonDialog.setNegativeButton(new AddFriendCancelListener(this));
						commonDialog.show();
						// The dialog opens with focus on its negative button rather than its
						// confirm button.
						commonDialog.findViewById(R.id.comm_dialog_negative_button).requestFocus();
					}
				}
				break;
			}
			// The same 11-character check is used as at registration. For example, "17012345678"
			// passes, and "1701234567" shows the format error. A passing number that is not in the
			// contact map leads to nothing.
			case 1: {
				// 校验手机号码
				if (TextUtils.isEmpty(userId)) {
					CommonUtils.showToast(getString(R.string.phone_number_null));
					return;
				} else if (!(userId.length() == 11 && (userId.startsWith("13") || userId.startsWith("15")
						|| userId.startsWith("18") || userId.startsWith("17")))) {
					CommonUtils.showToast(getString(R.string.phone_bind_phone_error));
				} else {
					// 如果已经邀请过，弹框提示“已经邀请过”
					if (ucsManager.getContactManager().getContactMap().containsKey(userId)) {
						CommonDialog commonDialog = new CommonDialog(this);
						commonDialog.setTitle(R.string.tips);
						commonDialog.setMessageResource(R.string.invited_before);
						commonDialog.setPositiveButton(R.string.ok, new InvitedBeforeConfirmListener(this));
						// The negative button is set with a null listener.
						commonDialog.setNegativeButton(null);
						commonDialog.show();
					}
				}
				break;
			}

			default:
				break;
			}
			break;
		}

		// 删除
		case R.id.invite_tv_delete:
			// 用本地列表判断
			if (ucsManager.getContactManager().getContactMap().containsKey(userId)) {
				// The entry is removed from the local map first, then the server is told to delete
				// the contact for the current user.
				ucsManager.getContactManager().getContactMap().remove(userId);
				// 发送服务器删除
				sdkService.deleteContact(userId, SdkConfig.currentUser.getUri());

				// 通知UI更新
				Message msg = Message.obtain();
				// what = 17 is the message code sent through CommonUtils.sendMessage for the UI
				// update after a deletion.
				msg.what = 17;
				CommonUtils.sendMessage(msg);
			}
			// The pop-up closes after delete whether or not the entry existed.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_resend);

		// 初始化服务
		ucsManager = UCSApplication.getInstance().getUcsManager();
		sdkService = UCSApplication.getInstance().getSdkService();
		handler = new InviteResendHandler(this);
		// Helpers are created before the flag check, so onDestroy can unregister them even when an
		// invalid flag finishes the screen.
		requestHelper = new RequestHelper(InviteResendActivity.class.getName(), handler);

		// 找到布局控件
		resendButton = (TextView) findViewById(R.id.invite_resend);
		deleteView = findViewById(R.id.invite_tv_delete);
		contentLayout = findViewById(R.id.content_layout);

		focusListener = new InviteResendFocusListener(this);
		resendButton.setOnFocusChangeListener(focusListener);
		deleteView.setOnFocusChangeListener(focusListener);

		// 取得Intent中的标志
		Intent intent = this.getIntent();
		// -1 is the value when the extra is absent; it takes the default branch below and
		// finishes.
		resendFlag = intent.getIntExtra("ResendFlag", -1);
		userId = intent.getStringExtra("UserId");

		// 设置布局内的按钮显示
		switch (resendFlag) {
		case 0:
			resendButton.setText(this.getResources().getString(R.string.invite_wait_add));
			break;

		case 1:
			resendButton.setText(this.getResources().getString(R.string.invite_wait_install));
			break;

		default:
			// 标志无效
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		requestHelper.unregister();
		super.onDestroy();
	}
}
