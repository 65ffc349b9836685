/*
 * Base thread for smart template matching. It holds the router's manufacturer, login mode, model
 * and software version, and builds lists of candidate template names for each function. The lists
 * come either from a JSON map fetched from a server or from built-in defaults. Subclasses fill the
 * list they need, find the local original template and run matching. On a match they call
 * modifyJarToXml, encrypt and upload in that order; on a failed match they call FailToMatch. The
 * lists are plain fields shared with subclasses, so a builder must run before any code reads its
 * list.
 */
package com.evletra.intelligentmatch.service;

import android.util.Log;

import com.evletra.common.DesUtil;
import com.evletra.common.FileNameSelector;
import com.evletra.common.Logger;
import com.evletra.cpelib.FrameEnv;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.utils.CpeUtils;
import com.evletra.intelligentmatch.utils.FileUtils;
import com.evletra.scan.ScanManager;
import com.evletra.intelligentmatch.utils.ParamUtils;
import com.evletra.intelligentmatch.utils.ReportUtils;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.UploadUtils;
import com.evletra.intelligentmatch.utils.Utils;
import com.evletra.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 * 智能匹配线程基类
 */
public class ThreadBase extends Thread {
	
	//汇聚后的映射表
	protected List<TemplateResponseEntity> templateResponseEntityList;

	/**
	 * Candidate template names for each function; each list stays null until getBasicParam or the
	 * matching default builder assigns it.
	 */
	protected List<String> functionNetSpeedControlTemList;//网速控制模板查询表
	protected List<String> functionNetRateInTimeTemList;//宽带测试模板查询表
	protected List<String> functionWanConfigTemList;//wan口设置查询表

	/**
	 * Set by the constructor; getMap sends only the first character of softVersion.
	 */
	protected String softVersion = null;//软件版本
	protected String manufacture = null;//厂商
	protected String loginMode = null;//登录方式
	protected String module = null;//型号
	private String Tag = "ThreadBase";//调试标记

	
	/** 
	 * 构造函数，宽带测试、网速控制、Wan口设置需要传入的参数 
	 * @param manufacture 厂商
	 * @param loginMode 登录方式
	 * @param module 型号
	 * @param softVersion 版本
	 */
	public ThreadBase(String manufacture, String loginMode, String module, String softVersion){
		
		this.manufacture = manufacture;
		this.loginMode = loginMode;
		this.module = module;
		this.softVersion = softVersion;
	}
	
	

	// 从接口获取json映射表并汇聚出各功能查询表
	protected boolean getBasicParam(String manufacture, String loginMode){
		// Returns true only when the JSON map is non-empty, parses to a non-null list and all
		// three function lists come back non-null. Each step runs only if the previous one
		// succeeded, so after a later failure the earlier lists stay assigned. Only an empty map
		// is reported through ReportUtils.
		boolean result = false;
		
		String jsonStr = getMap(manufacture, loginMode, this.softVersion);//获取json映射表
		
		if(StringUtils.isEmpty(jsonStr)){
			Log.d(Tag, "获取json映射表失败，结束智能匹配");
			ReportUtils.failToGetMapTab();
		}else{
			Log.d(Tag, "获取到的json映射表=" + jsonStr);		
			templateResponseEntityList = Utils.getJson(jsonStr);//转化为list<entity>映射表
			
			if(templateResponseEntityList!=null){
				
				functionNetSpeedControlTemList = Utils.getNetSpeedControlTem(templateResponseEntityList);//网速控制的映射表
				if(functionNetSpeedControlTemList!=null){
					
					functionNetRateInTimeTemList = Utils.getNetRateInTimeTem(templateResponseEntityList);//宽带测试的映射表 
					if(functionNetRateInTimeTemList!=null){
						
						functionWanConfigTemList = Utils.getWanConfigTem(templateResponseEntityList);
						if(functionWanConfigTemList!=null)
							result = true;
					}
				}		
			}
		}
		
		return result;
	}
	

	// 宽带测试智能匹配默认映射表
	protected boolean getBasicRateInTimeShowParam(){
		
		// False only for an empty manufacturer; an unlisted manufacturer gets an empty list and
		// still returns true. Here the name is compared with "TP", which gives TP1 to TP6.
		boolean result = true;
		if(StringUtils.isEmpty(manufacture)){
			result = false;
		}else{
			functionNetRateInTimeTemList = new ArrayList<String>();
			if(manufacture.equals("TP")){						
				for(int i=1; i<=6; i++){
					functionNetRateInTimeTemList.add("TP"+Integer.toString(i));
				}
			}
			
			if(manufacture.equals("TENDA")){
				for(int i=1; i<=1; i++){
					functionNetRateInTimeTemList.add("TD"+Integer.toString(i));
				}
			}
			
			if(manufacture.equals("NETCORE")){
				for(int i=1; i<=1; i++){
					functionNetRateInTimeTemList.add("NW"+Integer.toString(i));
				}
			}
		}
		
		return result;
	}

	
	// 网速控制智能匹配默认映射表
	protected boolean getBasicNetSpeedControlParam(String manufacture){
		
		// Reads the parameter, not the field. "TPLINK" gives TP1 to TP6, "TENDA" gives TD1 to TD3,
		// and any other non-empty name gives an empty list with true.
		boolean result = true;
		if(StringUtils.isEmpty(manufacture))
			result = false;
		else{
			functionNetSpeedControlTemList = new ArrayList<String>();
			if(manufacture.equals("TPLINK")){
				for(int i=1; i<=6; i++){
					functionNetSpeedControlTemList.add("TP"+Integer.toString(i));
				}
			}
			
			else if(manufacture.equals("TENDA")){
				for(int i=1; i<=3; i++){
					functionNetSpeedControlTemList.add("TD"+Integer.toString(i));
				}
			}
		}
		return result;
	}
	

	// Wan口设置智能匹配默认映射表
	protected boolean getBasicWanConfigParam(){
		
		// Reads the manufacture field set in the constructor; "TPLINK" yields TP1 and TP2, and any
		// other non-empty name yields an empty list.
		boolean result = true;
		if(StringUtils.isEmpty(manufacture)){
			result = false;
		}else{
			functionWanConfigTemList = new ArrayList<String>();
			if(manufacture.equals("TPLINK")){
				for(int i=1; i<=2; i++){
					functionWanConfigTemList.add("TP"+Integer.toString(i));
				}
			}
		}
		
		return result;
	}

	


	// 上传文件，通过传入的文件路径
	protected boolean upload(String filePath){
		
		// Returns false for an empty path, an empty file name or an empty digit count taken from
		// the template name; only a failed upload call is reported through ReportUtils. The
		// manufacturer, login mode and digit count are sent along with the file.
		boolean result = false;
		if(!StringUtils.isEmpty(filePath)){//上传
			
			String fileName = Utils.getFileName(filePath);
			if(StringUtils.isEmpty(fileName)){
				result = false;
			}else{
				String tempLength = Utils.getTempNumLength(fileName);//获取匹配后的模板数字个数
				if(StringUtils.isEmpty(tempLength)){
					Logger.e("获取匹配后模板名称中数字的个数为空或者null");
					result = false;
				}else{
					Logger.d("上传模板，模板号中数字的位数="+tempLength);
					boolean uploadResult = UploadUtils.getInstance().uploadDefault(filePath, 
							"http://api.example/homenet/smart_uploadTemplate.action", 
							manufacture, 
							loginMode, 
							tempLength);
					
					if(uploadResult){
						Log.d(Tag, "上传" + filePath + "成功");
						result = true;
					}else{
						Log.e(Tag, "上传模板:" + filePath + "失败");
						result = false;
						ReportUtils.FailToUploadFile(filePath);
					}
				}
			}
	
		}
		
		return result;
	}

	// 匹配成功，jar后缀名改为xml
	protected String modifyJarToXml(String fileName){
		
		String newFileName = fileName;
		// String.replace swaps every ".jar" in the name, so "A-B-C-D.jar" becomes "A-B-C-D.xml"; a
		// name without ".jar" comes back unchanged and nothing on disk is touched.
		if(fileName.contains(".jar")){
			newFileName = fileName.replace(".jar", ".xml");
			// If renaming on disk fails, the original file is deleted and null is returned, which
			// callers treat as failure.
			if(!Utils.modifyName(Utils.getFilePath(fileName), Utils.getFilePath(newFileName))){
				FileUtils.deleteFile(Utils.getFilePath(fileName));//删除原始文件
				newFileName = null;
			}
		}
		
		return newFileName;
	}

	// 加密文件
	protected String encrypt(String fileName){
			
		String newFilePathEncrypt = null;
		// The plain file is deleted whether encryption succeeds or not, so afterwards only the
		// encrypted file can remain; the return value is its path or null.
		String strOtherFile = Utils.getFilePath(fileName);//待加密文件	
		
		newFilePathEncrypt = Utils.generateJarFile(strOtherFile);//加密文件
		DesUtil desUtil = new DesUtil();
		if(!desUtil.doEncryptFile(strOtherFile, newFilePathEncrypt)){
			Log.e(Tag, "加密失败");
			ReportUtils.FailToEncrypt(fileName);
			FileUtils.deleteFile(strOtherFile);//删除原始文件
			FileUtils.deleteFile(newFilePathEncrypt);//删除加密后文件
			newFilePathEncrypt = null;
		}
		else{
			Log.d(Tag, "加密文件" + strOtherFile + "为" + newFilePathEncrypt + "成功");
			FileUtils.deleteFile(strOtherFile);
		}
			
		return newFilePathEncrypt;
	}
	

	// 获取本地原始模板名称，以"类型-版本"开头且由"-"分为4段
	protected String getTemName(){
		
		// The prefix is the network element type and version joined by "-", e.g. type 5 and
		// version "V2" give "5-V2".
		String name = String.valueOf(FrameEnv.getNeType()) + "-" + FrameEnv.getNeVersion();
		File file = new File(ParamUtils.downloadDir);		
		File[] names = file.listFiles(new FileNameSelector(name));	
		// listFiles returns null when the download directory is missing or unreadable.
		if(names == null){
			return null;
		}
		// Returns the first listed name that splits into exactly four "-" parts, e.g.
		// "5-V2-x-y.xml". listFiles guarantees no order, so with several such files the pick is
		// arbitrary.
		for(int i=0, j=names.length; i<j; i++){
			if(names[i].getName().split("-").length==4){
				Log.d(Tag, "本地模板文件名称=" + names[i].getName());
				return names[i].getName();
			}
		}	
		return null;
	}


	// 智能匹配失败处理
	protected void FailToMatch(int functionPosition){
	
		// Does nothing when no MAC is available. Locale.US keeps the upper-casing independent of
		// the device language, and functionPosition identifies the failed function, e.g. 6 from
		// WanConfigThread.
		String myMac = ScanManager.getMacAddress();
		if(myMac!=null){
			CpeUtils.commonFail(myMac.toUpperCase(Locale.US), functionPosition);
		}
	}
	
	
	/**
	 * 从接口获取汇聚后的映射表
	 * @param manufacture 厂商
	 * @param loginMode 登录方式
	 * @param version 版本
	 * @return json映射表，参数缺失时为null
	 */
	private String getMap(String manufacture, String loginMode, String version){
	
		String jsonMap = null;
		
		// All three values must be non-empty; otherwise null is returned without a request. Only
		// the first character of the version is sent, e.g. "3.1.0" sends "3".
		if(!StringUtils.isEmpty(manufacture) && !StringUtils.isEmpty(loginMode) && !StringUtils.isEmpty(version)){
			
			// 创建参数队列  
	        ArrayList<NameValuePair> jsonMapList = new ArrayList<NameValuePair>();  
	        NameValuePair jsonMapManufacture = new BasicNameValuePair("manufacture", manufacture); 
	        NameValuePair jsonMapLoginMode = new BasicNameValuePair("loginMode", loginMode);
	        NameValuePair jsonMapVersion = new BasicNameValuePair("softVersionFirstWord", version.substring(0, 1));
	        jsonMapList.add(jsonMapManufacture);
	        jsonMapList.add(jsonMapLoginMode); 
	        jsonMapList.add(jsonMapVersion); 
			
			jsonMap = UploadUtils.getInstance().getJsonMap(jsonMapList, 
					"http://api.example/homenet/smart_getFuzzyMatch.action?brand=TPLINK&loginWay=0");
		}else
			Log.e(Tag, "请输入厂商和登录方式");
		

		return jsonMap;
	}

}
