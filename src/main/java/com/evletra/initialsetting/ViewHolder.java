/*
 * Groups an image view and a text view in one object.
 */
package com.evletra.initialsetting;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageView;
	TextView textView;
}
