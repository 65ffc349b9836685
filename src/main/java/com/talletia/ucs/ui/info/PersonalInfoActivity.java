/*
 * Shows the current user's profile and lets the user edit it on the same screen, reading from and
 * writing to the shared SdkConfig.currentUser. Visibility switches between two modes: a detail
 * view filled by refreshUserInfo, and an edit form that the edit button pre-fills and the finish
 * button writes back before sending the changed field names through ImsCommands.updateUserInfo.
 * Portrait, user name and phone number are edited in other activities started for a result, and
 * onActivityResult handles each by its request code (3, 10, 6). The birthday is kept in three
 * fields shared by loadBirthday, the date dialog and the finish step. The editable text fields
 * append a trailing space on focus, keep the cursor in front of it, and trim it when focus leaves.
 */
package com.talletia.ucs.ui.info;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.action.ContactController;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.TakePictureActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.main.TwoCodeCardActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click, focus and key listener, so each callback dispatches on the view id it
 * receives.
 */
public class PersonalInfoActivity extends UcsActivity implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener {

    private static final String TAG = PersonalInfoActivity.class.getSimpleName();

    /* 编辑 */
    private LinearLayout groupDetailEditLayout;
    /* 详情 */
    private LinearLayout groupDetailLayout;
    /* 底部按钮 */
    private RelativeLayout bottomBtLayout;
    /* 底部编辑框按钮 */
    private RelativeLayout bottomEditBtLayout;

    // 用户详细信息展示
    /* 添加用户头像提示文字 */
    private TextView addPortraitText;
    /* 用户头像 */
    private ImageView curUserPortrait;
    /* 相机图标 */
    private View userInfoCamera;
    /* 用户基本信息布局 */
    private View userSimpleInfoLayout;
    /* 软终端号码编辑 */
    private View editUserNameLayout;
    /**
     * Birthday row text in the edit form; it shows the computed age rather than the date.
     */
    TextView birthdayText;
    private TextView editUserNameText;
    /* 手机号码编辑 */
    private View editMobilePhoneLayout;
    /**
     * Clickable birthday row that opens the date dialog; it also owns the focus highlight for
     * birthdayText.
     */
    private View editBirthdayLayout;
    /**
     * Arrow shown only while the birthday row has focus.
     */
    private View ivBirthdayArrow;
    /**
     * Opens the code card screen; no result is expected back.
     */
    private ImageView ivMyTwocode;
    private TextView infoAge;
    private TextView infoGender;
    private TextView infoCity;
    private TextView signatureText;
    /* 昵称 */
    private TextView nicknameText;
    /* 用户软终端号码 */
    private TextView softPhoneText;
    /* 用户手机号码 */
    private TextView mobilePhoneText;
    /* 用户手机号码1,供编辑用 */
    private TextView mobilePhoneText1;
    /** 设置用户软终端号码 */
    private ImageView btnSetUserName;
    /** 编辑手机号码按钮 */
    private ImageView mobilePhoneBind;

    // 用户详细信息编辑
    /* 签名输入编辑 */
    private EditText signatureEdit;
    /* 昵称编辑 */
    private EditText nicknameEdit;
    /* 性别男 */
    private RadioButton radioMale;
    /* 性别女 */
    private RadioButton radioFemale;
    /* 性别保密 */
    private RadioButton radioOther;
    /* 工作地点编辑 */
    private EditText workplaceEdit;
    /* 完成 */
    private Button finishBt;
    /* 取消 */
    private Button cancelBt;
    /* 编辑 */
    private Button editBt;

    CommonProgressDialog progressDialog;
    /**
     * Last portrait decoded from the picture file, kept after compression for upload.
     */
    Bitmap headBitmap;
    SdkConfig sdkSession;
    /**
     * Receives results posted by the ContactController built in onCreate.
     */
    private Handler handler;
    /**
     * Sends the portrait upload; it is registered against this class name in onCreate and must be
     * unregistered in onDestroy.
     */
    private ContactController messenger;
    /**
     * Birthday fields shared by loadBirthday, the date dialog and the finish step. The month is
     * zero-based, as Date.getMonth and DatePickerDialog use it, so every string built from it adds
     * 1.
     */
    int birthYear = 1980;
    int birthMonth = 1;
    int birthDay = 1;

    /**
     * 加载生日
     */
    private void loadBirthday() {
        // The pattern matches the "year-month+1-day" strings written on finish. SimpleDateFormat
        // parsing also accepts unpadded numbers such as "1990-3-5".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String birthday = SdkConfig.currentUser.getBirthday();
        // With no stored birthday the fields go back to their defaults, so a new user sees a fixed
        // starting date in the picker.
        if (birthday == null) {
            birthYear = 1980;
            birthMonth = 1;
            birthDay = 1;
        } else {
            Date date;
            try {
                // Date.getYear counts from 1900 and getMonth from 0. For example, "1990-03-05"
                // gives birthYear 1990, birthMonth 2 and birthDay 5.
                date = formatter.parse(birthday);
                birthYear = date.getYear() + 1900;
                birthMonth = date.getMonth();
                birthDay = date.getDate();
            } catch (ParseException e) {
                // On a parse failure the fields keep whatever values they held before, so the age
                // and the picker show the last good date.
                Logger.error(TAG, e.toString());
            }

        }
    }

    /**
     * Does nothing when there is no current user, so the simple info block stays as it was. Finish
     * relies on this method to make that block visible again.
     */
    final void refreshUserInfo() {
        if (SdkConfig.currentUser != null) {
            userSimpleInfoLayout.setVisibility(View.VISIBLE);
            softPhoneText.setText(SdkConfig.currentUser.getUserName());
            // The age below depends on the birthday fields, so they must be reloaded first.
            loadBirthday();
            // The month gets +1 back before formatting. For example, 1990, 2 and 5 become
            // "1990-3-5", and the result of getAge has the age suffix appended.
            String age = AccountSync.getAge(birthYear + "-" + (birthMonth + 1) + "-" + birthDay) + "岁";
            infoAge.setText(age + " ");
            int sex = SdkConfig.currentUser.getSex();
            // 0 maps to the "secret" label and 1 to male; any other value, including 2, maps to
            // female.
            String sexString = (sex == 0) ? "保密" : ((sex == 1) ? "男" : "女");
            infoGender.setText(sexString + " ");
            String cityString = "";
            if (SdkConfig.currentUser.getCity() != null) {
                cityString = SdkConfig.currentUser.getCity();
            }
            infoCity.setText(cityString);
            signatureText.setText(SdkConfig.currentUser.getSignature());
            nicknameText.setText(SdkConfig.currentUser.getNickname());
            addPortraitText.setText(SdkConfig.currentUser.getNickname());
            mobilePhoneText.setText(SdkConfig.currentUser.getMobile());
            mobilePhoneText1.setText(SdkConfig.currentUser.getMobile());

            // The portrait is left unfocusable here because it only takes focus and clicks in edit
            // mode.
            showStoredPortrait();
            curUserPortrait.setFocusable(false);
        }
    }

    /**
     * Shows the stored portrait, or the camera hint when there is none.
     */
    private void showStoredPortrait() {
        if (SdkConfig.currentUser.getPortrait() == null) {
            curUserPortrait.setImageBitmap(null);
            userInfoCamera.setVisibility(View.VISIBLE);
        } else {
            curUserPortrait.setImageBitmap(SystemUtil.cropCircle(SdkConfig.currentUser.getPortraitImage()));
            userInfoCamera.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed child activity is ignored, whatever its request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
        // Request code 3 comes from the portrait tap. The picture activity's output is read from a
        // fixed file name under the app folder; if that file is absent nothing happens.
        case 3:
            String photoPath = SdkConfig.seeyouFolder + "/headpic.jpg";
            File headPic = new File(photoPath);
            if (headPic.exists()) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, so about one
                // sixteenth of the pixels.
                option.inSampleSize = 4;
                headBitmap = BitmapFactory.decodeFile(photoPath, option);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                headBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                // Base64 makes the upload 4/3 the size of the JPEG. A JPEG of 24,576 bytes encodes
                // to exactly 32,768 bytes and is already rejected by the check below.
                byte[] headPicData = Base64.encode(baos.toByteArray(), Base64.NO_WRAP);
                if (headPicData.length >= 32768) {
                    SystemUtil.showToast(String.format(this.getString(R.string.image_length_error), "32K"));
                    return;
                }
                // The progress dialog is shown only once the size check has passed, right before
                // the upload starts.
                progressDialog.show();
                messenger.uploadImage(SdkConfig.currentUser.getUserId(), headPicData);
            }
            break;
        case 6:
            // 换绑手机号码
            ImsCommands.updateUserInfo("mobile");
            // The new number is shown by re-reading currentUser, which the phone bind screen is
            // expected to have updated.
            refreshUserInfo();
            break;
        case 10:
            // 修改软终端号码
            editUserNameText.setText(SdkConfig.currentUser.getUserName());
            ImsCommands.updateUserInfo("username");
            refreshUserInfo();
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg0) {
        // One Intent is reused, and each case gives it its own target class.
        Intent intent = new Intent();
        switch (arg0.getId()) {
        case R.id.curUserPortrait:
            intent.setClass(PersonalInfoActivity.this, TakePictureActivity.class);
            // Request code 3 must match the portrait case in onActivityResult.
            startActivityForResult(intent, 3);
            break;
        case R.id.iv_my_twocode:
            intent.setClass(this, TwoCodeCardActivity.class);
            startActivity(intent);
            break;
        case R.id.edit_user_name_layout:
            // 用户软终端号码编辑
            intent.setClass(PersonalInfoActivity.this, CardEditActivity.class);
            Bundle bl = new Bundle();
            // editType 10 tells the card editor which field it is editing; it matches the request
            // code handled in onActivityResult.
            bl.putInt("editType", 10);
            bl.putString("editMessage", SdkConfig.currentUser.getUserName());
            intent.putExtras(bl);
            startActivityForResult(intent, 10);
            break;
        case R.id.edit_mobile_phone_layout:
            // 用户手机号码编辑
            Logger.debug(TAG, "edit mobile phone.");
            intent.setClass(PersonalInfoActivity.this, PhoneBindActivity.class);
            startActivityForResult(intent, 6);
            break;
        case R.id.edit_birthday_layout:
            // 此处弹出一个选择框，用来选生日
            showDialog(1);
            break;
        // Switches to edit mode: it hides the detail and simple-info blocks, shows the form and
        // the finish/cancel bar, then pre-fills the form from currentUser.
        case R.id.edit_bt:
            groupDetailLayout.setVisibility(View.GONE);
            groupDetailEditLayout.setVisibility(View.VISIBLE);
            bottomBtLayout.setVisibility(View.GONE);
            bottomEditBtLayout.setVisibility(View.VISIBLE);
            userSimpleInfoLayout.setVisibility(View.GONE);
            // The user-name row and its divider appear only when no user name is set yet, for
            // example when getUserName returns null or "".
            if (SdkConfig.currentUser.getUserName() != null && !SdkConfig.currentUser.getUserName().equals("")) {
                editUserNameLayout.setVisibility(View.GONE);
                this.findViewById(R.id.set_user_name_line).setVisibility(View.GONE);
            } else {
                editUserNameLayout.setVisibility(View.VISIBLE);
                this.findViewById(R.id.set_user_name_line).setVisibility(View.VISIBLE);
            }
            // 焦点处理
            curUserPortrait.setNextFocusLeftId(R.id.curUserPortrait);
            curUserPortrait.setNextFocusRightId(R.id.curUserPortrait);
            // 没有设置过软终端号码
            if (editUserNameLayout.isShown()) {
                curUserPortrait.setNextFocusDownId(R.id.edit_user_name_layout);
                // 上
                nicknameEdit.setNextFocusUpId(R.id.edit_user_name_layout);
            } else {
                // 已经设置了软终端号码
                // 下
                curUserPortrait.setNextFocusDownId(R.id.nickname_edit);
                // 上
                nicknameEdit.setNextFocusUpId(R.id.curUserPortrait);
            }
            // Left and right links that point back to the same view keep D-pad focus inside the
            // column. Up and down links walk the form in order: portrait, user name, nickname,
            // phone, signature, gender, birthday, workplace, buttons.
            editUserNameLayout.setNextFocusDownId(R.id.nickname_edit);
            // 左
            editUserNameLayout.setNextFocusLeftId(R.id.edit_user_name_layout);
            // 右
            editUserNameLayout.setNextFocusRightId(R.id.edit_user_name_layout);
            // 上
            editUserNameLayout.setNextFocusUpId(R.id.curUserPortrait);

            // 昵称
            nicknameEdit.setNextFocusDownId(R.id.edit_mobile_phone_layout);
            // 右
            nicknameEdit.setNextFocusRightId(R.id.nickname_edit);

            // 左
            nicknameEdit.setNextFocusLeftId(R.id.nickname_edit);

            editMobilePhoneLayout.setNextFocusDownId(R.id.signature_edit);
            // 右
            editMobilePhoneLayout.setNextFocusRightId(R.id.edit_mobile_phone_layout);
            // 左
            editMobilePhoneLayout.setNextFocusLeftId(R.id.edit_mobile_phone_layout);
            // 上
            editMobilePhoneLayout.setNextFocusUpId(R.id.nickname_edit);

            // 签名
            signatureEdit.setNextFocusDownId(R.id.radioOther);
            signatureEdit.setNextFocusUpId(R.id.edit_mobile_phone_layout);
            signatureEdit.setNextFocusRightId(R.id.signature_edit);
            signatureEdit.setNextFocusLeftId(R.id.signature_edit);
            // 性别
            radioMale.setNextFocusLeftId(R.id.radioMale);
            radioMale.setNextFocusRightId(R.id.radioFemale);
            radioMale.setNextFocusUpId(R.id.signature_edit);
            radioMale.setNextFocusDownId(R.id.edit_birthday_layout);
            radioFemale.setNextFocusUpId(R.id.signature_edit);
            radioFemale.setNextFocusDownId(R.id.edit_birthday_layout);
            radioFemale.setNextFocusLeftId(R.id.radioMale);
            radioFemale.setNextFocusRightId(R.id.radioOther);
            radioOther.setNextFocusUpId(R.id.signature_edit);
            radioOther.setNextFocusDownId(R.id.edit_birthday_layout);
            radioOther.setNextFocusLeftId(R.id.radioFemale);
            radioOther.setNextFocusRightId(R.id.radioOther);

            // 生日
            editBirthdayLayout.setNextFocusDownId(R.id.workplace_edit);
            editBirthdayLayout.setNextFocusUpId(R.id.radioOther);
            editBirthdayLayout.setNextFocusLeftId(R.id.edit_birthday_layout);
            editBirthdayLayout.setNextFocusRightId(R.id.edit_birthday_layout);
            // 地点
            workplaceEdit.setNextFocusDownId(R.id.cancel_bt);
            workplaceEdit.setNextFocusUpId(R.id.edit_birthday_layout);
            workplaceEdit.setNextFocusLeftId(R.id.workplace_edit);
            workplaceEdit.setNextFocusRightId(R.id.workplace_edit);
            // 取消
            cancelBt.setNextFocusDownId(R.id.cancel_bt);
            cancelBt.setNextFocusUpId(R.id.workplace_edit);
            cancelBt.setNextFocusLeftId(R.id.finish_bt);
            cancelBt.setNextFocusRightId(R.id.cancel_bt);
            // 完成
            finishBt.setNextFocusDownId(R.id.finish_bt);
            finishBt.setNextFocusUpId(R.id.workplace_edit);
            finishBt.setNextFocusLeftId(R.id.finish_bt);
            finishBt.setNextFocusRightId(R.id.cancel_bt);

            // In edit mode the portrait always shows the camera hint with no image, and it becomes
            // focusable and clickable so it can start a new picture.
            curUserPortrait.setImageBitmap(null);
            userInfoCamera.setVisibility(View.VISIBLE);
            curUserPortrait.setFocusable(true);
            curUserPortrait.setClickable(true);
            curUserPortrait.requestFocus();
            mobilePhoneText1.setText(SdkConfig.currentUser.getMobile());
            signatureEdit.setText(SdkConfig.currentUser.getSignature());
            nicknameEdit.setText(SdkConfig.currentUser.getNickname());
            // performClick checks the radio button that matches the stored sex. Any value other
            // than 1 or 2 selects "other".
            if (SdkConfig.currentUser.getSex() == 1) {
                radioMale.performClick();
            } else if (SdkConfig.currentUser.getSex() == 2) {
                radioFemale.performClick();
            } else {
                radioOther.performClick();
            }
            // The birthday fields still hold what refreshUserInfo or the date dialog last left in
            // them.
            String age = AccountSync.getAge(birthYear + "-" + (birthMonth + 1) + "-" + birthDay) + "岁";
            // The birthday row shows the age computed from the birthday, not the date itself.
            birthdayText.setText(age);
            workplaceEdit.setText(SdkConfig.currentUser.getCity());

            break;

        // If the network check fails, nothing is saved and the form stays open.
        case R.id.finish_bt:
            // 触发 修改用户个人信息
            if (SystemUtil.checkNetwork(true)) {
                // Collects a comma-terminated list of the field names being sent. Here it is
                // always "signature,nickname,sex,birthday,city," with a trailing comma.
                StringBuffer updateRequest = new StringBuffer();
                // Text is read as typed. If the field still has focus, it may include the trailing
                // space added by onFocusChange.
                String signature = signatureEdit.getEditableText().toString();

                SdkConfig.currentUser.setSignature(signature);

                updateRequest.append("signature,");
                String cName = nicknameEdit.getEditableText().toString();

                SdkConfig.currentUser.setNickname(cName);

                updateRequest.append("nickname,");
                // Sex changes only if one of the three buttons is checked; otherwise the stored
                // value stays.
                if (radioMale.isChecked()) {
                    SdkConfig.currentUser.setSex(1);
                }
                if (radioFemale.isChecked()) {
                    SdkConfig.currentUser.setSex(2);
                }
                if (radioOther.isChecked()) {
                    SdkConfig.currentUser.setSex(0);
                }
                updateRequest.append("sex,");
                // Written unpadded, for example "1990-3-5" for birthYear 1990, birthMonth 2 and
                // birthDay 5. loadBirthday can parse it back.
                String bir = birthYear + "-" + (birthMonth + 1) + "-" + birthDay;
                // The setters above change the shared user object at once, before the update is
                // sent.
                SdkConfig.currentUser.setBirthday(bir);

                updateRequest.append("birthday,");
                String cityString = workplaceEdit.getEditableText().toString();

                SdkConfig.currentUser.setCity(cityString);

                updateRequest.append("city,");
                // 触发用户信息更新
                ImsCommands.updateUserInfo(updateRequest.toString());
                // 回到信息展示页
                groupDetailLayout.setVisibility(View.VISIBLE);
                groupDetailEditLayout.setVisibility(View.GONE);
                bottomBtLayout.setVisibility(View.VISIBLE);
                bottomEditBtLayout.setVisibility(View.GONE);
                editBt.requestFocus();
                editBt.setFocusable(true);
                curUserPortrait.setFocusable(false);
                curUserPortrait.setClickable(false);
                // 刷新
                refreshUserInfo();

            }
            break;

        // Leaves edit mode without saving. The form keeps its typed values, but the next edit
        // click overwrites them from currentUser.
        case R.id.cancel_bt:
            groupDetailLayout.setVisibility(View.VISIBLE);
            groupDetailEditLayout.setVisibility(View.GONE);
            userSimpleInfoLayout.setVisibility(View.VISIBLE);
            bottomBtLayout.setVisibility(View.VISIBLE);
            bottomEditBtLayout.setVisibility(View.GONE);
            // 信息恢复为从SdkConfig中读取的信息，不做响应
            showStoredPortrait();
            curUserPortrait.setFocusable(false);
            curUserPortrait.setClickable(false);
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If the base class throws NullPointerException, the method returns before any view or
            // controller is set up.
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        setContentView(R.layout.activity_personal_info);
        // Fetched but not read by the code in this activity.
        sdkSession = UCSApplication.getInstance().getSdkConfig();
        handler = new PersonalInfoHandler(this);
        messenger = new ContactController(PersonalInfoActivity.class.getName(), this.handler);
        progressDialog = SystemUtil.createProgressDialog(this, this.getString(R.string.upload_image));

        // 初始化控件
        // 编辑
        groupDetailEditLayout = (LinearLayout) findViewById(R.id.group_detail_edit_layout);
        // 详情
        groupDetailLayout = (LinearLayout) findViewById(R.id.group_detail_layout);
        bottomBtLayout = (RelativeLayout) this.findViewById(R.id.bottom_bt_layout);
        bottomEditBtLayout = (RelativeLayout) this.findViewById(R.id.bottom_edit_bt_layout);

        // 用户展示
        addPortraitText = (TextView) findViewById(R.id.add_portrait_text);
        curUserPortrait = (ImageView) findViewById(R.id.curUserPortrait);
        userInfoCamera = findViewById(R.id.user_info_camera);
        userSimpleInfoLayout = findViewById(R.id.user_simple_info_layout);
        softPhoneText = (TextView) findViewById(R.id.soft_phone);
        editUserNameText = (TextView) findViewById(R.id.edit_user_name_text);
        mobilePhoneText = (TextView) findViewById(R.id.mobile_phone);
        infoAge = (TextView) findViewById(R.id.info_age);
        infoGender = (TextView) findViewById(R.id.info_gender);
        infoCity = (TextView) findViewById(R.id.info_city);
        signatureText = (TextView) findViewById(R.id.signature1);
        nicknameText = (TextView) findViewById(R.id.nickname);
        mobilePhoneBind = (ImageView) findViewById(R.id.mobile_phone_bind);
        editBt = (Button) findViewById(R.id.edit_bt);
        btnSetUserName = (ImageView) findViewById(R.id.btn_set_user_name);

        // 编辑
        mobilePhoneText1 = (TextView) findViewById(R.id.mobile_phone1);
        signatureEdit = (EditText) findViewById(R.id.signature_edit);
        // Each field gets the shared character filter plus a length cap: 65 for the signature, 21
        // for the nickname and 10 for the workplace.
        signatureEdit.setFilters(new InputFilter[] { SystemUtil.getCharInputFilter(), new InputFilter.LengthFilter(65) });
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        nicknameEdit.setFilters(new InputFilter[] { SystemUtil.getCharInputFilter(), new InputFilter.LengthFilter(21) });
        // 男女
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        radioOther = (RadioButton) findViewById(R.id.radioOther);
        // 生日
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        editBirthdayLayout = findViewById(R.id.edit_birthday_layout);
        ivBirthdayArrow = findViewById(R.id.iv_birthday_arrow);
        // 我的二维码
        ivMyTwocode = (ImageView) findViewById(R.id.iv_my_twocode);
        // 软终端号码
        editUserNameLayout = findViewById(R.id.edit_user_name_layout);
        // 手机号
        editMobilePhoneLayout = findViewById(R.id.edit_mobile_phone_layout);
        // 工作地区
        workplaceEdit = (EditText) findViewById(R.id.workplace_edit);
        workplaceEdit.setFilters(new InputFilter[] { SystemUtil.getCharInputFilter(), new InputFilter.LengthFilter(10) });

        // 完成取消按钮
        finishBt = (Button) findViewById(R.id.finish_bt);
        cancelBt = (Button) findViewById(R.id.cancel_bt);

        // 默认状态为显示界面
        groupDetailLayout.setVisibility(View.VISIBLE);
        groupDetailEditLayout.setVisibility(View.GONE);
        bottomBtLayout.setVisibility(View.VISIBLE);
        bottomEditBtLayout.setVisibility(View.GONE);

        // 监听器，不包括签名，地点的
        curUserPortrait.setOnClickListener(this);
        editMobilePhoneLayout.setOnClickListener(this);
        finishBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        editBt.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        ivMyTwocode.setOnClickListener(this);
        editUserNameLayout.setOnClickListener(this);
        editBirthdayLayout.setOnClickListener(this);
        // 焦点监听
        nicknameEdit.setOnFocusChangeListener(this);
        editMobilePhoneLayout.setOnFocusChangeListener(this);
        signatureEdit.setOnFocusChangeListener(this);
        birthdayText.setOnFocusChangeListener(this);
        workplaceEdit.setOnFocusChangeListener(this);
        editUserNameLayout.setOnFocusChangeListener(this);
        editBirthdayLayout.setOnFocusChangeListener(this);
        // 按键监听，只对地点，签名和昵称监听
        nicknameEdit.setOnKeyListener(this);
        signatureEdit.setOnKeyListener(this);
        workplaceEdit.setOnKeyListener(this);
        // All views must be bound before this call, because it writes to them directly.
        refreshUserInfo();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            // Runs only when the dialog is first built, so later openings keep the date already in
            // the dialog.
            loadBirthday();
            // The month passed here is zero-based, which matches birthMonth.
            dialog = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
            ((DatePickerDialog) dialog).getDatePicker().setCalendarViewShown(false);
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early.
        if (messenger != null) {
            messenger.unregister();
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each focused row gets the highlight color and its action icon. Losing focus restores
        // white text and hides the icon.
        switch (v.getId()) {
        case R.id.edit_user_name_layout:
            if (hasFocus == true) {
                editUserNameText.setTextColor(getResources().getColor(R.color.text_thirdly));
                btnSetUserName.setVisibility(View.VISIBLE);
            } else {
                editUserNameText.setTextColor(getResources().getColor(R.color.white));
                btnSetUserName.setVisibility(View.GONE);
            }
            break;

        case R.id.nickname_edit:
            if (hasFocus == true) {
                nicknameEdit.setTextColor(getResources().getColor(R.color.text_thirdly));
                nicknameEdit.setPadding(0, 0, 10, 0);
                // Adds a space and puts the cursor in front of it, so the cursor ends up after the
                // last real character. onKey keeps it from moving past that space.
                nicknameEdit.append(" ");
                nicknameEdit.setSelection(nicknameEdit.getEditableText().length() - 1);
            } else {
                // Trimming on blur removes the space added on focus, along with any leading or
                // trailing blanks the user typed.
                nicknameEdit.setText(nicknameEdit.getEditableText().toString().trim());
                nicknameEdit.setTextColor(getResources().getColor(R.color.white));
                nicknameEdit.setPadding(0, 0, 0, 0);

            }
            break;

        case R.id.edit_mobile_phone_layout:
            if (hasFocus == true) {
                mobilePhoneText1.setTextColor(getResources().getColor(R.color.text_thirdly));
                mobilePhoneBind.setVisibility(View.VISIBLE);
            } else {
                mobilePhoneText1.setTextColor(getResources().getColor(R.color.white));
                mobilePhoneBind.setVisibility(View.GONE);
            }
            break;

        case R.id.signature_edit:
            if (hasFocus == true) {
                signatureEdit.setTextColor(getResources().getColor(R.color.text_thirdly));
                signatureEdit.setPadding(0, 0, 10, 0);
                // Same space-and-cursor handling as the nickname field, and the same trim on blur.
                signatureEdit.append(" ");
                signatureEdit.setSelection(signatureEdit.getEditableText().length() - 1);
            } else {
                signatureEdit.setText(signatureEdit.getEditableText().toString().trim());
                signatureEdit.setTextColor(getResources().getColor(R.color.white));
                signatureEdit.setPadding(0, 0, 0, 0);
            }
            break;

        case R.id.edit_birthday_layout:
            if (hasFocus == true) {
                birthdayText.setTextColor(getResources().getColor(R.color.text_thirdly));
                ivBirthdayArrow.setVisibility(View.VISIBLE);
            } else {
                birthdayText.setTextColor(getResources().getColor(R.color.white));
                ivBirthdayArrow.setVisibility(View.GONE);
            }
            break;

        case R.id.workplace_edit:
            if (hasFocus == true) {
                workplaceEdit.setTextColor(getResources().getColor(R.color.text_thirdly));
                // Here the space is appended before the padding changes. The cursor still ends up
                // in front of it.
                workplaceEdit.append(" ");
                workplaceEdit.setPadding(0, 0, 10, 0);
                workplaceEdit.setSelection(workplaceEdit.getEditableText().length() - 1);
            } else {
                workplaceEdit.setText(workplaceEdit.getText().toString().trim());
                workplaceEdit.setTextColor(getResources().getColor(R.color.white));
                workplaceEdit.setPadding(0, 0, 0, 0);
            }
            break;

        default:
            break;
        }

    }

    /**
     * 生日选择监听
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new PersonalInfoDateSetListener(this);

    /*
     * (non-Javadoc)
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        // Only the nickname, signature and workplace fields register this listener, so the casts
        // to EditText below always find an EditText.
        switch (arg2.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            String string = ((EditText) arg0).getText().toString();
            // An empty field has nothing to guard, so the key falls through to normal handling.
            if (string.isEmpty()) {
                return false;
            } else if (string.endsWith(" ")) {
                // 光标停在末尾补的空格前时不再右移
                if (((EditText) arg0).getSelectionStart() == string.length() - 1) {
                    ((EditText) arg0).setSelection(((EditText) arg0).getText().toString().length() - 1);
                    return true;
                }
            }
        }
        default:
            break;
        }
        // Any other key, or a right press with the cursor elsewhere, returns false and is left to
        // the default handling.
        return false;
    }
}
