package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.MemberInfo;

import java.util.Comparator;

/**
 * Orders members by enter time, earliest first, and equal times compare as 0.
 */
final class ConversationTimeComparator implements Comparator {
	final DialogueActivity activity;
	
	ConversationTimeComparator(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		MemberInfo enterInfo1 = (MemberInfo) object1;
		MemberInfo enterInfo2 = (MemberInfo) object2;
		
		if ((enterInfo1.getEnterTime() - enterInfo2.getEnterTime()) < 0) {
			return -1;
		} else if ((enterInfo1.getEnterTime() - enterInfo2.getEnterTime()) > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
