/*
 * Public holder for one CheckBox and one TextView, both null at first.
 */
package com.evletra.common;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder
{
	public CheckBox cb = null;
	public TextView tv = null;
}
