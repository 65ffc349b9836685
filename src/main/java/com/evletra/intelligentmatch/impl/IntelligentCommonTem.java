/*
 * Chooses and checks a basic (common) template for the current device. It first looks among
 * templates of exactly the same model, then tries fixed template numbers per manufacturer or
 * regular-expression matching, and finally searches the whole list. Each candidate goes through
 * runCommon, which gets its download URL, downloads it, reads it into memory through the parent
 * class and validates it on the current channel. runCommon answers 1, -1 or 0: the search loop
 * drops -1 candidates and keeps trying, while 0 ends the search. A successful runCommon records
 * the file name, which getTheCommonTemPath turns into a path under the download directory.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

import com.evletra.common.Constant;
import com.evletra.cpelib.FrameEnv;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.utils.DownloadUtils;
import com.evletra.intelligentmatch.utils.ParamUtils;
import com.evletra.intelligentmatch.utils.Regular;
import com.evletra.intelligentmatch.utils.ReportUtils;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.Utils;

import java.io.File;
import java.util.List;

public class IntelligentCommonTem extends IntelligentBasic {
	private String Tag = "IntelligentCommonTem";
	/**
	 * Written by each successful runCommon and otherwise null, so getTheCommonTemPath returns null
	 * until some basic template has passed validation.
	 */
	private String commonTmpFileName = null;
	private String commonTemServerUrl = null;
	/** 获取模板 url */
	@Override
	protected String getTemUrl(TemplateResponseEntity theBest) {
		return getTemUrlAccordingToTemNo(theBest);
	}
	/** 下载模板 */
	@Override
	protected boolean downloadTmp(TemplateResponseEntity theBest,String downloadTemplateUrl) {
		return downloadTemplate(theBest,downloadTemplateUrl);
	}
	/** 合并模板 */
	@Override
	protected boolean mergeTem(String comTempPath, String funcTempPath) {
		return false;
	}
	/** 验证通用模板 */
	protected boolean validateCommonTem(TemplateResponseEntity theBest,
			String currentChannel) {
		return IntelligentTask.validate(theBest, currentChannel);
	}
	/**
	 * 获取正在使用的通用模板路径
	 * */
	public String getTheCommonTemPath(){
		if(StringUtils.isEmpty(commonTmpFileName)){
			return null;
		}
		return ParamUtils.downloadDir + File.separator +commonTmpFileName;
	}
	
	/***
	 * 逐步寻找可用的基本模板：
	 * 1.同机型
	 * 2.既定厂商模板，或符合正则
	 * 3.在全局内
	 * */
	public TemplateResponseEntity validate(
			List<TemplateResponseEntity> temList,String softVersion,
			String currentChannel, String module) {
		// theTemName holds a match found in the list (same model or regex), while theTemplate is
		// what gets returned.
		TemplateResponseEntity theTemName = null;
		TemplateResponseEntity theTemplate = null;
		theTemName = matchAccToSameModule(
				temList,
				module,
				currentChannel,
				softVersion);
		// A same-model hit has already passed runCommon inside getTheBestMatchResult, so it is
		// returned with no further checks.
		if (theTemName != null) {
			theTemplate = theTemName;
		} else {
			Log.d(Tag, "既定规则之前，打印列表");
			int theResult = -1;
			// The fixed branches build a template by hand from the manufacturer reported by
			// FrameEnv, and the first matching branch wins. For example, PHICOMM with a module
			// containing M gets FX01 with login mode 20. PHICOMM with a module lacking M falls
			// through the later checks and, unless the Tenda case applies, ends up in
			// regular-expression matching.
			theTemplate = new TemplateResponseEntity();
			if("NETCORE".equals(FrameEnv.getManufactury())){
				theTemplate.setManufacture("NETCORE");
				theTemplate.setTemplateNo("NW03");
				theTemplate.setLoginMode("7");
				theResult = runCommon(theTemplate, currentChannel);
			}else if("PHICOMM".equals(FrameEnv.getManufactury()) 
					&& module.contains("M")){
				theTemplate.setManufacture("PHICOMM");
				theTemplate.setTemplateNo("FX01");
				theTemplate.setLoginMode("20");
				theResult = runCommon(theTemplate, currentChannel);
			}else if("FIR".equals(FrameEnv.getManufactury()) 
					&& module.contains("B")){
				theTemplate.setManufacture("FIR");
				theTemplate.setTemplateNo("FX03");
				theTemplate.setLoginMode("20");
				theResult = runCommon(theTemplate, currentChannel);
			}else if("HIWIFI".equals(FrameEnv.getManufactury())){
				theTemplate.setManufacture("HIWIFI");
				theTemplate.setTemplateNo("HI01");
				theTemplate.setLoginMode("8");
				theResult = runCommon(theTemplate, currentChannel);
			}else if("FX".equals(FrameEnv.getManufactury())){
				theTemplate.setManufacture("FX");
				theTemplate.setTemplateNo("FX04");
				theTemplate.setLoginMode("20");
				theTemplate.setModule(FrameEnv.getNeType());
				theTemplate.setSoftVersion(FrameEnv.getNeVersion());
				theResult = runCommon(theTemplate, currentChannel);
			}else if("Tenda".equals(FrameEnv.getNeType()) 
					&& softVersion.contains("V6")){
				theTemplate.setManufacture("TENDA");
				theTemplate.setTemplateNo("TD08");
				theTemplate.setLoginMode("20");
				theResult = runCommon(theTemplate, currentChannel);
			}else{
				// Only this branch runs the regex search, and theResult stays -1 here, so the
				// check below always runs after it.
				printTheMapList(temList);
				theTemName = matchAccToRegular(
						temList,
						module,
						currentChannel,
						softVersion
				);
			}
			// Reached when a fixed template returned -1 or 0, or when the regex branch ran. In the
			// fixed cases theTemName is still null, so a failed fixed template falls back to
			// searching the whole list instead of returning the hand-built entity.
			if(theResult != 1){//既定型号模板 运行失败
				if (theTemName != null) {
					theTemplate = theTemName;
				} else {
					theTemName = matchAccToMapTable(temList, currentChannel, softVersion);
					if(theTemName != null){
						theTemplate = theTemName;
					}else{
						Log.d(Tag, "基本模板匹配失败，结束智能匹配");
						// When every stage fails, the failure is reported and shown to the user,
						// and null is returned.
						ReportUtils.FailToMatch();
						Constant.showTextToast("基本模板匹配失败，结束智能匹配");
						theTemplate = null;
					}
				}
			}
		}
		return theTemplate;
	}
	/**
	 * 通过正则的方式
	 * */
	private TemplateResponseEntity matchAccToRegular(List<TemplateResponseEntity> temList,
			String module, String currentChannel, String softVersion) {
		TemplateResponseEntity theBest;
		List<TemplateResponseEntity> regularTemList;
		Log.d(Tag,"在既定规则中寻找最优");
		// Regular.getAppropriateRegular narrows the list by module. The full list is still passed
		// on so that rejected candidates can be removed from both lists.
		regularTemList = Regular.getAppropriateRegular(temList, module);
		theBest = getTheBestMatchResult(temList,regularTemList,softVersion,currentChannel);
		return theBest;
	}
	/**
	 * 型号完全一致
	 * */
	private TemplateResponseEntity matchAccToSameModule(
			List<TemplateResponseEntity> temList, String module,
			String currentChannel, String softVersion) {
		TemplateResponseEntity theBest;
		List<TemplateResponseEntity> theSameModuleList;
		Log.d(Tag,"在同一型号中寻找最优");
		theSameModuleList = Utils.getTheSameModule(temList,module);
		theBest = getTheBestMatchResult(temList,theSameModuleList,softVersion,currentChannel);
		return theBest;
	}
	/**
	 * 在整个映射表中寻找
	 * */
	private TemplateResponseEntity matchAccToMapTable(List<TemplateResponseEntity> temList, String currentChannel, String softVersion){
		Log.d(Tag,"同一型号中 没有找到目标模板，在映射表中进行智能匹配");
		// The whole list is both the source list and the candidate list here.
		return getTheBestMatchResult(temList,temList,softVersion,currentChannel);
	}
	
	private TemplateResponseEntity getTheBestMatchResult(List<TemplateResponseEntity> temList,List<TemplateResponseEntity> list, String softVersion, String currentChannel) {
		// An empty software version or channel ends the search before anything is downloaded.
		if(list == null  || StringUtils.isEmpty(softVersion) || StringUtils.isEmpty(currentChannel)) return null;
		TemplateResponseEntity theBest = null;
		// Loops until a candidate validates, an error occurs or findTheTarget finds nothing. For
		// example, with three candidates the first may fail validation (-1), so it is deleted from
		// both lists and another is picked. If that one's download then fails (0), null is
		// returned without trying the third.
		while(true){
			printTheMapList(list);
			theBest = Utils.findTheTarget(list, softVersion);
			if(theBest == null){
				Log.d(Tag,"没有找到目标模板");
				return null;
			}
			Log.d(Tag,"最优模板：" + theBest.toString());
			int runCommonValue = runCommon(theBest,currentChannel);
			switch(runCommonValue){
			case -1:
				// Removing the rejected template number from both lists keeps findTheTarget from
				// picking it again on the next pass.
				Utils.DelTemplateFromMapList(temList, list, theBest.getTemplateNo());
				break;
			case 1:
				Log.d(Tag,"验证模板" + theBest.getSoftVersion() + "所有信息成功，将要进行功能模板匹配");
				return theBest;
			case 0:
				return null;
			default:
				return null;
			}
		}
	}
	/**
	 * @return 1 模板验证成功；-1 验证失败，继续在集合中找最优模板；0 出错，结束匹配
	 * */
	private int runCommon(TemplateResponseEntity theBest, String currentChannel) {
		// The steps run in order: URL, download, file name, read into memory, validate. Each step
		// needs the output of the one before it.
		String downloadCommonTemplateUrl = getTemUrl(theBest);
		if (StringUtils.isEmpty(downloadCommonTemplateUrl)) {
			ReportUtils.FailToGetCommonTemplateUrl(theBest.getTemplateNo());
			return 0;
		}
		
		//下载模板
		if (!downloadTmp(theBest,downloadCommonTemplateUrl)) {
			Log.e(Tag, "下载模板" + theBest.getSoftVersion() + "失败，结束智能匹配");
			// Download and read failures delete the downloaded file and return 0, which ends the
			// caller's search entirely.
			DownloadUtils.getInstance().deleteDownloadedFile(theBest,downloadCommonTemplateUrl);
			ReportUtils.FailToGetCommonTemplate(downloadCommonTemplateUrl);
			return 0;
		}
		
		//获取 filename
		String fileName = DownloadUtils.getInstance().getFileNameAccordingToMapAndTemUrl(theBest, downloadCommonTemplateUrl);
		//读取模板到内存
		if (!super.readTem(fileName)) {
			Log.e(Tag, "读取模板到内存失败， 结束智能匹配");
			DownloadUtils.getInstance().deleteDownloadedFile(theBest,downloadCommonTemplateUrl);
			ReportUtils.FailToReadTem(fileName);
			return 0;
		}
		
		//开始验证模板
		if (!validateCommonTem(theBest,currentChannel)) {
			Log.d(Tag, "验证模板" + theBest.getSoftVersion() + "所有信息失败");
			DownloadUtils.getInstance().deleteDownloadedFile(theBest,downloadCommonTemplateUrl);
			return -1;
		}
		
		//验证模板成功
		this.commonTmpFileName = fileName;
		this.commonTemServerUrl = downloadCommonTemplateUrl;
		return 1;
	}
	
	private void printTheMapList(List<TemplateResponseEntity> temList){
		if(temList != null){
			for(int i = 0;i < temList.size(); i++){
				Log.d(Tag,"temList=" + temList.get(i).getSoftVersion());
			}
		}
	}
	/**
	 * 获取模板的url
	 * */
	private String getTemUrlAccordingToTemNo(TemplateResponseEntity theBest){
		// Asks the parent class for JSON keyed by templateNo from the basic-template service, then
		// pulls the download URL out of it. An empty result makes runCommon return 0.
		String temJson = super.getTemUlrJson("templateNo", theBest.getTemplateNo(), "http://templates.example/homenet/smart_getBasicTemplate.action");
		Log.d(Tag,"template json =" + temJson);
		String downloadCommonTemplateUrl = Utils.getJsonUrl(temJson);
		Log.d(Tag,"模板的Url=" +downloadCommonTemplateUrl);
		return downloadCommonTemplateUrl;
	}
	
	private boolean downloadTemplate(TemplateResponseEntity theBest, String downloadCommonTemplateUrl) {
		// The local path is derived from both the template entity and the URL, and the download is
		// written to that path.
		String currentDowloadfilePath = DownloadUtils.getInstance().getFilePathAccordingToMapAndTemUrl(theBest, downloadCommonTemplateUrl);
		return DownloadUtils.getInstance().download(currentDowloadfilePath, downloadCommonTemplateUrl);
	}
}
