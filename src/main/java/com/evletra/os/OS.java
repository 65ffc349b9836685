package com.evletra.os;

import android.app.Activity;

import com.evletra.app.CommandCallback;
import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.app.ResultItem;
import com.evletra.devicebandrate.BandwidthData;
import com.evletra.pair.StringPair;
import com.evletra.router.RouterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The message entry of the older generation's code. It keeps no threads of its own: each send goes
 * through MessageDispatcher to the same thread as the newer code's sends (CPE 1000-4999, ZTE
 * 5000-5999, server below 1000), and the reply comes back on the main looper, where it is handed
 * to the caller's callback in the older form (ResultData, ResultInfoData, SVR_Result).
 */
public class OS {

	private static OS instance = new OS();

	private OS() {
	}

	public static OS getInstance() {
		return instance;
	}

	/**
	 * A router command; each InputParam goes as a RequestParams of the same name and value.
	 */
	public boolean SendToCPE(Activity activity, int what, ArrayList<InputParam> request, CPE_Message.Callback callback) {
		ArrayList<RequestParams> params = null;
		if (request != null) {
			params = new ArrayList<RequestParams>();
			for (InputParam input : request) {
				RequestParams param = new RequestParams();
				if (input != null) {
					param.key = input.paramUIName;
					param.value = input.defaultvalue;
				}
				params.add(param);
			}
		}
		return MessageDispatcher.getInstance().sendCpeRequest(activity, what, params,
				callback == null ? null : new CpeReply(callback));
	}

	/**
	 * A ZTE router command with its key/value request.
	 */
	public boolean SendToZTE(Activity activity, int what, HashMap<String, String> request, ZTE_Message.Callback callback) {
		return MessageDispatcher.getInstance().sendZteRequest(activity, what, request,
				callback == null ? null : new ZteReply(callback));
	}

	/**
	 * A server command with its form fields (the feedback's text, for example).
	 */
	public boolean SendToSVR(Activity activity, int what, ArrayList<NameValuePair> request, SVR_Message.Callback callback) {
		return MessageDispatcher.getInstance().sendToServer(activity, what, request,
				callback == null ? null : new SvrReply(callback));
	}

	/**
	 * Hands a finished CPE_Message, ZTE_Message or SVR_Message to its callback on the main looper.
	 */
	public boolean SendToUI(int what, Object message) {
		return MessageDispatcher.getInstance().sendToMain(what, message);
	}

	/**
	 * The reply in the older form: the rows of the Response become the tables of the same number.
	 */
	static ResultData toResultData(int what, Response response) {
		ResultData data = new ResultData();
		data.operate = what;
		if (response == null) {
			return data;
		}
		data.isSuccess = response.success;
		data.errorcode = response.errorCode;
		data.httpPageContent = response.requestTag;
		data.deviceName = RouterManager.getNeType();
		data.deviceVersion = RouterManager.getNerVersion();
		for (Object key : response.store.keySet()) {
			HashMap row = response.store.get((String) key);
			if (row == null) {
				continue;
			}
			HashMap<String, ResultOfItem> table = new HashMap<String, ResultOfItem>();
			for (Object entry : row.entrySet()) {
				Object value = ((Map.Entry) entry).getValue();
				if (value instanceof ResultItem) {
					ResultItem item = (ResultItem) value;
					table.put((String) ((Map.Entry) entry).getKey(),
							new ResultOfItem(item.getCode(), item.getText(), item.getList()));
				}
			}
			try {
				data.addTableData(Integer.parseInt((String) key), table);
			} catch (NumberFormatException e) {
			}
		}
		return data;
	}

	/**
	 * The ZTE reply in the older form; a bandwidth rule (max, min) becomes a BandwidthData.
	 */
	static ResultInfoData toResultInfoData(DataBuffer buffer) {
		ResultInfoData data = new ResultInfoData();
		if (buffer == null) {
			return data;
		}
		data.isSuccess = buffer.done;
		data.errorNumber = buffer.count;
		data.errorString = buffer.label;
		data.rulesbandwidth = buffer.index;
		for (Object item : buffer.items) {
			data.addInfoData((HashMap<String, String>) item);
		}
		for (Object entry : buffer.attributes.entrySet()) {
			Object value = ((Map.Entry) entry).getValue();
			if (value instanceof StringPair) {
				data.mDataMap.put((String) ((Map.Entry) entry).getKey(),
						new BandwidthData(((StringPair) value).first, ((StringPair) value).second, 0));
			}
		}
		return data;
	}

	/**
	 * The server reply in the older form; name/value items become its return values.
	 */
	static SVR_Result toSVRResult(com.evletra.app.ResultData result) {
		SVR_Result data = new SVR_Result();
		if (result == null) {
			return data;
		}
		data.isSuccess = result.success;
		data.ReturnCode = result.code;
		for (Object item : result.items) {
			if (item instanceof NameValuePair) {
				data.ReturnVals.add((NameValuePair) item);
			}
		}
		return data;
	}

	private static class CpeReply implements ResultCallback {
		private CPE_Message.Callback callback;

		CpeReply(CPE_Message.Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onResult(int cmdId, Response response) {
			callback.handleMessage(cmdId, toResultData(cmdId, response));
		}
	}

	private static class ZteReply implements ZteResultCallback {
		private ZTE_Message.Callback callback;

		ZteReply(ZTE_Message.Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onResult(int cmdId, DataBuffer buffer) {
			callback.handleMessage(cmdId, toResultInfoData(buffer));
		}
	}

	private static class SvrReply implements CommandCallback {
		private SVR_Message.Callback callback;

		SvrReply(SVR_Message.Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onCommand(int cmdId, com.evletra.app.ResultData result) {
			callback.handleMessage(cmdId, toSVRResult(result));
		}
	}
}
