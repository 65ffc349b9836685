/*
 * Finds the WAN-setup function template that fits the current device and folds it into an already
 * downloaded template file, renaming that file to record the result. validate is the entry point:
 * with an empty candidate list it only renames the file, otherwise it calls match, which calls
 * run. For each candidate number, run asks the server for a download URL, downloads the template,
 * loads it through the base class and has IntelligentTask validate it. match then merges the
 * accepted template into the given file, either by paths or by name, and renames the file with a
 * suffix taken from the accepted template's name. A null return anywhere means the matching
 * failed.
 */
package com.evletra.intelligentmatch.impl;

import com.evletra.common.Constant;
import com.evletra.common.Logger;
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

/**
 * @des WAN口设置模板的匹配
 */
public class IntelligentWanConfigTem extends IntelligentBasic{
	
	/**
	 * Only the WAN-setting template number of the entity is used to look up the URL.
	 */
	@Override
	protected String getTemUrl(TemplateResponseEntity theBest){
		return getWanConfigTemUrl(theBest.getWanSettingTemNo());
	}
	
	@Override
	protected boolean downloadTmp(TemplateResponseEntity theBest,String downloadTemplateUrl){
		// The local path is derived from the URL through DownloadUtils, and run later derives the
		// file name from the same URL.
		return DownloadUtils.getInstance().download(DownloadUtils.getInstance().getWanConfigFilePath(downloadTemplateUrl), downloadTemplateUrl);
	}

	@Override
	protected boolean mergeTem(String commTemPath, String funcTemPath){
		return Utils.mergeTem(commTemPath, funcTemPath);
	}
	
	/**
	 * 完成对需要名字规则为动态模板名 的模板文件名
	 * @param fileName 模板文件名
	 * @param funcTempNo 优先验证的功能模板号
	 * @param functionTemList 功能模板列表
	 * @param isLonely 是否单独匹配
	 * @return 新的文件名，null表示出现异常
	 */
	public String validate(String fileName,String funcTempNo,List<String> functionTemList,boolean isLonely){
		// With no candidates, a lone match keeps the name as is; otherwise the suffix "0" marks
		// that no WAN template was merged, and the file on disk is renamed to match, giving null
		// if the rename fails.
		if(null == functionTemList || functionTemList.size() < 1){
			if(isLonely){
				return fileName;
			}
			String oldFilePath = Utils.getFilePath(fileName);
			fileName = Utils.addFileName(fileName, "0");
			if(!Utils.modifyName(oldFilePath, Utils.getFilePath(fileName))){
				fileName = null;
			}
			Logger.d("没有进行WAN口设置智能匹配，新文件名称：" + fileName);
		}else{
			Logger.d("开始WAN口设置智能匹配");
			// match returns null or empty on any failure; the user is told by a toast, and the
			// empty value is still returned.
			fileName = match(fileName,funcTempNo,functionTemList,isLonely);
			Logger.d("WAN口设置智能匹配文件名1：" + fileName);
			if(StringUtils.isEmpty(fileName)){
				Constant.showTextToast("WAN口设置智能匹配出现异常，结束智能匹配");
			}
		}
		return fileName;
	}

	/**
	 * 开始智能匹配，如果有重名的后缀中添加版本号
     * @param fileName 下载下来的文件名称
     * @param funcTempNo 优先验证的功能模板号
     * @param functionTemList 从服务器返回的功能模板列表
     * @param isLonely 是否单独匹配
     * @return null表示出现异常
     */
	private String match(String fileName,String funcTempNo,List<String> functionTemList,boolean isLonely){
		String result,filePathAfterRateInTime,newFilePath;
		// A missing file name or list yields null without touching any file.
		if(StringUtils.isEmpty(fileName) || null == functionTemList){
			result = null;
		}else{
			result = null;newFilePath = null;
			String wanConfigTemName = run(functionTemList,funcTempNo);
			Logger.d("智能匹配后的文件名" + wanConfigTemName);
			// This is the path of the file before renaming; branches that reach the end rename
			// this file to newFilePath.
			filePathAfterRateInTime = Utils.getFilePath(fileName);		//实时速率的新模板文件url
			// If no template was accepted, the file keeps its name (lone match) or gets the "0"
			// suffix, the same outcome validate gives for an empty list.
			if(StringUtils.isEmpty(wanConfigTemName)){
				Logger.d("WAN口设置模板匹配失败");
				if(isLonely){
					result = fileName;
				}else{
					result = Utils.addFileName(fileName, "0");
				}
				newFilePath = Utils.getFilePath(result);
			}else{
				Logger.d("WAN口设置模板匹配成功");
				Logger.d("是否进行单独匹配"+String.valueOf(isLonely));
				boolean isMergeSuccess = false;
				if(isLonely){
					// A lone match merges by full paths; otherwise Utils merges according to the
					// two names.
					isMergeSuccess = Utils.mergeTem(Utils.getFilePath(fileName), Utils.getFilePath(wanConfigTemName));	//合并WAN口设置模板与实时速率模板
				}else{
					isMergeSuccess = Utils.mergeTemAccordToName(fileName, wanConfigTemName);
				}
				// When the merge fails, result and newFilePath both stay null, so null is
				// returned.
				if(isMergeSuccess){
					Logger.d("是否合并成功"+String.valueOf(isMergeSuccess));
					Logger.d("合并模板与WAN口设置模板成功");
					// The suffix comes from the accepted template's name; an empty suffix ends the
					// match with null before any rename.
					String theAdded = Utils.getLastAccordingToTemName(wanConfigTemName);
					Logger.d("修改合并后模版的名称" + theAdded);
					if(StringUtils.isEmpty(theAdded)){
						Logger.d("WAN口设置模板号获取为空");
						return null;
					}else{
						// A lone match rewrites the name through getModifyWanConfigTemName; other
						// matches just append the suffix.
						if(isLonely){
							result = Utils.getModifyWanConfigTemName(fileName,theAdded);
							if(StringUtils.isEmpty(result)){
								return null;
							}
						}else{
							result = Utils.addFileName(fileName, theAdded);
						}
						newFilePath = Utils.getFilePath(result);
					}
				}
			}
			// A failed rename turns even a successful merge into null.
			if(!Utils.modifyName(filePathAfterRateInTime, newFilePath)){
				result = null;
			}
		}
		return result;
	}

	/**
	 * 开始进行智能测试
	 * @return 返回null表示出现了异常
	 */
	private String run(List<String> functionTemList,String funcTempNo){
		// Tries the candidates in order and returns the downloaded file name of the first one
		// IntelligentTask accepts, or null.
		String resultForWanConfigTem = null,wanConfigTemUrl = null,fileName = null;
		TemplateResponseEntity tempEntity = null;
		// Moves the preferred number to the front of the caller's list, which stays reordered
		// after return; for example, ["A","B","C"] with "C" becomes ["C","A","B"].
		if(!StringUtils.isEmpty(funcTempNo) && functionTemList.contains(funcTempNo)){
			functionTemList.remove(funcTempNo);
			functionTemList.add(0, funcTempNo);
		}
		// length is read after the reorder, which keeps the size unchanged; empty entries are
		// skipped.
		for(int i = 0,length = functionTemList.size();i < length;i ++){
			resultForWanConfigTem = functionTemList.get(i);
			if(StringUtils.isEmpty(resultForWanConfigTem)){
				continue;
			}
			Logger.d("验证功能模板：" + resultForWanConfigTem);
			tempEntity = new TemplateResponseEntity();
			tempEntity.setWanSettingTemNo(resultForWanConfigTem);
			wanConfigTemUrl = getTemUrl(tempEntity);
			// A missing URL, a failed download or a failed read stops the whole search with null
			// instead of trying the next candidate.
			if(StringUtils.isEmpty(wanConfigTemUrl)){
				Logger.d("获取到WAN口设置模板的url地址为null");
				return null;
			}
			Logger.d("WAN口设置模板"+resultForWanConfigTem+"url=" + wanConfigTemUrl);

			if(!downloadTmp(tempEntity,wanConfigTemUrl)){
				Logger.d("下载模板" + tempEntity.getWanSettingTemNo()+"失败");
				ReportUtils.FailToGetWanConfigTemplate(wanConfigTemUrl);
				return null;
			}
			fileName = DownloadUtils.getInstance().getWanConfigFileName(wanConfigTemUrl);
			if(!super.readTem(fileName)){
				Logger.d("读取WAN口设置模板到内存失败");
				ReportUtils.FailToReadWanConfigTem(fileName);
				return null;
			}
			// The flag is raised only for the validation call and lowered on both outcomes.
			ParamUtils.isStartFunction = true;
			if(IntelligentTask.validateWanConfig(tempEntity.getWanSettingTemNo())){
				ParamUtils.isStartFunction = false;
				Logger.d("isStartSpeedControl=" + ParamUtils.isStartFunction);
				return fileName;
			}
			Logger.d("验证模板"+tempEntity.getWanSettingTemNo()+"失败");
			//删除下载的文件
			FileUtils.deleteFile(ParamUtils.downloadDir + File.separator + fileName);
			ParamUtils.isStartFunction = false;
		}
		// This is reached when every candidate was empty or rejected.
		return null;
	}

    /**
     * 得到WAN口设置模板的URL地址
     * @return 模板的URL地址
     */
    private String getWanConfigTemUrl(String temNo){
		// Sends the template number and the fixed type "wanSet" as name-value parameters through
		// the base class, then pulls the download URL out of the JSON reply; an empty result makes
		// run stop.
		Logger.d("template NO =" + temNo);
		ArrayList<NameValuePair> mapParam = new ArrayList<NameValuePair>();
		//模板号
		NameValuePair templateNo = new BasicNameValuePair("tempNo", temNo);
		mapParam.add(templateNo);
		//模板类型,功能模板名称
		NameValuePair templateNoA = new BasicNameValuePair("tempPath", "wanSet");
		mapParam.add(templateNoA);
		//请求服务器获取功能模板信息
		String jsonUrl = super.getTemUrlJson(mapParam, "http://templates.example/smart_getFunctionTemplate.action");
		Logger.d("template json =" + jsonUrl);
		//解析json获取URL
		String downloadCommonTemplateUrl = Utils.getJsonUrl(jsonUrl);
		Logger.d("模板的Url=" + downloadCommonTemplateUrl);
		return downloadCommonTemplateUrl;
    }
}
