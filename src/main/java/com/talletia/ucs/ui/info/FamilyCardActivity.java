/*
 * Shows one group's card: its avatars, its name with the member count, its notice and a sorted
 * member grid. From it the user can call, message, invite to, or remove from that group. The group
 * is read from the call helper by the "familyUri" extra and its members from the database by group
 * id, and refreshViews then pushes both into the views and the adapter. Calls and removal act on
 * selectedUris, and calls dial only its first entry. Invites go through HomeAddMemberActivity
 * under request code 30, and each returned URI known to the register helper gets an invite.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FamilyCardActivity extends UcsActivity
  implements View.OnClickListener
{
  private static final String LOG_TAG = FamilyCardActivity.class.getSimpleName();
  CommonDialog actionDialog;
  FamilyCardAdapter memberAdapter;
  /**
   * loadGroupInfo reassigns this list rather than filling it, and refreshViews sorts it in place.
   */
  List members = new ArrayList();
  private ScaleItemGridView memberGrid;
  private TextView nameView;
  private TextView subjectView;
  GroupInfo groupInfo;
  private Handler handler;
  private View imageAreaView;
  private ImageView firstAvatar;
  private ImageView secondAvatar;
  private ImageView thirdAvatar;
  private ImageView fourthAvatar;
  private TextView sendMsgView;
  private TextView inviteFriendView;
  private TextView shiftOutView;
  private Comparator sortComparator;
  String familyUri;
  /**
   * URIs of the picked members; the call buttons use only index 0, and removal needs at least one
   * entry.
   */
  List selectedUris = new ArrayList();
  private AccountSync sdkMessenger;
  private UcsDatabase groupService;
  SdkConfig userService;
  private ArrayList imSelectedList = new ArrayList();

  /**
   * familyUri must be set and known to the call helper, because the group id is read right away to
   * query the members.
   */
  final void loadGroupInfo()
  {
    this.groupInfo = this.userService.getCallHelper().getGroupInfo(this.familyUri);
    this.members = this.groupService.queryGroupInfoListByOwner(this.groupInfo.getGroupId());
  }

  /**
   * Type 0 starts CallingWaitingActivity with callType "1", and type 1 starts it with callType "2"
   * and incomingCall 0. Each starts only when SystemUtil.canDial accepts the number for that type.
   * Any other type does nothing.
   */
  private void showCallDialog(String paramString, int paramInt)
  {
    Logger.info(LOG_TAG, "[showCallDialog] dialNumber = " + paramString);
    Intent localIntent;
    Bundle bundle;
    switch (paramInt)
    {
    case 0:
      if (SystemUtil.canDial(paramString, 0))
      {
        localIntent = new Intent(this, CallingWaitingActivity.class);
        bundle = new Bundle();
        bundle.putString("userUri", paramString);
        bundle.putString("callType", "1");
        localIntent.putExtras(bundle);
        startActivity(localIntent);
      }
      break;
    case 1:
      if (SystemUtil.canDial(paramString, 1))
      {
        localIntent = new Intent(this, CallingWaitingActivity.class);
        bundle = new Bundle();
        bundle.putString("userUri", paramString);
        bundle.putString("callType", "2");
        bundle.putInt("incomingCall", 0);
        localIntent.putExtras(bundle);
        startActivity(localIntent);
      }
      break;
    default:
      break;
    }
  }

  final void refreshViews()
  {
    AccountSync.loadImages(new ImageView[] { this.firstAvatar, this.secondAvatar, this.thirdAvatar, this.fourthAvatar }, this.groupInfo.getGroupId());
    // For a group named "Home" with three members, the title reads "Home(3)".
    this.nameView.setText(this.groupInfo.getGroupName() + "(" + this.members.size() + ")");
    // An empty notice leaves the view's previous text in place.
    if (!TextUtils.isEmpty(this.groupInfo.getSignature()))
      this.subjectView.setText(this.groupInfo.getSignature());
    // The list is sorted in place before the notify call, so the grid shows the new order.
    Collections.sort(this.members, this.sortComparator);
    this.memberAdapter.notifyDataSetChanged();
  }

  /**
   * The video button dials the first selected URI as type 1 and the audio button as type 0; a
   * toast is shown when nothing is selected.
   */
  public void doBtnAction(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.video_call_bt_layout:
      SystemUtil.saveMessage("IMAGEAC");
      if (this.selectedUris.size() > 0)
      {
        showCallDialog((String)this.selectedUris.get(0), 1);
        return;
      }
      SystemUtil.showToast(getString(R.string.select_friend_and_dial));
      return;
    // The audio case leaves the switch and runs the shared code below; any unlisted id has already
    // returned.
    case R.id.audio_call_bt_layout:
    }
    SystemUtil.saveMessage("IMAGEVC");
    if (this.selectedUris.size() > 0)
    {
      showCallDialog((String)this.selectedUris.get(0), 0);
      return;
    }
    SystemUtil.showToast(getString(R.string.select_friend_and_dial));
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent intent)
  {
    // 30 is the invite request started in onClick, and -1 is RESULT_OK.
    if ((paramInt1 == 30) && (paramInt2 == -1))
    {
      this.imSelectedList.clear();
      this.imSelectedList = intent.getStringArrayListExtra("selected_uri_list");
      // When no URIs come back, the method returns before the adapter refresh at the end.
      if ((this.imSelectedList == null) || (this.imSelectedList.size() == 0))
        return;
      Logger.info(LOG_TAG, "imSelectedList = " + this.imSelectedList);
      Iterator localIterator = this.imSelectedList.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        UserInfo userInfo = this.userService.getRegisterHelper().getUserInfo(str);
        // URIs unknown to the register helper get no invite.
        if (userInfo == null)
          continue;
        ImsCommands.inviteToPublicGroup(str, userInfo.getDisplayName(), this.groupInfo.getGroupId());
      }
      this.imSelectedList.clear();
    }
    // This refresh also runs for every other request or result code.
    this.memberAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.send_msg_text:
      SystemUtil.saveMessage("IMAGEIM");
      localIntent.setClass(this, DialogueActivity.class);
      localIntent.putExtra("DialogueURI", this.familyUri);
      startActivity(localIntent);
      // The activity finishes after opening the chat, so it does not stay under the chat screen.
      finish();
      return;
    case R.id.invite_friend_text:
      localIntent.setClass(this, HomeAddMemberActivity.class);
      localIntent.putExtra("homeid", this.groupInfo.getGroupId());
      startActivityForResult(localIntent, 30);
      return;
    // The remove case leaves the switch: the network must be up and at least one member must be
    // selected before the confirm dialog opens.
    case R.id.shift_out_text:
    }
    if (!NetWorkReceiver.wasNetworkAvailable())
    {
      SystemUtil.showToast(getString(R.string.network_disabled));
      return;
    }
    if (this.selectedUris.size() > 0)
    {
      this.actionDialog = new CommonDialog(this);
      this.actionDialog.setMessageResource(R.string.sure_remove_friend);
      this.actionDialog.setTitle(R.string.tips);
      this.actionDialog.setNegativeButton((DialogInterface.OnClickListener)null);
      // The removal itself runs in FamilyCardDeleteConfirmListener once the user confirms.
      this.actionDialog.setPositiveButton(R.string.ok, new FamilyCardDeleteConfirmListener(this));
      this.actionDialog.show();
      return;
    }
    SystemUtil.showToast(getString(R.string.select_friend_and_remove));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // If the superclass throws NullPointerException, setup stops with no content and no fields
    // set; the null check in onDestroy covers this case.
    try
    {
      super.onCreate(savedInstanceState);
    }
    catch (NullPointerException nullPointerException)
    {
      return;
    }
    setContentView(R.layout.activity_family_card);
    SystemUtil.applySkinBackground(this);
    // Both services must be set before loadGroupInfo, which reads through them.
    this.userService = UCSApplication.getInstance().getSdkConfig();
    this.groupService = UCSApplication.getInstance().getDatabase();
    this.handler = new FamilyCardHandler(this);
    // AccountSync is given this activity's handler, and onDestroy calls removeHandler on it.
    this.sdkMessenger = new AccountSync(FamilyCardActivity.class.getName(), this.handler);
    // The comparator must exist before refreshViews sorts the members.
    this.sortComparator = new MemberSortComparator(this);
    this.familyUri = getIntent().getStringExtra("familyUri");
    loadGroupInfo();
    this.firstAvatar = ((ImageView)findViewById(R.id.icon_1));
    this.secondAvatar = ((ImageView)findViewById(R.id.icon_2));
    this.thirdAvatar = ((ImageView)findViewById(R.id.icon_3));
    this.fourthAvatar = ((ImageView)findViewById(R.id.icon_4));
    this.nameView = ((TextView)findViewById(R.id.family_card_name));
    this.subjectView = ((TextView)findViewById(R.id.family_card_subject));
    this.sendMsgView = ((TextView)findViewById(R.id.send_msg_text));
    this.inviteFriendView = ((TextView)findViewById(R.id.invite_friend_text));
    this.shiftOutView = ((TextView)findViewById(R.id.shift_out_text));
    this.memberGrid = ((ScaleItemGridView)findViewById(R.id.member_list_grid));
    this.imageAreaView = findViewById(R.id.image_area_layout);
    this.sendMsgView.setOnClickListener(this);
    this.inviteFriendView.setOnClickListener(this);
    this.shiftOutView.setOnClickListener(this);
    this.imageAreaView.setOnClickListener(this);
    // Focus starts on the invite button.
    this.inviteFriendView.requestFocus();
    this.memberAdapter = new FamilyCardAdapter(this, this);
    this.memberGrid.setAdapter(this.memberAdapter);
    this.memberGrid.setOnItemClickListener(new FamilyCardItemClickListener(this));
    // Only the group creator can remove members.
    if (SdkConfig.currentUser.getUserId().equals(this.groupInfo.getCreatorId()))
      this.shiftOutView.setVisibility(View.VISIBLE);
    else
      this.shiftOutView.setVisibility(View.GONE);
    // This runs last because it needs the bound views, the adapter and the comparator.
    refreshViews();
  }

  @Override
  protected void onDestroy()
  {
    // sdkMessenger is null when onCreate returned early after the superclass threw.
    if (this.sdkMessenger != null)
      this.sdkMessenger.removeHandler();
    super.onDestroy();
  }
}
