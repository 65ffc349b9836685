/*
 * Base class for device-template handling. readTem decrypts a downloaded template file and loads
 * it into the in-memory device table of DeviceCmdManager, two helpers build template-request URLs
 * through UploadUtils, and subclasses supply URL extraction, download and merge. readTem needs a
 * prior download to have placed the file under ParamUtils.downloadDir, and it needs FrameEnv to
 * already know the device type and version.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

import com.evletra.common.DesUtil;
import com.evletra.cpelib.CpeCommonUtils;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.neadapter.DeviceCmdLoader;
import com.evletra.cpelib.neadapter.DeviceCmdManager;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.utils.ParamUtils;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.UploadUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 此类为获取模板的基类，包括模板的根据模板索引获取模板url,下载模板等
 * 
 */
public abstract class IntelligentBasic {

	private String Tag = "IntelligentBasic";

	/**
	 * 读取某一版本的模板
	 * @param fileName: 模板的名字或版本
	 * @return boolean 
	 */
	public boolean readTem(String fileName) {
		Log.d(Tag,
				"读取模板" + fileName + "到内存;" + FrameEnv.getNeType()
						+ ";" + FrameEnv.getNeVersion());
		// Without both the device type and the version, nothing is decrypted or loaded, and the
		// previously loaded table stays as it was.
		if ( CpeCommonUtils.isNullorEmpty(FrameEnv.getNeType()) || CpeCommonUtils.isNullorEmpty(FrameEnv.getNeVersion())) {
			return false;
		}

		// 解密模板
		DesUtil desUtil = new DesUtil();
		InputStream is = desUtil
				.doDecryptFile(new StringBuilder(String.valueOf(ParamUtils.downloadDir)).append(File.separator)
						.append(fileName).toString());
		Log.d(Tag, "解密成功");

		// 解析模板到内存
		boolean flag = false;

		if (is != null) {
			// The existing table is cleared before loading, so if LoadTemplate then fails, the old
			// entries are already gone.
			DeviceCmdManager.hashDevice.clear();
			// 文件到内存
			DeviceCmdLoader loader = new DeviceCmdLoader(is);
			flag = loader.LoadTemplate();
		}
		// Returns false when decryption gave no stream or when loading failed.
		return flag;
	}

	/**
	 * 根据模板返回值构造获取模板的url
	 * @param mapParam 请求参数
	 * @param url  请求url
	 * @return String 
	 */
	protected String getTemUrlJson(ArrayList<NameValuePair> mapParam, String url) {
		return UploadUtils.getInstance().getTemplateUlr(mapParam, url);
	}

	/**
	 * 根据String获取模板url
	 * @param key: templateNo
	 * @param value 版本号
	 * @param url  请求url
	 * @return String
	 */
	protected String getTemUlrJson(String key, String value, String url) {
		// An empty key, value or url stops the call with null instead of building a request.
		// Otherwise the list holds a single key=value pair, the same form that getTemUrlJson
		// accepts.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)
				|| StringUtils.isEmpty(url)) {
			Log.e(Tag, "获取模板的url地址失败");
			return null;
		}
		ArrayList<NameValuePair> mapParam = new ArrayList<NameValuePair>();
		NameValuePair templateNo = new BasicNameValuePair(key, value);
		mapParam.add(templateNo);
		return UploadUtils.getInstance().getTemplateUlr(mapParam, url);
	}

	/**
	 * 根据Json获取模板的url路径
	 * @param responeJson 
	 * @return String 
	 */
	protected abstract String getTemUrl(TemplateResponseEntity responeJson);

	/**
	 * 
	 * 下载模板
	 * @param responseJson
	 * @param downloadDir
	 * @return boolean
	 */
	protected abstract boolean downloadTmp(
			TemplateResponseEntity responseJson, String downloadDir);

	/**
	 * 
	 * 合并模板
	 * @param fileName: 特定模板版本
	 * @param tempPath: 路径
	 * @return boolean
	 */
	protected abstract boolean mergeTem(String fileName, String tempPath);

}
