/*
 * Orders group members by enter time, earliest first, returning only -1, 0 or 1.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.Comparator;

final class ConversationTimeComparator implements Comparator {
	final DialogueActivity activity;
	
	ConversationTimeComparator(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		GroupMember enterInfo1 = (GroupMember) object1;
		GroupMember enterInfo2 = (GroupMember) object2;
		
		// For enter times 300 and 500 the difference is -200, so the first member sorts ahead.
		if ((enterInfo1.getEnterTime() - enterInfo2.getEnterTime()) < 0) {
			return -1;
		} else if ((enterInfo1.getEnterTime() - enterInfo2.getEnterTime()) > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
