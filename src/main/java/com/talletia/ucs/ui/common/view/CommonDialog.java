/*
 * A dialog built from a fixed frame layout whose title row, button bar and content area are looked
 * up once in the constructor and then filled or made visible by the setters. The title and icon
 * setters reveal the title row. Each button setter reveals the bottom bar and its button, and
 * routes the button's click to the caller's listener. Both setContentView overloads are overridden
 * to replace only the inner content area, so messages and caller layouts always sit inside the
 * frame rather than replacing it.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivio.tv.R;

public final class CommonDialog extends Dialog {

    private Context context;

    private TextView titleView;

    private ImageView iconView;

    private LinearLayout bottomLayout, titleParent, contentLayout;

    Button positiveButton, negativeButton;

    public CommonDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // Must be the superclass call: this class's own setContentView inserts into contentLayout,
        // which is still null at this point and is only found inside this frame layout.
        super.setContentView(R.layout.view_common_dialog);

        this.context = context;

        // Every lookup below depends on the frame layout installed above; the setters use these
        // fields without null checks.
        bottomLayout = (LinearLayout) findViewById(R.id.comm_dialog_bottom);
        titleParent = (LinearLayout) findViewById(R.id.comm_dialog_title_parent);
        titleView = (TextView) findViewById(R.id.comm_dialog_title);
        iconView = (ImageView) findViewById(R.id.comm_dialog_icon);

        contentLayout = (LinearLayout) findViewById(R.id.comm_dialog_content);

        positiveButton = (Button) findViewById(R.id.comm_dialog_positive_button);
        negativeButton = (Button) findViewById(R.id.comm_dialog_negative_button);
    }

    /**
     * Shares the title row with setTitle, so setting only an icon still makes the whole title row
     * visible.
     */
    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
        titleParent.setVisibility(View.VISIBLE);
    }

    /**
     * Clicks go to the listener with this dialog and 0 as which; the dialog is not dismissed here,
     * so closing it is up to the listener.
     */
    public final void setPositiveButton(int textId,
                                        final DialogInterface.OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null listener the positive button still shows but a click does nothing
                // and the dialog stays open.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, 0);
                }
            }
        });
    }

    public final void setNegativeButton(final DialogInterface.OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        // The label is fixed to the cancel string; unlike the positive button, callers cannot
        // choose it.
        negativeButton.setText(R.string.cancel);
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A supplied listener takes over entirely and the dialog is not cancelled
                // automatically; only a null listener falls through to cancel().
                if (listener != null) {
                    listener.onClick(CommonDialog.this, 0);
                    return;
                }

                cancel();
            }
        });
    }

    public final void setMessage(CharSequence msg) {
        // A new message view is inflated on each call and handed to setContentView(View), so it
        // replaces whatever content was there before.
        TextView messageView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.view_common_dialog_message, null);
        messageView.setText(msg);
        messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(messageView);
    }

    public final void setMessageResource(int resId) {
        setMessage(context.getResources().getString(resId));
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Clears earlier content first, so the area holds one inflated layout at a time; addView
        // then triggers the relayout.
        contentLayout.removeAllViewsInLayout();
        contentLayout.addView(LayoutInflater.from(context)
                .inflate(layoutResID, null));
    }

    @Override
    public final void setContentView(View view) {
        contentLayout.removeAllViewsInLayout();
        contentLayout.addView(view);
    }

    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
        titleParent.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
        titleParent.setVisibility(View.VISIBLE);
    }

    @Override
    public final void show() {
        super.show();
    }
}
