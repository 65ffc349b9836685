/*
 * Runs CPE device commands from a message queue: each Message holds a CPE_Message whose request
 * list is the input, and handleMessage chooses the work by msg.what. It stores the resulting
 * ResultData in that CPE_Message and passes it to OS.SendToUI. Before any dispatch it may replay a
 * login (1001 then 1010). Login retries over counts and modes read from the loaded device template
 * through GetLoginParameters, then may fall back to a stored template file. Other cases decrypt a
 * template asset and rebuild DeviceCmdManager.hashDevice, some after waiting on a background
 * matching thread.
 */
package com.evletra.cpelib;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.common.CpeContent;
import com.evletra.common.DesUtil;
import com.evletra.common.HomeNetUtil;
import com.evletra.cpelib.common.DeviceInfo;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.cpelib.neadapter.DeviceCmdLoader;
import com.evletra.cpelib.neadapter.DeviceCmdManager;
import com.evletra.initialsetting.WanSettingFileData;
import com.evletra.initialsetting.WanSettingTempleteCheckThread;
import com.evletra.os.CPE_Message;
import com.evletra.os.InputParam;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.os.ResultData;
import com.evletra.svrlib.TemplateDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Each message runs on the thread of the Looper passed in, so the sleep for 1225 and the untimed
 * waits for 2007 and 2009 hold up that thread and every message queued behind it.
 */
public class CPEHandler extends Handler {
	
	/**
	 * Template name from the last 2007 or 2009 match; it outlives the message, so if a wait ends
	 * by interrupt, the earlier name, or null the first time, is what gets loaded.
	 */
	String filename;

	public CPEHandler(Looper looper) {
		super(looper);
	}

	// 接收发送消息的队列
	@Override
	@SuppressWarnings({ "deprecation", "resource" })
	public void handleMessage(Message msg) {
		ArrayList<InputParam> request = ((CPE_Message) msg.obj).resquest;
		ResultData response = null;

		// Runs only when all four checks pass, even when this message is itself 1001; getNeType is
		// checked for null first. It sends 1001 with the app version as CPELoginID and the session
		// id as CPELoginPW, then 1010. Both results are ignored, so only the command chosen below
		// reaches the UI.
		if (AppContext.getInstance().isReady() && (FrameEnv.getNeType()!= null)&&FrameEnv.isDeviceNeedReLogin(FrameEnv.getNeType()) && CpeContent.isDeviceaging()) {
			
			ArrayList<InputParam> params = new ArrayList<InputParam>();
			InputParam inputParamName = new InputParam();
			inputParamName.paramUIName = "CPELoginID";
			inputParamName.defaultvalue = AppContext.getInstance().getVersion();
			params.add(inputParamName);
			
			InputParam inputParamPW = new InputParam();
			inputParamPW.paramUIName = "CPELoginPW";
			inputParamPW.defaultvalue = AppContext.getInstance().getSessionId();
			params.add(inputParamPW);
			
			CmdUtil.sendCMDByCmdName("1001", params);
			CmdUtil.sendCMDByCmdName("1010", null);
		}

		switch (msg.what) {
						
		case 1000:
			response = CmdUtil.getInstance().sendWelcomeCMD();
			break;

		case 1001: {
			
			// A CheckLoginMode entry has already fixed the login mode, so this branch only repeats
			// attempts; the else branch cycles through every template mode instead.
			if(GetLoginSource(request))
			{
				//choice one loginmode
				System.out.println("--YF--自动登陆！"+FrameEnv.getLoginMode());
				
				ArrayList<String> loginparameters = GetLoginParameters("1001");
				int loginsize = 1;
				try{
					if(loginparameters.size()>=1)
					loginsize =	Integer.parseInt(loginparameters.get(0));
				}catch(Exception e){
				}
				String cmdno = "1001";
				boolean needout = false;				
				
				// Attempt 0 sends 1001 and attempt i sends "1001"+i, so a count of 3 tries 1001,
				// 10011 and 10012.
				for(int i=0;i<loginsize;i++){
					if(i != 0){
						cmdno = "1001"+i;
					}
					response = CmdUtil.getInstance().sendLoginCMD(request, cmdno);
					if(! response.isSuccess){
						// These five codes end the retries at once; any other failure clears
						// needout and the next attempt follows.
						switch(response.errorcode){
						case CpeErrorCode.ERROR_CODE_DOWNLOAD_FAILURE: 
						case CpeErrorCode.ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION :  
						case CpeErrorCode.ERROR_CODE_NO_TEMPLATE:
						case CpeErrorCode.ERROR_CODE_LOGIN_FAILURE_EXCEPTION:
						case CpeErrorCode.ERROR_CODE_SERVER_FAILURE:
							needout = true;
							break;
							default:
								needout = false;
						}
					}
					if(response.isSuccess || needout){
						break;
					}
				}
				// This break leaves the whole 1001 case, so on success or a stop code the factory
				// flag stays set and the stored-template fallback is skipped; only exhausted
				// retries fall through to them.
				if( response.isSuccess || needout ){
					break;
				}			
				System.out.println("--YF--直接智能登录");
				
				
			}
			else
			{
				// Modes come from entry 1 on, tried one by one inside each count: ["2","A","B"]
				// tries A and B with 1001, then A and B with 10011. If the count does not parse,
				// the mode count is skipped too, giving one try with the first mode.
				ArrayList<String> loginparameters = GetLoginParameters("1001");
				
				int loginsize = 1;
				int loginmodesize = 1;
				try{
					if(loginparameters.size()>=1)
					loginsize =	Integer.parseInt(loginparameters.get(0));
					if(loginparameters.size()>=2)
						loginmodesize = loginparameters.size()-1;
				}catch(Exception e){
					loginsize = 1;
				}
				String cmdno = "1001";
				boolean needout = false;			
				
				for(int i=0;i<loginsize;i++){
					for(int j=0;j<loginmodesize;j++){
						FrameEnv.setLoginMode(loginparameters.get(j+1));
						if(i != 0){
							cmdno = "1001"+i;
						}
						response = CmdUtil.getInstance().sendLoginCMD(request, cmdno);
						if(! response.isSuccess){
							// ERROR_CODE_LOGIN_FAILURE_EXCEPTION is not a stop code here, unlike
							// the auto path, so that failure moves on to the next mode or attempt.
							switch(response.errorcode){
							case CpeErrorCode.ERROR_CODE_SERVER_FAILURE: 
							case CpeErrorCode.ERROR_CODE_DOWNLOAD_FAILURE: 
							case CpeErrorCode.ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION :  
							case CpeErrorCode.ERROR_CODE_NO_TEMPLATE:
								needout = true;
								break;
								default:
									needout = false;
							}
						}
						if(response.isSuccess || needout){
							break;
						}
					}
					// This break ends only the outer loop, so this path always reaches the flag
					// reset and the fallback.
					if( response.isSuccess || needout ){
						break;
					}
				}
			}
			// 工厂模式 还原标志
			FrameEnv.isNeedFactoryReplace = false;
			
			// A failed login with a stored template file becomes success with errorcode 0 when
			// that file loads. If it does not load, the file is not found, or getTemplate returns
			// null, errorcode becomes ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION.
			if (!response.isSuccess && TemplateDownloader.isTemplateExisted(false)) {
				File template = TemplateDownloader.getTemplate(false);
				if( template != null ){
					InputStream is = null;
					try {
						is = new FileInputStream(template);
						// Clearing first keeps devices from an earlier template out of the map,
						// but they are gone even when LoadTemplate then returns false.
						DeviceCmdManager.hashDevice.clear();
						DeviceCmdLoader dc = new DeviceCmdLoader(is);
						if (dc.LoadTemplate()) {
							response.isSuccess = true;
							response.errorcode = 0;
						} else {
							response.isSuccess = false;
							response.errorcode = CpeErrorCode.ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION;
						}
					} catch (FileNotFoundException e) {
						response.isSuccess = false;
						response.errorcode = CpeErrorCode.ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION;
					} finally {
						HomeNetUtil.closeQuietly(is);
					}
				}else{
					response.isSuccess = false;
					response.errorcode = CpeErrorCode.ERROR_CODE_LOCAL_TEMPLATE_FAILURE_EXCEPTION;
				}				
			}
			break;
		}

		case 1003:
			response = CmdUtil.getInstance().GetTemplete(request);
			break;
			
		// The asset name comes from ReadSqlTemplete. A null name, a null decrypted stream, a
		// failed load or any exception each give a ResultData with only isSuccess false set.
		case 1140:
			String tempno = FrameEnv.ReadSqlTemplete();
			AssetManager assets = AppContext.getInstance().getApplication().getAssets();
			try
			{
				if(tempno != null)
				{						
					System.out.println("---YF---加载内置模版名字不为空"+tempno);
					DesUtil filemanager = new DesUtil();    
					// The raw asset opens outside the inner try, so an open failure goes to the
					// outer catch; once it is open, the finally closes both streams.
					InputStream isa = assets.open(tempno);	
					InputStream in = null;
					try {
					in=filemanager.doDecryptFile(isa);
					if(in!=null)
					{				
																	
						System.out.println("---YF---内置模版解密成功");
						DeviceCmdManager.hashDevice.clear();					
						DeviceCmdLoader dc=new DeviceCmdLoader(in);
						if(dc.LoadTemplate())
						{
							response = new ResultData();
							response.isSuccess = true;
						}
						else
						{
							response = new ResultData();
							response.isSuccess = false;
						}											
					}	
					else
					{
						response = new ResultData();
						response.isSuccess = false;
					}
					} finally {
						HomeNetUtil.closeQuietly(in);
						HomeNetUtil.closeQuietly(isa);
					}
				}
				else
				{
					response = new ResultData();
					response.isSuccess = false;
				}
			}catch(Exception e){
				response = new ResultData();
				response.isSuccess = false;
			}
			
			break;	
		case 1225:
			try {
				// 60*100 is 6000 ms, a 6 second pause before 1225 is sent; an interrupt only
				// prints the trace.
				Thread.sleep(60*100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			response = CmdUtil.sendOperateCMD(msg.what, request);
			break;
		// Of 2001 to 2008, all but 2005 (default case) and 2007 (own case) go to sendLoginCMDType
		// with the code as given.
		case 2001:
		case 2002:
		case 2003:
		case 2004:
		case 2006:
		case 2008:
			response = CmdUtil.getInstance().sendLoginCMDType(msg.what, request);
			break;
		case 2007:
			// The monitor is held from starting the thread until wait() releases it, so a thread
			// notifying under this same monitor cannot do so before this handler waits. A new
			// thread starts only when isRunning is false, and the wait has no timeout.
			synchronized (WanSettingFileData.GetInstance())
			{
				try {
					if(!WanSettingTempleteCheckThread.isRunning){//如果线程在运行不会在开新线程
						WanSettingTempleteCheckThread threadWanCheckMatch=new WanSettingTempleteCheckThread();
						threadWanCheckMatch.start();
					}
					WanSettingFileData.GetInstance().wait();//线程睡眠在这个里面，等待被唤醒，继续往下机能
					System.out.println("--nw--返回主线程："+WanSettingFileData.GetInstance().filename);
					filename = WanSettingFileData.GetInstance().filename;
					System.out.println("---cjj---"+"智能匹配返回的模版名称："+WanSettingFileData.GetInstance().filename);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			AssetManager am = AppContext.getInstance().getApplication().getAssets();
			try
			{
				// Null and "TP2-v1.jar" skip the built-in load. The failed ResultData set here,
				// like the ignored LoadTemplate result, is replaced by the 1136 send below.
				if(filename != null && !"TP2-v1.jar".equals(filename))
				{
					System.out.println("---cjj---"+"加载内置模版名字不为空"+filename);
					DesUtil filemanager = new DesUtil();    
					InputStream isa = am.open(filename);	
					InputStream in = null;
					try {
					in=filemanager.doDecryptFile(isa);
					if(in!=null)
					{				
						System.out.println("---cjj---"+"内置模版解密成功");
						DeviceCmdManager.hashDevice.clear();					
						DeviceCmdLoader dc=new DeviceCmdLoader(in);
						dc.LoadTemplate();											
					}
					} finally {
						HomeNetUtil.closeQuietly(in);
						HomeNetUtil.closeQuietly(isa);
					}
				}
				else
				{
					response = new ResultData();
					response.isSuccess = false;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}			
			//发送协议命令1136		
			System.out.println("---cjj---"+"开始发送1136命令");
			// Rewriting msg.what makes SendToUI report this result under 1136, not 2007.
			response = CmdUtil.sendOperateCMD(1136, null);
			msg.what = 1136;
			break;
		case 2009:
			synchronized (WanSettingFileData.GetInstance())
			{
				try {
					if(!WanSettingTempleteCheckThread.isRunning){//如果线程在运行不会在开新线程
						WanSettingTempleteCheckThread threadWanCheckMatch=new WanSettingTempleteCheckThread();
						threadWanCheckMatch.start();
					}
					WanSettingFileData.GetInstance().wait();//线程睡眠在这个里面，等待被唤醒，继续往下机能
					filename = WanSettingFileData.GetInstance().filename;
					System.out.println("---cjj---"+"智能匹配返回的模版名称："+WanSettingFileData.GetInstance().filename);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			AssetManager assets1 = AppContext.getInstance().getApplication().getAssets();
			try
			{
				// Unlike 2007, any non-null name is loaded here, "TP2-v1.jar" included.
				if(filename != null)
				{
					System.out.println("---cjj---"+"加载内置模版名字不为空"+filename);
					DesUtil filemanager = new DesUtil();    
					InputStream isa = assets1.open(filename);	
					InputStream in = null;
					try {
					in=filemanager.doDecryptFile(isa);
					if(in!=null)
					{				
						System.out.println("---cjj---"+"内置模版解密成功");
						DeviceCmdManager.hashDevice.clear();					
						DeviceCmdLoader dc=new DeviceCmdLoader(in);
						dc.LoadTemplate();											
					}
					} finally {
						HomeNetUtil.closeQuietly(in);
						HomeNetUtil.closeQuietly(isa);
					}
				}
				else
				{
					response = new ResultData();
					response.isSuccess = false;
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
			//发送协议命令1139		
			System.out.println("---cjj---"+"开始发送1139命令");
			response = CmdUtil.sendOperateCMD(1139, null);
			msg.what = 1139;
			break;
		default:
			response = CmdUtil.sendOperateCMD(msg.what, request);
			break;
		}

		((CPE_Message) msg.obj).response = response;
		OS.getInstance().SendToUI(msg.what, msg.obj);
	}

	/**
	 * 获取登录的途径（自动登录和直接登录）
	 * @param request
	 * @return boolean
	 */
	private boolean GetLoginSource(ArrayList<InputParam> request)
	{
		if(request != null)
		{
			int size = request.size();
			String loginmode = null;
			
			// Null entries and null names are skipped; when several entries carry CheckLoginMode
			// the last one wins, and setting FrameEnv's login mode is a side effect of returning
			// true.
			for(int i=0; i<size; i++)
			{
				if(request.get(i) != null && request.get(i).getParamUIName()!= null)
				{
					if("CheckLoginMode".equals(request.get(i).getParamUIName()))
					{
						loginmode = request.get(i).getDefaultvalue();
					}
				}
			}
			if(loginmode != null)
			{
				FrameEnv.setLoginMode(loginmode);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取登录次数和登录方式
	 * 
	 * @param cmd
	 * @return 第一项为登录次数，其余为登录方式
	 */
	public ArrayList<String> GetLoginParameters(String cmd) {
		ArrayList<String> loginparameters = new ArrayList<String>();
		// Lookup is by NE type, and by manufacturer only when that finds nothing and
		// isNeedFactoryReplace is set; with neither, the result is ["1","0"].
		DeviceInfo deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv.getNeType());
		String loginsize = "1";
		String[] loginModeArray = null;
		String loginMode = null;
		OperateInfo operateInfo;
		if(deviceinfo!=null){
			loginMode = deviceinfo.getLoginMode();
			// Only a comma-bearing value is split, so a single mode is added whole; String.split
			// drops trailing empty parts, so "A,B," gives A and B.
			if(loginMode != null && loginMode.contains(","))
			{
				loginModeArray = loginMode.split(",");
			}
			operateInfo = deviceinfo.getOperateInfo(cmd);
			if(operateInfo != null){
				String logintemp = operateInfo.getLoginsize();
				if(logintemp != null && !"".equals(logintemp)){
					loginsize = logintemp;
				}
			}
		}else if(FrameEnv.isNeedFactoryReplace){
			deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv.getManufactury());
			if(deviceinfo!=null){
				loginMode = deviceinfo.getLoginMode();
				if(loginMode != null && loginMode.contains(","))
				{
					loginModeArray = loginMode.split(",");
				}
				operateInfo = deviceinfo.getOperateInfo(cmd);
				if(operateInfo != null){
					String logintemp = operateInfo.getLoginsize();
					if(logintemp != null && !"".equals(logintemp)){
						loginsize = logintemp;
					}
				}
			}
		}
		// Entry 0 is always the count and at least one mode follows, e.g. loginMode "A,B" with
		// loginsize "3" gives ["3","A","B"].
		loginparameters.add(loginsize);
		if (loginModeArray != null) {
			int count = loginModeArray.length;
			for(int i=0;i<count;i++){
				loginparameters.add(loginModeArray[i]);
			}
			return loginparameters;
		} else if (loginMode != null) {
			loginparameters.add(loginMode);
			return loginparameters;
		} else {
			loginparameters.add("0");
			return loginparameters;
		}

	}

}
