/*
 * Caches the avatar and name views of one auto-answer grid cell, so rebinding skips findViewById.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

final class AutoAnswerViewHolder {
    final AutoAnswerAdapter adapter;
    ImageView userPic;
    TextView userName;

    AutoAnswerViewHolder(AutoAnswerAdapter adapter) {
        this.adapter = adapter;
    }

}
