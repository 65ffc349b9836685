/*
 * Adapts activity.sections, a list of FriendGroup, into rows of the group list. Each row shows a
 * section name and an inner grid bound to that section's own adapter. Rows are inflated once and
 * reused through GroupViewHolder tags. Each inner grid forwards clicks and long clicks to the
 * activity and gets a GroupFocusListener for its row position. The selectedPosition and holder
 * fields are shared with GroupFocusListener.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.ui.common.view.InnerScaleItemGridView;

final class GroupListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    
    /**
     * -1 means no section has had focus yet; GroupFocusListener updates it.
     */
    int selectedPosition = -1;
    
    /**
     * Overwritten on every getView, so it refers to the most recently bound row, not to one row
     * per position.
     */
    GroupViewHolder holder = null;
    
    final FriendMainActivity activity;
    
    public GroupListAdapter(FriendMainActivity activity, Context context)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        // Count and items come straight from the activity's sections list.
        return activity.sections.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return activity.sections.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendGroup group = (FriendGroup)getItem(position);
        
        if (null == convertView)
        {
            // Listeners are attached only when a row is inflated, and recycled rows keep the ones
            // set here, except the focus listener, which is bound to the row's position below.
            convertView = inflater.inflate(R.layout.view_friend_group_listitem, null);
            holder = new GroupViewHolder(this);
            holder.gridView = (InnerScaleItemGridView)convertView.findViewById(R.id.friend_group_grid_view);
            holder.nameView = (TextView)convertView.findViewById(R.id.friend_group_name);
            convertView.setTag(holder);

            holder.gridView.setOnItemClickListener(activity);
            holder.gridView.setOnItemLongClickListener(activity);
            holder.gridView.setScrollParent(activity.scrollView);
            holder.gridView.setNextFocusUpId(R.id.friend_recently);
            holder.gridView.setNextFocusRightId(R.id.letter_bar);
        }
        else
        {
            holder = (GroupViewHolder)convertView.getTag();
        }
        // Set on every bind, new or recycled, so a reused row reports focus for its current
        // position rather than the one it was inflated for.
        holder.gridView.setOnFocusChangeListener(new GroupFocusListener(this, position));

        // A null or empty name makes the label INVISIBLE, which still keeps its space in the
        // layout, unlike GONE.
        if (null == group.getName() || "".equals(group.getName()))
        {
            holder.nameView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(group.getName());
        }
        
        // The section's adapter comes from FriendGroup.setMembers; a section whose members were
        // never set binds a null adapter.
        holder.gridView.setAdapter(group.getAdapter());
        
        return convertView;
    }
    
}
