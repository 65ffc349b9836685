/*
 * Caches the widgets of one auto-answer setting row so that AutoAnswerSettingAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.talletia.ucs.ui.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AutoAnswerViewHolder {

    ImageView addButton, userPic;

    TextView userName;

    View itemParent, divider;

    final AutoAnswerSettingAdapter adapter;

    AutoAnswerViewHolder(AutoAnswerSettingAdapter adapter) {
        this.adapter = adapter;
    }
}
