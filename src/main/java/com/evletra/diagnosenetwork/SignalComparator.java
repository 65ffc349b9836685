/*
 * Orders ApInfo by ascending channel, then descending signal. Entries (6,3), (6,5), (1,2) sort as
 * (1,2), (6,5), (6,3), so ChannelScanner's first AP per channel is the strongest.
 */
package com.evletra.diagnosenetwork;

import java.util.Comparator;

final class SignalComparator implements Comparator {
	final ChannelScanner scanner;

	SignalComparator(ChannelScanner scanner) {
		this.scanner = scanner;
	}
	
	public final int compare(Object a, Object b) {
		ApInfo ap1 = (ApInfo) a;
		ApInfo ap2 = (ApInfo) b;
		int channelDiff = ap1.channel - ap2.channel; // 升序排列
		if(channelDiff == 0){// 当在同一信道时，按信号强度降序排列
			channelDiff = ap2.signal - ap1.signal;
		}
		return channelDiff;
	}
}
