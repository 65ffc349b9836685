/*
 * Answers user-info lookups from the database at once. On a miss it returns an empty UserInfo and
 * sends updatePimString(userId, "0"). Misses wait in pendingQueue, newest first, and
 * dispatchRequests moves them into loadingTimes as slots free. cancelRequest frees a slot and
 * sends the next waiting request.
 */
package com.talletia.ucs.media2;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Throttles user-info fetches the same way AvatarLoader throttles downloads. loadingTimes maps
 * each user in flight to its send time, and at most five are in flight.
 */
public final class UserInfoLoader {
	private static UserInfoLoader instance;

	/**
	 * The initial capacity of 20 is not a limit; RequestComparator puts the newest request at the
	 * head.
	 */
	private PriorityBlockingQueue pendingQueue = new PriorityBlockingQueue(20, new RequestComparator(this));
	private ConcurrentHashMap loadingTimes = new ConcurrentHashMap(5);

	private UserInfoLoader() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized UserInfoLoader getInstance() {
		if (instance == null) {
			instance = new UserInfoLoader();
		}

		return instance;
	}

	// At most five requests run at once
	private void dispatchRequests() {
		int loadingSlots = loadingTimes.size();
		int pendingNum = pendingQueue.size();

		if (loadingSlots < 5 && pendingNum > 0) {
			// With one free slot or one waiting request, a single request is polled. Otherwise up
			// to the free-slot count is drained; for example, 1 in flight and 6 waiting drains 4.
			if ((5 - loadingSlots) == 1 || pendingNum == 1) {
				UserInfoRequest request = (UserInfoRequest) pendingQueue.poll();
				loadingTimes.put(request.userId, System.currentTimeMillis());
				ImsCommands.updatePimString(request.userId, "0");
			} else {
				List freeBatch = new ArrayList();
				pendingQueue.drainTo(freeBatch, 5 - loadingSlots);
				for (Iterator iterator = freeBatch.iterator(); iterator.hasNext(); iterator.remove()) {
					UserInfoRequest request = (UserInfoRequest) iterator.next();
					loadingTimes.put(request.userId, System.currentTimeMillis());
					ImsCommands.updatePimString(request.userId, "0");
				}
			}
		}
	}

	public final void cancelRequest(String userId) {
		if (loadingTimes.containsKey(userId)) {
			loadingTimes.remove(userId);
			dispatchRequests();
		}
	}

	public final UserInfo getUserInfo(String userId) {
		UcsDatabase db = UCSApplication.getInstance().getDatabase();
		// A stored row for group "-1" ends the call without any request.
		UserInfo userInfo = db.queryUserInfo(userId, "-1");

		if (userInfo == null) {
			Long then = (Long) loadingTimes.get(userId);
			if (then == null) {
				UserInfoRequest request = new UserInfoRequest(this, userId);
				// Requests compare by userId, so an older queued request for this user is replaced
				// by one with a fresh time, which moves it toward the head; if it already heads
				// the queue, nothing is sent.
				if (!request.equals(pendingQueue.peek())) {
					pendingQueue.remove(request);
					pendingQueue.add(request);
					dispatchRequests();
				}
			} else {
				long now = System.currentTimeMillis();
				// A user already in flight is resent only when its last send is more than 40000 ms
				// old, and its send time is then reset.
				if ((now - then) > 40000L) {
					loadingTimes.put(userId, System.currentTimeMillis());
					ImsCommands.updatePimString(userId, "0");
				}
			}
			// Callers always get a non-null UserInfo, which is a blank one on a miss.
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	/**
	 * Forgets queued and in-flight users, so the next lookup for any of them is queued fresh.
	 */
	public final void clearQueue() {
		pendingQueue.clear();
		loadingTimes.clear();
	}

}
