package com.talletia.ucs.media2;

import java.util.Comparator;

/**
 * Orders the pending avatar downloads of AvatarLoader: newer requests come first.
 */
final class NetworkChecker implements Comparator {
	final AvatarLoader owner;

	NetworkChecker(AvatarLoader imageLoader) {
		owner = imageLoader;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ImageRequest request1 = (ImageRequest) o1;
		ImageRequest request2 = (ImageRequest) o2;
		// Later times sort first; equal times tie whatever the userId.
		long diff = request2.time - request1.time;

		return diff > 0 ? 1 : (diff == 0) ? 0 : -1;
	}
}
