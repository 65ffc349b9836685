/*
 * Builds a WebdMethod.SetMultInst Task from a list of HashMaps. create stores the list size as a
 * string under "number" and, for each index i, a list of TaskParam key/value pairs under
 * String.valueOf(i). getNumber and getParamList read those entries back.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SetMultInstRequest extends Task {
	private SetMultInstRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.SetMultInst, params);
	}

	public static SetMultInstRequest create(ArrayList inputParams) {
		WebdAdapter transport = new WebdAdapter();

		Bundle params = new Bundle();
		// For three maps, "number" is "3" and the lists sit under "0", "1" and "2".
		params.putString("number", String.valueOf(inputParams.size()));
		for (int i = 0; i < inputParams.size(); i++) {
			HashMap map = (HashMap) inputParams.get(i);
			ArrayList arrayParams = new ArrayList();
			Iterator localIterator = map.entrySet().iterator();
			while (localIterator.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) localIterator
						.next();
				Object localObject1 = entry.getKey();
				Object localObject2 = entry.getValue();
				// Keys and values pass through toString, so a null key or value throws
				// NullPointerException; an empty map yields an empty list.
				arrayParams.add(new TaskParam(localObject1.toString(),
						localObject2.toString()));
			}
			params.putParcelableArrayList(String.valueOf(i),
					arrayParams);
		}
		return new SetMultInstRequest(transport, params);
	}

	public final String getNumber() {
		return params.getString("number");
	}

	public final ArrayList getParamList(String number) {
		return this.params.getParcelableArrayList(number);
	}
}
