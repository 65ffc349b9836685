/*
 * Runs on a background Looper and turns thumbnail requests into bitmaps for its ImageLoader owner.
 * A message with what 1 and a ThumbnailRequest loads the source: .mp4 files get a video frame and
 * a duration text, paths containing "storage" are decoded with subsampling and EXIF rotation, and
 * other paths come from the owner's disk cache. The bitmap is stored in the owner's memory cache
 * and sent back as what 2 to the owner's mainHandler; what 3 quits the looper.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import java.util.Locale;

final class ThumbnailHandler extends Handler {
	final ImageLoader owner;

	public ThumbnailHandler(ImageLoader imageLoader, Looper looper) {
		super(looper);
		this.owner = imageLoader;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg != null) {
			String str1;
			switch (msg.what) {
			case 1:
				Bitmap bm = null;
				str1 = null;
				if (msg.obj != null && msg.obj instanceof ThumbnailRequest) {
					ThumbnailRequest tr = (ThumbnailRequest) msg.obj;
					String source = tr.path;
					if (source == null) {
						// A null path leaves without replying, so the owner gets no message for
						// it; a missing or foreign object still sends a null bitmap.
						break;
					}
					
					if (source.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
						bm = ThumbnailUtils.createVideoThumbnail(source, MediaStore.Images.Thumbnails.MICRO_KIND);

						// With a zero width or height the video frame keeps its native thumbnail
						// size and fadeIn is left unchanged.
						if (tr.width != 0 && tr.height != 0) {
							bm = ThumbnailUtils.extractThumbnail(bm, tr.width, tr.height,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
							owner.fadeIn = true;
						}

						str1 = ImageLoader.getDurationText(owner, "\"", "'", source);

					} else {
						if (source.toLowerCase(Locale.getDefault()).contains("storage")) {
							// First pass reads only the bounds to pick a sample size
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 1;
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(source, opts);
							// Divides the pixel bytes, at 4 per pixel, by 2,000,000. A 4000x3000
							// photo gives 24, which the decoder rounds down to 16. Images under
							// 500,000 pixels give 0, which decodes at full size.
							opts.inSampleSize = opts.outHeight * opts.outWidth * 4 / 2000000;
							opts.inJustDecodeBounds = false;
							bm = BitmapFactory.decodeFile(source, opts);

							if (tr.width != 0 && tr.height != 0) {

								// Orientation is read from the file's EXIF data and applied after
								// cropping, as a new rotated bitmap.
								int degrees = SystemUtil.getExifRotation(source);
								bm = ThumbnailUtils.extractThumbnail(bm, tr.width, tr.height,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
								if (degrees != 0 && bm != null) {
									Matrix matrix = new Matrix();
									matrix.postRotate(degrees);
									bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
								}
								owner.fadeIn = true;
							}
						} else {
							bm = owner.diskCache.getBitmap(source);
						}
					}

					if (bm != null) {
						if (tr.width != 0 && tr.height != 0) {
							// Sized results are keyed by path plus width plus height, for example
							// "/a.jpg" at 100x80 becomes "/a.jpg10080"; an existing entry is kept,
							// not replaced.
							if (owner.memoryCache.get(source + tr.width + tr.height) == null) {
								owner.memoryCache.put(source + tr.width + tr.height, bm);
							}
						} else {
							if (owner.memoryCache.get(source) == null) {
								owner.memoryCache.put(source, bm);
							}
						}
					}
				}

				if (owner.mainHandler != null) {
					// The bitmap may be null; the duration, when present, travels in the message's
					// data Bundle.
					Message resultMsg = owner.mainHandler.obtainMessage(2, bm);
					if (str1 != null) {
						Bundle bundle = new Bundle();
						bundle.putString("duration", str1);
						resultMsg.setData(bundle);
					}
					owner.mainHandler.sendMessage(resultMsg);
				}
				break;

			case 3:
				// Quits this thread's looper, so later messages are not handled.
				Looper.myLooper().quit();
				break;

			default:

			}
		}
	}

}
