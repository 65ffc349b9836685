/*
 * Lets the user pick friends to add to a group and returns their URIs. onCreate builds the
 * candidate list from the register helper's friends. It leaves out existing members of the
 * "homeid" group and users of type 1, and puts online friends first, with each part sorted by
 * name. The grid adapter is given selectedUris itself. addSelectedUri and removeSelectedUri change
 * that list, notify both adapters and post a task 50 ms later. OK returns the list under
 * "selected_uri_list" with RESULT_OK.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.PinyinHelper;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sort.UserInfoNameComparator;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;
import com.talletia.ucs.ui.main.view.FriendListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeAddMemberActivity extends UcsActivity
  implements View.OnClickListener
{
  private static final String LOG_TAG = HomeAddMemberActivity.class.getSimpleName();
  private ScaleItemGridView memberGrid;
  HorizontialListView selectedList;
  private Button okButton;
  private Button backButton;
  private FriendListAdapter gridAdapter;
  private SelectFriendAdapter listAdapter;
  private String homeId;
  private Handler handler = new Handler();
  SdkConfig userService;
  ArrayList selectedUris = new ArrayList();
  /**
   * Members already in the group; the list stays empty when no "homeid" extra was passed, so no
   * friend is excluded as a member.
   */
  private ArrayList existingMembers = new ArrayList();
  List memberCandidates = new ArrayList();

  /**
   * A linear scan by user id; the argument must be non-null, because equals is called on it.
   */
  final boolean isMember(String paramString)
  {
    Iterator localIterator = this.existingMembers.iterator();
    while (localIterator.hasNext())
    {
      GroupMember groupMember = (GroupMember)localIterator.next();
      if (!paramString.equals(groupMember.getUserId()))
        continue;
      return true;
    }
    return false;
  }

  protected final void removeSelectedUri(String paramString)
  {
    // Removes only the first equal entry; addSelectedUri does not check for duplicates.
    this.selectedUris.remove(paramString);
    this.listAdapter.notifyDataSetChanged();
    this.gridAdapter.notifyDataSetChanged();
    this.handler.postDelayed(new HomeAddMemberRefreshTask(this), 50L);
  }

  protected final void addSelectedUri(String paramString)
  {
    this.selectedUris.add(paramString);
    this.listAdapter.notifyDataSetChanged();
    this.gridAdapter.notifyDataSetChanged();
    // Adding posts a scroll task, while removing posts a refresh task; each runs after 50 ms.
    this.handler.postDelayed(new HomeAddMemberScrollTask(this), 50L);
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.home_select_user_ok:
      // With nothing picked, a toast is shown and the activity stays open.
      if (this.selectedUris.size() == 0)
      {
        SystemUtil.showToast(getString(R.string.not_select_friend));
        return;
      }
      Intent intent = new Intent();
      intent.putStringArrayListExtra("selected_uri_list", this.selectedUris);
      // -1 is RESULT_OK, and this case then falls through to finish.
      setResult(-1, intent);
    // Back finishes without setting a result, so a caller that checks for -1, as
    // FamilyCardActivity does, acts on nothing.
    case R.id.back_button:
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    try
    {
      super.onCreate(savedInstanceState);
    }
    catch (NullPointerException nullPointerException)
    {
      return;
    }
    this.userService = UCSApplication.getInstance().getSdkConfig();
    setContentView(R.layout.activity_home_add_member);
    SystemUtil.applySkinBackground(this);
    this.memberGrid = ((ScaleItemGridView)findViewById(R.id.home_imuri_gridview));
    this.selectedList = ((HorizontialListView)findViewById(R.id.select_friend_horlist));
    this.okButton = ((Button)findViewById(R.id.home_select_user_ok));
    this.backButton = ((Button)findViewById(R.id.back_button));
    this.okButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.memberGrid.setOnItemClickListener(new HomeAddMemberItemClickListener(this));
    this.selectedList.setOnItemClickListener(new HomeAddMemberRemoveListener(this));
    this.homeId = getIntent().getStringExtra("homeid");
    ArrayList arrayList = new ArrayList();
    UserInfoNameComparator localComparator = new UserInfoNameComparator();
    this.memberCandidates = new ArrayList();
    // Without a "homeid" extra, no member lookup is made.
    if (this.homeId != null)
      this.existingMembers.addAll(UCSApplication.getInstance().getDatabase().queryGroupInfoListByOwner(this.homeId));
    // online friends first, offline or hidden ones after them
    for (UserInfo userInfo : this.userService.getRegisterHelper().getFriends().values())
    {
      // Existing members and users of type 1 are never offered.
      if ((isMember(userInfo.getUserId())) || (userInfo.getUserType() == 1))
        continue;
      PinyinHelper.getInstance();
      // Pinyin is set on each kept friend before the sort.
      userInfo.setPinyin(PinyinHelper.toPinyin(userInfo.getDisplayName()));
      // Any status other than "offline" or "hide", including null, counts as online.
      if ((!"offline".equals(userInfo.getStatus())) && (!"hide".equals(userInfo.getStatus())))
      {
        this.memberCandidates.add(userInfo);
        continue;
      }
      arrayList.add(userInfo);
    }
    Collections.sort(this.memberCandidates, localComparator);
    Collections.sort(arrayList, localComparator);
    // The offline part is appended after the online part, and each part keeps its own sorted
    // order.
    this.memberCandidates.addAll(arrayList);
    if (getIntent().hasExtra("selected_list"))
      this.selectedUris = getIntent().getStringArrayListExtra("selected_list");
    this.gridAdapter = new FriendListAdapter(this, this.memberCandidates, this.existingMembers, this.selectedUris);
    this.memberGrid.setAdapter(this.gridAdapter);
    this.listAdapter = new SelectFriendAdapter(this, this);
    this.selectedList.setListAdapter(this.listAdapter);
  }
}
