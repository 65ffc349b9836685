/*
 * Orders messages by send time, earliest first.
 */
package com.talletia.ucs.ui.chat;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator {
	final DialogueActivity activity;
	
	MessageTimeComparator(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		com.talletia.ucs.sdk.entity.ChatMessage message1 = (com.talletia.ucs.sdk.entity.ChatMessage) object1;
		com.talletia.ucs.sdk.entity.ChatMessage message2 = (com.talletia.ucs.sdk.entity.ChatMessage) object2;
		
		long diff1 = message1.getSendTime() - message2.getSendTime();
		// Equal send times fall back to the server id difference: ids 7 and 5 give 2, so id 5
		// sorts first.
		return (diff1 > 0) ? 1 : (diff1 < 0) ? -1 : (message1.getMsgServerId() - message2.getMsgServerId());
	}
}
