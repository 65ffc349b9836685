/*
 * Matches the real-time rate display template on a worker thread: once base parameters and the
 * local template name are available, IntelligentRateInTimeTem validates that name against
 * functionNetRateInTimeTemList. A new match is converted to xml, encrypted, loaded and uploaded,
 * while a failed match or conversion loads the original template instead. Every path ends by
 * stopping RateInTimeShowService.
 */
package com.evletra.intelligentmatch.service;

import android.content.Intent;

import com.evletra.common.Constant;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.impl.IntelligentRateInTimeTem;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.Utils;
import com.evletra.app.AppContext;

/** 
 * @ClassName: RateInTimeShowThread 
 * @Description: 实时速率单独显示智能匹配
 *  
 */
public class RateInTimeShowThread extends ThreadBase{
	
	public RateInTimeShowThread(String manufacture, String loginMode, String module,
			String softVersion){
		super(manufacture, loginMode, module, softVersion);
	}
	
	
	@Override
	public void run() {
		if(!super.getBasicRateInTimeShowParam()){
			Logger.d("获取映射表等基本参数失败");
			endService();
		}else {
			//获得本地模板名称
			String newFileName = getTemName();
			// Kept because newFileName is overwritten by later steps; it is the fallback template
			// and the value that shows whether matching changed anything.
			String originalName = newFileName;
			if(StringUtils.isEmpty(newFileName)){
				Logger.d("单独实时速率智能匹配，获取本地模板名称失败");
				endService();
			}else {
				//实时速率模板显示智能匹配
				IntelligentRateInTimeTem validateNetRate = new IntelligentRateInTimeTem();
				newFileName = validateNetRate.validate(newFileName,
						null, functionNetRateInTimeTemList, true);
				if(StringUtils.isEmpty(newFileName)){//当智能匹配失败时，加载原来本地模板（直接读原来模板）
					Logger.d("实时速率智能匹配后，本地模板名称为null");
					super.FailToMatch(5);
					validateNetRate.readTem(originalName);
					endService();
				}
				//当智能匹配的结果仍然是原来的名称时，直接读原来模板
				else if(originalName.equals(newFileName)){
					// An unchanged name means no better template was found, so it is handled the
					// same as an empty result.
					Logger.d("实时速率模板匹配失败");
					super.FailToMatch(5);
					validateNetRate.readTem(originalName);
					endService();
				}
				else {
					//智能匹配成功后续操作
					//1.修改为xml文件
					newFileName = super.modifyJarToXml(newFileName);
					if(StringUtils.isEmpty(newFileName)){
						Logger.d("修改jar文件为xml文件失败");
						validateNetRate.readTem(originalName);
						endService();
						// Without this return, encryption would run on an empty name and
						// endService would be called a second time.
						return;
					}
					//2.加密
					String newFilePath = super.encrypt(newFileName);
					if(!StringUtils.isEmpty(newFilePath)){
						// The template is loaded by the encrypted file's name, not its full path.
						validateNetRate.readTem(Utils.getFileName(newFilePath));
						Constant.showTextToast("实时速率功能智能匹配成功");
						//3.上传
				        if(!super.upload(newFilePath)){
							// An upload failure is only logged; the matched template stays loaded
							// and the success toast has already been shown.
							Logger.d("上传加密文件失败");
						}
					}else {//加密失败
						Logger.d("加密文件失败,结束实时速率智能匹配");
						validateNetRate.readTem(originalName);
						Constant.showTextToast("实时速率功能智能匹配失败");
					}
					//stop RateInTimeShowService
					endService();
				}
			}
		}
		
	}
	
	/**
	 * The service is stopped through the application context.
	 */
	private void endService(){
		AppContext.getInstance().getApplication().stopService(new Intent(
				AppContext.getInstance().getApplication(), RateInTimeShowService.class));
	}
	
}
