/*
 * Finds a network-speed-control template from a list of candidate numbers and combines it with a
 * basic template file that has already been validated. run tries the candidates in order: each one
 * is fetched by URL, downloaded, read into memory by the parent class and validated, with
 * ParamUtils.isStartFunction set only during validation. validate and match then merge the winning
 * file into the basic template and rename the basic file; they return the new name, or null on
 * failure. When no candidates are given, the basic file is only renamed with the default net-speed
 * part.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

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
import java.util.List;

public class IntelligentNetSpeedControlTem extends IntelligentBasic {
	private String Tag = "IntelligentNetSpeedControlTem";
	/**
	 * 获取模板路径
	 * */
	@Override
	protected String getTemUrl(TemplateResponseEntity theBest) {
		return getNetSpeedControlTemUrl(theBest.getNetSpeedControlTemNo());
	}
	/**
	 * 下载 网速控制 模板
	 * */
	@Override
	protected boolean downloadTmp(TemplateResponseEntity theBest,String downloadTemplateUrl) {
		// The net-speed file path is derived from the URL alone, unlike basic templates, whose
		// path also depends on the entity.
		return DownloadUtils.getInstance().download(DownloadUtils.getInstance().getNetSpeedFilePath(downloadTemplateUrl), downloadTemplateUrl);
	}
	/**
	 * 合并模板
	 * */
	@Override
	protected boolean mergeTem(String comTempPath, String funcTempPath) {
		return Utils.mergeTem(comTempPath,funcTempPath);
	}
	
	/**
	 * 新名称 : 匹配成功，null ： 匹配失败
	 * */
	public String validate(String module, String softVersion,String comTemPath,
			List<String> answer, TemplateResponseEntity commonTem) {
		String tmpName = null;
		// A null or empty answer list skips matching and only renames the basic file using the
		// default NetSpeedControl-TP0-v1.jar part. Null comes back only if that rename fails.
		if(answer != null && answer.size() >= 1){
			Log.d(Tag,"开始网速控制模板匹配");
			tmpName = match(module,softVersion,comTemPath,answer,commonTem);
			// The private match still returns a name when no net-speed template validates, so this
			// toast appears only when merging or renaming fails.
			if(StringUtils.isEmpty(tmpName)){
				Constant.showTextToast("网速控制智能匹配出现异常，结束");
			}
		}else{
			String newFileName;
			newFileName = Utils.getInitialModifyName(module, softVersion,commonTem.getTemplateNo(), "NetSpeedControl-TP0-v1.jar");
			String filePath = Utils.getFilePath(newFileName);
			if(Utils.modifyName(comTemPath, filePath)){
				tmpName =  newFileName;
			}
			Logger.d("没有进行网速控制智能匹配，新文件名称：" +tmpName);
		}
		return tmpName;
	}
	/**
	 * 网络迁移的 网速控制验证
	 * @return 新文件名，失败返回 null
	 */
	public String match(List<String> answer, String temFileName) {
		String tmpName = null;
		String newFileName = null;
		// Passing no preferred number keeps the order of answer. On success, the net-speed file is
		// merged into the file named by temFileName, which is then renamed to a name built from
		// both. Null results if validation, merging or renaming fails.
		String theNetSpeedControlName = run(answer, null);
		if(StringUtils.isEmpty(theNetSpeedControlName)){
			Log.d(Tag,"网速控制模板匹配失败,结束网速控制智能匹配");
		}else{
			Log.d(Tag,"网络控制模板" +theNetSpeedControlName + "匹配成功");
			String theNetSpeedControlTmpPath = Utils.getFilePath(theNetSpeedControlName);
			if(Utils.mergeTem(Utils.getFilePath(temFileName), theNetSpeedControlTmpPath)){
				Log.d(Tag,"合并基本模板与网速控制模板成功");
				newFileName = Utils.getModifyNetSpeedControlTemName(temFileName,theNetSpeedControlName);
			}
			
			//合并之后，再修改 文件名称
			boolean modifyName = newFileName != null && Utils.modifyName(Utils.getFilePath(temFileName),Utils.getFilePath(newFileName));
			
			if(modifyName){
				tmpName = newFileName;
			}
			
		}
		return tmpName;
	}
	
	/**
	 * 网络 迁移的网速控制模板匹配
	 * */
	private String match(String module, String softVersion,String comTemPath,
			List<String> answer, TemplateResponseEntity commonTem) {
		String theNetSpeedControlName;
		String newFileName = null;
		String theNetSpeedControlTmpPath ;
		String newPath = null;
		// The basic template's own net-speed number is tried first if it appears among the
		// answers.
		theNetSpeedControlName = run(answer,commonTem.getNetSpeedControlTemNo());
		if(StringUtils.isEmpty(theNetSpeedControlName)){
			Log.d(Tag,"网速控制模板匹配失败");
			// A failed match still yields the default name, so the basic template is kept under a
			// new name with nothing merged into it.
			newFileName = Utils.getInitialModifyName(module, softVersion,commonTem.getTemplateNo(), "NetSpeedControl-TP0-v1.jar");
			newPath = Utils.getFilePath(newFileName);
		}else{
			Log.d(Tag,"网络控制模板" +theNetSpeedControlName + "匹配成功");
			theNetSpeedControlTmpPath = Utils.getFilePath(theNetSpeedControlName);
			if(mergeTem(comTemPath,theNetSpeedControlTmpPath)){
				Log.d(Tag,"合并基本模板与网速控制模板成功");
				newFileName = Utils.getInitialModifyName(module, softVersion,commonTem.getTemplateNo(), theNetSpeedControlName);
				newPath = Utils.getFilePath(newFileName);
			}
		}
		//合并之后，再修改 文件名称
		boolean modifyName = newPath != null && Utils.modifyName(comTemPath,newPath);
		
		// A failed merge leaves newPath null, so the result is null and the basic file keeps its
		// old name.
		if(!modifyName){
			newFileName = null;
		}
		
		return newFileName;
	}
	
	private String run(List<String> answer,String theNetSpeedControlTmpNo) {
		if(answer == null) return null;
		String theNetSpeedControlName = null;
		//如果型号匹配置顶
		if(!StringUtils.isEmpty(theNetSpeedControlTmpNo) && answer.contains(theNetSpeedControlTmpNo)){
			// Moves the preferred number to the front, which changes the caller's list. For
			// example, [A, B, C] with preferred C becomes [C, A, B]. List.remove drops only the
			// first occurrence, so a duplicated number is tried again later. The size does not
			// change, so the loop bound below still holds.
			answer.remove(theNetSpeedControlTmpNo);
			answer.add(0, theNetSpeedControlTmpNo);
		}
		for(int i = 0,length = answer.size(); i < length; i++){
			String tmpNo = answer.get(i);
			if(StringUtils.isEmpty(tmpNo)) continue;
			Log.d(Tag,"验证功能模板：" + tmpNo);
			TemplateResponseEntity t = new TemplateResponseEntity();
			t.setNetSpeedControlTemNo(tmpNo);
			//获取地址链接
			String downloadNetspeedTemplateUrl  = getTemUrl(t);
			// A missing URL, a failed download or a failed read ends the whole search with null
			// instead of moving to the next candidate. Only a failed validation moves on.
			if(StringUtils.isEmpty(downloadNetspeedTemplateUrl)){
				Log.e(Tag,"获取到网速控制模板的url地址为null");
				return null;
			}
			Log.d(Tag,"网速控制模板" + tmpNo + "url=" +downloadNetspeedTemplateUrl);
			//下载模板
			boolean download = downloadTmp(t, downloadNetspeedTemplateUrl);
			if(!download){
				Log.e(Tag,"下载模板" +t.getNetSpeedControlTemNo() + "失败");
				ReportUtils.FailToGetNetSpeedTemplate(downloadNetspeedTemplateUrl);
				return null;
			}
			//获取 filename
			String fileName = DownloadUtils.getInstance().getNetSpeedFileName(downloadNetspeedTemplateUrl);
			//读取模板到内存
			if (!super.readTem(fileName)) {
				Log.e(Tag, "读取网速控制模板到内存失败");
				ReportUtils.FailToReadNetSpeedControlTem(fileName);
				return null;
			}
			// The flag is raised just around validation and lowered on both outcomes before this
			// iteration ends.
			ParamUtils.isStartFunction = true;
			//开始验证网速模板
			if(IntelligentTask.validateNetSpeedControl(t.getNetSpeedControlTemNo())){
				theNetSpeedControlName = fileName;
				ParamUtils.isStartFunction = false; //要放到循环内部
				return theNetSpeedControlName;
			}
			//验证失败
			Log.e(Tag, "验证模板" + t.getNetSpeedControlTemNo() + "失败");
			// A rejected net-speed file is deleted from the download directory before the next
			// candidate is tried.
			FileUtils.deleteFile(ParamUtils.downloadDir + File.separator + fileName);
			ParamUtils.isStartFunction = false; //要放到循环内部
		}
		// Reached when every candidate was empty or failed validation.
		return null;
	}
	
	/**
	 * 获取网速控制的地址
	 * */
	private String getNetSpeedControlTemUrl(String netSpeedControlTemNo){
		// Same lookup as for basic templates, but keyed by netSpeedControlTemNo on the net-speed
		// service.
		String temJson = super.getTemUlrJson("netSpeedControlTemNo", netSpeedControlTemNo, "http://templates.example/homenet/smart_getNetSpeedControlTemplate.action");
		Log.d(Tag,"template json =" + temJson);
		String downloadCommonTemplateUrl = Utils.getJsonUrl(temJson);
		Log.d(Tag,"模板的Url=" +downloadCommonTemplateUrl);
		return downloadCommonTemplateUrl;
	}
}
