/*
 * Turns the text of device web responses into named result items, following a tree of OutputParam
 * rules, and decides from configured result rules whether an operation succeeded. paserHtmlFile
 * walks the tree: a node with children cuts its text down and passes the cut text to each child,
 * and a leaf picks an extraction routine by its numeric parse type in getTableDataByPaserType.
 * Every leaf result goes into the instance map resultTable, which all calls and recursion levels
 * share, so results pile up for the life of the object. Several routines read global state in
 * FrameEnv (manufacturer, device type), and leaves can write to it. Most failures are caught,
 * printed and turned into FrameEnv's device-error flag rather than thrown.
 */
package com.evletra.cpelib.interaction.httpprocessor;

import com.evletra.cpelib.CpeCommonUtils;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.OperationResult;
import com.evletra.cpelib.common.OutputParam;
import com.evletra.cpelib.common.result;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.app.AppContext;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpPaserImpl implements IHtmlPaser {
	/**
	 * Shared result map keyed by OutputParam name; paserHtmlFile and doWelcomeHttpProcesse both
	 * return this same object. A leaf whose name is already a key is not extracted again, so the
	 * first stored value for a name wins.
	 */
	private HashMap<String, ResultOfItem> resultTable = new HashMap<String, ResultOfItem>();

	/**
	 * @param cmdName
	 * @param httpContext
	 * @param outputParam
	 *            如果传下来的参数里面有子节点 那么就直接从http中提取子节点，读取完子节点中数据，直接返回.（递归函数）
	 * @return
	 */
	@Override
	public HashMap<String, ResultOfItem> paserHtmlFile(String cmdName, String httpContext, OutputParam outputParam) {
		// Recursive: every level writes into and returns the same resultTable, which is why the
		// return value of the recursive call below is ignored. Any exception at this level stops
		// the remaining work here, sets the device-error flag, and the map is returned with
		// whatever was stored before the failure.
		try {
			String paramName = outputParam.getName();
			ArrayList<OutputParam> subParam = outputParam.getSubParam();
			// A node with no children is a leaf: its value is extracted, adjusted by name, and
			// stored under its name.
			if (subParam.size() == 0 || subParam == null) {
				if (!resultTable.containsKey(outputParam.getName())) {
					// A null item only comes back when getTableDataByPaserType caught an
					// exception, for example a non-numeric parse type; nothing is stored then.
					ResultOfItem item = getTableDataByPaserType(httpContext, outputParam);
					// 针对为空情况
					if (item == null) {
						return resultTable;
					}
					// A longin_type value of exactly "devLink" is stored raw and returned at once,
					// skipping conversion and saving to FrameEnv.
					if (outputParam.getName().equalsIgnoreCase("longin_type") && item.getValueStr().equals("devLink")) {
						resultTable.put(paramName, item);
						return resultTable;
					}
					else if (outputParam.getName().equalsIgnoreCase("MultipleAccess")) {
						if (item.getValueStr().equals("其他用户正在配置")) {
							item.setValueStr("10022");
							resultTable.put(paramName, item);
						}
					}
					else {
						// Conversion to the UI value runs before the welcome_netype checks, so
						// those checks and the saved environment value see the converted text.
						if(outputParam.isNeedConversion())
						{
							item= CmdUtil.convertRealvaluetoUIvalue(cmdName, item, outputParam);
						}
						// A blank or whitespace-only welcome_netype value is not stored at all, so
						// a later call can still fill this name.
						if (outputParam.getName().equalsIgnoreCase("welcome_netype")) {
							if (item.getValueStr() == null || item.getValueStr().trim().equalsIgnoreCase("")) {
								return resultTable;
							}

							resultTable.put(paramName, item);
							// 存储数据
							if (outputParam.isSave() && !item.getValueStr().equals("登录失败")) {

								// Besides the env parameter, a saved device type also becomes
								// FrameEnv's global device type, which
								// extractStringFromHtmlByString and
								// extractStringFromHtmlByPosition check later; the login-failure
								// text is kept in the map but not saved.
								FrameEnv.addEnvParam(outputParam.getName(), item.getValueStr());
								FrameEnv.setNeType(item.getValueStr());
							}
						} else {
							// Every other leaf is stored as extracted (and converted), and copied
							// into FrameEnv when the param is marked for saving.
							resultTable.put(paramName, item);
							// 存储数据
							if (outputParam.isSave()) {
								FrameEnv.addEnvParam(outputParam.getName(), item.getValueStr());
							}
						}
					}
				}
			} else

			{
				// A node with children first narrows the text; each child then searches only
				// inside s, not the whole response.
				String s=null;
				// For the manufacturer tested here with parse type "18", the whole body is passed
				// down with newlines as semicolons, and only when start is "nostart"; otherwise
				// the children get an empty string.
				if("TENDA".equals(FrameEnv.getManufactury())&&"18".equals(outputParam.getParseType()))
				{
					s=this.extracttendaStringFromHtmlByString(httpContext, outputParam);
				}
				else
					//如果有子节点就先截取子节点
				 s = this.extractStringFromHtmlByString(httpContext, outputParam);
				// Any other parent uses its start and end markers as a cut. Example: start
				// "<table>" and end "</table>" give every child only the table body.
				int size = subParam.size();
				// Children run in list order against the same shared map, so if two children share
				// a name, the one earlier in the list wins.
				for (int i = 0; i < size; i++) {
					// 递归截取子节点数据
					paserHtmlFile(cmdName, s, subParam.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}

		return resultTable;
	}

	/**
	 * Applies each result rule to the response and writes the numeric outcome to
	 * resultData.errorcode. The return value is true for success. No OperationResult, a null rule
	 * list or an empty rule list all count as success with code 0.
	 */
	@Override
	public boolean paserHtmlOperationResult(String cmdName, String httpContext, ResultData resultData,
			OperationResult operationResult) {
		if (operationResult == null) {
			resultData.errorcode = 0;
			return true;
		}

		String exactOperationResult = null;
		ArrayList<result> operationResults = operationResult.getOperationresultrules();
		if (operationResults == null) {
			resultData.errorcode = 0;
			return true;
		}

		int size = operationResults.size();
		if (size == 0) {
			resultData.errorcode = 0;
			return true;
		}

		// Every rule runs in order and overwrites errorcode, so the last rule decides. The only
		// early exit is the value "10101".
		for (int i = 0; i < size; i++) {

			// The extractor yields "0" when a rule's start or end marker is missing, so a missing
			// marker counts as success.
			exactOperationResult = this.extractOperationResultFromHtml(httpContext, operationResults.get(i));
			if (!CpeCommonUtils.isNullorEmpty(exactOperationResult)) {
				exactOperationResult = exactOperationResult.trim();
				// An empty extraction skips trimming, conversion and the check below, and goes
				// straight to parsing.
				exactOperationResult = CmdUtil.convertOperationResult(cmdName, exactOperationResult, operationResult);
				// 1001的操作结果中包含340G时按成功处理
				if (cmdName.equals("1001")) 
				{
					if (exactOperationResult != null) 
					{
						// For command "1001", any converted result containing "340G" is turned
						// into "0".
						if (exactOperationResult.contains("340G"))
						{
							exactOperationResult = "0";
						}
							
					}
				}
			}
			// A value that is not an integer, such as an empty string or text, leaves errorcode at
			// 0 but sets the device-error flag. Example: "" fails parseInt, so errorcode is 0 and
			// the final check below still returns true.
			int errocode = 0;
			try {
				errocode = Integer.parseInt(exactOperationResult);
			} catch (Exception e) {
				e.printStackTrace();
				FrameEnv.setDeviceError(true);
			}

			resultData.errorcode = errocode;
			// "10101" ends the loop with errorcode 10101 and failure, ignoring any later rules.
			if ("10101".equals(exactOperationResult)) {
				resultData.errorcode = 10101;
				return false;
			}
		}

		// The verdict uses only the last rule's string. Command "1001" succeeds for any non-null
		// value; others succeed only for "" or "0". Example: "3" leaves errorcode 3 and returns
		// false. A null left by conversion also returns false.
		if (exactOperationResult != null) {
			if (cmdName.equals("1001")) {
				return true;
			}
			if (exactOperationResult.equals("") || exactOperationResult.equals("0")) {
				return true;
			}
		}

		return false;
	}

	@Override
	public HashMap<String, ResultOfItem> doWelcomeHttpProcesse(String cmdName, String telnetContext,
			OutputParam outputParam) {
		// Same parsing as paserHtmlFile, writing into the same shared map.
		return this.paserHtmlFile(cmdName, telnetContext, outputParam);
	}

	/**
	 * Maps the parse type text to one extraction routine, then wraps the result by datatype. A
	 * string routine paired with datatype "array" gives an item with a null list, and the reverse
	 * gives a null string. An unknown parse type number reaches default and does the same. A
	 * non-numeric parse type or a null datatype throws; the exception is caught, the device-error
	 * flag is set and null is returned.
	 */
	public ResultOfItem getTableDataByPaserType(String httpContext, OutputParam outputParam) {
		String extractStr = null;
		ArrayList<String> extractArray = null;
		ResultOfItem itemResult = null;
		try {
			int paserType = Integer.parseInt(outputParam.getParseType());
			switch (paserType) {
			case 0: {
				extractStr = this.extractStringFromHtmlByString(httpContext, outputParam);
				break;
			}
			case 1: {
				extractStr = this.extractStringFromHtmlByPosition(httpContext, outputParam);
				break;
			}
			case 2: {
				// 以分隔符为单位读取。
				extractArray = extractArrayFromHtmlByPosition(httpContext, outputParam);
				break;
			}
			case 3: {
				// 二维数组,必须指定起始位置，读取间隔
				extractArray = extractArrayFromHtmlByArrayPosition(httpContext, outputParam);
				break;
			}
			case 4: {
				// 根据Xml节点的获取String
				extractStr = this.extractStringFormHtmlByXmlPosition(httpContext, outputParam);
				break;
			}
			case 5: {
				// 根据Xml节点的获取数组
				extractArray = extractArrayFormHtmlByXmlPosition(httpContext, outputParam);
				break;
			}
			case 6: {
				// 根据Xml节点的获取数组(2)
				extractArray = extractArrayFormHtmlByXmlPositionSecond(httpContext, outputParam);
				break;
			}
			case 7: {
				// 根据分隔符和参数截取Array字符串
				extractArray = extractArrayByJoinArrayData(httpContext, outputParam);
				break;
			}
			case 8: {
				// 根据分隔符和位置截取字符串，不包括分隔符作用下的位置。
				extractStr = extractStringFromHtmlDelimiterByPositionInString(httpContext, outputParam);
				break;
			}
			case 9: {
				extractStr = this.extractOringinStringFromHtmlByPosition(httpContext, outputParam);
				break;
			}
			case 10: {
				extractArray = this.extractArrayFormHtmlNoSplitTrim(httpContext, outputParam);
				break;
			}
			case 11: {
				// 针对无位置的case,以分隔符为单位读取，提取一个Array对象
				extractArray = this.extractArrayFromHtmlNoPositon(httpContext, outputParam);
				break;
			}
			case 12: {
				// 针对Tenda二维数组处理
				extractArray = this.extractArrayFromHtmlByArrayPositionReplaceTenda(httpContext, outputParam);
				break;
			}
			case 13: {
				// 循环截取字符串
				extractArray = this.extractArrayFromHtmlBySecondStart(httpContext, outputParam);
				break;
			}
			case 14: {
				extractArray = this.extractArrayFromHtmlDir615Mac(httpContext, outputParam);
				break;
			}
			case 15: {
				extractArray = this.extractArrayFromHtmlDir615Enable(httpContext, outputParam);
				break;
			}
			case 16: {
				extractArray = this.extractArrayFromHtmlDir615SchedName(httpContext, outputParam);
				break;
			}
			case 17: {
				extractArray = this.extractArrayFromHtmlDir615AddSchedName(httpContext, outputParam);
				break;
			}
			case 18: {
				extractStr = this.extracttendaStringFromHtmlByString(httpContext, outputParam);
				break;
			}
			case 19: {
				//解析形式2
				extractStr = this.extractfirStringFromHtmlByString(httpContext, outputParam);
				break;
			}
			case 20:{
				extractArray = this.extractArrayFromHtmlTotolinkMac(httpContext,outputParam);
				break;
			}
			default:
				break;
			}
			// The datatype compare is case-sensitive: only the exact text "array" builds an array
			// item (kind 1, empty string). Anything else builds a string item (kind 0, no list).
			if (outputParam.getDatatype().equals("array")) {
				itemResult = new ResultOfItem(1, "", extractArray);
			} else {
				itemResult = new ResultOfItem(0, extractStr, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return itemResult;
	}
	/**
	 * totolink的mac地址提取，取每项按分隔符拆分后的第二段
	 */
	private ArrayList<String>extractArrayFromHtmlTotolinkMac(String httpContext,OutputParam outputParam)
	{
		// Collects every start..end block with extractArrayFormHtmlByXmlPosition, splits each
		// block by the delimiter (a regex), and keeps the second piece. Blocks with fewer than two
		// pieces are dropped. Without both start and end, the list stays empty. Example: block
		// "1;aa:bb" with delimiter ";" gives "aa:bb".
		ArrayList<String> extractArray=new ArrayList<String>();
		ArrayList<String> extractArray1=new ArrayList<String>();
		if(!CpeCommonUtils.isNullorEmpty(outputParam.getStart())&&!CpeCommonUtils.isNullorEmpty(outputParam.getEnd()))
			extractArray= extractArrayFormHtmlByXmlPosition(httpContext,outputParam);
		else
		{
			httpContext.toString();
		}
		int size =extractArray.size();
		if(extractArray!=null)
		{
			for (int i = 0; i < size; i++) 
			{
				String strArray =extractArray.get(i).toString();
				String []subData=strArray.split(outputParam.getDelimiter());
				if(subData!=null&&subData.length>1)
				{
					extractArray1.add(subData[1]);
				}
			}
			return extractArray1;
		}
		
		return extractArray1;
		
		
	}
	/**
	 * Removes tabs, CR, LF and every space, then treats start as a regex and keeps capture group 1
	 * of the last match, because each find overwrites it. So the pattern must not rely on spaces
	 * and must have a group. Without a group, group(1) throws, which is caught and gives "" with
	 * the device-error flag set. No match returns "".
	 */
	private String extractfirStringFromHtmlByString(String httpContext,
			OutputParam outputParam) {
		String extractionString = "";
		String paserString = httpContext.toString();
		// 增加过滤空格的处理
		Pattern p = Pattern.compile("\t|\r|\n");
		paserString = p.matcher(paserString).replaceAll("");
		paserString=paserString.replace(" ", "");
		try {
		    Matcher m = Pattern.compile(outputParam.getStart()).matcher(paserString);
		    while(m.find()){
		    	extractionString =m.group(1);
		    }
			//提出的CPESoftwareNo拼接报文中带有-，所以需要进行替换
			if(extractionString.contains("-")&&outputParam.getName().equals("CPESoftwareNo"))
			{
				// Only for CPESoftwareNo: hyphens become underscores, for example "V1-2" becomes
				// "V1_2".
				extractionString = extractionString.replaceAll("-", "_");
			}
			return extractionString;
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return extractionString;
	}

	
	/**
	 * tenda提取
	 * 
	 * @param httpContext
	 * @param outputParam
	 * @return
	 */
	private String extracttendaStringFromHtmlByString(String httpContext,
			OutputParam outputParam) {
		// Returns the whole body with newlines as semicolons only when start is "nostart",
		// compared without case; any other start returns "". Only '\n' is replaced, so '\r' stays
		// in the text.
		String extractionString = "";
		String paserString = httpContext.toString();
		paserString=paserString.replace("\n", ";");
		try {

			if ("nostart".equalsIgnoreCase(outputParam.getStart())) {
				extractionString = paserString;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return extractionString;

	}


	/**
	 * 按序号依次提取计划名称，直到某个序号取不到为止
	 * @param httpContext
	 * @param outputParam
	 * @return
	 */
	private ArrayList<String> extractArrayFromHtmlDir615AddSchedName(
			String httpContext, OutputParam outputParam) 
	{
		// Reads indexed entries 1, 2, 3 ... until one comes back empty. Each pass adds the index
		// to the start and end markers, then resets them to the fixed literals, so the caller's
		// original start and end are used only for index 1. Afterwards outputParam keeps the
		// literals. Spaces in the literals do not matter because extractStringFromHtmlByString
		// removes spaces. Example, pass 2: start becomes the literal plus `2" value="`, and end
		// the literal plus `2`.
		ArrayList<String> extractArray = new ArrayList<String>();
		int prefix = 1;
		boolean Loopflag = true;

		while (Loopflag && !CpeCommonUtils.isNullorEmpty(outputParam.getStart())
				&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd()))
		{
			if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
					&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd()))
			{
				outputParam.setStart(outputParam.getStart()+ String.valueOf(prefix) + "\" value=\"");
				outputParam.setEnd(outputParam.getEnd()+ String.valueOf(prefix));	
				String paserString = extractStringFromHtmlByString(httpContext,
						outputParam);
				outputParam.setStart("<input type=\"hidden\" id=\"sched_name_");
				outputParam.setEnd("\"/><input type=\"hidden\"id=\"start_time_");
				if (!paserString.equals("")) 
				{
					extractArray.add(paserString.trim());
					prefix++;
				} 
				else 
				{
					httpContext.toString();
					Loopflag = false;
				}
			} 
			
		}
		return extractArray;
	}

	/**
	 * Splits the section by the delimiter, then each piece by "/", and keeps the third segment
	 * with quotes removed. Pieces with fewer than three segments are skipped, as are third
	 * segments that are exactly `"` or `Always"`. Example: `a/b/Night"` gives "Night".
	 */
	private ArrayList<String> extractArrayFromHtmlDir615SchedName(
			String httpContext, OutputParam outputParam) 
	{
		String[] arrays = null;
		ArrayList<String> extractArray1 = new ArrayList<String>();
		String paserString;
		if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
				&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd())) 
		{
			paserString = extractStringFromHtmlByString(httpContext, outputParam);
		} else 
		{
			paserString = httpContext.toString();
		}

		if (paserString != null) 
		{
			arrays = paserString.split(outputParam.getDelimiter());
		}

		int size = arrays.length;
		for (int i = 0; i < size; i++) 
		{
			String[] temp_start = arrays[i].split("/");
			if(temp_start.length>2&&!temp_start[2].equals("\"")&&!temp_start[2].equals("Always\""))
			{
				extractArray1.add(temp_start[2].replace("\"", "").trim());
			}
		}
		return extractArray1;
	}

	/**
	 * Both markers are "/", so start and end both point at the first slash, and the substring is
	 * the single character after it. Example: piece `x/1/y` gives "1". Pieces without a slash,
	 * empty ones included, are kept whole. Any result equal to "0" is dropped. A slash at the very
	 * end of a piece throws here; the caller catches it and returns a null item.
	 */
	private ArrayList<String> extractArrayFromHtmlDir615Enable(
			String httpContext, OutputParam outputParam) {
		String[] arrays = null;
		ArrayList<String> extractArray1 = new ArrayList<String>();
		String paserString;
		if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
				&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd())) {
			paserString = extractStringFromHtmlByString(httpContext, outputParam);
		} else {
			paserString = httpContext.toString();
		}

		if (paserString != null) {
			arrays = paserString.split(outputParam.getDelimiter());
		}
		int size = arrays.length;
		String substart="/";
		String subend="/";
		for (int i = 0; i < size; i++) {
			String str = arrays[i];
			str.split("/");
			if(!str.equals(""))
			{
				if(str.contains("/"))
				{			
					int startIndex = str.indexOf(substart.replace(" ", ""));
					int endIndex = str.indexOf(subend.replace(" ", ""));					
					str=str.substring(startIndex+1, endIndex+2);
				}
			}
			if(!str.equals("0"))
			{
				extractArray1.add(str.trim());
			}
		}
		return extractArray1;
	}

	/**
	 * For each piece containing "/", keeps the text between the first `="` and the first "/".
	 * Example: `id="00:1A:2B:3C:4D:5E/x` gives `00:1A:2B:3C:4D:5E`. Pieces without a slash are
	 * kept whole. A piece equal to the fixed all-zero address string on the next check is dropped.
	 */
	private ArrayList<String> extractArrayFromHtmlDir615Mac(
			String httpContext, OutputParam outputParam) {
		String[] arrays = null;
		ArrayList<String> extractArray1 = new ArrayList<String>();
		String paserString;
		if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
				&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd())) 
		{
			paserString = extractStringFromHtmlByString(httpContext, outputParam);
		} else 
		{
			paserString = httpContext.toString();
		}

		if (paserString != null) 
		{
			arrays = paserString.split(outputParam.getDelimiter());
		}
		int size = arrays.length;
		String substart="=\"";
		String subend="/";
		for (int i = 0; i < size; i++) 
		{
			String str = arrays[i];
			if(!str.equals(""))
			{
				if(str.contains("/"))
				{			
					int startIndex = str.indexOf(substart.replace(" ", ""));
					int endIndex = str.indexOf(subend.replace(" ", ""));					
					str=str.substring(startIndex+2, endIndex);
				}
			}
			if(!str.equals("00:00:00:00:00:00"))
			{
				extractArray1.add(str.trim());
			}
		}
		return extractArray1;
	}

	/**
	 * Gathers the text between successive start and end markers, but the first start marker only
	 * anchors the search and adds nothing. Example: start "<tr>", end "</tr>" and three rows give
	 * rows 2 and 3. Both markers are used literally on the unaltered text.
	 */
	private ArrayList<String> extractArrayFromHtmlBySecondStart(
			String httpContext, OutputParam outputParam) {
		ArrayList<String> extractArray = new ArrayList<String>();
		String paserString = httpContext.toString();
		int endIndex = -1;
		int startIndex = -1;
		boolean firsttime=true;
		while (true) {
			try {
				// 获取开始位置
				int everyStartIndex = paserString.indexOf(
						outputParam.getStart(), endIndex + 1);
				if (everyStartIndex != -1) {
					startIndex = everyStartIndex + outputParam.getStart().length();
				} else {
					break;
				}
				// 获取结束位置
				if(firsttime)
				{
					endIndex=startIndex;
					firsttime=false;
					continue;
				}
				 endIndex = paserString.indexOf(
						outputParam.getEnd(), startIndex + 1);
				if (endIndex != -1) {
					extractArray.add(paserString.substring(startIndex, endIndex));
					// endIndex moves to the last character of the end marker, so the next start
					// search (from endIndex + 1) begins right after it.
					endIndex = endIndex + outputParam.getEnd().length() - 1;
				}
				else {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				FrameEnv.setDeviceError(true);
				break;
			}
			// Stops if the positions ever cross, as a guard against searching backwards.
			if (startIndex > endIndex) {
				break;
			}
		}
		return extractArray;
	}

	/**
	 * Removes all single quotes and commas, optionally cuts start..end, splits by the delimiter,
	 * and takes every interval-th piece from a fixed offset. Start serves both as the cut marker
	 * and as the numeric offset, so when both markers are set, start must be digits. Otherwise
	 * parseInt throws, and an empty list is returned with the device-error flag set.
	 */
	private ArrayList<String> extractArrayFromHtmlByArrayPositionReplaceTenda(
			Object httpContext, OutputParam outputParam) {
		String[] arrays = null;
		ArrayList<String> extractArray = new ArrayList<String>();
		//在截取tenda特有slot
		String pasertempString=httpContext.toString().replaceAll("'", "");
		pasertempString=pasertempString.replaceAll(",", "");
		try {
			String paserString;
			if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
					&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd())) {
				paserString = extractStringFromHtmlByString(pasertempString,
						outputParam);
			} else {
				paserString = pasertempString;
			}
			if (paserString != null) {
				arrays = paserString.split(outputParam.getDelimiter());
			}
			int size = arrays.length;
			int startPosition = Integer.parseInt(outputParam.getStart());
			int intervalValue = Integer.parseInt(outputParam.getPosition());
			// Produces size / interval entries at indexes interval*i + offset. Example: 6 pieces,
			// interval 3, offset 1 give indexes 1 and 4. With offset 3, index 6 is out of range:
			// the exception is caught and the list so far (one entry) is returned with the
			// device-error flag set.
			for (int i = 0; i < size / intervalValue; i++) {
				int realPosition = intervalValue * i + startPosition;
				String str = arrays[realPosition];
				if (!str.equals(""))
				{
					if (str.contains("\"")) {
						str = str.replaceAll("\"", "");
					}
				}
				extractArray.add(str.trim());
			}
			return extractArray;
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return extractArray;
	}

	/**
	 * Always splits on commas, whatever the delimiter. It joins the pieces from start to end
	 * inclusive, each followed by a comma, and skips an index whose decimal text occurs anywhere
	 * in the delimiter string. Example: start 0, end 3, delimiter "2" and pieces a,b,c,d give
	 * "a,b,d,". A null start or end returns "". An index past the array throws to the caller,
	 * which returns a null item.
	 */
	private String extractStringFromHtmlDelimiterByPositionInString(
			String httpContext, OutputParam outputParam) {
		String extractionString = "";
		String[] arrays = null;		
		String paserString = httpContext.toString();
		arrays = paserString.split(",");
		String strDelimiter=outputParam.getDelimiter();
		if (outputParam.getStart() != null&&outputParam.getEnd()!=null) {
			int start = Integer.parseInt(outputParam.getStart());			
			int end=Integer.parseInt(outputParam.getEnd());
			for(int index=start;index<=end;index++)
			{
				if(!strDelimiter.contains(""+index))
				{
					extractionString=extractionString+arrays[index]+",";
				}
			}
			return extractionString;
		}
		return extractionString;
	}

	/**
	 * Builds size / interval groups. Group i joins pieces start+interval*i through end+interval*i
	 * with no separator, then removes quotes. Example: pieces a..f, start 0, end 1, interval 3
	 * give "ab" and "de". If end is past the piece count, every group is "". Later groups that run
	 * past the array throw to the caller.
	 */
	private ArrayList<String> extractArrayByJoinArrayData(String httpContext,
			OutputParam outputParam) {
		String[] arrays = null;
		ArrayList<String> extractArray = new ArrayList<String>();
		String paserString = httpContext.toString();
		if (paserString != null) {
			arrays = paserString.split(outputParam.getDelimiter());
		}
		int size = arrays.length;
		int startPosition = Integer.parseInt(outputParam.getStart());
		int endPosition = Integer.parseInt(outputParam.getEnd());
		int intervalValue = Integer.parseInt(outputParam.getPosition());
		for (int i = 0; i < size / intervalValue; i++) {
			String setupData = "";
			int realPosition = endPosition + intervalValue * i;
			int startloop = startPosition + intervalValue * i;
			if (endPosition <= size) {
				for (int j = startloop; j <= realPosition; j++) {
					setupData += arrays[j];
				}
			}
			if (!setupData.equals(""))
			{
				if (setupData.contains("\"")) {
					setupData = setupData.replaceAll("\"", "");
				}
			}
			extractArray.add(setupData);
		}
		return extractArray;
	}

	/**
	 * Core marker cut used by most routines. Tabs, CR, LF and spaces are removed from the text,
	 * and spaces from both markers. It returns the text after the first start marker up to the
	 * next end marker. The end search begins one character past the start marker, so an end marker
	 * right after it is skipped and a later one is used. Either marker missing returns "".
	 */
	private String extractStringFromHtmlByString(Object httpContext,
			OutputParam outputParam) {
		String extractionString = "";
		String paserString = httpContext.toString();
		// 增加过滤空格的处理
		Pattern p = Pattern.compile("\t|\r|\n");
		paserString = p.matcher(paserString).replaceAll("");
		paserString=paserString.replace(" ", "");
		//选择请求报文后开始提取报文页面数据
		if(AppContext.getInstance().isReady()){				
			//如果是netcore设备进行特殊处理
			if("NETCORE".equals(FrameEnv.getManufactury())&&!"NI360".equals(FrameEnv.getNeType())&&!"Q3".equals(FrameEnv.getNeType())) 
			{
				// For the manufacturer tested here, except the two device types named, double
				// quotes become single quotes once the app context is ready. The markers below get
				// the same swap, so markers written with either quote still match.
				paserString=paserString.replace("\"", "'");
			}			
		}
	
		try {
			//增加CPESoftwareNo的提取规则，提取的的netcore开头的版本号
			if("NETCORE".equals(FrameEnv.getManufactury())&&outputParam.getName().equalsIgnoreCase("CPESoftwareNo")) 
			{
				int start = 0;
				String paserstringtemp;
				if (outputParam.getStart() != null) 
				{
					paserstringtemp= outputParam.getStart().replace(" ", "");
					start = paserString.indexOf(paserstringtemp.replace("\"", "'"));	
					if(start==-1)
					{
						start=paserString.indexOf(paserstringtemp.replace("'", "\""));	
					}
				}
				// 开始位置不为-1后再提取结束标识
				if (start != -1) {
					int end = 0;
					if (outputParam.getEnd() != null && start != -1) {
						end = paserString.indexOf(
								outputParam.getEnd().replace(" ", ""),
								outputParam.getStart().replace(" ", "").length()
										+ start + 1);
					}
					if (end != -1) {
						extractionString = paserString.substring(outputParam.getStart().replace(" ", "").length() + start, end);
					}
					if(extractionString.contains("-"))
					{
						extractionString = extractionString.replaceAll("-", "_");
					}
				}
				
			if(extractionString!=null&&((extractionString.contains("netcore"))||extractionString.contains("NETCORE")))
			{
				return extractionString;
			}
			}			

			// General path: a null start searches from index 0. The marker length added to start
			// is taken after the same space and quote edits as the search, so the substring begins
			// right after the matched marker.
			int start = 0;
			if (outputParam.getStart() != null) 
			{
				//如果是netcore设备进行特殊处理
				if("NETCORE".equals(FrameEnv.getManufactury())&&!"NI360".equals(FrameEnv.getNeType())&&!"Q3".equals(FrameEnv.getNeType())) {
					start = paserString.indexOf(outputParam.getStart().replace(" ", "").replace("\"", "'"));
				}else{
				start = paserString.indexOf(outputParam.getStart().replace(" ", ""));
				}
				
			}
			// 开始位置不为-1后再提取结束标识
			if (start != -1) {
				int end = 0;
				if (outputParam.getEnd() != null && start != -1) {
					//如果是netcore设备进行特殊处理
					if("NETCORE".equals(FrameEnv.getManufactury())&&!"NI360".equals(FrameEnv.getNeType())&&!"Q3".equals(FrameEnv.getNeType())) {
						end = paserString.indexOf(outputParam.getEnd().replace(" ", "").replace("\"", "'"),
								outputParam.getStart().replace(" ", "").replace("\"", "'").length()
								+ start + 1);
					}else{
				    end = paserString.indexOf(
							outputParam.getEnd().replace(" ", ""),
							outputParam.getStart().replace(" ", "").length()
									+ start + 1);
					}
				}

				if (end != -1) {
					//如果是netcore设备进行特殊处理
					if("NETCORE".equals(FrameEnv.getManufactury())&&!"NI360".equals(FrameEnv.getNeType())&&!"Q3".equals(FrameEnv.getNeType())) {
				    extractionString = paserString.substring(outputParam.getStart().replace(" ", "").replace("\"", "'").length() + start, end);
					}else{
						extractionString = paserString.substring(outputParam.getStart().replace(" ", "").length() + start, end);
					}
				}
				//提出的CPESoftwareNo和WelcomeNetype拼接报文中带有-，所以需要进行替换
				if(extractionString.contains("-")&&(outputParam.getName().equals("CPESoftwareNo")||outputParam.getName().equals("welcome_netype")))
				{
					extractionString = extractionString.replaceAll("-", "_");
				}
		}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}

		return extractionString;
	}

	/**
	 * Optionally cuts start..end, splits by the delimiter (a regex), then picks a piece by
	 * position. "N" takes piece N with quotes removed. "N.M" takes piece N, then its character M.
	 * Example: pieces ["x", "\"abc\""] with "1.2" give "c", and with "1" give "abc". An empty
	 * section returns "". A piece index past the end leaves "".
	 */
	private String extractStringFromHtmlByPosition(Object httpContext,
			OutputParam outputParam) {
		String extractStr = "";
		try {
			String[] arrays = null;
			String paserString;
			//获取主请求
			if(!outputParam.getStart().equals("")&&!outputParam.getEnd().equals(""))
			{
				paserString = extractStringFromHtmlByString(httpContext, outputParam);
			}
			else
			{
			paserString = httpContext.toString();
			}
			// 如果访问出现异常，不解析数据
			if(CpeCommonUtils.isNullorEmpty(paserString))
			{
				return "";
			}
			if (paserString != null) {
				arrays = paserString.split(outputParam.getDelimiter());
			}
			boolean isgetcpesoftwareno=false;
			//TP-LINK设备取包含Build的字段作为CPESoftwareNo
			if("TPLINK".equals(FrameEnv.getManufactury())&&outputParam.getName().equalsIgnoreCase("CPESoftwareNo"))
			{
				// For the manufacturer tested here, the last piece containing "Build" becomes
				// CPESoftwareNo, and position is ignored.
				if(arrays!=null&&arrays.length>0)
				for (int i = 0; i < arrays.length; i++) 
				{
					if(arrays[i]!=null&&arrays[i].contains("Build"))
					{
						extractStr=arrays[i];
						if(extractStr.contains("\""))
						{
							extractStr=extractStr.replaceAll("\"", "");
						}
						isgetcpesoftwareno=true;
					}
				}
				
			}
			if(!isgetcpesoftwareno)
			{
				int position = -1;
				String strPosition = outputParam.getPosition();
				String[] strPos = strPosition.split("\\.");

				if (strPos != null && strPos.length >= 2) {
					int intPosition = Integer.parseInt(strPos[0]);

					position = Integer.parseInt(strPos[1]);
					if (arrays.length > intPosition) {
						extractStr = arrays[intPosition];
						if (extractStr.contains("\"")) {
							extractStr = extractStr.replaceAll("\"", "");
						}
						if (position != -1) {
							// A character index past the piece's end throws here. Because
							// extractStr already holds the whole piece, the catch returns that
							// piece (trimmed) and sets the device-error flag.
							extractStr = String.valueOf(extractStr.charAt(position));
						}
					}
				} else {
					int currentposition = Integer.parseInt(strPosition);
					if (arrays.length > currentposition) {
						extractStr = arrays[currentposition];
						if (extractStr.contains("\"")) {
							extractStr = extractStr.replaceAll("\"", "");
						}
					}
					if (!extractStr.equals("")) 
					{
						if (extractStr.contains("\"")) 
						{
							extractStr = extractStr.replaceAll("\"", "");
						}
					}
				}
			}
			// For this one device type, any CPESoftwareNo not containing the first fixed version
			// string is replaced by the second fixed string.
			if(FrameEnv.getNeType().equalsIgnoreCase("WR2041N")&&outputParam.getName().equalsIgnoreCase("CPESoftwareNo"))
			{
				if(!extractStr.contains("3.15.34Build130823Rel.57853n"))
				{
					extractStr="3.13.7Build120910Rel.43343n";
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		extractStr = extractStr.trim();		
		return extractStr;
	}

	/**
	 * Same position rules as extractStringFromHtmlByPosition, but always on the whole text: no
	 * marker cut, no manufacturer override, no device-type replacement. Any failure returns "" or
	 * the part built so far, trimmed, with the device-error flag set.
	 */
	private String extractOringinStringFromHtmlByPosition(Object httpContext,
			OutputParam outputParam) {
		String extractStr = "";
		try {
			String[] arrays = null;
			String paserString = httpContext.toString();
			// 如果访问出现异常，不解析数据
			if(CpeCommonUtils.isNullorEmpty(paserString))
			{
				return "";
			}
			if (paserString != null) {
				arrays = paserString.split(outputParam.getDelimiter());
			}

			int position = -1;
			String strPosition = outputParam.getPosition();
			String[] strPos = strPosition.split("\\.");

			if (strPos != null && strPos.length >= 2) {
				int intPosition = Integer.parseInt(strPos[0]);

				position = Integer.parseInt(strPos[1]);
				if (arrays.length > intPosition) {
					extractStr = arrays[intPosition];
					if (extractStr.contains("\"")) {
						extractStr = extractStr.replaceAll("\"", "");
					}
					if (position != -1) {
						extractStr = String.valueOf(extractStr.charAt(position));
					}
				}
			} else {
				int currentposition = Integer.parseInt(strPosition);
				if (arrays.length > currentposition) {
					extractStr = arrays[currentposition];
					if (extractStr.contains("\"")) {
						extractStr = extractStr.replaceAll("\"", "");
					}
				}
				if (!extractStr.equals("")) 
				{
					if (extractStr.contains("\"")) 
					{
						extractStr = extractStr.replaceAll("\"", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}

		return extractStr.trim();
	}

	/**
	 * Splits the section into raw pieces, keeping quotes and spaces inside them. Only the empty
	 * string counts as an unset marker here, so a null start or end still leads to the marker cut.
	 */
	private ArrayList<String> extractArrayFromHtmlByPosition(
			Object httpContext, OutputParam outputParam) {
		ArrayList<String> extractList = new ArrayList<String>();
		try {
			String paserString;
			if(!"".equals(outputParam.getStart())&&!"".equals(outputParam.getEnd()))
			{
				paserString = extractStringFromHtmlByString(httpContext,
					outputParam);
			}
			else
			{
				paserString = httpContext.toString();
			}

			if (paserString != null) {
				String[] paserStringaArray = paserString.split(outputParam
						.getDelimiter());
				for (int i = 0; i < paserStringaArray.length; i++) {
					extractList.add(paserStringaArray[i]);
				}
				return extractList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return extractList;
	}

	/**
	 * 以分割符来解析，没有Position
	 * 
	 * @param httpContext
	 * @param outputParam
	 * @return
	 */
	private ArrayList<String> extractArrayFormHtmlNoSplitTrim(
			Object httpContext, OutputParam outputParam) {
		// Cuts start..end with the markers used as given. Only tabs, CR and LF are removed, so
		// spaces must match exactly. Pieces are not trimmed. A missing marker leaves "", which
		// splits into a list with one empty string.
		String extractionString = "";
		ArrayList<String> extractList = new ArrayList<String>();
		// 假设httpContext是String类型。
		String paserString = httpContext.toString();
		// 增加过滤空格的处理
		Pattern p = Pattern.compile("\t|\r|\n");
		paserString = p.matcher(paserString).replaceAll("");

		try {
			int start = 0;
			if (outputParam.getStart() != null) {
				start = paserString.indexOf(outputParam.getStart());
			}
			// 开始位置不为-1后再提取结束标识
			if (start != -1) {
				int end = 0;
				if (outputParam.getEnd() != null && start != -1) {
					end = paserString.indexOf(outputParam.getEnd(),
							outputParam.getStart().length() + start + 1);
				}

				if (end != -1) {
					extractionString = paserString.substring(outputParam
							.getStart().length()
							+ start, end);
				}
			}

			if (extractionString != null) {
				String[] paserStringaArray = extractionString.split(outputParam
						.getDelimiter());
				for (int i = 0; i < paserStringaArray.length; i++) {
					extractList.add(paserStringaArray[i]);
				}
				return extractList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return extractList;
	}

	private ArrayList<String> extractArrayFromHtmlByArrayPosition(
			Object httpContext, OutputParam outputParam) {
		// Same offset and interval picking as the quote-and-comma-removing variant above, without
		// that removal. Example: pieces a,1,b,2 with offset 0 and interval 2 give "a" and "b". The
		// start value again doubles as the cut marker and the offset.
		String[] arrays = null;
		ArrayList<String> extractArray = new ArrayList<String>();
		try {
			String paserString;
			if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
					&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd())) {
				paserString = extractStringFromHtmlByString(httpContext,
						outputParam);
			} else {
				paserString = httpContext.toString();
			}
			if (paserString != null) {
				arrays = paserString.split(outputParam.getDelimiter());
			}
			int size = arrays.length;
			int startPosition = Integer.parseInt(outputParam.getStart());
			int intervalValue = Integer.parseInt(outputParam.getPosition());
			for (int i = 0; i < size / intervalValue; i++) {
				int realPosition = intervalValue * i + startPosition;
				String str = arrays[realPosition];
				if (!str.equals(""))
				{
					if (str.contains("\"")) {
						str = str.replaceAll("\"", "");
					}
				}
				extractArray.add(str.trim());
			}
			return extractArray;
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return extractArray;
	}

	/**
	 * 针对UnionIp等没有规律的，或者说固定的位置的数据进行解析。
	 * 
	 * @param httpContext
	 * @param outputParam
	 * @return
	 */
	private ArrayList<String> extractArrayFromHtmlNoPositon(
			Object httpContext, OutputParam outputParam) {
		// Keeps every piece of the section, with quotes removed and trimmed; empty pieces stay as
		// "".
		String[] arrays = null;
		ArrayList<String> extractArray = new ArrayList<String>();
		try {
			String paserString;
			if (!CpeCommonUtils.isNullorEmpty(outputParam.getStart())
					&& !CpeCommonUtils.isNullorEmpty(outputParam.getEnd())) {
				paserString = extractStringFromHtmlByString(httpContext,
						outputParam);
			} else {
				paserString = httpContext.toString();
			}
			if (paserString != null) {
				// An empty string is an empty list, not one empty piece.
				arrays = paserString.isEmpty() ? new String[0] : paserString.split(outputParam.getDelimiter());
			}
			int size = arrays.length;
			for (int i = 0; i < size; i++) {
				String str = arrays[i];
				if (!str.equals(""))
				{
					if (str.contains("\"")) {
						str = str.replaceAll("\"", "");
					}
				}
				extractArray.add(str.trim());
			}
			return extractArray;
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return extractArray;
	}

	private ArrayList<String> extractArrayFormHtmlByXmlPositionSecond(
			Object httpContext, OutputParam outputParam) {
		// Like extractArrayFormHtmlByXmlPosition, but each block keeps only the text after its
		// last single quote. Example: block `var a='10` gives "10". Empty results are not added,
		// and then endIndex is not moved past the end marker; the next start search still begins
		// after its first character.
		ArrayList<String> extractList = new ArrayList<String>();
		String paserString = httpContext.toString();
		int startIndex = -1;
		int endIndex = -1;
		while (true) {
			try {
				// 获取开始位置
				int everyStartIndex = paserString.indexOf(
						outputParam.getStart(), endIndex + 1);
				if (everyStartIndex != -1) {
					startIndex = everyStartIndex + outputParam.getStart().length();
				} else {
					break;
				}
				// 获取结束位置
				endIndex = paserString.indexOf(outputParam.getEnd(),
						startIndex + 1);
				if (endIndex != -1) {
					String temp = paserString.substring(startIndex, endIndex);
					int index = temp.lastIndexOf("'");
					if (index >= 0) {
						temp = temp.substring(index + 1, temp.length());
					}
					if (!temp.equals("")) {
						extractList.add(temp);
						endIndex = endIndex + outputParam.getEnd().length() - 1;
					}

				} else {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				FrameEnv.setDeviceError(true);
				break;
			}
		}
		return extractList;
	}

	private ArrayList<String> extractArrayFormHtmlByXmlPosition(
			Object httpContext, OutputParam outputParam) {
		// Collects the text between each start marker and the next end marker. The search resumes
		// after the end marker, and the markers are used literally on the unaltered text. Example:
		// "<v>1</v><v>2</v>" gives "1" and "2". The end search starts one character after the
		// content begins, so an empty block pairs with a later end marker.
		ArrayList<String> extractList = new ArrayList<String>();
		String paserString = httpContext.toString();
		int startIndex = -1;
		int endIndex = -1;
		while (true) {
			try {
				// 获取开始位置
				int everyStartIndex = paserString.indexOf(
						outputParam.getStart(), endIndex + 1);
				if (everyStartIndex != -1) {
					startIndex = everyStartIndex + outputParam.getStart().length();
				} else {
					break;
				}
				// 获取结束位置
				endIndex = paserString.indexOf(outputParam.getEnd(),
						startIndex + 1);
				if (endIndex != -1) {
					extractList.add(paserString.substring(startIndex, endIndex));
					endIndex = endIndex + outputParam.getEnd().length() - 1;
				} else {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				FrameEnv.setDeviceError(true);
				break;
			}
			if (startIndex > endIndex) {
				break;
			}
		}
		return extractList;
	}

	/***
	 * 从String中提取String，主要针对Xml形式返回值的应用
	 */
	private String extractStringFormHtmlByXmlPosition(String httpContext,
			OutputParam outputParam) {
		String paserString;
		try {
			// With both markers non-empty (null counts as set), this delegates to the stripping
			// cut. Otherwise both are searched from the start of the text. Since indexOf("") is 0,
			// start "" with end "</a>" returns everything before the first "</a>".
			if(!"".equals(outputParam.getStart())&&!"".equals(outputParam.getEnd()))
			{
				return extractStringFromHtmlByString(httpContext,
						outputParam);
			}
			else
			{
				paserString = httpContext;
			}
		
			// 获取开始位置
			int everyStartIndex = paserString.indexOf(outputParam.getStart());
			// 获取结束位置
			int endIndex = paserString.indexOf(outputParam.getEnd());
			if (everyStartIndex != -1 && endIndex != -1) {
				return paserString.substring(everyStartIndex + outputParam.getStart().length(), endIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
		return "";
	}

	private String extractOperationResultFromHtml(String httpContext,
			result operationResult) {
		// "0" is the default, so a null rule or a missing start or end marker reads as success.
		String extractionString = "0";
		if (operationResult == null) {
			return extractionString;
		}
		String paserString = httpContext;
		// 增加过滤空格的处理
		Pattern p = Pattern.compile("\t|\r|\n");
		// Only tabs, CR and LF are removed here, not spaces, so result markers must match the
		// response's spacing. Example: `<code>5</code>` with those markers gives "5".
		paserString = p.matcher(paserString).replaceAll("");
		try {

			int start = 0;
			if (operationResult.getStart() != null) {
				start = paserString.indexOf(operationResult.getStart());
			}
			// 开始位置不为-1后再提取结束标识
			if (start != -1) {
				int end = 0;
				if (operationResult.getEnd() != null && start != -1) {
					end = paserString.indexOf(operationResult.getEnd(),
							operationResult.getStart().length() + start + 1);
				}
				if (end != -1) {
					extractionString = paserString.substring(operationResult
							.getStart().length()
							+ start, end);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}

		return extractionString;
	}

}
