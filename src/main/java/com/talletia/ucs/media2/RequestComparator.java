/*
 * Orders UserInfoLoader's pending queue by request creation time.
 */
package com.talletia.ucs.media2;

import java.util.Comparator;

final class RequestComparator implements Comparator {
	final UserInfoLoader owner;

	RequestComparator(UserInfoLoader userinfoloader) {
		owner = userinfoloader;
	}

	// Newer requests come first
	@Override
	public final int compare(Object o1, Object o2) {
		UserInfoRequest request1 = (UserInfoRequest) o1;
		UserInfoRequest request2 = (UserInfoRequest) o2;
		long diff = request2.time - request1.time;

		// Mapping the sign avoids casting the long difference to int; for example, times 1000 and
		// 900 give diff 100 and return 1.
		return diff > 0 ? 1 : (diff == 0) ? 0 : -1;
	}
}
