package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets the delivered bitmap on one view; a null view is ignored.
 */
final class ImageViewCallback implements BitmapCallback {
	private final ImageView imageView;
	final ImageLoader2 owner;

	ImageViewCallback(ImageLoader2 imageLoader2, ImageView imageview) {
		owner = imageLoader2;
		imageView = imageview;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
