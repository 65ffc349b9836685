/*
 * Caches a group-list row's name label and inner grid, stored as the row's tag for reuse by
 * GroupListAdapter.
 */
package com.talletia.ucs.ui.main;

import android.widget.TextView;

import com.talletia.ucs.ui.common.view.InnerScaleItemGridView;

final class GroupViewHolder
{
    TextView nameView;
    
    InnerScaleItemGridView gridView;
    
    final GroupListAdapter adapter;
    
    GroupViewHolder(GroupListAdapter adapter)
    {
    	this.adapter = adapter;
    }
}
