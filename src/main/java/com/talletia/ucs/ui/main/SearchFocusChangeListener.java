/*
 * Toggles the add button of the grid's focused item as the grid gains or loses focus. Losing focus
 * hides a visible add_user view and gives mid_layout the plain card background; gaining focus
 * shows a hidden one with the normal background. Nothing happens when no item is focused. Only
 * VISIBLE and INVISIBLE are swapped, so an add button set to GONE stays gone.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.obvivio.tv.R;

final class SearchFocusChangeListener implements android.view.View.OnFocusChangeListener {
    final SearchAddActivity activity;

    SearchFocusChangeListener(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 根据焦点状态隐藏或显示当前项的添加按钮
        View itemView = activity.gridView.getFocusedItemView();
        View addView;
        if (!hasFocus) {
            if (itemView != null) {
                addView = itemView.findViewById(R.id.add_user);
                if (addView.getVisibility() == View.VISIBLE) {
                    addView.setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.mid_layout).setBackgroundResource(R.drawable.bg_user_card_center);
                }
            }
        } else if (itemView != null) {
            addView = itemView.findViewById(R.id.add_user);
            if (addView.getVisibility() == View.INVISIBLE) {
                addView.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.mid_layout)
                        .setBackgroundResource(R.drawable.bg_user_card_center_normal);
            }
        }
    }

}
