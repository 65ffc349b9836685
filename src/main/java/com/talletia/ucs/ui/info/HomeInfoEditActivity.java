/*
 * Lets the user edit a family group's name and notice and hands the edited values back to the
 * calling activity as a result; nothing is saved here. onCreate looks the group up through the SDK
 * call helper using the "home_id" extra, fills the header and edit fields, and wires the two
 * buttons to onClick. Pressing edit trims both fields and returns them with RESULT_OK. Cancel
 * finishes without calling setResult, so the caller sees Android's default canceled result.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.common.UcsActivity;

public class HomeInfoEditActivity extends UcsActivity implements
        View.OnClickListener {

    private static final String TAG = HomeInfoEditActivity.class
            .getSimpleName();
    /**
     * Null when the lookup in onCreate returns nothing; every view then keeps its layout default.
     */
    private GroupInfo groupInfo;// 家庭信息
    /**
     * Written only when edit is pressed, just before being put into the result intent.
     */
    private String homeName;// 修改后的家庭名称
    private String homeNotice;// 修改后的家庭公告
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private TextView displayNameTv;// 显示家庭名
    private TextView groupAccountTv;// 家庭号码
    private EditText groupIdEt;// 家庭ID
    private EditText nameEt;// 编辑家庭名称
    private EditText noticeEt;// 家庭公告
    private TextView editTv;// 编辑按钮
    private TextView cancelTv;// 取消按钮

    private SdkConfig dataManager;

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.cancel_tv:
            finish();
            break;
        case R.id.edit_tv:
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏软键盘
            // Values are trimmed, so "  Home  " comes back as "Home" and a field of only spaces
            // comes back empty; the caller reads them under "editHomeName" and "editHomeNotice".
            homeName = nameEt.getEditableText().toString().trim();
            homeNotice = noticeEt.getEditableText().toString().trim();
            intent.putExtra("editHomeName", homeName);
            intent.putExtra("editHomeNotice", homeNotice);
            this.setResult(RESULT_OK, intent);
            finish();
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws a NullPointerException the method returns at once, leaving
        // no layout and every view field null.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException npE) {
            return;
        }

        this.setContentView(R.layout.activity_home_info_edit);
        SystemUtil.applySkinBackground(this);
        dataManager = UCSApplication.getInstance().getSdkConfig();
        
        icon1 = (ImageView) findViewById(R.id.icon_1);
        icon2 = (ImageView) findViewById(R.id.icon_2);
        icon3 = (ImageView) findViewById(R.id.icon_3);
        icon4 = (ImageView) findViewById(R.id.icon_4);
        displayNameTv = (TextView) findViewById(R.id.display_name);
        groupAccountTv = (TextView) findViewById(R.id.group_account_tv);
        groupIdEt = (EditText) findViewById(R.id.group_id_et);
        // Group ID is shown for reference only; clicks on it are turned off.
        groupIdEt.setClickable(false);
        nameEt = (EditText) findViewById(R.id.group_name_et);
        // Name input passes the shared character filter and is cut to 20 characters; the notice
        // below gets the same filter with a 64-character cap.
        nameEt.setFilters(new InputFilter[]{SystemUtil.getCharInputFilter(),new InputFilter.LengthFilter(20)});
        noticeEt = (EditText) findViewById(R.id.group_notice_et);
        noticeEt.setFilters(new InputFilter[]{SystemUtil.getCharInputFilter(),new InputFilter.LengthFilter(64)});
        editTv = (TextView) findViewById(R.id.edit_tv);
        editTv.setOnClickListener(this);
        cancelTv= (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);

        // Name field takes focus first, so typing starts there.
        nameEt.setFocusable(true);
        nameEt.requestFocus();
        String groupId = getIntent().getStringExtra("home_id");
        // When this lookup returns null the block below is skipped and every field stays empty.
        groupInfo = dataManager.getCallHelper().getGroupInfo(groupId);
        if(groupInfo != null){
        	// Four avatar slots are filled for this group ID; name and ID appear both in the
        	// header text views and in the edit fields.
        	AccountSync.loadImages(new ImageView[]{icon1, icon2, icon3, icon4}, groupInfo.getGroupId());
        	nameEt.setText(groupInfo.getGroupName());
        	groupIdEt.setText(groupInfo.getGroupId());
        	displayNameTv.setText(groupInfo.getGroupName());
        	groupAccountTv.setText(groupInfo.getGroupId());
        	// The notice field is left untouched when the stored signature is null or empty.
        	if(!TextUtils.isEmpty(groupInfo.getSignature())){
        		noticeEt.setText(groupInfo.getSignature());
        	}
        	
        }
    }
}
