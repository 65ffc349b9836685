/*
 * On click, counts event 1030, reveals the activity's layoutOne with a new title, then asks for
 * the activity's optimalChannel to be applied. AppContext's debug flag picks the request shape.
 * One path sends code 5026 with a one-entry map and answers to statusListener. The other sends
 * code 1216 with a parameter list and answers to commandListener. This class only starts the
 * request; the reply goes to a listener held by QosDialogActivity.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.report.CounterStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信道优化按钮点击事件
 */
final class ChannelOptimizeListener implements View.OnClickListener {
	final QosDialogActivity activity;

	ChannelOptimizeListener(QosDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		CounterStore.getInstance().incrementCounter(1030);
		activity. layoutOne.setVisibility(View.VISIBLE);
		activity. titleView.setText("等待优化");
		
		if (AppContext.getInstance().isDebug()) {
			HashMap<String, Object> hashMap22 = new HashMap<String, Object>();
			// The channel goes out as a decimal string, so 11 is sent as "11"; this path uses the
			// key Channel, the other path uses lowercase channel.
			hashMap22.put("Channel", Integer.toString(activity. optimalChannel));
			MessageDispatcher.getInstance().sendZteRequest(null, 5026, hashMap22,
					activity. statusListener);
		} else {
			ArrayList<RequestParams> parameterList = new ArrayList<RequestParams>();
			RequestParams parameter = new RequestParams();
			parameter.key = "channel";
			parameter.value = Integer.toString(activity. optimalChannel);
			parameterList.add(parameter);

			// The second list entry sets AutoChannelEnabled to "0", and it follows the channel
			// entry in add order.
			RequestParams autoChannel = new RequestParams();
			autoChannel.key = "AutoChannelEnabled";
			autoChannel.value = "0";
			parameterList.add(autoChannel);

			MessageDispatcher.getInstance().sendCpeRequest(null, 1216,
					parameterList, activity. commandListener);
		}
	}

}
