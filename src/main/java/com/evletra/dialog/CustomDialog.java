/*
 * Builds a dialog on a custom themed frame with a title row, a content container and a button row,
 * each looked up once in the constructor. Content setters replace whatever the content container
 * holds, and title setters reveal the title row. Each button setter reveals the button row and
 * wires its button to an adapter that calls the listener, if any, and then dismisses the dialog.
 */
package com.evletra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.resources.LayoutIds;
import com.resources.StyleRes;
import com.resources.ViewIds;

public final class CustomDialog extends Dialog
{
    private Context context;
    private TextView titleView;
    private ImageView iconView;
    private LinearLayout titleLayout;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    /**
     * The buttons are package-private so the two listener adapters can pass each button's view id
     * as the which argument.
     */
    Button negativeButton;
    Button positiveButton;

    /**
     * Dialog's own setContentView must install the frame first, because the overridden
     * setContentView below writes into contentLayout, which is still null here. The findViewById
     * lookups also only find views once that frame is set.
     */
    public CustomDialog(Context context)
    {
        //修改默认样式
        super(context, StyleRes.customDialog);
        //使用自定义的主题对话框布局
        super.setContentView(LayoutIds.customDialog);

        this.context = context;

        //对话框的标题容器视图和按钮容器视图
        this.titleLayout = (LinearLayout) super.findViewById(ViewIds.titleLayout);
        this.buttonLayout = (LinearLayout) super.findViewById(ViewIds.buttonLayout);
        //标题文字视图和警告图标
        this.titleView = (TextView) super.findViewById(ViewIds.titleText);
        this.iconView = (ImageView) super.findViewById(ViewIds.titleIcon);
        //对话框的主内容容器视图（标题容器视图和按钮容器视图之间）
        this.contentLayout = (LinearLayout) super.findViewById(ViewIds.contentLayout);
        //确定按钮和取消按钮
        positiveButton = (Button) super.findViewById(ViewIds.positiveButton);
        negativeButton = (Button) super.findViewById(ViewIds.negativeButton);
    }

    /**
     * 显示系统默认的警告图标
     */
    public final void showAlertIcon()
    {

        this.iconView.setImageResource(android.R.drawable.ic_dialog_alert);
        this.titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据指定的字符资源ID设置对话框主内容文本
     */
    public final void setMessage(int msgId)
    {

        // Resolves the string through the context's resources and then goes through the
        // CharSequence overload, so it also replaces the current content.
        setMessage(this.context.getResources().getString(msgId));
    }

    public final void setPositiveButton(int textId,
                                        DialogInterface.OnClickListener listener)
    {
        //显示按钮容器和确定按钮
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.positiveButton.setVisibility(View.VISIBLE);

        this.positiveButton.setText(textId);
        // The which value the listener receives is the positive button's view id, and the dialog
        // is dismissed after the listener returns.
        this.positiveButton.setOnClickListener(new FirstButtonListener(this, listener));
    }

    /**
     * 动态创建TextView并设置窗口的主要内容
     * 该内容是一段文字
     */
    public final void setMessage(CharSequence message)
    {
        TextView textView = (TextView) LayoutInflater.from(this.context).inflate(LayoutIds.dialogMessage, null);
        textView.setText(message);
        // Inflating with a null parent drops the layout root's XML layout params, so wrap-content
        // params are set here before the view is added.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // This goes through the overridden setContentView, so a message replaces any earlier
        // message or custom view rather than stacking below it.
        this.setContentView(textView);
    }

    public final void setNegativeButton(int textId,
                                        DialogInterface.OnClickListener listener)
    {
        //显示按钮容器和取消按钮
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);

        this.negativeButton.setText(textId);
        this.negativeButton.setOnClickListener(new SecondButtonListener(this, listener));
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        //移除窗口主内容容器中所有的视图，并向该容器中添加指定布局ID对应的视图
        this.contentLayout.removeAllViewsInLayout();
        this.contentLayout.addView(LayoutInflater.from(this.context).inflate(layoutResID, null));
    }

    @Override
    public final void setContentView(View view)
    {
        //移除窗口主内容容器中所有的视图，并向该容器中添加指定的视图
        this.contentLayout.removeAllViewsInLayout();
        this.contentLayout.addView(view);
    }

    //设置窗口的标题
    @Override
    public final void setTitle(int titleId)
    {
        this.titleView.setText(titleId);
        this.titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setTitle(CharSequence title)
    {
        this.titleView.setText(title);
        this.titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void show()
    {
        super.show();
    }
}
