package com.evletra.common;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.DeviceInfo;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.cpelib.neadapter.DeviceCmdManager;
import com.evletra.os.InputParam;
import com.evletra.app.AppContext;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.os.ResultData;
import com.evletra.router.LoginHandler;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;
import com.evletra.svrlib.SVRManager;
import com.evletra.ztelib.webd.GetInstTask;
import com.evletra.ztelib.webd.GetInstTaskSuccessResult;
import com.evletra.ztelib.webd.LoginTask;
import com.evletra.ztelib.webd.WebdAdapter;
import com.evletra.ztelib.webd.WebdTaskResult;
import com.evletra.ztelib.webd.WebdTaskSuccessResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginBaseThread extends Thread
{
    /**
     * Set by login: the router (not ZTE) then logs in through RouterLoginManager, whose router
     * state (RouterManager) the newer threads' commands use; LoginRouter logs in through CmdUtil.
     */
    private boolean routerLoginManager = false;

    public LoginBaseThread(String threadName, Application application)
    {
        super(threadName);
        if (application != null)
        {
            AppContext.getInstance().setApplication(application);
        }
    }
    
    /**
     * 登录路由器，返回是否成功（新的命令引擎 RouterLoginManager）
     */
    public boolean login(boolean trybandwithsetting)
    {
        routerLoginManager = true;
        return LoginRouter(trybandwithsetting);
    }
    
    /**
     * 登录路由器，返回是否成功
     */
    public boolean LoginRouter(boolean trybandwithsetting)
    {
        boolean loginresult = false;
        if (AppContext.getInstance().getApplication() == null)
        {
            Log.i("nixing", "AppContext.getInstance().getApplication()为NULL！");
        }
        else
        {
            GetWelcomeInformation();
            if (trybandwithsetting)
            {
                Log.i("nixing", "查询用户名和密码！");
                GetLoginInfoFromWeb(trybandwithsetting);
            }
            else
            {
                LoginManager.LoadLoginInfo();
                // LoadLoginInfo keeps the saved login mode as RouterManager's default setting.
                if (!TextUtils.isEmpty(RouterManager.getDefaultSetting()))
                {
                    FrameEnv.setLoginMode(RouterManager.getDefaultSetting());
                }
                Log.i("nixing", "LoginManager.LoadLoginInfo()");
                if (TextUtils.isEmpty(AppContext.getInstance().getVersion())
                    || TextUtils.isEmpty(AppContext.getInstance().getSessionId())
                    || (TextUtils.isEmpty(FrameEnv.getLoginMode()) && !AppContext.getInstance().isDebug()))
                {
                    GetLoginInfoFromWeb(trybandwithsetting);
                }
            }
            if (TextUtils.isEmpty(AppContext.getInstance().getVersion())
                || TextUtils.isEmpty(AppContext.getInstance().getSessionId())
                || (TextUtils.isEmpty(FrameEnv.getLoginMode()) && !AppContext.getInstance().isDebug()))
            {
                Log.i("nixing", "用户名或密码为空");
            }
            else
            {
                if ((trybandwithsetting && (!FrameEnv.compflag)))
                {
                    Log.i("nixing", "前瞻失敗返回");
                }
                else
                {
                    if (AppContext.getInstance().isDebug())
                    {
                        loginresult = ZTELoginRouter();
                    }
                    else
                    {
                        loginresult = routerLoginManager ? RouterLogin(FrameEnv.getLoginMode())
                            : CPELoginRouter(FrameEnv.getLoginMode());
                    }
                    
                    Log.i("nixing", "登陆活动结束" + loginresult);
                }
            }
        }
        return loginresult;
    }
    
    private boolean GernalRouterLogin(HashMap<String, String> map) {
        LoginTask task = LoginTask.create(new WebdAdapter(), "OBJ_LOGIN_ID", map.get("CPELoginID").toString(), map.get("CPELoginPW").toString());
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * zte Login
     * 
     * @return
     */
    private boolean ZTELoginRouter()
    {
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("CPELoginID", AppContext.getInstance().getVersion());
        request.put("CPELoginPW", AppContext.getInstance().getSessionId());
        return GernalRouterLogin(request);
    }
    
    private boolean CPELoginRouter(String loginmode)
    {
        ResultData response = CmdUtil.getInstance().sendWelcomeCMD(); 
        if(response!= null && response.isSuccess)
        {
        	ArrayList<InputParam> request = new ArrayList<InputParam>();
        	// 登录名
        	InputParam inputParamName = new InputParam();
        	inputParamName.paramUIName = "CPELoginID";
        	inputParamName.defaultvalue = AppContext.getInstance().getVersion();
        	request.add(inputParamName);
        	
        	// 密码
        	InputParam inputParamPW = new InputParam();
        	inputParamPW.paramUIName = "CPELoginPW";
        	inputParamPW.defaultvalue = AppContext.getInstance().getSessionId();
        	request.add(inputParamPW);
        
        	int loginsize = GetLoginSize(GetLoginParameters("1001"));
        
            String cmdno = "1001";
            FrameEnv.setLoginMode(loginmode);
        	for(int i = 0; i < loginsize;i++)
        	{
        		if(i != 0)
        		{
        			cmdno = "1001" + i;
        		}
        		response = CmdUtil.getInstance().sendLoginCMD(request,cmdno);
				if (response.isSuccess || IsFinalLoginError(response.errorcode))
				{	
    					break;
				} 
            }
            FrameEnv.isNeedFactoryReplace = false;
        	if(response!= null && response.isSuccess)
        	{
        		return true;
        	}
        }        
        return false;
    }
    
    /**
     * The same login as CPELoginRouter, through RouterLoginManager: welcome page, then 1001 (10011,
     * 10012 ...) as often as the template's entry says.
     */
    private boolean RouterLogin(String loginmode)
    {
        Response response = RouterLoginManager.getInstance().sendWelcomeCommand();
        if (response != null && response.success)
        {
            ArrayList<RequestParams> request = new ArrayList<RequestParams>();
            // 登录名
            RequestParams paramName = new RequestParams();
            paramName.key = "CPELoginID";
            paramName.value = AppContext.getInstance().getVersion();
            request.add(paramName);
            
            // 密码
            RequestParams paramPW = new RequestParams();
            paramPW.key = "CPELoginPW";
            paramPW.value = AppContext.getInstance().getSessionId();
            request.add(paramPW);
            
            int loginsize = GetLoginSize(LoginHandler.getRetryConfig("1001"));
            
            String cmdno = "1001";
            RouterManager.setDefaultSetting(loginmode);
            for (int i = 0; i < loginsize; i++)
            {
                if (i != 0)
                {
                    cmdno = "1001" + i;
                }
                response = RouterLoginManager.getInstance().sendLoginCommand(request, cmdno);
                if (response.success || IsFinalLoginError(response.errorCode))
                {
                    break;
                }
            }
            RouterManager.multiPage = false;
            return response.success;
        }
        return false;
    }
    
    /**
     * How many login commands to try: the first login parameter, 1 when there is none or it is no
     * number.
     */
    private static int GetLoginSize(ArrayList<?> loginparameters)
    {
        int loginsize = 1;
        try
        {
            if (loginparameters.size() >= 1)
            {
                loginsize = Integer.parseInt((String) loginparameters.get(0));
            }
        }
        catch (Exception e)
        {
            
        }
        return loginsize;
    }
    
    /**
     * 这些错误码下不再尝试其他登录命令
     */
    private static boolean IsFinalLoginError(int errorcode)
    {
        switch (errorcode)
        {
            case 10101:
            case 10103:
            case 10105:
            case 10106:
            case 10107:
                return true;
                
            default:
                return false;
        }
    }
    
    /**
     * 从网上获取密码
     */
    private void GetLoginInfoFromWeb(boolean trybandwithsetting)
    {
        String routermac = ScanManager.getBssid();
        if (routermac != null)
        {
            HttpPost httpPost = new HttpPost(SVRManager.GET_WIFI_INFO_URL);
            
            try
            {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // 提交参数mac
                NameValuePair paramsmac = new BasicNameValuePair("mac", routermac);
                params.add(paramsmac);
                if (trybandwithsetting)
                {
                    NameValuePair paramscompflag = new BasicNameValuePair("compflag", "1");
                    params.add(paramscompflag);
                }
                else
                {
                    NameValuePair paramscompflag = new BasicNameValuePair("compflag", "0");
                    params.add(paramscompflag);
                }
                // 设置头部User-Agent
                httpPost.setHeader("User-Agent",
                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.160 Safari/537.22");
                HttpEntity he = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                httpPost.setEntity(he);
                
                DefaultHttpClient httpClient = new DefaultHttpClient();
                
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6 * 1000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6 * 1000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 1 * 1024 * 1024);
                
                HttpResponse response = httpClient.execute(httpPost);
                
                // 判断， 如果响应码为200， 说明整个http请求正常
                int httpStatus = response.getStatusLine().getStatusCode();
                
                if (httpStatus == HttpStatus.SC_OK)
                {
                    HttpEntity entity = response.getEntity();
                    String mReturnStr;
                    if (entity != null)
                    {
                        mReturnStr = EntityUtils.toString(entity);
                    }
                    else
                    {
                        mReturnStr = null;
                    }
                    if (mReturnStr != null)
                    {
                        Log.i("nixing", "查询用户名和密码返回！");
                        JSONObject json = new JSONObject(mReturnStr);
                        if (routermac.equals(json.getString("mac")))
                        {
                            if (!TextUtils.isEmpty(json.getString("username")))
                            {
                                AppContext.getInstance().setVersion(json.getString("username"));
                            }
                            
                            if (!TextUtils.isEmpty(json.getString("password")))
                            {
                                AppContext.getInstance().setSessionId(json.getString("password"));
                            }
                            
                            if (!TextUtils.isEmpty(json.getString("model")))
                            {
                                FrameEnv.setLoginMode(json.getString("model"));
                            }
                            Log.i("nixing", json.getString("username"));
                            Log.i("nixing", json.getString("model"));
                            if (trybandwithsetting && !TextUtils.isEmpty(json.getString("compflag"))
                                && "1".equals(json.getString("compflag")))
                            {
                                FrameEnv.compflag = true;
                                Log.i("nixing", "搶佔成功！");
                            }
                            else
                            {
                                FrameEnv.compflag = false;
                                Log.i("nixing", "搶佔失敗！");
                            }
                        }
                        
                    }
                }
            }
            catch (Exception e)
            {
                
            }
            catch (java.lang.OutOfMemoryError e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (httpPost != null)
                {
                    httpPost.abort();
                }
            }
        }
        
    }
    
    /**
     * 获取登陆参数
     * 
     * @param cmd
     */
    private ArrayList<String> GetLoginParameters(String cmd)
    {
        ArrayList<String> loginparameters = new ArrayList<String>();
		
        String loginsize = "1";
        String loginMode = null;
        String[] loginModeArray = null;
        DeviceInfo deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv.getNeType());
        if (deviceinfo != null)
        {
            loginMode = deviceinfo.getLoginMode();
            if (loginMode != null)
            {
                if (loginMode.contains(","))
                {
                    loginModeArray = loginMode.split(",");
                }
            }
            
            OperateInfo operateInfo = deviceinfo.getOperateInfo(cmd);
            if (operateInfo != null)
            {
                String logintemp = operateInfo.getLoginsize();
                if (logintemp != null && !"".equals(logintemp))
                {
                    loginsize = logintemp;
                }
            }
        }
        else
        {
            if (FrameEnv.isNeedFactoryReplace)
            {
                deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv.getManufactury());
                if (deviceinfo != null)
                {
                    loginMode = deviceinfo.getLoginMode();
                    if (loginMode != null)
                    {
                        if (loginMode.contains(","))
                        {
                            loginModeArray = loginMode.split(",");
                        }
                    }
                    
                    OperateInfo operateInfo = deviceinfo.getOperateInfo(cmd);
                    if (operateInfo != null)
                    {
                        String logintemp = operateInfo.getLoginsize();
                        if (logintemp != null && !"".equals(logintemp))
                        {
                            loginsize = logintemp;
                        }
                    }
                }
            }
        }
        loginparameters.add(loginsize);
		
        // 多种登录方式存在时，一把加入到loginparameters中返回
        if (loginModeArray != null)
        {
            int count = loginModeArray.length;
            for (int i = 0; i < count; i++)
            {
                loginparameters.add(loginModeArray[i]);
            }
        }
        else if (loginMode != null)
        {
            loginparameters.add(loginMode);
        }
        else
        {
            loginparameters.add("0");
        }
        return loginparameters;
    }
    
    private void GetWelcomeInformation()
    {
        GetInstTask task = GetInstTask.create("OBJ_DEVINFO_ID","IGD");
        WebdTaskResult result = task.execute();
        if(result instanceof GetInstTaskSuccessResult){
            AppContext.getInstance().setDebug(true);
        }else{
            AppContext.getInstance().setDebug(false);
        }
    }
    
    /**
     * 是否支持带宽控制
     * 
     * @return
     */
    public boolean IsSupportBandwidth()
    {
        boolean result = false;
        if (AppContext.getInstance().isDebug())
        {
            result = true;
        }
        else
        {
            if ("Tenda".equals(FrameEnv.getNeType()))
            {
                result = false;
            }
            else
            {
                if (CpeContent.isNeedCheckBandwidthControl() && FrameEnv.IsFunctionSupportedByFileName(4))
                {
                    result= true;
                }
            }
        }
        return result;
    }
    
}
