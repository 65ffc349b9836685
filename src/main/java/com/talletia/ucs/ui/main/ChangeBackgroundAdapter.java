/*
 * Supplies the grid of background choices for ChangeBackgroundActivity. Each cell shows a
 * thumbnail of one drawable resource, its name, and a marker when it matches the saved background.
 * The count and items come from the activity's backgroundDrawables array, and names come from
 * backgroundNames, which needs at least as many entries. Thumbnails are kept in the activity's
 * itemCache under the resource name and held through soft references, so the system may reclaim
 * them. notifyDataSetChanged rereads the saved choice from user preferences before the grid
 * redraws.
 */
package com.talletia.ucs.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

import java.lang.ref.SoftReference;

final class ChangeBackgroundAdapter extends BaseAdapter {

	final ChangeBackgroundActivity activity;

	private ChangeBackgroundAdapter(ChangeBackgroundActivity aChangeBackgroundActivity) {
		activity = aChangeBackgroundActivity;
	}

	// Constructor reachable from the owning activity.
	ChangeBackgroundAdapter(ChangeBackgroundActivity aChangeBackgroundActivity, byte unused) {
		this(aChangeBackgroundActivity);
	}

	@Override
	public final int getCount() {
		return activity.backgroundDrawables.length;
	}

	@Override
	public final Object getItem(int position) {
		return activity.backgroundDrawables[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChangeBackgroundViewHolder holder;
		// With no recycled view, the item layout is inflated and its child views are stored in a
		// holder set as the view's tag, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.view_change_bg_listitem, null);
			holder = new ChangeBackgroundViewHolder(this);
			holder.background = (ImageView) convertView.findViewById(R.id.change_bg_item_background);
			holder.icon = (ImageView) convertView.findViewById(R.id.change_bg_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.change_bg_item_name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.change_bg_item_layout);
			convertView.setTag(holder);

			// Each cell spans the parent's width, with a fixed height taken from the
			// change_bg_item_height dimension.
			android.widget.AbsListView.LayoutParams params =
					new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.getResources()
							.getDimensionPixelSize(R.dimen.change_bg_item_height));
			convertView.setLayoutParams(params);
		} else {
			holder = (ChangeBackgroundViewHolder) convertView.getTag();
		}

		// The resource name serves both as the thumbnail cache key and as the value compared with
		// the saved background.
		String key = activity.getResources().getResourceName(activity.backgroundDrawables[position]);
		holder.layout.setTag(position);

		Drawable backgoundDrawable = null;
		if (activity.itemCache.containsKey(key)) {
			// The soft reference may already be cleared and return null, which forces the
			// thumbnail to be rebuilt below.
			backgoundDrawable = ((SoftReference<Drawable>) activity.itemCache.get(key)).get();
		}

		if (backgoundDrawable == null) {
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), activity.backgroundDrawables[position]);
			// The full image is decoded, scaled and cropped to a 220 by 124 pixel thumbnail, and
			// the decoded bitmap is then recycled.
			Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, 220, 124);
			bmp.recycle();
			backgoundDrawable = new BitmapDrawable(activity.getResources(), thumb);
			activity.itemCache.put(key, new SoftReference<Drawable>(backgoundDrawable));
		}

		holder.background.setBackgroundDrawable(backgoundDrawable);
		holder.name.setText(activity.backgroundNames[position]);
		// A selectedIndex of -1 means nothing is selected yet. The index is reset through the
		// activity, the grid selects position 0, and the cell being drawn gets the focus
		// background and animation.
		if (activity.selectedIndex == -1) {
			ChangeBackgroundActivity.resetSelectedIndex(activity);
			activity.gridView.setSelectedPosition(0);

			// With no saved preference, the first drawable is treated as the saved background, so
			// position 0 shows the default marker.
			if (activity.savedBackground.equals("")) {
				activity.savedBackground =
						activity.getResources().getResourceName(activity.backgroundDrawables[0]);
			}
			holder.layout.setBackgroundResource(R.drawable.change_bg_item_foucs);
			ChangeBackgroundActivity.animateItem(activity, holder.layout);
		}
		if (activity.savedBackground
				.equals(activity.getResources().getResourceName(activity.backgroundDrawables[position]))) {
			holder.icon.setSelected(true);
		} else {
			holder.icon.setSelected(false);
		}
		// When selected, position 0 shows the default icon and every other position shows a check
		// mark; unselected cells have no icon.
		if (position == 0) {
			if (holder.icon.isSelected()) {
				holder.icon.setImageResource(R.drawable.change_bg_item_default);
			} else {
				holder.icon.setImageBitmap(null);
			}
		} else {
			if (holder.icon.isSelected()) {
				holder.icon.setImageResource(R.drawable.change_bg_item_check);
			} else {
				holder.icon.setImageBitmap(null);
			}
		}
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Rereads the background_res preference, which is empty when unset, so the markers drawn
		// next follow the latest saved choice.
		activity.savedBackground = SystemUtil.getUserPreferences().getString("background_res", "");
		super.notifyDataSetChanged();
	}

}
