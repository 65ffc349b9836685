package com.talletia.ucs.media2;

import org.apache.http.util.LangUtils;

/**
 * A queued avatar download. Requests are equal when their userIds match; time is ignored, so a
 * re-queued request displaces its older copy. hashCode also uses only userId.
 */
final class ImageRequest {
	String userId;
	String fileName;
	final AvatarLoader owner;
	long time;

	ImageRequest(AvatarLoader imageLoader, String userId, String fileName) {
		owner = imageLoader;
		this.userId = userId;
		this.fileName = fileName;
		time = System.currentTimeMillis();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ImageRequest that = (ImageRequest) obj;
		if (userId == null) {
			return that.userId == null;
		}
		return userId.equals(that.userId);
	}

	@Override
	public final int hashCode() {
		return LangUtils.hashCode(17, userId);
	}
}
