/*
 * Shows a group's details for the "home_id" extra and offers editing, leaving or dismissing, and
 * member management. onCreate reads the group from the call helper, asks ImsCommands for its
 * public info, binds the views and calls refreshInfo. refreshInfo fills in the names and ids and
 * gives the creator the edit button and the dismiss label. Edits come back from
 * HomeInfoEditActivity under request 40 and are sent through ImsCommands.setPublicGroupAttr only
 * for fields that changed. Leaving or dismissing is confirmed in a dialog handled by
 * HomeInfoDeleteConfirmListener. Member management opens FamilyCardActivity for the same group.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.action.ContactController;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class HomeInfoActivity extends UcsActivity
  implements View.OnClickListener
{
  static final String LOG_TAG = HomeInfoActivity.class.getSimpleName();
  private Handler handler;
  /**
   * Created in onCreate with the processing text; this class never shows it, but the field is
   * visible within the package.
   */
  CommonProgressDialog progressDialog;
  private ImageView firstAvatar;
  private ImageView secondAvatar;
  private ImageView thirdAvatar;
  private ImageView fourthAvatar;
  private TextView displayNameView;
  private TextView accountView;
  private TextView nameView;
  private TextView idView;
  private TextView noticeView;
  private TextView editView;
  private Button memberManagerButton;
  private TextView exitGroupView;
  private TextView backView;
  private String homeId;
  private SdkConfig userService;
  GroupInfo groupInfo;
  ContactController homeService;

  /**
   * Re-reads the group on each call; when the group is not found, the views keep what they already
   * show.
   */
  final void refreshInfo()
  {
    this.groupInfo = this.userService.getCallHelper().getGroupInfo(this.homeId);
    if (this.groupInfo != null)
    {
      AccountSync.loadImages(new ImageView[] { this.firstAvatar, this.secondAvatar, this.thirdAvatar, this.fourthAvatar }, this.groupInfo.getGroupId());
      // The name and the id each go to two views.
      this.nameView.setText(this.groupInfo.getGroupName());
      this.idView.setText(this.groupInfo.getGroupId());
      this.displayNameView.setText(this.groupInfo.getGroupName());
      this.accountView.setText(this.groupInfo.getGroupId());
      if (!TextUtils.isEmpty(this.groupInfo.getSignature()))
        this.noticeView.setText(this.groupInfo.getSignature());
      // With no creator id, the exit button is not made visible here, and the edit button keeps
      // the GONE state set in onCreate.
      if (this.groupInfo.getCreatorId() != null)
      {
        // Only the creator gets the dismiss label and the edit button; everyone else keeps the
        // leave label set in onCreate.
        if (this.groupInfo.getCreatorId().equals(SdkConfig.currentUser.getUserId()))
        {
          this.exitGroupView.setText(getString(R.string.home_dismiss_btn));
          this.editView.setVisibility(View.VISIBLE);
        }
        this.exitGroupView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent intent)
  {
    // 40 is the edit request started in onClick, and -1 is RESULT_OK.
    if ((paramInt1 == 40) && (paramInt2 == -1))
    {
      try
      {
        String str1 = intent.getStringExtra("editHomeName");
        String str2 = intent.getStringExtra("editHomeNotice");
        // The changes go into a clone so that groupInfo still holds the old values for comparison;
        // groupInfo itself is not updated here.
        GroupInfo localGroupInfo = (GroupInfo)this.groupInfo.clone();
        localGroupInfo.setGroupName(str1);
        localGroupInfo.setSignature(str2);
        // Attribute 1 is sent only when the name changed and attribute 3 only when the notice
        // changed, each carrying the whole edited copy. Both extras must be present, because
        // equals is called on them.
        if (!str1.equals(this.groupInfo.getGroupName()))
          ImsCommands.setPublicGroupAttr(1, localGroupInfo);
        if (!str2.equals(this.groupInfo.getSignature()))
          ImsCommands.setPublicGroupAttr(3, localGroupInfo);
      }
      catch (CloneNotSupportedException cloneNotSupportedException)
      {
      }
    }
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.edit_tv:
      localIntent.setClass(this, HomeInfoEditActivity.class);
      localIntent.putExtra("home_id", this.groupInfo.getGroupId());
      startActivityForResult(localIntent, 40);
      return;
    case R.id.exit_group_tv:
      String localObject = getString(R.string.confirm_quit_home);
      // The creator is asked to confirm deleting the group as well as leaving it.
      if (this.groupInfo.getCreatorId().equals(SdkConfig.currentUser.getUserId()))
        localObject = getString(R.string.confirm_del_and_quit_home);
      CommonDialog commonDialog = new CommonDialog(this);
      commonDialog.setMessage(localObject);
      commonDialog.setTitle(R.string.tips);
      // Leaving or deleting runs in HomeInfoDeleteConfirmListener after confirmation.
      commonDialog.setPositiveButton(R.string.ok, new HomeInfoDeleteConfirmListener(this));
      commonDialog.setNegativeButton((DialogInterface.OnClickListener)null);
      commonDialog.show();
      return;
    case R.id.back_tv:
      finish();
      return;
    // Member management leaves the switch and opens FamilyCardActivity, passing the group id under
    // the "familyUri" extra that it reads.
    case R.id.group_member_manager:
    }
    localIntent.setClass(this, FamilyCardActivity.class);
    localIntent.putExtra("familyUri", this.groupInfo.getGroupId());
    startActivity(localIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    try
    {
      // If the superclass throws NullPointerException, setup stops and homeService stays null,
      // which onDestroy allows for.
      super.onCreate(savedInstanceState);
    }
    catch (NullPointerException nullPointerException)
    {
      return;
    }
    // The layout is set before the group lookup, so an unknown group still shows the screen, but
    // with no views bound and no click listeners.
    setContentView(R.layout.activity_home_info);
    SystemUtil.applySkinBackground(this);
    this.userService = UCSApplication.getInstance().getSdkConfig();
    this.handler = new HomeInfoHandler(this);
    // ContactController receives this activity's handler, and onDestroy unregisters it.
    this.homeService = new ContactController(HomeInfoActivity.class.getName(), this.handler);
    this.progressDialog = SystemUtil.createProgressDialog(this, getString(R.string.process));
    this.homeId = getIntent().getStringExtra("home_id");
    this.groupInfo = this.userService.getCallHelper().getGroupInfo(this.homeId);
    if (this.groupInfo != null)
    {
      // The request goes out before the views are bound, and refreshInfo below shows what the call
      // helper already holds.
      ImsCommands.getPublicGroupInfo(this.groupInfo.getGroupId());
      this.firstAvatar = ((ImageView)findViewById(R.id.icon_1));
      this.secondAvatar = ((ImageView)findViewById(R.id.icon_2));
      this.thirdAvatar = ((ImageView)findViewById(R.id.icon_3));
      this.fourthAvatar = ((ImageView)findViewById(R.id.icon_4));
      this.displayNameView = ((TextView)findViewById(R.id.display_name));
      this.accountView = ((TextView)findViewById(R.id.group_account_tv));
      this.idView = ((TextView)findViewById(R.id.group_id_tv));
      this.nameView = ((TextView)findViewById(R.id.group_name_tv));
      this.noticeView = ((TextView)findViewById(R.id.group_notice_tv));
      this.editView = ((TextView)findViewById(R.id.edit_tv));
      this.memberManagerButton = ((Button)findViewById(R.id.group_member_manager));
      // The edit button stays hidden until refreshInfo finds that the current user is the creator.
      this.editView.setVisibility(View.GONE);
      this.editView.setOnClickListener(this);
      this.memberManagerButton.setOnClickListener(this);
      this.exitGroupView = ((TextView)findViewById(R.id.exit_group_tv));
      this.backView = ((TextView)findViewById(R.id.back_tv));
      // Focus moves to the back button on every model except the one named here.
      if (!Build.MODEL.equals("HiSTBAndroidV5 Hi3718CV100"))
      {
        this.backView.requestFocus();
        this.backView.setFocusable(true);
      }
      this.exitGroupView.setOnClickListener(this);
      this.backView.setOnClickListener(this);
      // The leave label is set before refreshInfo so that the creator check can replace it with
      // the dismiss label.
      this.exitGroupView.setText(getString(R.string.home_leave_btn));
      refreshInfo();
    }
  }

  @Override
  protected void onDestroy()
  {
    // homeService is null when onCreate stopped after the superclass threw.
    if (this.homeService != null)
      this.homeService.unregister();
    super.onDestroy();
  }
}
