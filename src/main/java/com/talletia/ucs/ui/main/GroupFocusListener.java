/*
 * Handles focus on one section's inner grid, keyed by that section's row position. On gaining
 * focus, it selects the grid's last child when the previous selectedPosition is greater than this
 * one, and the first child otherwise. It then records the position and highlights the matching
 * letter-bar entry. On losing focus, it clears the letter highlight and the grid selection.
 */
package com.talletia.ucs.ui.main;

import android.graphics.Color;
import android.view.View;

import com.obvivio.tv.R;

final class GroupFocusListener implements View.OnFocusChangeListener
{
    private final int position;
    
    final GroupListAdapter adapter;
    
    GroupFocusListener(GroupListAdapter adapter, final int position)
    {
    	this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            // Example: if section 3 had focus and section 2 gains it, 3 > 2 so the last visible
            // child is selected, as when moving upward.
            if (adapter.selectedPosition > position)
            {
                adapter.holder.gridView.setSelection(adapter.holder.gridView.getChildCount() - 1);
            }
            else
            {
                adapter.holder.gridView.setSelection(0);
            }
            adapter.selectedPosition = position;
            // getChildAt only returns child views currently laid out, so it can return null, which
            // the checks here and below handle.
            View letterItem = adapter.activity.letterList.getChildAt(position);
            if (null != letterItem)
            {
                letterItem.findViewById(R.id.tv_letter).setBackgroundResource(R.drawable.bg_letter_normal);
            }
        }
        else
        {
            View letterItem = adapter.activity.letterList.getChildAt(position);
            if (null != letterItem)
            {
                letterItem.findViewById(R.id.tv_letter).setBackgroundColor(Color.TRANSPARENT);
            }
            // -1 clears the grid's selection.
            adapter.holder.gridView.setSelection(-1);
        }
    }
}
