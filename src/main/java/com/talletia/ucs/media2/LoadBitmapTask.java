package com.talletia.ucs.media2;

import android.graphics.Bitmap;

import com.talletia.ucs.UCSApplication;

import java.lang.ref.WeakReference;

/**
 * Runs on the worker pool. It caches under userId and posts to AvatarLoader's handler. A null load
 * posts nothing, so the callback is never called; loadCachedBitmap has already queued a download.
 */
final class LoadBitmapTask implements Runnable {
    private final String fileName;
    final AvatarLoader owner;
    private final BitmapCallback callback;
    private final String userId;

    LoadBitmapTask(AvatarLoader avatarLoader, String s, String s1, BitmapCallback bitmapcallback) {
        owner = avatarLoader;
        userId = s;
        fileName = s1;
        callback = bitmapcallback;
    }

	@Override
	public final void run() {
		Bitmap bitmap = AvatarLoader.loadCachedBitmap(userId, fileName);
		if (bitmap != null) {
			bitmap = SystemUtil.roundCornersDefault(bitmap);
			WeakReference bitmapRef = new WeakReference(bitmap);
			UCSApplication.getInstance().getSdkConfig().getLruCache().put(userId, bitmapRef);
			owner.mainHandler.post(new DeliverBitmapTask(this, callback, userId, fileName, bitmap));
		}
	}
}
