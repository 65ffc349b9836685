package com.talletia.ucs.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * Text edit screen: remark, quick reply, add-friend message, user name. The text comes in as
 * "editText" (or "editMessage"), the edited text goes back as "newText"; a quick reply's
 * "fastReplyId" is passed back unchanged. Edit type 10 (the user's name) also sets the name on the
 * current user, which the caller reads back.
 */
public class CardEditActivity extends UcsActivity implements View.OnClickListener {

    private static final String TAG = CardEditActivity.class.getSimpleName();

    private EditText editText;// 编辑框
    private Button okButton;// 确定按钮
    private Button cancelButton;// 取消按钮

    private int editType;
    private int fastReplyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        okButton = new Button(this);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(this);
        cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        layout.addView(editText);
        layout.addView(okButton);
        layout.addView(cancelButton);
        setContentView(layout);
        SystemUtil.applySkinBackground(this);

        Intent intent = getIntent();
        editType = intent.getIntExtra("editType", 0);
        fastReplyId = intent.getIntExtra("fastReplyId", 0);
        String text = intent.getStringExtra("editText");
        if (text == null) {
            text = intent.getStringExtra("editMessage");
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        editText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (v == okButton) {
            String newText = editText.getText().toString().trim();
            // 修改用户名
            if (editType == 10 && SdkConfig.currentUser != null) {
                SdkConfig.currentUser.setUserName(newText);
            }
            Intent data = new Intent();
            data.putExtra("newText", newText);
            data.putExtra("fastReplyId", fastReplyId);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
