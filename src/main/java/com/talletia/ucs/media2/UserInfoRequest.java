/*
 * Records one pending user-info fetch with its creation time for RequestComparator. equals and
 * hashCode use only userId, so UserInfoLoader's remove finds an earlier request for the same user.
 */
package com.talletia.ucs.media2;

import org.apache.http.util.LangUtils;

final class UserInfoRequest {
	String userId;
	final UserInfoLoader owner;
	long time;

	public UserInfoRequest(UserInfoLoader userinfoloader, String s) {
		owner = userinfoloader;
		userId = s;
		time = System.currentTimeMillis();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		UserInfoRequest that = (UserInfoRequest) obj;
		// A null userId equals only another null userId.
		if (userId != null || that.userId == null) {
			return LangUtils.equals(userId, that.userId);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		return LangUtils.hashCode(17, userId);
	}
}
