package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.List;

public class InvitedAddFriendActivity extends UcsActivity
{
    /**
     * UCS的数据库管理者
     */
    private UcsDatabase manager;
    
    /**
     * 引擎核心类 UCS根管理者
     */
    private SdkConfig engine;
    
    /**
     * UI处理Handler
     */
    private Handler handler;
    
    /**
     * 邀请添加好友的信息接收者
     */
    private AccountSync notifier;
    
    /**
     * 对方的URI
     */
    private String peerUri;
    
    /**
     * 对方的显示名称
     */
    private String displayName;
    
    /**
     * 邀请添加的理由信息
     */
    private EditText checkContent;
    
    /**
     * 对方用户头像
     */
    private ImageView portrait;
    
    /**
     * 对方用户名称
     */
    private TextView nameView;
    
    /**
     * 加载对方信息并显示头像
     */
    final void loadPeerInfo()
    {
        // 获得增加好友信息
        UserInfo userInfo = manager.queryUserInfo(
                peerUri, "-1");
        // 如果获取信息为空
        if (userInfo == null)
        {
            // An empty UserInfo stands in when nothing is stored, so the PIM update and the
            // portrait still run.
            userInfo = new UserInfo();
        }
        
        ImsCommands.updatePimString(peerUri,
                userInfo.getPimString());
        portrait.setImageBitmap(userInfo.getPortrait());
    }
    
    /**
     * 加载未处理的好友消息
     */
    final void loadInvitationMessages()
    {
        // 获得验证信息
        StringBuilder listInfo = new StringBuilder();
        // Records are keyed by "r" + peerUri. Only those sent by the peer contribute text.
        List<GroupInvite> infoList = manager.queryPublicInfoList(
                "r" + peerUri, SdkConfig.currentUser.getUserId());
        
        for (GroupInvite item : infoList)
        {
            // After text first appears, every further record adds a newline, even one from another
            // sender that adds no text.
            if (!TextUtils.isEmpty(listInfo.toString()))
            {
                listInfo.append("\n");
            }
            if (peerUri.equals(item.getSenderId()))
            {
                listInfo.append(" - ").append(item.getContent());
            }
        }
        
        checkContent.setText(listInfo.toString());
        // Guarded so an empty text never calls setSelection with -1.
        if (listInfo.toString()
                .length() > 0)
        {
            checkContent.setSelection(listInfo.toString()
                    .length() - 1);
        }
        
        // 删除该数据库数据
        manager.deleteUserFasterGroupRecord(
                "r" + peerUri, SdkConfig.currentUser.getUserId());
        engine.getPresenceHelper().release(peerUri);
    }
    
    public void doBtnAction(View view)
    {
        switch(view.getId())
        {
            // 同意按钮
            case R.id.invited_agree:
                // Each button sends one reply and closes the screen.
                ImsCommands.dealFriendRequest(peerUri, "agree");
                finish();
                break;
            
            // 拒绝按钮
            case R.id.invited_refuse:
                ImsCommands.dealFriendRequest(peerUri, "reject");
                finish();
                break;
            
            // 回复按钮
            case R.id.invited_reply:
                ImsCommands.addReply(
                        peerUri, SdkConfig.currentUser.getDisplayName()
                                + getString(R.string.invited_reply_content));
                
                finish();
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
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invited_add_friend);
        manager = UCSApplication.getInstance().getDatabase();
        engine = UCSApplication.getInstance().getSdkConfig();
        handler = new InvitedAddFriendHandler(this);
        notifier = new AccountSync(InvitedAddFriendActivity.class.getName(),
                handler);
        
        // 获取activity传递参数
        Bundle bundle = getIntent().getExtras();
        // The extras bundle must exist; pWatcherURI supplies the peer for every later query.
        peerUri = bundle.getString("pWatcherURI");
        displayName = bundle.getString("pDisplayName");
        
        checkContent = (EditText)findViewById(R.id.invited_check_content);
        portrait = (ImageView)findViewById(R.id.user_protrait);
        nameView = (TextView)findViewById(R.id.user_name);
        nameView.setText(displayName);
        
        loadPeerInfo();
        
        loadInvitationMessages();
    }
    
    @Override
    public void onDestroy()
    {
        // notifier is null only when the superclass onCreate threw. The group helper entry for
        // peerUri is then left untouched.
        if (notifier != null)
        {
            notifier.removeHandler();
            engine.getGroupHelper().remove(peerUri);
        }
        super.onDestroy();
    }
}
