/*
 * Static string helpers and a builder for failed ResultData objects; replace swaps literal text
 * without regular expressions.
 */
package com.evletra.cpelib;

import com.evletra.os.ResultData;

/**
 * 
 * Class name: CpeCommonUtils
 * 
 */
public class CpeCommonUtils {

	/**
	 * 
	 * 构造方法
	 */
	private CpeCommonUtils() {

	}

	public static boolean isNullorEmpty(String value) {
		if (value == null || value.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces every non-overlapping match left to right: replace("a-b-c","-","+") appends "a+",
	 * then "b+", then the tail "c", giving "a+b+c". With no match, the source itself is returned.
	 */
	public static String replace(String strSource, String strFrom, String strTo) {
		// 如果要替换的字符串为空，则返回原字符串
		if (strSource == null) {
			return null;
		}

		int i = 0;
		if ((i = strSource.indexOf(strFrom, i)) >= 0) {
			char[] cSrc = strSource.toCharArray();
			char[] cTo = strTo.toCharArray();
			int len = strFrom.length();
			StringBuffer buf = new StringBuffer(cSrc.length);
			buf.append(cSrc, 0, i).append(cTo);
			i += len;
			int j = i;

			while ((i = strSource.indexOf(strFrom, i)) > 0) {
				buf.append(cSrc, j, i - j).append(cTo);
				i += len;
				j = i;
			}
			buf.append(cSrc, j, cSrc.length - j);
			return buf.toString();
		}
		return strSource;
	}

	/**
	 * 生成带错误码的失败结果
	 * 
	 * @param errorcode
	 * @return
	 */
	public static ResultData setFailedResultData(int errorcode) {
		ResultData resultData = new ResultData();
		resultData.isSuccess = false;
		resultData.errorcode = errorcode;
		return resultData;
	}

}
