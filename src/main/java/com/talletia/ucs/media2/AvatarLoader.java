/*
 * Supplies round-cornered avatar bitmaps by user id, trying the shared LRU cache of weak
 * references, then the image file on disk, then a default portrait. A disk miss marks the user's
 * head picture with ".undl" in the database and queues a download. pendingQueue holds waiting
 * requests, and loadingTimes maps each user being downloaded to its send time; together they cap
 * concurrent downloads at five and resend after 40 seconds. With a callback, disk reads run on the
 * worker pool and results come back through mainHandler.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public final class AvatarLoader {
	private static AvatarLoader instance;

	/**
	 * The initial capacity of 100 grows as needed; NetworkChecker sets the order, and
	 * dispatchDownloads takes requests from the head.
	 */
	private PriorityBlockingQueue pendingQueue = new PriorityBlockingQueue(100, new NetworkChecker(this));
	/**
	 * Its size is the number of downloads counted as in flight; entries leave only through
	 * cancelRequest or clearQueue.
	 */
	private ConcurrentHashMap loadingTimes = new ConcurrentHashMap(5);

	/**
	 * Bound to the Looper of the thread that first calls getInstance, so that thread must have
	 * one.
	 */
	Handler mainHandler = new Handler();

	private AvatarLoader() {
	}

	public static Bitmap loadCachedBitmap(String userId, String fileName) {
		Bitmap bitmap = null;

		String userIdTmp;
		if (SdkConfig.currentUser != null) {
			userIdTmp = SdkConfig.currentUser.getUserId();
		} else {
			userIdTmp = userId;
		}

		// The file lives under the current user's folder, or under userId's own folder when nobody
		// is logged in. For example, current user "u1" asking for "u2" builds seeyouFolder + "u1/"
		// + photoDir + "u2.sy", which is then read under its ".jpg" name.
		String pathPrefix = SdkConfig.seeyouFolder + userIdTmp + File.separator;
		String filePath;
		if (userId.equals(userIdTmp)) {
			filePath = pathPrefix + fileName;
		} else {
			filePath = pathPrefix + StoragePaths.photoDir + userId + ".sy";
		}
		// Old ".sy" files are renamed to ".jpg" before decoding
		String jpgPath = filePath.replace(".sy", ".jpg");
		File userFile = new File(filePath);
		if (filePath.endsWith(".sy") && userFile.exists()) {
			userFile.renameTo(new File(jpgPath));
		}

		userFile = new File(jpgPath);
		if (userFile.exists()) {
			// decodeFile returns null for an unreadable file, which is handled like a missing one
			// and leads to a download.
			bitmap = BitmapFactory.decodeFile(jpgPath);
		}

		if (bitmap == null) {
			SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
			UcsDatabase db = UCSApplication.getInstance().getDatabase();

			// The in-memory registry is tried before the database row for group "-1"; a user found
			// in neither gets no download.
			UserInfo userInfo = sdkConfig.getRegisterHelper().findUser(userId);
			if (userInfo == null) {
				userInfo = db.queryUserInfo(userId, "-1");
			}
			if (userInfo != null) {
				// ".undl" marks a head picture that still has to be downloaded
				userInfo.setHeadPic(fileName + ".undl");
				db.updateUserInfo(userInfo.getUserId(), userInfo.getGroupId(), userInfo.toContentValues());

				getInstance().queueDownload(userId, userInfo.getHeadPic());
			}
		}

		return bitmap;
	}

	/**
	 * Lazily creates the single instance on the first call; that caller's thread becomes
	 * mainHandler's thread.
	 */
	public static AvatarLoader getInstance() {
		if (instance == null) {
			instance = new AvatarLoader();
		}

		return instance;
	}

	private void queueDownload(String userId, String fileName) {
		// A user already in loadingTimes is not queued again; it is only resent once more than
		// 40000 ms, which is 40 seconds, have passed since the last send.
		Long then = (Long) loadingTimes.get(userId);
		if (then == null) {
			ImageRequest request = new ImageRequest(this, userId, fileName);
			// If the head already equals this request nothing changes; otherwise an equal queued
			// request is removed before this one is added, so equal requests are not queued twice.
			if (!request.equals(pendingQueue.peek())) {
				pendingQueue.remove(request);
				pendingQueue.add(request);
				dispatchDownloads();
			}
		} else {
			long now = System.currentTimeMillis();
			if ((now - then) > 40000L) {
				loadingTimes.put(userId, System.currentTimeMillis());
				// ".undl" is stripped so that the download asks for the real file name.
				ImsCommands.runInBackground(userId, fileName.replace(".undl", ""));
			}
		}
	}

	// At most five downloads run at once
	private void dispatchDownloads() {
		int loadingSlots = loadingTimes.size();
		int pendingNum = pendingQueue.size();

		if (loadingSlots < 5 && pendingNum > 0) {
			// With 2 in flight and 7 waiting, 3 slots are free and drainTo moves 3 requests. With
			// 4 in flight, or only one waiting, a single request is polled.
			if ((5 - loadingSlots) == 1 || pendingNum == 1) {
				ImageRequest request = (ImageRequest) pendingQueue.poll();
				loadingTimes.put(request.userId, System.currentTimeMillis());
				ImsCommands.runInBackground(request.userId, request.fileName.replace(".undl", ""));
			} else {
				List freeBatch = new ArrayList();
				pendingQueue.drainTo(freeBatch, 5 - loadingSlots);
				// iterator.remove empties the temporary batch as each request is sent.
				for (Iterator iterator = freeBatch.iterator(); iterator.hasNext(); iterator.remove()) {
					ImageRequest request = (ImageRequest) iterator.next();
					loadingTimes.put(request.userId, System.currentTimeMillis());
					ImsCommands.runInBackground(request.userId, request.fileName.replace(".undl", ""));
				}
			}
		}
	}

	/**
	 * Always returns at once, either with a cached avatar or with a fallback while a download or
	 * worker load runs. A name ending in ".undl" only queues a download. A fileName found inside
	 * "012345678", such as "0" or "45", skips the lookup. Both cases return the default portrait.
	 */
	public final Bitmap loadBitmap(String userId, String fileName, BitmapCallback callback) {
		Bitmap bitmap = null;
		Object key = null;
		SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
		boolean defaultBitmap = true;

		// An empty userId or fileName skips every lookup and yields the default portrait.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(fileName)) {
			if (fileName.endsWith(".undl")) {
				queueDownload(userId, fileName);
			} else if (!"012345678".contains(fileName)) {
				// A cleared weak reference yields null, so key stays null and the entry counts as
				// a miss.
				if (sdkConfig.getLruCache().containsKey(userId)) {
					bitmap = (Bitmap) ((WeakReference) sdkConfig.getLruCache().get(userId)).get();
					key = bitmap;
				}
				if (key == null) {
					if (callback != null) {
						// The disk read runs on the worker pool and the default portrait is
						// returned now; the callback later receives the real avatar.
						UCSApplication.getInstance().runOnWorkerPool(new LoadBitmapTask(this, userId, fileName, callback));
						key = userId;
					} else {
						bitmap = loadCachedBitmap(userId, fileName);
						// Without a callback the disk read happens on this thread, and the result
						// is rounded and cached under userId below.
						defaultBitmap = false;
						key = userId;
					}
				} else {
					key = userId;
				}
			}
		}

		if (bitmap == null) {
			// Every user shares the default portrait under key "0".
			key = "0";
			if (sdkConfig.getLruCache().containsKey("0")) {
				bitmap = (Bitmap) ((WeakReference) sdkConfig.getLruCache().get("0")).get();
			}
			if (bitmap == null) {
				bitmap = decodeDefaultPortrait();
				defaultBitmap = false;
			}
		}

		// The flag stays true for cache hits, so a bitmap that is already rounded is neither
		// rounded again nor stored again.
		if (!defaultBitmap) {
			bitmap = SystemUtil.roundCornersDefault(bitmap);
			WeakReference ref = new WeakReference(bitmap);
			sdkConfig.getLruCache().put(key, ref);
		}
		return bitmap;
	}

	/**
	 * Decodes the default portrait, photo0, at its own size, and closes its stream.
	 */
	public static Bitmap decodeDefaultPortrait() {
		InputStream in = UCSApplication.getInstance().getResources()
				.openRawResource(R.drawable.photo0);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Only in-flight users are affected; freeing a slot lets the next waiting request be sent, and
	 * waiting requests stay queued.
	 */
	public final void cancelRequest(String userId) {
		if (loadingTimes.containsKey(userId)) {
			loadingTimes.remove(userId);
			dispatchDownloads();
		}
	}

	/**
	 * Fills the views with the group's members in order: placeholders first, then the current
	 * user's own head bitmap or each other member's avatar from loadBitmap, whose callback later
	 * swaps in the real image. viewArray.length caps how many members are shown.
	 */
	public final void displayImages(ImageView[] viewArray, String groupId) {
		int currentIndex = 0;
		SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
		UcsDatabase db = UCSApplication.getInstance().getDatabase();

		List list = db.queryGroupInfoListByOwner(groupId);
		for (int i = 0; i < viewArray.length; i++) {
			if (i < list.size()) {
				// Each member slot first gets the placeholder from a blank UserInfo; views left
				// over get the family default image.
				viewArray[i].setImageBitmap(new UserInfo().getHeadBitmap());
			} else {
				viewArray[i].setImageResource(R.drawable.icon_family_portrait_default);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			// Once every view is filled, the remaining members are skipped.
			if (currentIndex != viewArray.length) {
				String userId = ((GroupMember) list.get(i)).getUserId();
				// SdkConfig.currentUser must be set for this call.
				if (userId.equals(SdkConfig.currentUser.getUserId())) {
					viewArray[currentIndex].setImageBitmap(SdkConfig.currentUser.getHeadBitmap());
					currentIndex++;
				} else {
					UserInfo userInfo = sdkConfig.getRegisterHelper().findUser(userId);
					if (userInfo == null) {
						userInfo = db.queryUserInfo(userId, "-1");
					}
					if (userInfo != null) {
						ImageViewCallback callback = new ImageViewCallback(this, viewArray[currentIndex]);
						Bitmap bitmap = loadBitmap(userInfo.getUserId(), userInfo.getHeadPic(), callback);
						viewArray[currentIndex].setImageBitmap(bitmap);
						currentIndex++;
					} else {
						// An unknown member gets an info request and takes no view, so the next
						// known member fills that view.
						ImsCommands.updatePimString(userId, "0");
					}
				}
			}
		}
	}

	/**
	 * Forgets queued and in-flight downloads, so the next miss for any user is queued fresh
	 * instead of waiting out the 40-second resend.
	 */
	public final void clearQueue() {
		pendingQueue.clear();
		loadingTimes.clear();
	}

}
