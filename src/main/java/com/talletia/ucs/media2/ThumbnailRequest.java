/*
 * Describes one thumbnail job; a zero width or height means no crop.
 */
package com.talletia.ucs.media2;

import android.widget.ImageView;
import android.widget.TextView;

final class ThumbnailRequest {
	int height;
	String path;
	TextView textView;
	ImageView imageView;
	int width;
}
