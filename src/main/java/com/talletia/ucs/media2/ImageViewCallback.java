/*
 * Puts a delivered avatar into one ImageView, replacing the placeholder that displayImages set
 * earlier.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements BitmapCallback {
	private final ImageView imageView;
	final AvatarLoader owner;

	ImageViewCallback(AvatarLoader avatarLoader, ImageView imageview) {
		owner = avatarLoader;
		imageView = imageview;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// A null view is ignored.
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
