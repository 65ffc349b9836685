/*
 * Carries a finished avatar from LoadBitmapTask to the handler thread, where run hands the bitmap
 * to the callback.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;

/**
 * Posted to AvatarLoader's mainHandler, so onBitmapLoaded runs on the thread that created
 * AvatarLoader.
 */
final class DeliverBitmapTask implements Runnable {
    final LoadBitmapTask loadTask;
    private final String userId;
    private final String fileName;
    private final Bitmap bitmap;
    private final BitmapCallback callback;

    DeliverBitmapTask(LoadBitmapTask loadBitmapTask, BitmapCallback bitmapcallback, String userId, String fileName, Bitmap bitmap) {
        loadTask = loadBitmapTask;
        callback = bitmapcallback;
        this.userId = userId;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

	@Override
	public final void run() {
		// The bitmap is never null here, since LoadBitmapTask posts only non-null loads.
		callback.onBitmapLoaded(bitmap);
	}
}
