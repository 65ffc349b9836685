/*
 * Runs smart matching for the WAN-port settings template on its own thread and stops
 * WanConfigService when it finishes. It builds the default WAN template list, finds the local
 * original template and asks IntelligentWanConfigTem to validate it against that list. On a
 * changed name it renames, encrypts, loads and uploads the result. In each failing branch after a
 * template name is found, it loads the original template instead.
 */
package com.evletra.intelligentmatch.service;

import android.content.Intent;

import com.evletra.common.Constant;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.impl.IntelligentWanConfigTem;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.Utils;
import com.evletra.app.AppContext;

/** 
 * 设置Wan口功能智能匹配
 */
public class WanConfigThread extends ThreadBase{

	public WanConfigThread(String manufacture, String loginMode, String module, String softVersion) {
		
		super(manufacture, loginMode, module, softVersion);
	}
	
	
	@Override
	public void run() {
		// Uses the built-in default list rather than the server map, so only a "TPLINK"
		// manufacturer yields candidates.
		boolean getBasicResult = super.getBasicWanConfigParam();//获取Wan口设置默认映射表
		if(!getBasicResult){
			Logger.d("获取映射表等基本参数失败");
			endService();
		}else{
			//1、获取本地原始模板名称
			String newFileName = getTemName();
			String originalName = newFileName;
			
			if(StringUtils.isEmpty(newFileName)){
				Logger.d("单独WAN口设置智能匹配，获取本地模板名称失败");
				endService();
			}else{
				
					IntelligentWanConfigTem validateWanConfig = new IntelligentWanConfigTem();
					//2、智能匹配
					newFileName = validateWanConfig.validate(newFileName, null, functionWanConfigTemList, true);
					if(StringUtils.isEmpty(newFileName)){
						Logger.d("WAN口设置智能匹配后，本地模板名称为null");
						super.FailToMatch(6);
						validateWanConfig.readTem(originalName);//智能匹配失败，读取原始模板
						
						endService();	
					}else{
							
						// An unchanged name means no candidate matched, so both the null case and
						// the unchanged case report failure code 6 and fall back to the original
						// template.
						if(originalName.equals(newFileName)){
							Logger.d("WAN口设置模板匹配失败");
							super.FailToMatch(6);
							validateWanConfig.readTem(originalName);//智能匹配失败，读取原始模板
							
							endService();
						}else{
							//3、如果新的文件名称包含.jar后缀，则修改jar文件为xml文件
							newFileName = super.modifyJarToXml(newFileName);
							if(StringUtils.isEmpty(newFileName)){
								Logger.d("修改jar文件为xml文件失败");
								
								validateWanConfig.readTem(originalName);//读取原始模板
								endService();
								// endService only asks the service to stop, so this return is what
								// keeps the thread from going on to encrypt a file that does not
								// exist.
								return;
							}
							//4、加密文件
							
							String newFilePath = super.encrypt(newFileName);
							if(StringUtils.isEmpty(newFilePath)){
								Logger.d("加密文件失败,结束WAN口设置智能匹配");
								
								validateWanConfig.readTem(originalName);//读取原始模板
								Constant.showTextToast("WAN口设置功能智能匹配失败");
							}else{
								// The matched template is loaded by the short name of the
								// encrypted file; an upload failure is only logged, and the
								// matched template stays in use.
								String shortFileName = Utils.getFileName(newFilePath);
								validateWanConfig.readTem(shortFileName);//读取智能匹配后的模板
								Constant.showTextToast("WAN口设置功能智能匹配成功");
								
								boolean uploadResult = super.upload(newFilePath);

								if(!uploadResult){
									Logger.d("上传加密文件失败");
								}
							}
							
							endService();
						}				
					}
			}
		}
	}
	
	
	private void endService(){
		AppContext.getInstance().getApplication().stopService(new Intent(AppContext.getInstance().getApplication(), WanConfigService.class));
	}
}
