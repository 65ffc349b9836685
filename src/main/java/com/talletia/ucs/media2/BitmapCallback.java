/*
 * Receives an avatar bitmap once AvatarLoader's worker load finishes.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public abstract void onBitmapLoaded(Bitmap bitmap);

}
