package com.evletra.cpelib.interaction;

import com.evletra.cpelib.CpeCommonUtils;
import com.evletra.cpelib.CpeErrorCode;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.ConversionRules;
import com.evletra.cpelib.common.DeviceInfo;
import com.evletra.cpelib.common.HttpResultData;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.cpelib.common.OperationResult;
import com.evletra.cpelib.common.OutputParam;
import com.evletra.cpelib.common.Rule;
import com.evletra.cpelib.common.Value;
import com.evletra.cpelib.common.WelcomeInfo;
import com.evletra.cpelib.common.result;
import com.evletra.cpelib.httpinterface.HttpDoPost;
import com.evletra.cpelib.interaction.httpprocessor.HttpPaserImpl;
import com.evletra.cpelib.neadapter.DeviceCmdManager;
import com.evletra.os.InputParam;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;
import com.evletra.scan.ScanManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the operations of the loaded device templates (DeviceCmdManager) against the router's web
 * admin: the operation's inputs are posted to its page through HttpDoPost, its outputs are cut
 * from the reply by HttpPaserImpl into the result's tables (1, 2, ...), and its result rules
 * decide success and the error code.
 */
public class CmdUtil {

	private static CmdUtil instance = new CmdUtil();

	private CmdUtil() {
	}

	public static CmdUtil getInstance() {
		return instance;
	}

	/**
	 * 1000: reads the router's welcome page at the gateway through the Welcome entries of the
	 * templates. The router's type is unknown until then. The first entry whose page gives
	 * welcome_netype sets the router's maker (the entry's name); the parser has already saved the
	 * NE type.
	 */
	public ResultData sendWelcomeCMD() {
		FrameEnv.setIP(ScanManager.getGatewayIp());
		FrameEnv.setNeType("");
		ResultData response = CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_NO_TEMPLATE);
		if (!hasWelcomeInfo()) {
			FrameEnv.initFromLocal(true);
		}
		ArrayList<Serializable> infos = new ArrayList<Serializable>(DeviceCmdManager.hashDevice.values());
		for (Serializable info : infos) {
			if (!(info instanceof WelcomeInfo)) {
				continue;
			}
			WelcomeInfo welcomeInfo = (WelcomeInfo) info;
			OperateInfo operateInfo = welcomeInfo.getOperateInfo("1000");
			if (operateInfo == null) {
				continue;
			}
			FrameEnv.setLoginMode(welcomeInfo.getLoginMode());
			response = runOperate("1000", operateInfo, null);
			HashMap<String, ResultOfItem> table = response.getTableDatabyID(1);
			ResultOfItem netype = (table == null) ? null : table.get(FrameEnv.OUTPUTPARAM_WELCOME);
			if (response.isSuccess && netype != null && !CpeCommonUtils.isNullorEmpty(netype.getValueStr())) {
				FrameEnv.setManufactury(welcomeInfo.getDeviceName());
				response.deviceName = FrameEnv.getNeType();
				return response;
			}
			response.isSuccess = false;
			response.errorcode = CpeErrorCode.ERROR_CODE_NOSUCH_OPERATION_EXCEPTION;
		}
		return response;
	}

	/**
	 * Runs the login operation cmdno (1001, then 10011, 10012 on later tries) with the user's
	 * CPELoginID and CPELoginPW.
	 */
	public ResultData sendLoginCMD(ArrayList<InputParam> request, String cmdno) {
		return sendCMDByCmdName(cmdno, request);
	}

	/**
	 * 2001 to 2008: the password steps of the first login.
	 */
	public ResultData sendLoginCMDType(int cmdNo, ArrayList<InputParam> request) {
		return sendCMDByCmdName(Integer.toString(cmdNo), request);
	}

	/**
	 * 1003: the router's state page; a software version the maker never uses fails it.
	 */
	public ResultData GetTemplete(ArrayList<InputParam> request) {
		ResultData response = sendOperateCMD(1003, request);
		if (response.isSuccess && !FrameEnv.IsVersionCode(FrameEnv.getNeVersion())) {
			response.isSuccess = false;
			response.errorcode = CpeErrorCode.ERROR_CODE_VERSION_FAILURE_EXCEPTION;
		}
		return response;
	}

	/**
	 * Wakes the threads that wait on this object for a template download.
	 */
	public void wakeup() {
		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * Runs a command only for a router whose type is known.
	 */
	public static ResultData sendOperateCMD(int cmdNo, ArrayList<InputParam> request) {
		if (CpeCommonUtils.isNullorEmpty(FrameEnv.getNeType())) {
			return CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_NOTLOGIN_STATE_EXCEPTION);
		}
		return sendCMDByCmdName(Integer.toString(cmdNo), request);
	}

	/**
	 * Runs the operation cmdName of the NE type's template, or of the maker's template when the
	 * type has none.
	 */
	public static ResultData sendCMDByCmdName(String cmdName, ArrayList<InputParam> request) {
		DeviceInfo deviceinfo = getDeviceInfo();
		if (deviceinfo == null) {
			return CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_NO_TEMPLATE);
		}
		OperateInfo operateInfo = deviceinfo.getOperateInfo(cmdName);
		if (operateInfo == null) {
			return CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_NOSUCH_OPERATION_EXCEPTION);
		}
		return runOperate(cmdName, operateInfo, request);
	}

	/**
	 * Turns a value read from the page into the value the screens use, through the conversion
	 * rule of the operation named after the output parameter: a device value becomes its screen
	 * value, and a device text part is replaced by its screen text.
	 */
	public static ResultOfItem convertRealvaluetoUIvalue(String cmdName, ResultOfItem item, OutputParam outputParam) {
		Rule rule = findRule(cmdName, outputParam.getName());
		if (rule == null || item == null) {
			return item;
		}
		item.setValueStr(convert(rule, item.getValueStr()));
		ArrayList<String> list = item.getVlueList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.set(i, convert(rule, list.get(i)));
			}
		}
		return item;
	}

	/**
	 * Turns the result text found on the page into a result code, through the conversion rule of
	 * the operation named after one of its result rules.
	 */
	public static String convertOperationResult(String cmdName, String exactOperationResult, OperationResult operationResult) {
		ArrayList<result> rules = operationResult.getOperationresultrules();
		for (int i = 0; i < rules.size(); i++) {
			Rule rule = findRule(cmdName, rules.get(i).getName());
			if (rule != null) {
				return convert(rule, exactOperationResult);
			}
		}
		return exactOperationResult;
	}

	private static boolean hasWelcomeInfo() {
		for (Serializable info : DeviceCmdManager.hashDevice.values()) {
			if (info instanceof WelcomeInfo) {
				return true;
			}
		}
		return false;
	}

	private static DeviceInfo getDeviceInfo() {
		DeviceInfo deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv.getNeType());
		if (deviceinfo == null) {
			deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv.getManufactury());
		}
		return deviceinfo;
	}

	private static OperateInfo getOperateInfo(String cmdName) {
		DeviceInfo deviceinfo = getDeviceInfo();
		return (deviceinfo == null) ? null : deviceinfo.getOperateInfo(cmdName);
	}

	private static Rule findRule(String cmdName, String name) {
		OperateInfo operateInfo = getOperateInfo(cmdName);
		ConversionRules conversionRules = (operateInfo == null) ? null : operateInfo.getConversionRules();
		if (conversionRules == null || name == null) {
			return null;
		}
		for (Rule rule : conversionRules.getRules()) {
			if (name.equals(rule.getName())) {
				return rule;
			}
		}
		return null;
	}

	private static String convert(Rule rule, String realValue) {
		if (realValue == null) {
			return null;
		}
		for (Value value : rule.getValues()) {
			if (realValue.equals(value.getRealvalue())) {
				return value.getUivalue();
			}
		}
		for (Value value : rule.getValues()) {
			if (!CpeCommonUtils.isNullorEmpty(value.getRealreplacestr()) && realValue.contains(value.getRealreplacestr())) {
				return CpeCommonUtils.replace(realValue, value.getRealreplacestr(),
						value.getUireplacestr() == null ? "" : value.getUireplacestr());
			}
		}
		return realValue;
	}

	/**
	 * Posts the operation's inputs (the caller's value for a screen name, else the template's
	 * default) to its page and reads the reply. Inputs marked save are kept in FrameEnv, where the
	 * posts read the login name and password from. An input named (Content) makes the post a text
	 * body.
	 */
	private static ResultData runOperate(String cmdName, OperateInfo operateInfo, ArrayList<InputParam> request) {
		ArrayList<InputParam> inputs = new ArrayList<InputParam>();
		boolean textBody = false;
		if (operateInfo.getInputParam() != null) {
			for (InputParam templateParam : operateInfo.getInputParam()) {
				InputParam input = new InputParam();
				input.CopyParam(templateParam);
				if (request != null) {
					for (InputParam param : request) {
						if (param != null && param.paramUIName != null && param.paramUIName.equals(input.paramUIName)) {
							input.defaultvalue = param.defaultvalue;
						}
					}
				}
				if (input.isSave()) {
					FrameEnv.addEnvParam(input.getParamName(), input.defaultvalue);
				}
				if ("(Content)".equalsIgnoreCase(input.getParamName())) {
					textBody = true;
				}
				inputs.add(input);
			}
		}

		String url = "http://" + FrameEnv.getIP() + operateInfo.getRequestURL();
		HttpResultData httpResultData = textBody ? HttpDoPost.doHttpTextPost(url, inputs, operateInfo)
				: HttpDoPost.doHttpPost(url, inputs, operateInfo);
		if (httpResultData == null) {
			return CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_DEVICEBUSY_NOREPLAY_EXCEPTION);
		}
		int status = httpResultData.getHttpStatus();
		if (status == 401 || status == 403) {
			return CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_LOGIN_FAILURE_EXCEPTION);
		}
		if (status != 200 && status != 301 && status != 302) {
			return CpeCommonUtils.setFailedResultData(CpeErrorCode.ERROR_CODE_DEVICEBUSY_NOREPLAY_EXCEPTION);
		}
		String page = (httpResultData.getHttpRetrunStr() == null) ? "" : httpResultData.getHttpRetrunStr();

		ResultData resultData = new ResultData();
		resultData.operate = Integer.parseInt(cmdName);
		resultData.httpPageContent = page;
		resultData.isNeedReboot = "true".equalsIgnoreCase(operateInfo.getIsNeedReboot());
		if (operateInfo.getOutputParam() != null) {
			int tableNo = 0;
			for (Map.Entry<String, ArrayList<OutputParam>> table : operateInfo.getOutputParam().getAllOutputParamTable().entrySet()) {
				tableNo++;
				HttpPaserImpl paser = new HttpPaserImpl();
				HashMap<String, ResultOfItem> tableData = new HashMap<String, ResultOfItem>();
				for (OutputParam outputParam : table.getValue()) {
					tableData = paser.paserHtmlFile(cmdName, page, outputParam);
				}
				int id = tableNo;
				try {
					id = Integer.parseInt(table.getKey());
				} catch (NumberFormatException e) {
				}
				resultData.addTableData(id, tableData);
			}
		}
		resultData.isSuccess = new HttpPaserImpl().paserHtmlOperationResult(cmdName, page, resultData,
				operateInfo.getOperationResult());
		resultData.deviceName = FrameEnv.getNeType();
		resultData.deviceVersion = FrameEnv.getNeVersion();
		return resultData;
	}
}
