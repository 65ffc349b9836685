/*
 * Shows a friend's profile and offers three actions: go back, edit the remark, or delete the
 * friend. onCreate reads the user's URI from the "imUserUri" extra, looks the user up through the
 * register helper and, when found, fills the views via refreshViews and pushes the user's PIM
 * string to ImsCommands. A ContactController built with an ImUserInfoHandler sends remark updates;
 * it is created in onCreate and unregistered in onDestroy. Remark editing round-trips through
 * CardEditActivity with request code 1, and onActivityResult sends the new remark only when it
 * changed.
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
import com.talletia.ucs.sdk.action.ContactController;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

/**
 * 好友个人信息界面
 */
public class ImUserInfoActivity extends UcsActivity implements View.OnClickListener {

  private ImageView avatarIv;// 头像imageview
  private TextView displayNameTv;// 用户名
  private TextView nicknameTv;// 用户昵称
  private TextView signatureTv;// 用户签名
  private TextView sexTv;// 性别textview
  private TextView birthTv;// 生日textview
  private TextView addressTv;// 地址TextView
  private TextView numberTv;// 号码TextView
  private TextView emailTv;// 电子邮件textview
  private TextView seeyouIdTv;// seeyou 号码textView
  private SdkConfig dataManager;
  private ContactController userInfoRequest;
  private Handler handler;
  
  /**
   * Null when the lookup in onCreate finds no user; the remark and delete buttons then do nothing.
   */
  UserInfo userInfo;

  //返回按钮
  private TextView backTv = null;

  // 备注按钮
  private TextView remarkTv = null;
  // 删除好友按钮
  private TextView deleteTv = null;

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    switch (v.getId()) {

      case R.id.back_tv:// 按下头部返回按钮
        this.finish();
        break;
      case R.id.remark_tv:// 按下备注按钮
        if (userInfo == null) {
          break;
        }
        // The current remark is passed as "editText"; request code 1 must match the check in
        // onActivityResult.
        intent.setClass(this, CardEditActivity.class);
        intent.putExtra("editText", userInfo.getRemark());
        startActivityForResult(intent, 1);
        break;
      case R.id.delete_tv:// 按下删除好友按钮
        if (userInfo == null) {
          break;
        }
        // Deletion waits for confirmation: the OK button runs ImUserInfoDeleteConfirmListener
        // bound to this activity, and the cancel button is given no listener.
        CommonDialog deleteFriendDialog = new CommonDialog(this);
        deleteFriendDialog.setTitle(R.string.tips);
        deleteFriendDialog.setMessageResource(R.string.makesure_delete_friend);
        deleteFriendDialog.setPositiveButton(R.string.ok,
            new ImUserInfoDeleteConfirmListener(this));
        deleteFriendDialog.setNegativeButton((DialogInterface.OnClickListener) null);
        deleteFriendDialog.show();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A NullPointerException from the base onCreate ends setup early, so no layout is set and the
    // controller stays null.
    try{
    super.onCreate(savedInstanceState);
    }catch (NullPointerException npE) {
      return;
  }
    this.setContentView(R.layout.activity_imuser_info);
    SystemUtil.applySkinBackground(this);
    dataManager = UCSApplication.getInstance().getSdkConfig();
    // The handler is built first because the controller is constructed with it, together with this
    // class name.
    handler = new ImUserInfoHandler(this);
    userInfoRequest = new ContactController(ImUserInfoActivity.class.getName(), handler);
    remarkTv = (TextView) findViewById(R.id.remark_tv); // 备注按钮
    remarkTv.setOnClickListener(this);
    remarkTv.requestFocus();
    remarkTv.setFocusable(true);
    deleteTv = (TextView) findViewById(R.id.delete_tv);
    deleteTv.setOnClickListener(this);
    backTv = (TextView) findViewById(R.id.back_tv);
    backTv.setOnClickListener(this);
    avatarIv = (ImageView) findViewById(R.id.kin_image);
    displayNameTv = (TextView) findViewById(R.id.display_name);
    nicknameTv = (TextView) findViewById(R.id.user_nickname);
    signatureTv = (TextView) findViewById(R.id.status_sigin);
    sexTv = (TextView) findViewById(R.id.sex_tv);
    addressTv = (TextView) findViewById(R.id.address_tv);
    numberTv = (TextView) findViewById(R.id.number_tv);
    emailTv = (TextView) findViewById(R.id.email);
    birthTv = (TextView) findViewById(R.id.brith_tv);
    seeyouIdTv = (TextView) findViewById(R.id.seeyou_id);
    String userId = getIntent().getStringExtra("imUserUri");

    userInfo = dataManager.getRegisterHelper().getUserInfo(userId);
    if (userInfo != null) {
      refreshViews();
      // Only a found user is shown and forwarded; its URI and PIM string go to ImsCommands right
      // after the views are filled.
      ImsCommands.updatePimString(userInfo.getUri(), userInfo.getPimString());
      }
      // The progress dialog is created whether or not a user was found.
      progressDialog = SystemUtil.createProgressDialog(this, getString(R.string.process));
  }

  /**
   * Copies each profile field of userInfo into its view; it reads userInfo without a null check,
   * so it must only run once userInfo is set. Being final and package-private, other classes in
   * this package can also call it.
   */
  final void refreshViews() {

    avatarIv.setImageBitmap(userInfo.getAvatar());
    displayNameTv.setText(userInfo.getDisplayName());
    nicknameTv.setText(userInfo.getNickname());
    // A null or empty signature shows the placeholder string instead of a blank line.
    if (TextUtils.isEmpty(userInfo.getSignature())) {
      signatureTv.setText(getResources().getString(R.string.signature_no_show_lazy));
    } else {
      signatureTv.setText(userInfo.getSignature());
    }
    // Sex is stored as a code and shown through the toString of the Gender that Gender.fromCode
    // maps it to.
    sexTv.setText(Gender.fromCode(userInfo.getSexCode()).toString());
    birthTv.setText(userInfo.getBirthday());
    addressTv.setText(userInfo.getAddress());
    seeyouIdTv.setText(userInfo.getSeeyouId());
    numberTv.setText(userInfo.getNumber());
    emailTv.setText(userInfo.getEmail());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the remark editor's result (request code 1) with RESULT_OK is handled; cancels and
    // other codes are ignored.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      String remark = data.getStringExtra("newText");
      // An unchanged remark sends nothing: old "Tom" and new "Tom" do nothing, while new "Tommy"
      // calls updateUser with the user's URI.
      if (!remark.equals(userInfo.getRemark())) {
        userInfoRequest.updateUser(userInfo.getUri(), remark);
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The controller is null if onCreate returned early, hence the check before unregistering.
    if(userInfoRequest!=null){
      userInfoRequest.unregister();
    }
    super.onDestroy();
  }
  
  CommonProgressDialog progressDialog;
  private String TAG = ImUserInfoActivity.class.getSimpleName();

}
