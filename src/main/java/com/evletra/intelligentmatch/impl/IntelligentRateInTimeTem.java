/*
 * Finds a real-time rate display function template for the router and folds it into the common
 * template file. validate either renames the common file when there are no candidates or hands off
 * to match, which asks run for a usable template. run walks the candidate list, fetching each
 * template's URL through getTemUrl, downloading it with downloadTmp, loading it with readTem and
 * checking it against the device. match then merges the chosen file into the common one and
 * renames the result to record what was added.
 */
package com.evletra.intelligentmatch.impl;

import com.evletra.common.Constant;
import com.evletra.common.Logger;
import com.evletra.cpelib.FrameEnv;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.utils.DownloadUtils;
import com.evletra.intelligentmatch.utils.FileUtils;
import com.evletra.intelligentmatch.utils.ParamUtils;
import com.evletra.intelligentmatch.utils.ReportUtils;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IntelligentRateInTimeTem extends IntelligentBasic {

	@Override
	protected String getTemUrl(TemplateResponseEntity theBest) {
		return getNetRateInTimeShowTemUrl(theBest.getRtSpeedTemNo());
	}

	@Override
	protected boolean downloadTmp(TemplateResponseEntity theBest,String downloadTemplateUrl) {
		return DownloadUtils.getInstance().download(
				DownloadUtils.getInstance().getNetRateInTimeShowFilePath(downloadTemplateUrl),downloadTemplateUrl);
	}

	@Override
	protected boolean mergeTem(String commTemPath, String funcTemPath) {
		return Utils.mergeTem(commTemPath, funcTemPath);
	}

	/**
	 * With no candidates, a lonely call returns fileName unchanged, while otherwise the file is
	 * renamed with "0" appended so its name shows that no rate template was added; a failed rename
	 * yields null. An empty result from match shows a toast and is still returned as is.
	 */
	public String validate(String fileName, String funcTempNo,
			List<String> functionTemList, boolean isLonely) {
		String newFileName = null;
		if (functionTemList == null || functionTemList.size() < 1) {
			if(isLonely){
				return fileName;
			}
			String oldFilePath = Utils.getFilePath(fileName);
			newFileName = Utils.addFileName(fileName, "0");
			String newFilePath = Utils.getFilePath(newFileName);
			if(!Utils.modifyName(oldFilePath, newFilePath)){
				newFileName = null;
			}
			Logger.d("没有进行实时速率智能匹配，新文件名称："+newFileName);
			return newFileName;
		}
		Logger.d("开始实时速率智能匹配");
		newFileName = match(fileName, funcTempNo, functionTemList, isLonely);
		Logger.d("实时速率智能匹配文件名1："+newFileName);
		if (StringUtils.isEmpty(newFileName)) {
			Constant.showTextToast("实时速率智能匹配出现异常，结束智能匹配");
		}
		return newFileName;
	}

	/**
	 * 匹配实时速率功能模板
	 * 
	 * @param commTemPath
	 * @param funcTempNo
	 * @param functionTemList
	 * @return 如果成功返回修改后的文件名称，否则返回null
	 */
	private String match(String commTemPath, String funcTempNo,
			List<String> functionTemList, boolean isLonely) {
		String newCommTemName = null;
		String newCommTemPath = null;
		String commTemName = null;
		if (StringUtils.isEmpty(commTemPath)
				|| functionTemList == null) {
			return newCommTemName;
		}
		String netRateTemName = run(functionTemList, funcTempNo);
		// Despite its name, commTemName holds the full path from Utils.getFilePath and is the
		// rename source in both outcomes below.
		commTemName = Utils.getFilePath(commTemPath);
		// No usable template: a lonely call renames the file to its own name, otherwise "0" is
		// appended, matching the empty-list case in validate.
		if (StringUtils.isEmpty(netRateTemName)) {
			Logger.d("实时速率模板匹配失败");
			if(isLonely){
				newCommTemName = commTemPath;
			}else{
				newCommTemName = Utils.addFileName(commTemPath, "0");
			}
			newCommTemPath = Utils.getFilePath(newCommTemName);
			if(!Utils.modifyName(commTemName, newCommTemPath)){
				newCommTemName = null;
			}
			return newCommTemName;
		} else {
			Logger.d("实时速率模板匹配成功");
			Logger.d("是否进行单独匹配"+isLonely);
			boolean isMerge = false;
			// Lonely merges work on full paths, while Utils.mergeTemAccordToName is given the bare
			// names to resolve itself.
			if(isLonely){
				isMerge =  Utils.mergeTem(Utils.getFilePath(commTemPath),
						Utils.getFilePath(netRateTemName));
			}else{
				isMerge =  Utils.mergeTemAccordToName(commTemPath,netRateTemName);
			}
			if (isMerge) {
				Logger.d("是否合并成功"+isMerge);
				Logger.d("合并模板与实时速率模板成功");
				// The suffix taken from the rate template's name becomes part of the new common
				// file name, so an empty suffix aborts with null before any rename.
				String theAdded = Utils.getLastAccordingToTemName(netRateTemName);
				Logger.d("修改合并后模版的名称" + theAdded);
				if (StringUtils.isEmpty(theAdded)) {
					Logger.d("实时速率模板号获取为空");
					return null;
				}
				if(isLonely){
					newCommTemName = Utils.getModifyRateInTimeShowTemName(commTemPath, theAdded);
					if (StringUtils.isEmpty(newCommTemName)) {
						return null;
					}
				}else{
					newCommTemName = Utils.addFileName(commTemPath, theAdded);
				}
				newCommTemPath = Utils.getFilePath(newCommTemName);
			}
		}
		// After a successful merge the common file is renamed to the suffixed name, and null is
		// returned if that rename fails.
		if(!Utils.modifyName(commTemName, newCommTemPath)){
			newCommTemName = null;
		}
		return newCommTemName;
	}

	/**
	 * 对于实时速率显示功能模版
	 * 
	 * @param functionTemList
	 * @param funcTempNo
	 * @return 返回模板文件在内存卡中的文件名称
	 */
	private String run(List<String> functionTemList, String funcTempNo) {
		String url = null;
		String rateInTimeShowName = null;
		// Reorders the caller's list in place: the requested template goes first, and on a network
		// element type containing "2041" TP6 is then moved ahead of it, so [A, TP6, B] with
		// funcTempNo B becomes [B, A, TP6] and then [TP6, B, A].
		if (!StringUtils.isEmpty(funcTempNo)
				&& functionTemList.contains(funcTempNo)) {
			functionTemList.remove(funcTempNo);
			functionTemList.add(0, funcTempNo);
		}
		if(FrameEnv.getNeType().contains("2041")&&functionTemList.contains("TP6")){
			functionTemList.remove("TP6");
			functionTemList.add(0, "TP6");
		}
		int length = functionTemList.size();
		for (int i = 0; i < length; i++) {
			String temNo = functionTemList.get(i);
			if (StringUtils.isEmpty(temNo)) {
				continue;
			}
			Logger.d("验证功能模板：" + temNo);
			TemplateResponseEntity tempEntity = new TemplateResponseEntity();
			tempEntity.setRtSpeedTemNo(temNo);
			url = getTemUrl(tempEntity);
			// A missing URL, a failed download or a failed read ends the whole search with null
			// instead of trying the next candidate; only a failed device check moves on to the
			// next one.
			if (StringUtils.isEmpty(url)) {
				Logger.d("获取到实时速率模板的url地址为null");
				return rateInTimeShowName;
			} else {
				Logger.d("实时速率模板" + temNo + "url=" + url);
			}

			if (!downloadTmp(tempEntity, url)) {
				Logger.d("下载模板" + tempEntity.getRtSpeedTemNo() + "失败");
				ReportUtils.FailToGetNetRateTemplate(url);
				return rateInTimeShowName;
			}

			String fileName = DownloadUtils.getInstance()
					.getNetRateInTimeShowFileName(url);
			if (!super.readTem(fileName)) {
				Logger.d("读取实时速率模板到内存失败");
				ReportUtils.FailToReadNetRateInTimeShowTem(fileName);
				return rateInTimeShowName;
			}
			// For these two manufacturers the first readable template is accepted without checking
			// it against the device.
			if ("TENDA".equals(FrameEnv.getManufactury())
					|| "NETCORE".equals(FrameEnv.getManufactury())) {
				ParamUtils.isStartFunction = false;
				Logger.d("isStartSpeedControl=" + ParamUtils.isStartFunction);
				rateInTimeShowName = fileName;
				return rateInTimeShowName;
			}
			// ParamUtils.isStartFunction is set only while the device check runs and is cleared on
			// both outcomes; a rejected template's downloaded file is deleted before the next
			// candidate is tried.
			ParamUtils.isStartFunction = true;
			if (!IntelligentTask.validateNetRateInTimeShow(tempEntity.getRtSpeedTemNo())) {
				Logger.d("验证模板" + tempEntity.getRtSpeedTemNo() + "失败");
				FileUtils.deleteFile(ParamUtils.downloadDir + File.separator
						+ fileName);
				ParamUtils.isStartFunction = false;
				continue;
			}else{
				ParamUtils.isStartFunction = false;
				Logger.d("isStartSpeedControl=" + ParamUtils.isStartFunction);
				rateInTimeShowName = fileName;
				return rateInTimeShowName;
			}
		}
		return rateInTimeShowName;
	}

	/**
	 * 获取实时速率显示功能模版
	 * 
	 * @param temNo
	 *            ：模板号
	 * @return 模板对应url地址
	 */
	private String getNetRateInTimeShowTemUrl(String temNo) {
		// Asks the template service for the template with this number under the rtSpeed path and
		// pulls the download URL out of the JSON reply via Utils.getJsonUrl.
		ArrayList<NameValuePair> mapParam = new ArrayList<NameValuePair>();
		NameValuePair templateNo = new BasicNameValuePair("tempNo", temNo);
		mapParam.add(templateNo);
		NameValuePair templateNoA = new BasicNameValuePair("tempPath",
				"rtSpeed");
		mapParam.add(templateNoA);
		String json = getTemUrlJson(mapParam,
				"http://templates.example/api/smart_getFunctionTemplate.action");
		Logger.d("template json =" + json);
		String downloadCommonTemplateUrl = Utils.getJsonUrl(json);
		Logger.d("模板的Url=" + downloadCommonTemplateUrl);
		return downloadCommonTemplateUrl;
	}
}
