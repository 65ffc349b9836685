/*
 * A pop-up for a pending invitation to one user, driven by two intent extras: UserId and
 * ResendFlag. A ResendFlag of 0 means waiting for the user to accept a friend request, and 1 means
 * waiting for the user to install the app. onCreate sets the hint text from the flag, attaches a
 * shared focus listener to the resend and delete areas, and creates an AccountSync carrying an
 * InviteResendHandler, which onDestroy releases. The resend area either re-sends the friend
 * request or, for an install invitation, validates the phone number and offers a retry dialog. The
 * delete area drops the user from the in-memory user map and the database, broadcasts a message
 * and closes.
 */
package com.talletia.ucs.ui.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

public class InviteResendActivity extends UcsActivity implements InviteResendScreen
{
    /**
     * LOG TAG
     */
    private static final String TAG = InviteResendActivity.class.getSimpleName();
    
    /**
     * 数据库信息管理类
     */
    private UcsDatabase manager;
    
    /**
     * 引擎核心类 UCS根管理者
     */
    private SdkConfig engine;
    
    /**
     * 被邀请用户的ID
     */
    String userId;
    
    /**
     * 处理添加好友后的Handler
     */
    private InviteResendHandler handler;
    
    /**
     * 添加好友后的监听者
     */
    AccountSync notifier;
    
    /**
     * 重发标识，0为等待添加好友，1为等待安装应用
     */
    private int resendFlag;
    
    /**
     * 邀请UI显示文字区域
     */
    private TextView resendHint;
    
    /**
     * 重发邀请消息区域
     */
    private RelativeLayout midLayout;
    
    /**
     * 删除好友区域
     */
    private RelativeLayout deleteLayout;
    
    /**
     * 内容选择区域
     */
    View contentLayout;
    
    /**
     * 按钮焦点监听器
     */
    private OnFocusChangeListener focusListener;
    
    /**
     * 请求添加好友
     * 
     * @param info 用户信息
     */
    final void requestAddFriend(UserInfo info)
    {
        // The checks run in order: an existing friend, then the current user themselves, each stop
        // with a toast before anything is sent.
        String friendId = info.getUserId();
        if (engine.getRegisterHelper().isFriend(friendId))
        {
            SystemUtil.showToast(this.getString(R.string.add_friend_already));
            return;
        }
        
        if (friendId.equals(SdkConfig.currentUser
                .getUserId()))
        {
            SystemUtil.showToast(this.getString(R.string.add_friend_error));
            return;
        }
        
        SystemUtil.saveMessage("SCADD");
        
        // The request text is the auth_msg string formatted with the current user's nickname.
        String message = this.getString(R.string.auth_msg,
                SdkConfig.currentUser.getNickname());
        int type = 0;
        ImsCommands.applyFriend(friendId, message, type);
    }
    
    /**
     * These helpers are static so they need only a Context and a view; they play the pop scale-in
     * and scale-out animations.
     */
    static void scaleIn(Context activity, View view)
    {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_in));
    }
    
    static void scaleOut(Context activity, View view)
    {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_out));
    }
    
    /**
     * getInvitedUserId and getContentLayout expose the invited id and the content area through
     * InviteResendScreen.
     */
    @Override
    public String getInvitedUserId()
    {
        return userId;
    }
    
    @Override
    public View getContentLayout()
    {
        return contentLayout;
    }
    
    public void doBtnAction(View view)
    {
        switch(view.getId())
        {
            case R.id.mid_layout:
                
                switch(resendFlag)
                {
                    // 重发添加好友邀请
                    case 0:
                        // Nothing happens for a user id that is absent from the user map.
                        if (engine.getRegisterHelper()
                                .getUserMap()
                                .containsKey(userId))
                        {
                            UserInfo info = engine.getRegisterHelper()
                                    .getUserMap()
                                    .get(userId);
                            // When the map also holds an entry under the found user's own id, a
                            // confirm dialog is shown whose OK listener receives that user.
                            // Otherwise the friend request is sent at once.
                            if (engine.getRegisterHelper()
                                    .getUserMap()
                                    .containsKey(info.getUserId()))
                            {
                                // 弹出添加好友已经添加的对话框
                                CommonDialog dialog = new CommonDialog(this);
                                dialog.setTitle(R.string.tips);
                                dialog.setMessageResource(R.string.added_before);
                                dialog.setPositiveButton(R.string.ok,
                                        new InviteResendConfirmListener(this,info));
                                dialog.setNegativeButton(new InviteResendCancelListener(this));
                                dialog.show();
                                // Focus starts on the negative button, so confirming needs a
                                // deliberate move to OK.
                                dialog.findViewById(R.id.comm_dialog_negative_button)
                                        .requestFocus();
                            }
                            else
                            {
                                requestAddFriend(info);
                            }
                        }
                        
                        break;

                        // 重发APP安装邀请
                    case 1:
                        // The checks run in order: an empty id, then an id that fails the phone
                        // number check, each end with a toast. Only a valid number already in the
                        // user map opens the retry dialog; any other valid number does nothing.
                        if (TextUtils.isEmpty(userId))
                        {
                            SystemUtil.showToast(this
                                    .getString(R.string.phone_number_null));
                        }
                        else if (!SystemUtil.isValidPhoneNumber(userId))
                        {
                            // 邀请手机号不合法
                            SystemUtil.showToast(this
                                    .getString(R.string.phone_bind_phone_error));
                        }
                        else if(engine.getRegisterHelper()
                                .getUserMap()
                                .containsKey(userId))
                        {
                            // 弹出邀请好友已经邀请过
                            CommonDialog dialog = new CommonDialog(this);
                            dialog.setTitle(R.string.tips);
                            dialog.setMessageResource(R.string.invited_before);
                            dialog.setPositiveButton(R.string.ok,
                                    new InviteResendRetryListener(this));
                            dialog.setNegativeButton((DialogInterface.OnClickListener)null);
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }
                break;

                // 删除好友
            case R.id.delete_layout:
                // The user is removed from memory first, then from the database for the current
                // user, and only then is the message with what 20 broadcast. The activity closes
                // whether or not the user was found.
                if (engine.getRegisterHelper().getUserMap()
                        .containsKey(userId))
                {
                    engine.getRegisterHelper().getUserMap()
                            .remove(userId);
                    manager.deleteUserInfo(userId,SdkConfig.currentUser
                            .getUserId());
                    
                    Message message = Message.obtain();
                    message.what = 20;
                    SystemUtil.broadcastMessage(message);
                }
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
            // If the superclass throws NullPointerException, setup is skipped; onDestroy's null
            // check on notifier covers this case.
            super.onCreate(savedInstanceState);
        }
        catch(NullPointerException e)
        {
            return;
        }
        setContentView(R.layout.activity_invite_resend);
        
        engine = UCSApplication.getInstance().getSdkConfig();
        manager = UCSApplication.getInstance().getDatabase();
        handler = new InviteResendHandler(this);
        // The AccountSync is named after this class and carries the handler; onDestroy calls
        // removeHandler on it.
        notifier = new AccountSync(InviteResendActivity.class.getName(),
                handler);
        resendHint = (TextView)findViewById(R.id.invite_resend);
        
        midLayout = (RelativeLayout)findViewById(R.id.mid_layout);
        deleteLayout = (RelativeLayout)findViewById(R.id.delete_layout);
        contentLayout = findViewById(R.id.content_layout);
        focusListener = new InviteResendFocusListener(this);
        midLayout.setOnFocusChangeListener(focusListener);
        deleteLayout.setOnFocusChangeListener(focusListener);
        
        Intent intent = getIntent();
        // A missing ResendFlag reads as -1, which, like any value other than 0 or 1, finishes the
        // activity. The listeners and notifier above are already set by then.
        resendFlag = intent.getIntExtra("ResendFlag", -1);
        userId = intent.getStringExtra("UserId");
        
        if (resendFlag == 0)
        {
            resendHint.setText(getResources().getString(R.string.invite_wait_add));
        }
        else if (resendFlag == 1)
        {
            resendHint.setText(getResources()
                    .getString(R.string.invite_wait_install));
        }
        else
        {
            finish();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if (notifier != null)
        {
            notifier.removeHandler();
        }
        super.onDestroy();
    }
    
}
