/*
 * Shows a progress indicator with a message on a dialog that uses its own style. The constructor
 * sets the layout before looking up the message and progress views, and setMessage only swaps the
 * message text.
 */
package com.evletra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.resources.LayoutIds;
import com.resources.StyleRes;
import com.resources.ViewIds;

/**
 * 加载对话框
 */
public final class LoadingDialog extends Dialog {
    private TextView messageView;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, StyleRes.loadingDialog);

        //指定自定义对话框布局
        this.setContentView(LayoutIds.loadingDialog);
        // findViewById searches the content that was just set, so these lookups must stay after
        // setContentView.
        this.messageView = (TextView) super.findViewById(ViewIds.loadingMessage);
        this.progressBar = (ProgressBar) super.findViewById(ViewIds.loadingProgress);
    }

    /**
     * 动态设置对话框主要内容的消息文本
     */
    public final void setMessage(CharSequence message) {
        this.messageView.setText(message);
    }
}
