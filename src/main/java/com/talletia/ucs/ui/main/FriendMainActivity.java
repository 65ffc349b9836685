/*
 * Runs the main contacts screen: the signed-in user's profile, a grid of recent friends or
 * letter-sectioned contacts, a local camera preview that toggles between a small corner window and
 * a large view, and a mode for picking up to three people for a multi-party call.
 * refreshFriendList starts a FriendListLoadTask; buildSections groups the contacts into
 * FriendGroup sections, and refreshGroupList redraws them. The camera is opened on a
 * CameraOpenRunnable thread from onStart and released in onStop and before a conference is
 * created. The flags confMode, switchOn and contactsTabSelected are shared by doBtnAction,
 * updateTabVisibility and updateFocusLinks, and together decide which views show and how D-pad
 * focus moves. A ConferenceManager reports nearby users through onNeighborDetected.
 */
package com.talletia.ucs.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.action.neighbor.ConferenceManager;
import com.talletia.ucs.sdk.action.neighbor.NeighborEvent;
import com.talletia.ucs.sdk.action.neighbor.NeighborListener;
import com.talletia.ucs.sdk.alarm.AlarmController;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.MenuController;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;
import com.talletia.ucs.ui.info.HomeInfoActivity;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.view.LetterList;
import com.talletia.ucs.ui.main.view.NoFocusScrollView;
import com.talletia.ucs.ui.pop.InviteResendActivity;
import com.talletia.ucs.ui.pop.ReqAddFriendActivity;
import com.talletia.ucs.media2.CameraSizeHelper;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sort.ContactOrderComparator;
import com.talletia.ucs.sort.EntityNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 主拨号界面
 */
public class FriendMainActivity extends UcsActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener, NeighborListener
{
	/**
	 * Log tag for every Logger.debug call here, including the one in the static hangup method.
	 */
	static final String TAG = FriendMainActivity.class.getSimpleName();

	/**
	 * Container whose size startLocalPreview sets, and into which one of the two no-camera
	 * placeholder views is swapped when no preview can run.
	 */
	RelativeLayout localSurfaceLayout;

	/**
	 * 本地视频
	 */
	SurfaceView localSurface;

	/**
	 * 左侧功能列表
	 */
	MenuController menuPanel;

	/**
	 * 左侧上方选择"近期"或"联系"
	 */
	private RadioButton recentlyRadio, contactsRadio;

	/**
	 * 字母列表
	 */
	LetterList letterList;

	/**
	 * 用户名称
	 */
	private TextView userName, userSignature;

	/**
	 * 用户头像
	 */
	ImageView userImage, userStateImage;

	/**
	 * 网格显示的友人
	 */
	ScaleItemGridView friendGrid;

	/**
	 * Backs friendGrid and draws friendItems. The grid's click and long-click callbacks are this
	 * activity.
	 */
	FriendListAdapter friendAdapter;

	ContactOrderComparator recentComparator;

	/**
	 * buildSections sorts with this before grouping, so entries with the same initial letter sit
	 * next to each other.
	 */
	EntityNameComparator nameComparator;

	/**
	 * ListView的滚动控件
	 */
	NoFocusScrollView scrollView;

	/**
	 * 群组列表
	 */
	LinearLayout groupListLayout;

	/**
	 * Supplies the views that refreshGroupList caches in groupViews and lays out in
	 * groupListLayout. Its count decides how many cached views are kept.
	 */
	private GroupListAdapter groupAdapter;

	/**
	 * 切换开关
	 */
	ImageView switchLayout;

	/**
	 * Set to null by releaseCamera. If startLocalPreview runs while it is null, the exception is
	 * caught and the no-camera placeholder is shown.
	 */
	Camera camera;
	/**
	 * Chosen by CameraSizeHelper in startLocalPreview. It is null after a failed preview, when
	 * enlarging without a camera, or after clearPreviewSize.
	 */
	Camera.Size previewSize;

	/**
	 * 扫描结果列表
	 */
	ArrayList neighborUsers = new ArrayList();

	ArrayList friendItems = new ArrayList();
	ArrayList recentFriends = new ArrayList();

	/**
	 * Ids picked for a multi-party call. onItemClick caps the list at three, one per
	 * confUserImages slot; cancelling the call mode clears it.
	 */
	ArrayList<String> selectedIds = new ArrayList<String>(); // 选中的id列表

	/**
	 * One FriendGroup per initial letter, plus "#" for other characters, rebuilt by buildSections.
	 * The first section also holds the add-friend entry.
	 */
	ArrayList sections = new ArrayList(); // 分段信息

	/**
	 * Linear search by exact section name that returns null when no section matches. buildSections
	 * calls it for each new letter to avoid making a second section with the same name.
	 */
	private FriendGroup findSection(String group)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			if (((FriendGroup) sections.get(i)).getName().equals(group))
			{
				return (FriendGroup) sections.get(i);
			}
		}
		return null;
	}

	// 群组列表界面list
	private List groupViews = new ArrayList();

	/**
	 * 会议类型，默认为视频会议
	 */
	public String conferenceType = "Video";

	// 群组界面
	LinearLayout groupListViewParent;

	// 多人通话界面
	private View panel;

	// 多人选择布局
	View confLayout;

	// 当前用户的头像
	private ImageView currentConfImage;

	// 已选择成员的头像
	private ImageView[] confUserImages;

	// 多人通话的确定按钮
	private View confCallButton;

	// 多人通话的取消按钮
	Button confCancelButton;

	/**
	 * Shown only while picking members for a multi-party call, in place of categoryGroup.
	 */
	private LinearLayout confCallLayout;

	private View confSelectView;

	/**
	 * leftLayout and userLayout are two of the six views that fade in together when the preview is
	 * enlarged.
	 */
	View leftLayout;

	View userLayout;

	/**
	 * 程序启动时是否第一次扫描到邻居
	 */
	private boolean firstNeighborNotice = true;

	/**
	 * SDK配置
	 */
	SdkConfig sdk;

	/**
	 * 系统通知处理器
	 */
	Handler handler;

	/**
	 * True while members are being picked for a multi-party call. In this mode a grid click
	 * toggles a selection instead of opening a chat, a long click does nothing, and Back cancels
	 * the mode.
	 */
	boolean confMode = false;

	/** 本地视频是否为小窗口状态 */
	boolean switchOn = true;

	/**
	 * Set in onStart and cleared in onStop. startRefreshThread checks it so that no camera thread
	 * is started while the activity is stopped.
	 */
	private boolean resumed = true;

	/**
	 * Follows the checked tab radio. Combined with switchOn, it selects the layout in
	 * updateTabVisibility and the focus map in updateFocusLinks.
	 */
	private boolean contactsTabSelected = false;

	/**
	 * 是否处于多人通话选择状态
	 */
	boolean multiCallActive = false;

	/**
	 * 本地视频窗口模式，1表示小窗口，0表示大窗口
	 */
	int cameraMode = 1;

	/**
	 * 系统通知管理者
	 */
	AccountSync sdkEventManager;

	/**
	 * 会议管理者
	 */
	public static ConferenceManager conference;

	/**
	 * Listens to the fade-in animation that doBtnAction starts when the preview is enlarged.
	 */
	LayoutSwitchListener animationListener;

	/**
	 * 跳转到对话或视频会议界面之前最后一次点击的条目
	 */
	GroupSummary lastClickedEntity = null;

	/**
	 * The recent/contacts tab radios, hidden while confMode is on.
	 */
	RadioGroup categoryGroup;

	/**
	 * 根据支持的预览尺寸调整本地视频窗口并开始预览，失败时显示无摄像头界面
	 */
	void startLocalPreview()
	{
		// The whole setup sits in one try, so any failure (no camera object, bad parameters,
		// surface errors) falls through to the no-camera placeholder below.
		try
		{
			localSurface.setVisibility(View.VISIBLE);
			// Both placeholders are taken off before the live surface is shown, so neither one
			// covers it.
			localSurfaceLayout.removeView(noCameraSmallView);
			localSurfaceLayout.removeView(noCameraView);
			Camera.Parameters parameters = camera.getParameters();
			previewSize = CameraSizeHelper.getOptimalSize(parameters.getSupportedPreviewSizes());
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) localSurface.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localSurfaceLayout.getLayoutParams();
			// Small mode fixes the width to the default_450 dimension and derives the height from
			// the preview's aspect ratio. For a 640x480 preview and a width of 450 px, the height
			// is 450*480/640 = 337 (integer division). The outer layout gets the same size.
			if (cameraMode == 1)
			{
				surfaceParams.width = getResources().getDimensionPixelSize(R.dimen.default_450);
				int width = getResources().getDimensionPixelSize(R.dimen.default_450);
				int height;
				if (previewSize != null)
				{
					// The multiplication comes before the division so that integer math keeps
					// precision.
					height = surfaceParams.width * previewSize.height / previewSize.width;
				}
				else
				{
					height = getResources().getDimensionPixelSize(R.dimen.default_250);
				}
				surfaceParams.width = width;
				surfaceParams.height = height;
				layoutParams.width = width;
				layoutParams.height = height;
			}
			else
			{
				// Large mode starts from the full screen height and scales the width by the aspect
				// ratio, with a floor of screen width minus default_480. Example: a 1080 px tall
				// screen, a 352x288 preview and a floor of 1440 give width 352*1080/288 = 1320,
				// which is below 1440. The width is raised to 1440 and the height becomes
				// 288*1440/352 = 1178, taller than the screen.
				int height = UCSApplication.screenHeight;
				int width;
				if (previewSize != null)
				{
					width = previewSize.width * height / previewSize.height;
					if (width < UCSApplication.screenWidth - getResources().getDimensionPixelSize(R.dimen.default_480))
					{
						width = UCSApplication.screenWidth - getResources().getDimensionPixelSize(R.dimen.default_480);
						height = previewSize.height * width / previewSize.width;
					}
				}
				else
				{
					width = UCSApplication.screenWidth - getResources().getDimensionPixelSize(R.dimen.default_480);
				}
				surfaceParams.width = width;
				surfaceParams.height = height;
				// In large mode the outer layout fills its parent while the surface keeps the size
				// computed above.
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			}
			localSurfaceLayout.setLayoutParams(layoutParams);
			localSurface.setLayoutParams(surfaceParams);
			// The parameters are applied before the surface holder is attached. The preview itself
			// starts only when SdkConfig.previewEnabled is set.
			camera.setParameters(parameters);
			camera.setPreviewDisplay(localSurface.getHolder());
			if (SdkConfig.previewEnabled)
			{
				camera.startPreview();
			}
		}
		catch (Exception e)
		{
			// Failure path: release the camera, hide the surface, forget the size, and show
			// whichever placeholder matches cameraMode (1 small, otherwise large).
			releaseCamera();
			localSurface.setVisibility(View.INVISIBLE);
			previewSize = null;
			localSurfaceLayout.removeView(noCameraSmallView);
			localSurfaceLayout.removeView(noCameraView);
			if (cameraMode == 1)
			{
				localSurfaceLayout.addView(noCameraSmallView);
			}
			else
			{
				localSurfaceLayout.addView(noCameraView);
			}
			SystemUtil.showToast(getString(R.string.camera_init_failure));
		}
	}

	void clearPreviewSize()
	{
		previewSize = null;
	}

	/**
	 * 取消闹钟后退出程序或返回登录界面
	 */
	void onAlarmCancelled()
	{
		// AlarmController.cancelAlarm runs once here, and again in the non-exit branch.
		AlarmController.cancelAlarm();
		Logger.debug(TAG, "alarmreceiver cancle!");
		// Login state 5 (exit) ends the whole process after logging out. Any other value sets the
		// state to 6 and opens LoginActivity in a new, cleared task.
		if (SdkConfig.loginState == 5)
		{
			finish();
			sdk.logout();
			System.exit(0);
		}
		else
		{
			AlarmController.cancelAlarm();
			Logger.debug(TAG, "alarm cancle!");
			SdkConfig.loginState = 6;
			sdk.logout();
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login
			// screen cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 延时100毫秒发送刷新消息(what = 17)，合并重复的请求
	 */
	void postRefresh()
	{
		// Because pending what=17 messages are removed before the new one is queued, a burst
		// collapses into one. Three calls 30 ms apart deliver a single message 100 ms after the
		// last call.
		Message message = Message.obtain();
		message.what = 17;
		handler.removeMessages(17);
		handler.sendMessageDelayed(message, 100L);
	}

	void enableConfCall()
	{
		// Turns the button back on after setConfCallEnabled(false) was used around
		// ConfManager.createConf in doBtnAction.
		setConfCallEnabled(true);
	}

	/**
	 * 提示是否重新加入会议
	 */
	void showRejoinDialog(String uri, String id, int code, boolean flag)
	{
		// Tapping outside cannot dismiss the dialog. The positive listener gets uri, id and flag;
		// the negative listener gets code and uri.
		CommonDialog dialog = new CommonDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.conf_readdin_msg));
		dialog.setTitle(getString(R.string.conf_readdin_title));
		dialog.setPositiveButton(R.string.old_conf_readdin, new RejoinConfClickListener(this, uri, id, flag));
		dialog.setNegativeButton(new RejoinCancelClickListener(this, code, uri));
		dialog.show();
	}

	/**
	 * 按首字母将联系人分段，并在第一段前插入"添加好友"条目
	 */
	void buildSections(List list)
	{
		// Sorting happens in place, so the caller's list ends up in name order too. Any previous
		// sections are dropped first.
		sections.clear();
		Collections.sort(list, nameComparator);
		Set letters = new HashSet();
		String lastLetter = "";
		// Entities with a null or empty sort key are skipped and appear in no section.
		for (GroupSummary entity : (List<GroupSummary>) list)
		{
			if (entity.getSortKey() != null && !entity.getSortKey().equals(""))
			{
				// Only the first character counts, upper-cased. Anything outside A–Z is then
				// grouped under "#".
				String letter = entity.getSortKey().substring(0, 1).toUpperCase();
				// A new group is made only when the letter changes. Characters that map to "#" can
				// be spread around the sorted order, for example keys "1a", "Bob", "中". In that
				// case findSection below appends "中" to the existing "#" section, and the new
				// group object is dropped.
				if (!letter.equals(lastLetter))
				{
					FriendGroup group = new FriendGroup(this);
					ArrayList items = new ArrayList();
					items.add(entity);
					group.setMembers(items);
					char first = letter.charAt(0);
					if (first >= 'A' && first <= 'Z')
					{
						group.setName(letter);
					}
					else
					{
						letter = "#";
						group.setName("#");
					}
					if (findSection(letter) != null)
					{
						findSection(letter).getMembers().add(entity);
					}
					else
					{
						sections.add(group);
					}
					// The letters set feeds the letter bar, and a set keeps each letter once even
					// when a "#" entry returns later.
					if (!letters.contains(group.getName()))
					{
						letters.add(letter);
					}
					lastLetter = letter;
					continue;
				}
				// Same letter as the previous entry: it is appended to that section unless the
				// section already contains it.
				if (!findSection(letter).getMembers().contains(entity))
				{
					findSection(letter).getMembers().add(entity);
				}
			}
		}
		// Add-friend placeholder with uri "-1". It goes in front of the first section unless that
		// section's first member already reports group id "-1", so it is not added twice.
		UserInfo addItem = new UserInfo();
		addItem.setUri("-1");
		if (!sections.isEmpty())
		{
			if (!((GroupSummary) ((FriendGroup) sections.get(0)).getMembers().get(0)).getGroupId().equals("-1"))
			{
				((FriendGroup) sections.get(0)).getMembers().add(0, addItem);
			}
		}
		else
		{
			// If no entity had a usable sort key, a single unnamed section holds only the
			// placeholder.
			FriendGroup group = new FriendGroup(this);
			ArrayList items = new ArrayList();
			items.add(addItem);
			group.setName("");
			group.setMembers(items);
			sections.add(group);
		}
		// The letter bar is refreshed from the letters seen, then refreshGroupList redraws the
		// group views and notifies every section adapter.
		letterList.updateLetters(letters);
		refreshGroupList();
	}

	/**
	 * callStarted is cleared before the hangup request, so a new conference call is accepted again.
	 */
	static void hangup(String uri, String id)
	{
		Logger.debug(TAG, "--- hangup ---");
		SdkConfig.callStarted = false;
		ConfManager.hangup(uri, id);
	}

	void resetCameraMode()
	{
		// Back to small-window mode, which startLocalPreview and its failure path use to pick
		// sizes and placeholders.
		cameraMode = 1;
	}

	final void startRefreshThread()
	{
		if (!resumed)
		{
			return; // if activity stopped, don't start thread
		}
		// Each call starts a separate thread running CameraOpenRunnable. Nothing here stops a
		// second thread while an earlier one is still running.
		CameraOpenRunnable r = new CameraOpenRunnable(this);
		Thread t = new Thread(r);
		t.start();

	}

	final void releaseCamera()
	{
		if (camera != null)
		{
			try
			{
				// If lock or stopPreview throws, the return in the catch still runs the finally
				// block first, so the camera is released and set to null in every case. Exceptions
				// from release are swallowed, and later calls do nothing because camera is null.
				camera.lock();
				camera.stopPreview();
			}
			catch (Exception e)
			{
				return;
			}
			finally
			{
				if (camera != null)
				{
					try
					{
						camera.release();
					}
					catch (Exception e)
					{
					}
					camera = null;
				}
			}
		}
	}

	static boolean hasCamera()
	{
		// True when the device reports any camera, front or back.
		return Camera.getNumberOfCameras() > 0;
	}

	/**
	 * Both are inflated in onCreate with the QR-code image when one can be decoded. At most one of
	 * them is attached to localSurfaceLayout at a time.
	 */
	View noCameraView;
	View noCameraSmallView;

	/**
	 * 设置多人通话按钮是否可用
	 * 
	 * @param enable
	 */
	private void setConfCallEnabled(boolean enable)
	{
		this.confCallButton.setEnabled(enable);
	}

	/**
	 * 刷新群组列表界面
	 */
	final void refreshGroupList()
	{
		// Keeps the cached view list the same length as the adapter. Example: 2 cached and 4 in
		// the adapter adds two new views; 5 cached and 3 in the adapter removes the last two from
		// both the layout and the cache.
		int lastCount = this.groupViews.size();
		int newCount = this.groupAdapter.getCount();
		if (lastCount < newCount)
		{
			// 添加
			for (int i = 0; i < newCount - lastCount; i++)
			{
				View v = groupAdapter.getView(i, null, null);
				groupViews.add(v);
			}
		}
		else if (lastCount > newCount)
		{
			// 删除多余的
			for (int i = lastCount - 1; i >= newCount; i--)
			{
				// 删除UI
				groupListLayout.removeView((View) groupViews.get(i));
				groupViews.remove(i);
			}
		}

		for (int i = 0; i < groupViews.size(); i++)
		{
			// Every cached view is rebound to position i as convertView, then removed and re-added
			// so the layout's child order matches adapter positions.
			View s = groupAdapter.getView(i, (View) groupViews.get(i), null);
			groupListLayout.removeView(s);
			groupListLayout.addView(s);
		}
		notifyAllSections();
	}

	final void notifyAllSections()
	{
		// Each FriendGroup has its own adapter, so a change to shared data has to be announced to
		// every section.
		for (int i = 0; i < sections.size(); i++)
		{
			((FriendGroup) sections.get(i)).getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 去掉离线、隐身或通话中的已选成员并提示
	 */
	void removeUnavailableMembers()
	{
		// An explicit iterator is used so entries can be removed during the loop. Users the user
		// manager does not know are dropped as well, and their toast shows the raw id.
		Iterator iterator = selectedIds.iterator();
		while (iterator.hasNext())
		{
			String id = (String) iterator.next();
			UserInfo u = sdk.getUserManager().getUser(id);
			if (u != null && !u.getStatus().equals("offline") && !u.getStatus().equals("hide") && !"talking".equals(u.getStatus()))
			{
				continue;
			}
			SystemUtil.showToast(getString(R.string.call_select_disable, u != null ? u.getShowName() : id));
			iterator.remove();
		}
		// The member slots are redrawn so the removed users' heads disappear.
		updateConfMembers();
	}

	View animationText;

	final void showLongPressTips()
	{
		// The tip is made visible before the animation starts. Entering multi-call mode hides it
		// again, and cancelling that mode replays it.
		animationText.setVisibility(View.VISIBLE);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.group_long_press_tips);
		animationText.startAnimation(a);
	}

	/**
	 * 更新用户的信息
	 */
	final void updateUserInfo()
	{
		// 更新用户名称
		this.userName.setText(SdkConfig.currentUser.getShowName());
		// The signature line collapses (GONE) when the signature is empty, so it takes no space.
		String signature = SdkConfig.currentUser.getSignature();
		if (TextUtils.isEmpty(signature))
		{
			this.userSignature.setVisibility(View.GONE);
		}
		else
		{
			// 设置用户签名
			this.userSignature.setVisibility(View.VISIBLE);
			this.userSignature.setText(SdkConfig.currentUser.getSignature());
		}
		// 给用户设置头像
		Bitmap bmp = SystemUtil.cropCircle(SdkConfig.currentUser.getHeadBitmap());
		this.userImage.setImageBitmap(bmp);
	}

	final void refreshFriendList()
	{
		// A new load task is created on each call; onCreate, onResume and both multi-call toggles
		// all call this.
		FriendListLoadTask loadTask = new FriendListLoadTask(this);
		loadTask.execute();
	}

	void clearMultiCall()
	{
		multiCallActive = false;
	}

	final void updateConfMembers()
	{
		ImageView img;
		// Each slot is reset to the add icon, then the first selectedIds.size() slots get a
		// member's head. With two selected, slots 0 and 1 show heads and slot 2 shows the add
		// icon. The onItemClick cap of three keeps the ids within the slots.
		for (int i = 0; i < this.confUserImages.length; i++)
		{
			img = this.confUserImages[i];
			img.setImageResource(R.drawable.icon_friend_main_conf_add);
			if (i < this.selectedIds.size())
			{
				Bitmap b = sdk.getUserManager().getUser(this.selectedIds.get(i)).getHeadBitmap();
				img.setImageBitmap(b);
			}
		}
	}

	final static Bitmap loadQrCode()
	{
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
		// onCreate checks for that before setting the image.
		Bitmap bp = BitmapFactory.decodeFile(SdkConfig.appFolder + "/seeyou/" + StoragePaths.tempDir + "/qrcode");
		return bp;
	}

	/**
	 * 根据当前界面状态，更新各控件的焦点移动顺序
	 */
	final void updateFocusLinks()
	{
		// The rules depend on four layouts, from contactsTabSelected × switchOn, with confMode
		// changing only the grid's links. Links a branch does not set keep whatever an earlier
		// call left on them.
		if (contactsTabSelected)
		{
			// Contacts tab with a small preview: the letter bar sits between the section grid and
			// the menu, so the menu's left moves and the grid's right move pass through
			// letter_bar.
			if (switchOn)
			{
				switchLayout.setNextFocusUpId(R.id.switch_layout);
				switchLayout.setNextFocusLeftId(R.id.friend_contacts);
				switchLayout.setNextFocusDownId(R.id.muti_call_layout);
				switchLayout.setNextFocusRightId(R.id.switch_layout);
				contactsRadio.setNextFocusRightId(R.id.switch_layout);
				contactsRadio.setNextFocusLeftId(R.id.friend_recently);
				contactsRadio.setNextFocusUpId(R.id.friend_contacts);
				contactsRadio.setNextFocusDownId(R.id.friend_group_grid_view);
				recentlyRadio.setNextFocusRightId(R.id.friend_contacts);
				recentlyRadio.setNextFocusLeftId(R.id.friend_recently);
				recentlyRadio.setNextFocusUpId(R.id.friend_recently);
				recentlyRadio.setNextFocusDownId(R.id.friend_group_grid_view);

				menuPanel.mutiCallLayout.setNextFocusLeftId(R.id.letter_bar);
				menuPanel.userInfoLayout.setNextFocusLeftId(R.id.letter_bar);
				menuPanel.setLayout.setNextFocusLeftId(R.id.letter_bar);
				menuPanel.downloadLayout.setNextFocusLeftId(R.id.letter_bar);

				menuPanel.mutiCallLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.userInfoLayout.setNextFocusUpId(R.id.muti_call_layout);
				menuPanel.setLayout.setNextFocusUpId(R.id.download_layout);
				menuPanel.downloadLayout.setNextFocusUpId(R.id.user_info_layout);

				menuPanel.mutiCallLayout.setNextFocusRightId(R.id.muti_call_layout);
				menuPanel.userInfoLayout.setNextFocusRightId(R.id.user_info_layout);
				menuPanel.setLayout.setNextFocusRightId(R.id.set_layout);
				menuPanel.downloadLayout.setNextFocusRightId(R.id.download_layout);

				menuPanel.mutiCallLayout.setNextFocusDownId(R.id.user_info_layout);
				menuPanel.userInfoLayout.setNextFocusDownId(R.id.download_layout);
				menuPanel.downloadLayout.setNextFocusDownId(R.id.set_layout);
				menuPanel.setLayout.setNextFocusDownId(R.id.set_layout);

				letterList.setNextFocusUpId(R.id.friend_contacts);
				letterList.setNextFocusRightId(R.id.muti_call_layout);
				letterList.setNextFocusLeftId(R.id.friend_group_grid_view);
				letterList.setNextFocusDownId(R.id.letter_bar);
				if (this.confMode)
				{
					friendGrid.setNextFocusUpId(R.id.friend_main_conf_call);
					friendGrid.setNextFocusRightId(R.id.inspect_friends);
				}
			}
			else
			{
				switchLayout.setNextFocusUpId(R.id.switch_layout);
				switchLayout.setNextFocusLeftId(R.id.inspect_friends);
				switchLayout.setNextFocusDownId(R.id.user_info_layout);
				switchLayout.setNextFocusRightId(R.id.switch_layout);

				menuPanel.mutiCallLayout.setNextFocusLeftId(R.id.inspect_friends);
				menuPanel.userInfoLayout.setNextFocusLeftId(R.id.muti_call_layout);
				menuPanel.downloadLayout.setNextFocusLeftId(R.id.user_info_layout);
				menuPanel.setLayout.setNextFocusLeftId(R.id.download_layout);

				menuPanel.mutiCallLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.userInfoLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.downloadLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.setLayout.setNextFocusUpId(R.id.switch_layout);

				menuPanel.mutiCallLayout.setNextFocusRightId(R.id.user_info_layout);
				menuPanel.userInfoLayout.setNextFocusRightId(R.id.download_layout);
				menuPanel.downloadLayout.setNextFocusRightId(R.id.set_layout);
				menuPanel.setLayout.setNextFocusRightId(R.id.set_layout);

				if (this.confMode)
				{
					friendGrid.setNextFocusUpId(R.id.friend_main_conf_call);
					friendGrid.setNextFocusRightId(R.id.friend_main_conf_call);
				}
				else
				{
					friendGrid.setNextFocusUpId(R.id.inspect_friends);
					friendGrid.setNextFocusDownId(R.id.inspect_friends);
					friendGrid.setNextFocusRightId(R.id.muti_call_layout);
				}
			}
		}
		else
		{
			// Recents tab with a small preview: the menu stacks vertically, and left from any menu
			// item goes to the friend grid.
			if (switchOn)
			{
				switchLayout.setNextFocusUpId(R.id.switch_layout);
				switchLayout.setNextFocusLeftId(R.id.friend_contacts);
				switchLayout.setNextFocusDownId(R.id.muti_call_layout);
				switchLayout.setNextFocusRightId(R.id.switch_layout);

				menuPanel.mutiCallLayout.setNextFocusLeftId(R.id.inspect_friends);
				menuPanel.userInfoLayout.setNextFocusLeftId(R.id.inspect_friends);
				menuPanel.setLayout.setNextFocusLeftId(R.id.inspect_friends);
				menuPanel.downloadLayout.setNextFocusLeftId(R.id.inspect_friends);

				menuPanel.mutiCallLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.userInfoLayout.setNextFocusUpId(R.id.muti_call_layout);
				menuPanel.setLayout.setNextFocusUpId(R.id.download_layout);
				menuPanel.downloadLayout.setNextFocusUpId(R.id.user_info_layout);

				menuPanel.mutiCallLayout.setNextFocusRightId(R.id.muti_call_layout);
				menuPanel.userInfoLayout.setNextFocusRightId(R.id.user_info_layout);
				menuPanel.setLayout.setNextFocusRightId(R.id.set_layout);
				menuPanel.downloadLayout.setNextFocusRightId(R.id.download_layout);

				menuPanel.mutiCallLayout.setNextFocusDownId(R.id.user_info_layout);
				menuPanel.userInfoLayout.setNextFocusDownId(R.id.download_layout);
				menuPanel.downloadLayout.setNextFocusDownId(R.id.set_layout);
				menuPanel.setLayout.setNextFocusDownId(R.id.set_layout);

				contactsRadio.setNextFocusRightId(R.id.switch_layout);
				contactsRadio.setNextFocusLeftId(R.id.friend_recently);
				contactsRadio.setNextFocusUpId(R.id.friend_contacts);
				contactsRadio.setNextFocusDownId(R.id.inspect_friends);
				recentlyRadio.setNextFocusRightId(R.id.friend_contacts);
				recentlyRadio.setNextFocusLeftId(R.id.friend_recently);
				recentlyRadio.setNextFocusUpId(R.id.friend_recently);
				recentlyRadio.setNextFocusDownId(R.id.inspect_friends);

				if (this.confMode)
				{
					friendGrid.setNextFocusUpId(R.id.friend_main_conf_call);
					friendGrid.setNextFocusRightId(R.id.inspect_friends);
				}
				else
				{
					friendGrid.setNextFocusUpId(R.id.friend_recently);
					friendGrid.setNextFocusRightId(R.id.user_info_layout);
					friendGrid.setNextFocusDownId(R.id.inspect_friends);
				}
			}
			else
			{
				switchLayout.setNextFocusUpId(R.id.switch_layout);
				switchLayout.setNextFocusLeftId(R.id.inspect_friends);
				switchLayout.setNextFocusDownId(R.id.user_info_layout);
				switchLayout.setNextFocusRightId(R.id.switch_layout);

				menuPanel.mutiCallLayout.setNextFocusLeftId(R.id.inspect_friends);
				menuPanel.userInfoLayout.setNextFocusLeftId(R.id.muti_call_layout);
				menuPanel.downloadLayout.setNextFocusLeftId(R.id.user_info_layout);
				menuPanel.setLayout.setNextFocusLeftId(R.id.download_layout);

				menuPanel.mutiCallLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.userInfoLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.downloadLayout.setNextFocusUpId(R.id.switch_layout);
				menuPanel.setLayout.setNextFocusUpId(R.id.switch_layout);

				menuPanel.mutiCallLayout.setNextFocusRightId(R.id.user_info_layout);
				menuPanel.userInfoLayout.setNextFocusRightId(R.id.download_layout);
				menuPanel.downloadLayout.setNextFocusRightId(R.id.set_layout);
				menuPanel.setLayout.setNextFocusRightId(R.id.set_layout);

				if (this.confMode)
				{
					friendGrid.setNextFocusUpId(R.id.friend_main_conf_call);
					friendGrid.setNextFocusRightId(R.id.muti_call_layout);
				}
				else
				{
					friendGrid.setNextFocusUpId(R.id.inspect_friends);
					friendGrid.setNextFocusDownId(R.id.inspect_friends);
					friendGrid.setNextFocusRightId(R.id.muti_call_layout);
				}

			}
		}
	}

	/**
	 * 更新界面显示
	 */
	final void updateTabVisibility()
	{

		// The contacts tab with a small preview shows the sectioned group list instead of the
		// friend grid. Every other case shows the grid, with the conference bar visible only while
		// switchOn is true.
		if ((contactsTabSelected && switchOn))
		{
			// Pending animations are cleared before visibility changes so a running fade cannot
			// override the new state.
			this.friendGrid.clearAnimation();
			this.groupListViewParent.clearAnimation();
			confLayout.clearAnimation();
			confLayout.setVisibility(View.VISIBLE);
			this.friendGrid.setVisibility(View.GONE);

			this.groupListViewParent.setVisibility(View.VISIBLE);
		}

		else
		{
			if (switchOn)
			{
				confLayout.clearAnimation();
				confLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				confLayout.clearAnimation();
				confLayout.setVisibility(View.GONE);
			}
			this.groupListViewParent.clearAnimation();
			this.friendGrid.clearAnimation();

			this.groupListViewParent.setVisibility(View.GONE);

			this.friendGrid.setVisibility(View.VISIBLE);
		}
		// Called last because the focus map depends on the same flags and on which views are now
		// visible.
		updateFocusLinks();
	}

	void clearLastClicked()
	{
		lastClickedEntity = null;
	}

	@Override
	public final void onNeighborDetected(NeighborEvent e)
	{
		// Existing friends are not added. Others are added only if the list does not already
		// contain an equal entry.
		UserInfo u = new UserInfo();
		u.setUri(e.userUri);
		u.setName(e.displayName);
		if (sdk.getUserManager().isFriend(e.userUri))
		{
			// 已是好友，不加入列表
		}
		else if (!this.neighborUsers.contains(u))
		{
			this.neighborUsers.add(u);
		}
		// The prompt appears once per activity instance: the flag drops on the first non-empty
		// list, whichever dialog button is chosen.
		if (this.firstNeighborNotice && this.neighborUsers.size() > 0)
		{
			this.firstNeighborNotice = false;
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(R.string.reg_dialog_title_warming);
			dialog.setMessageResource(R.string.neighbor_detect);
			dialog.setPositiveButton(R.string.ok, new SearchAddClickListener(this));
			dialog.setNegativeButton(new ClearListClickListener(this));
			dialog.show();
		}
	}

	public void doBtnAction(View view)
	{
		// Handles the preview switch, the multi-call create, cancel and enter buttons; any other
		// id goes to menuPanel.
		switch (view.getId())
		{
		// 切换本地视频窗口的大小
			case R.id.switch_layout:
				// Disabled so a second press cannot start an overlapping animation. This method
				// does not re-enable it.
				switchLayout.setEnabled(false);
				switchOn = !switchOn;
				// 缩小本地视频
				if (switchOn)
				{
					// 切换按钮
					ViewPropertyAnimator anim = switchLayout.animate();
					switchLayout.setPivotX(switchLayout.getWidth());
					anim.scaleX(1.0f);
					anim.scaleY(1.0f);

					anim.start();

					// 缩小摄像头
					ViewPropertyAnimator anim2 = localSurfaceLayout.animate();
					localSurfaceLayout.setPivotX(localSurfaceLayout.getWidth());
					localSurfaceLayout.setPivotY(0);
					anim2.scaleX(0.5f);
					anim2.scaleY(0.5f);
					anim2.getDuration();
					anim2.setInterpolator(new AccelerateInterpolator());
					anim2.setListener(new FriendMainAnimationListener(this));
					anim2.start();
				}
				// 放大本地视频
				else
				{
					// Enlarging: without a camera, the large placeholder replaces any attached
					// one. cameraMode 0 makes the next startLocalPreview use full-screen sizing.
					if (!hasCamera())
					{
						previewSize = null;
						localSurface.setVisibility(View.INVISIBLE);

						// 去掉两个没摄像头的页面
						localSurfaceLayout.removeView(noCameraView);
						localSurfaceLayout.removeView(noCameraSmallView);

						// 加上没摄像头的大页面
						localSurfaceLayout.addView(noCameraView);
					}
					else
					{
						/** 显示本地视频 **/
						localSurface.setVisibility(View.VISIBLE);
					}
					// One shared fade-in runs on six views. Old animations are cleared first so
					// the new one replaces them.
					Animation a = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_in);
					a.setAnimationListener(this.animationListener);

					groupListViewParent.clearAnimation();
					friendGrid.clearAnimation();
					leftLayout.clearAnimation();
					confLayout.clearAnimation();
					userLayout.clearAnimation();
					animationText.clearAnimation();
					groupListViewParent.setAnimation(a);
					friendGrid.setAnimation(a);
					leftLayout.setAnimation(a);
					confLayout.setAnimation(a);
					userLayout.setAnimation(a);
					animationText.setAnimation(a);
					cameraMode = 0;
					a.setStartOffset(0);
					a.start();
				}
				break;
			case R.id.friend_main_conf_call:
				// 创建多人通话
				if (SdkConfig.callStarted)
				{
					Logger.debug(TAG, "--- SdkConfig.callStarted ---");
				}
				else if (SystemUtil.checkNetwork(true))
				{
					if (this.selectedIds.isEmpty())
					{
						SystemUtil.showToast(getResources().getString(R.string.call_select_check_friends));
					}
					else
					{
						// A network type of 2 shows a warning dialog instead of starting the
						// conference.
						if (NetWorkReceiver.getNetworkType() == 2)
						{
							CommonDialog dialog = new CommonDialog(this);
							dialog.setMessageResource(R.string.vidio_conf_network_unavilable_title);
							dialog.setTitle(R.string.reg_dialog_title_warming);
							dialog.setPositiveButton(R.string.ok, null);
							dialog.show();
						}
						else
						{
							// The button is disabled and the camera released before createConf. If
							// the request is not accepted, both are restored: the button is
							// re-enabled and a new camera thread is started.
							setConfCallEnabled(false);
							releaseCamera();

							SystemUtil.saveMessage("MMVC:" + this.selectedIds.size());

							boolean isAccepted = ConfManager.createConf(conferenceType);

							if (isAccepted)
							{
								Logger.debug(TAG, "--- create conference success ---");
							}
							else
							{
								setConfCallEnabled(true);
								SystemUtil.showToast(getString(R.string.fail_to_invoke_conference));
								startRefreshThread();
							}

						}

					}

				}
				break;
			case R.id.friend_main_conf_cancel:
				// Reverses the muti_call_layout branch: focus and click are restored on the switch
				// and menu, the selection is cleared, layout, focus links and list are rebuilt,
				// and the long-press tip is shown again.
				this.confMode = false;
				this.multiCallActive = false;
				this.panel.setVisibility(View.GONE);
				this.confSelectView.setVisibility(View.GONE);
				this.categoryGroup.setVisibility(View.VISIBLE);
				this.confCallLayout.setVisibility(View.GONE);
				this.switchLayout.setFocusable(true);
				this.menuPanel.mutiCallLayout.setFocusable(true);
				this.menuPanel.userInfoLayout.setFocusable(true);
				this.menuPanel.downloadLayout.setFocusable(true);
				this.menuPanel.setLayout.setFocusable(true);
				this.switchLayout.setClickable(true);
				this.menuPanel.mutiCallLayout.setClickable(true);
				this.menuPanel.userInfoLayout.setClickable(true);
				this.menuPanel.downloadLayout.setClickable(true);
				this.menuPanel.setLayout.setClickable(true);
				this.friendGrid.clearFocus();
				this.menuPanel.mutiCallLayout.requestFocus();
				this.selectedIds.clear();
				this.updateTabVisibility();
				this.updateFocusLinks();
				this.refreshFriendList();
				this.showLongPressTips();
				break;
			case R.id.muti_call_layout:
				// Multi-call mode needs a camera. Entering it blocks focus and clicks on the
				// switch and menu items so D-pad moves stay in the grid and the conference
				// controls.
				if (hasCamera())
				{
					this.confMode = true;
					this.multiCallActive = true;
					this.categoryGroup.setVisibility(View.GONE);
					this.confCallLayout.setVisibility(View.VISIBLE);
					this.panel.setVisibility(View.VISIBLE);
					this.groupListViewParent.setVisibility(View.GONE);
					this.friendGrid.setVisibility(View.VISIBLE);
					this.confLayout.clearAnimation();
					this.confLayout.setVisibility(View.VISIBLE);
					this.confSelectView.setVisibility(View.VISIBLE);
					this.confSelectView.setPadding(0, 0, 0, 0);
					this.currentConfImage.setImageBitmap(SystemUtil.cropCircle(SdkConfig.currentUser.getHeadBitmap()));
					this.switchLayout.setFocusable(false);
					this.menuPanel.mutiCallLayout.setFocusable(false);
					this.menuPanel.userInfoLayout.setFocusable(false);
					this.menuPanel.downloadLayout.setFocusable(false);
					this.menuPanel.setLayout.setFocusable(false);
					this.switchLayout.setClickable(false);
					this.menuPanel.mutiCallLayout.setClickable(false);
					this.menuPanel.userInfoLayout.setClickable(false);
					this.menuPanel.downloadLayout.setClickable(false);
					this.menuPanel.setLayout.setClickable(false);
					this.updateFocusLinks();
					this.refreshFriendList();
					this.animationText.clearAnimation();
					this.animationText.setVisibility(View.GONE);
				}
				else
				{
					SystemUtil.showToast(getResources().getString(R.string.friend_main_conf_call_no_camera_tips));
				}
				break;
			default:
				this.menuPanel.doBtnAction(view);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// In multi-call mode, Back leaves that mode through the cancel button's own click
		// handling. Otherwise the task moves to the background and the activity keeps running.
		if (this.confMode)
		{
			this.confCancelButton.performClick();
		}
		else
		{
			this.moveTaskToBack(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Switching tabs fires this for the button being unchecked and for the one being checked.
		// Only the checked event changes the flag, but both refresh the visibility.
		this.friendGrid.clearAnimation();
		switch (buttonView.getId())
		{
			case R.id.friend_recently:
				if (isChecked)
				{
					contactsTabSelected = false;
				}
				break;
			case R.id.friend_contacts:
				if (isChecked)
				{
					contactsTabSelected = true;
				}
				break;
			default:
				break;
		}
		this.updateTabVisibility();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A NullPointerException from the superclass's onCreate ends the activity before any field
		// is set.
		try {
			super.onCreate(savedInstanceState);
		} catch (NullPointerException e) {
			this.finish();
			return;
		}

		setContentView(R.layout.activity_friend_main);
		sdk = UCSApplication.getInstance().getSdkConfig();
		handler = new FriendMainHandler(this);
		sdkEventManager = new AccountSync(FriendMainActivity.class.getName(), handler);

		// Without a signed-in user the activity only finishes. conference is not created in that
		// case, and onDestroy checks it for null.
		if (SdkConfig.currentUser == null) {
			this.finish();
		} else {
			// The conference manager starts here. This activity registers as its neighbor listener
			// near the end of onCreate, after the views it uses exist.
			conference = new ConferenceManager(this, SdkConfig.currentUser.getUri(), SdkConfig.currentUser.getName());
			conference.start();

			recentComparator = new ContactOrderComparator();
			nameComparator = new EntityNameComparator();

			/** 找到切换开关 **/
			switchLayout = (ImageView) findViewById(R.id.switch_layout);

			/** 创建没摄像头的大界面 **/
			View v = getLayoutInflater().inflate(R.layout.view_friend_main_no_camera, null);
			// Each placeholder fills its parent and decodes its own copy of the QR image, so the
			// two views do not share a bitmap.
			v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			Bitmap bp = FriendMainActivity.loadQrCode();
			if (bp != null) {
				ImageView qrCode = (ImageView) v.findViewById(R.id.rq_code);
				qrCode.setImageBitmap(bp);
			}
			this.noCameraView = v;

			/** 创建没摄像头的小界面 **/
			v = getLayoutInflater().inflate(R.layout.view_friend_main_no_camera_small, null);
			v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			bp = FriendMainActivity.loadQrCode();
			if (bp != null) {
				ImageView qrCode = (ImageView) v.findViewById(R.id.rq_code);
				qrCode.setImageBitmap(bp);
			}
			this.noCameraSmallView = v;

			this.confSelectView = findViewById(R.id.friend_main_conf_select);
			this.confLayout = findViewById(R.id.friend_main_conf_layout);
			this.leftLayout = findViewById(R.id.common_left);
			this.userLayout = findViewById(R.id.friend_main_user_layout);
			this.userName = (TextView) findViewById(R.id.friend_main_user_name);
			this.userSignature = (TextView) findViewById(R.id.friend_main_user_signature);
			this.userImage = (ImageView) findViewById(R.id.friend_main_user_img);
			this.userStateImage = (ImageView) findViewById(R.id.friend_main_user_state_img);
			this.localSurface = (SurfaceView) findViewById(R.id.local_surface);
			this.localSurfaceLayout = (RelativeLayout) findViewById(R.id.local_surface_layout);
			this.friendGrid = (ScaleItemGridView) findViewById(R.id.inspect_friends);
			this.friendGrid.setScrollContainer(false);
			this.friendAdapter = new FriendListAdapter(this, this, friendItems);
			this.friendGrid.setAdapter(this.friendAdapter);
			this.friendGrid.setOnItemClickListener(this);
			this.friendGrid.setOnItemLongClickListener(this);
			this.friendGrid.setScaleFactor(1.2f);
			this.panel = findViewById(R.id.friend_main_panel);
			this.confCallLayout = (LinearLayout) findViewById(R.id.friend_main_conf_call_layout);
			this.confCancelButton = (Button) findViewById(R.id.friend_main_conf_cancel);
			this.confCallButton = findViewById(R.id.friend_main_conf_call);
			this.animationText = findViewById(R.id.animation_text);
			this.categoryGroup = (RadioGroup) findViewById(R.id.friend_catagory_layout);
			this.letterList = (LetterList) findViewById(R.id.letter_bar);
			this.recentlyRadio = (RadioButton) findViewById(R.id.friend_recently);
			this.contactsRadio = (RadioButton) findViewById(R.id.friend_contacts);
			this.scrollView = (NoFocusScrollView) findViewById(R.id.scroll_view);
			this.groupListLayout = (LinearLayout) findViewById(R.id.friend_group_list_layout);
			this.groupListViewParent = (LinearLayout) findViewById(R.id.friend_group_list_view_parent);
			this.currentConfImage = (ImageView) findViewById(R.id.friend_main_conf_curent);
			// Three slots, matching the limit of three selected members in onItemClick.
			this.confUserImages = new ImageView[] { (ImageView) findViewById(R.id.friend_main_conf_user1), (ImageView) findViewById(R.id.friend_main_conf_user2), (ImageView) findViewById(R.id.friend_main_conf_user3) };

			this.updateUserInfo();

			this.animationListener = new LayoutSwitchListener(this);

			// The menu is bound before updateFocusLinks runs, because that method sets focus ids
			// on the menu's layouts.
			this.menuPanel = new MenuController();
			this.menuPanel.bindActivity(this);

			this.switchLayout.setOnFocusChangeListener(new FocusChangeListener(this));

			this.groupAdapter = new GroupListAdapter(this, this);
			this.recentlyRadio.setOnCheckedChangeListener(this);
			this.contactsRadio.setOnCheckedChangeListener(this);
			this.letterList.setItemsCanFocus(true);
			this.letterList.setOnItemClickListener(new ScrollToItemClickListener(this));

			this.showLongPressTips();

			this.refreshFriendList();

			// Sync starts after the handler exists, since the event manager was built with it.
			this.sdkEventManager.startSync();

			conference.addListener(this);
			this.updateFocusLinks();

			int times = SystemUtil.getUserPreferences().getInt("login_times_statistics", 0);
			// Prompts on the 2nd, 5th and 13th login when the nickname is a run of ascending
			// digits found in "0123456789" (such as "345") or the name is empty.
			if ((times == 2 || times == 5 || times == 13) && ("0123456789".contains(SdkConfig.currentUser.getNickname()) || TextUtils.isEmpty(SdkConfig.currentUser.getName()))) {
				CommonDialog infoDialog = new CommonDialog(FriendMainActivity.this);
				infoDialog.setTitle(R.string.reg_dialog_title_warming);
				infoDialog.setMessageResource(R.string.personal_info_notify);
				infoDialog.setCanceledOnTouchOutside(false);
				infoDialog.setPositiveButton(R.string.ok, new PersonalInfoClickListener(FriendMainActivity.this));
				infoDialog.setNegativeButton((DialogInterface.OnClickListener) null);
				infoDialog.show();
			}

			/** 判断有无摄像头，如果没有则提示并加没摄像头的二维码 */
			if (!FriendMainActivity.hasCamera()) {
				localSurface.setVisibility(View.INVISIBLE);
				this.localSurfaceLayout.removeView(this.noCameraSmallView);
				this.localSurfaceLayout.addView(noCameraSmallView);
				Dialog tip = SystemUtil.createDialog(this);
				tip.setContentView(R.layout.view_videoselect_nocamera_tip);
				tip.setCancelable(false);
				tip.findViewById(R.id.dialog_positive).setOnClickListener(new DismissDialogClickListener(this, tip));
				tip.findViewById(R.id.dialog_negative).setOnClickListener(new ShowQrCodeClickListener(this, tip));
				tip.show();
			}

			/**
			 * 自动注册时给出提示
			 */
			if (getIntent().getBooleanExtra("isAutoReg", false)) {
				CommonDialog infoDialog = new CommonDialog(FriendMainActivity.this);
				infoDialog.setTitle(R.string.reg_dialog_title_warming);
				infoDialog.setMessageResource(R.string.auto_reg_notify);
				infoDialog.setCanceledOnTouchOutside(false);
				infoDialog.setPositiveButton(R.string.ok, null);
				infoDialog.show();
			}

		}
	}

	@Override
	protected void onDestroy()
	{
		// The conference manager is stopped and its static reference cleared only when the event
		// manager was created, then the handler is unregistered.
		if (this.sdkEventManager != null)
		{
			if (conference != null)
			{
				conference.stop();
				conference = null;
			}
			this.sdkEventManager.removeHandler();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int id, long rowId)
	{
		// 点击好友或群组条目
		Intent i = new Intent();
		switch (parent.getId())
		{
			case R.id.inspect_friends:
			case R.id.friend_group_grid_view:
				// Each grid item's view tag holds its GroupSummary. Group id "-1" is the
				// add-friend placeholder and opens AddAbstractFriendActivity.
				GroupSummary senderName = (GroupSummary) v.getTag();
				// Reset on each click and set again only when a chat screen is opened.
				this.lastClickedEntity = null;
				if (senderName.getGroupId().equals("-1"))
				{
					i.setClass(this, AddAbstractFriendActivity.class);
				}
				else
				{
					if (this.confMode)
					{
						// In multi-call mode the click toggles selection. A fourth pick is refused
						// with a toast, and the check mark comes from the view holder stored under
						// the list-item layout id.
						FriendViewHolder holder = (FriendViewHolder) v.getTag(R.layout.view_friendmain_friends_listitem);
						if (this.selectedIds.contains(senderName.getGroupId()))
						{
							this.selectedIds.remove(senderName.getGroupId());
							holder.confCheck.setVisibility(View.GONE);
						}
						else if (this.selectedIds.size() >= 3)
						{
							SystemUtil.showToast(getResources().getString(R.string.call_select_limit_max));
							return;
						}
						else
						{
							this.selectedIds.add(senderName.getGroupId());
							holder.confCheck.setVisibility(View.VISIBLE);
						}
						this.updateConfMembers();
						return;
					}
					else if (senderName.isLocal())
					{
						// Local entries are looked up by id, falling back to the user map. An
						// unknown user makes the click do nothing.
						UserInfo u = sdk.getUserManager().getUser(senderName.getGroupId());
						if (u == null)
						{
							u = sdk.getUserManager().getUserMap().get(senderName.getGroupId());
						}
						if (u == null)
						{
							return;
						}
						else if (u.getFriendType() == -1)
						{
							// 等待验证的好友
							i.setClass(this, ReqAddFriendActivity.class);
							Bundle b = new Bundle();
							b.putString("pWatcherURI", u.getUri());
							b.putString("pDisplayName", u.getDisplayName());
							i.putExtras(b);
						}
						else if (u.getFriendType() == -2)
						{
							i.putExtra("ResendFlag", 1);
							i.putExtra("UserId", u.getUri());
							i.setClass(this, InviteResendActivity.class);
						}
						else
						{
							i.putExtra("DialogueURI", u.getUri());
							this.lastClickedEntity = senderName;
							if (u.getFriendType() == 0)
							{
								i.setClass(this, DialogueActivity.class);
							}
							else
							{
								i.setClass(this, PublicDialogueActivity.class);
							}
						}
					}
					else
					{
						// Non-local entries are groups, so their group id is passed as the chat
						// URI.
						i.putExtra("DialogueURI", senderName.getGroupId());
						this.lastClickedEntity = senderName;
						i.setClass(this, DialogueActivity.class);
					}
				}
				// Only reached for the two grid ids above; clicks from other adapter views start
				// nothing.
				startActivity(i);
				break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int id, long rowId)
	{
		// Returning true consumes the long press, so no click follows it. In multi-call mode
		// nothing else happens.
		if (!this.confMode)
		{
			Adapter adapter = parent.getAdapter();
			GroupSummary item = (GroupSummary) adapter.getItem(id);
			if (!item.getGroupId().equals("-1"))
			{

				if (item.isLocal())
				{
					UserInfo u = sdk.getUserManager().getUser(item.getGroupId());
					// Only local users whose friendType is not 1, -1 or -2 get an info screen.
					// Groups known to the group manager open the home info screen.
					if (u != null && u.getFriendType() != 1 && u.getFriendType() != -1 && u.getFriendType() != -2)
					{
						Intent i = new Intent();
						i.setClass(this, ImUserInfoActivity.class);
						i.putExtra("imUserUri", u.getUri());
						startActivity(i);
					}
				}
				else
				{
					GroupInfo g = sdk.getGroupManager().getGroup(item.getGroupId());
					if (g != null)
					{
						Intent i = new Intent();
						i.setClass(this, HomeInfoActivity.class);
						i.putExtra("home_id", g.getGroupId());
						startActivity(i);
					}
				}
			}
		}

		return true;
	}

	@Override
	protected void onResume()
	{
		// Profile, list and login state are refreshed on every resume, not only the first.
		super.onResume();
		SystemUtil.applySkinBackground(this);

		this.updateUserInfo();
		this.refreshFriendList();
		this.sdkEventManager.relogin();
	}

	@Override
	protected void onStart()
	{
		// resumed is set before startRefreshThread so its guard lets the camera thread start.
		this.resumed = true;
		this.startRefreshThread();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Cleared after super.onStop, so startRefreshThread refuses new camera threads once the
		// camera is released.
		this.resumed = false;
		this.releaseCamera();
	}

}
