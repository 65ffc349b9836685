/*
 * A list screen for picking one conference member and returning the choice to the caller as an
 * activity result. The caller's current selection arrives in the selectedConfMembers string list
 * extra and is copied into selectedMembers. pendingMembers starts empty, and loadMembers starts an
 * InvitedConfMemberLoadTask with this activity. A tap returns the user id with addFlag 1 if that
 * user is already selected, or 2 if not. A ConfManager built with this activity's handler is
 * released in onDestroy.
 */
package com.talletia.ucs.ui.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sort.UserInfoNameComparator;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;

public class InvitedConfMemberActivity extends UcsActivity
{
    InvitedConfMemberAdapter adapter;
    
    /**
     * 显示邀请成员列表
     */
    private ListView memberList;
    
    /**
     * 引擎核心类 UCS根管理者
     */
    SdkConfig engine;
    
    /**
     * 会议操作类
     */
    private ConfManager sessionHelper;
    
    /**
     * 当前待邀请会议成员列表
     */
    ArrayList pendingMembers;
    
    /**
     * 当前已选中会议成员列表
     */
    ArrayList selectedMembers;
    
    UserInfoNameComparator memberManager;
    
    /**
     * 处理邀请成员List的Handler
     */
    private InvitedConfMemberHandler handler;
    
    /**
     * 刷新邀请成员列表
     */
    final void loadMembers()
    {
        // onCreate calls this last, after the adapter and both member lists exist; each call
        // builds and starts a new task.
        InvitedConfMemberLoadTask loadTask = new InvitedConfMemberLoadTask(this, (byte)0);
        loadTask.execute();
    }
    
    public void doBtnAction(View view)
    {
        switch(view.getId())
        {
            case R.id.friend_btn_add:
                
                // The tapped button's tag carries the user id of its row.
                String userId = (String)view.getTag();
                // At most three members may be selected. With three already selected, a new id
                // only shows a toast, while an id already among them still goes through and
                // returns addFlag 1.
                if(selectedMembers.size()==3&&!selectedMembers.contains(userId))
                {
                    SystemUtil.showToast(getString(R.string.conf_add_member_overrun));
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("userId", userId);
                    if(selectedMembers.contains(userId))
                    {
                        intent.putExtra("addFlag", 1);
                    }
                    else
                    {
                        intent.putExtra("addFlag", 2);
                    }
                    // The result goes back through setResult and the activity closes, so each tap
                    // settles exactly one member.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch(NullPointerException e)
        {
            return;
        }
        // 全屏并保持屏幕常亮
        getWindow().addFlags(0x00000001 | 0x00000080 | 0x00000400);
        setContentView(R.layout.activity_invited_confmember);
        engine = UCSApplication.getInstance().getSdkConfig();
        handler = new InvitedConfMemberHandler(this);
        sessionHelper = new ConfManager(InvitedConfMemberActivity.class.getName(),
                handler);
        memberManager = new UserInfoNameComparator();
        
        adapter = new InvitedConfMemberAdapter(this, (byte)0);
        
        pendingMembers = new ArrayList();
        selectedMembers = new ArrayList();
        // addAll copies the ids into selectedMembers, so later changes here do not touch the
        // intent's list.
        selectedMembers.addAll(getIntent().getStringArrayListExtra(
                "selectedConfMembers"));
        memberList = (ListView)findViewById(R.id.conf_select_friend_list);
        memberList.setAdapter(adapter);
        
        // 允许列表项获取焦点
        memberList.setItemsCanFocus(true);
        loadMembers();
    }
    
    @Override
    protected void onDestroy()
    {
        // sessionHelper stays null when the superclass onCreate threw, and this check covers that
        // case.
        if (null != sessionHelper)
        {
            sessionHelper.removeHandler();
        }
        super.onDestroy();
    }
}
