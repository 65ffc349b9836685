/*
 * Shows a title-less screen with an info icon and a message built from the quitgroup tip template
 * and the groupName intent extra. Its OK button closes the screen through QuitHomeClickListener.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * Used to show tips that group quit
 */
public class QuitHomeActivity extends UcsActivity {

    private String groupName;

    private ImageView tipsIcon;

    private TextView groupQuitMsg;

    private Button groupQuitOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws NullPointerException, setup stops here and no layout is set.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quit_group);
        groupName = getIntent().getStringExtra("groupName");
        tipsIcon = (ImageView) findViewById(R.id.tips_icon);
        groupQuitMsg = (TextView) findViewById(R.id.group_quit_msg);
        groupQuitOkButton = (Button) findViewById(R.id.group_quit_ok);
        tipsIcon.setImageResource(android.R.drawable.ic_dialog_info);
        String msg = getString(R.string.quitgroup_msg_tip);
        // A missing extra becomes ".", so the formatted message shows that instead of the text
        // null.
        if (groupName == null) {
            groupName = ".";
        }
        msg = String.format(msg, groupName);
        groupQuitMsg.setText(msg);
        groupQuitOkButton.setOnClickListener(new QuitHomeClickListener(this));
    }
}
