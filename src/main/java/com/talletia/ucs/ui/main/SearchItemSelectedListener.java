/*
 * When selection moves in the result grid, resets the item the grid reports as focused to a hidden
 * add button and plain card background, then highlights the newly selected view. A null view does
 * nothing, and onNothingSelected is empty.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.obvivio.tv.R;

final class SearchItemSelectedListener implements
        android.widget.AdapterView.OnItemSelectedListener {
    final SearchAddActivity activity;

    SearchItemSelectedListener(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (view != null) {
            // 还原之前焦点项的样式，再设置新选中项的样式
            View itemView = activity.gridView.getFocusedItemView();
            if (itemView != null) {
                View addView = itemView.findViewById(R.id.add_user);
                if (addView.getVisibility() == View.VISIBLE) {
                    addView.setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.mid_layout).setBackgroundResource(R.drawable.bg_user_card_center);
                }
            }
            View addView = view.findViewById(R.id.add_user);
            // The new view is highlighted unless its add button is GONE and its user_status is
            // VISIBLE. For example, an item with add_user GONE and user_status INVISIBLE still
            // gets its add button shown.
            if (addView.getVisibility() != View.GONE || view.findViewById(R.id.user_status).getVisibility() != View.VISIBLE) {
                addView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.mid_layout).setBackgroundResource(R.drawable.bg_user_card_center_normal);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
