package com.evletra.router;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.app.ActivityRequest;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.common.DesUtil;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.RouterHelper;
import com.evletra.initialsetting.TemplateMatchState;
import com.evletra.initialsetting.TemplateMatchThread;
import com.evletra.router.model.ConfigEntry;
import com.evletra.router.model.ConfigItem;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.config.ConfigParser;
import com.evletra.template.LocalTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 在工作线程中执行请求命令，并把结果交给消息分发器。
 */
public class LoginHandler extends Handler
{
	/**
	 * Messages are handled one at a time on this looper's thread, so blocking work in
	 * handleMessage delays every queued request.
	 */
	public LoginHandler(Looper looper)
	{
		super(looper);
	}


	
	/**
	 * 返回列表：第一项为重试次数，其余为配置中逗号分隔的值（无配置时为"0"）。
	 */
	public static ArrayList getRetryConfig( String aCommandId )
	{
		ArrayList result = null; 
		result = new ArrayList();
		ConfigEntry entry = ConfigCache.getEntry( RouterManager.getNeType() );
		String[] values = null;
		String valueString = null;
		String countString = "1";
		if ( entry == null )
		{
			// The manufacturer entry is tried only while multiPage is set and no entry matches the
			// NE type.
			if( RouterManager.multiPage ){
				entry = ConfigCache.getEntry( RouterManager.getManufacturer());
				if(entry != null){
					valueString = entry.getValues();
					if( valueString != null && valueString.contains(",") )
					{
						values = valueString.split( "," );
					}else{
						values = null;
					}
					ConfigItem item = entry.getItem( aCommandId );
					if( item != null )
					{
						countString = item.getValue();
						
						// An empty or null item value falls back to one try.
						if( countString == null || "".equals( countString ) )
						{
							countString = "1";
						}
					}
				}
			}
		}else
		{
			valueString = entry.getValues();
			if( valueString != null && valueString.contains(",") )
			{
				values = valueString.split( "," );
			}else{
				values = null;
			}
			
			ConfigItem item = entry.getItem( aCommandId );
			if( item != null )
			{
				countString = item.getValue();
				
				if( countString == null || "".equals( countString ) )
				{
					countString = "1";
				}
			}
		}
		
		result.add( countString);
		if( values == null )
		{
			if( valueString != null ){
				result.add( valueString );
			}else{
				result.add( "0" );			
			}
		}else
		{
			for( int i = 0, length = values.length; i != length; ++ i )
			{
				result.add( values[i] );
			}
		}
		return result;
	}
	
	/**
	 * The last CheckLoginMode parameter wins. Returns true only when its value is non-null, after
	 * storing it as the default setting.
	 */
	private static boolean applyCheckLoginMode( ArrayList aParameters )
	{
		String loginmode = null;
		if( aParameters != null )
		{
			for( int i = 0,size = aParameters.size(); i != size; ++ i )
			{
				loginmode = (aParameters.get( i ) != null && ((RequestParams)aParameters.get( i )).getKey() != null && "CheckLoginMode".equals( ((RequestParams)aParameters.get( i )).getKey() )
								? ((RequestParams)aParameters.get( i )).getValue()
								: loginmode );
			}
			
			if( loginmode != null )
			{
				RouterManager.setDefaultSetting( loginmode );
				return true;
			}
		}
		return false;
	}

	/**
	 * Kept across messages, so a later 2007 or 2009 overwrites the name left by an earlier one.
	 */
	String moduleName;
	
	@Override
	public void handleMessage(Message msg)
	{
		ArrayList parameters = ((ActivityRequest)msg.obj).parameters;
		Response aResponse = null;
		// Runs before the switch, so a pending login is replayed with 1001 and then 1010 ahead of
		// the requested command.
		if( AppContext.getInstance().isReady() && RouterManager.getNeType() != null && RouterManager.isKnownModel( RouterManager.getNeType() ) && RouterHelper.getLoginPending() )
		{
			/**
			 * 重新发送登录参数：
			 * 1001 CPELoginID
			 * 1001 CPELoginPW
			 * 1010
			 */
			ArrayList params = new ArrayList();
			RequestParams param = new RequestParams();
			param.key = "CPELoginID";
			param.value = AppContext.getInstance().getVersion();
			params.add( param );
			param = new RequestParams();
			param.key = "CPELoginPW";
			param.value = AppContext.getInstance().getSessionId();
			
			params.add( param );
			
			RouterLoginManager.sendCommand( "1001", params );
			RouterLoginManager.sendCommand( "1010", null );
		}
		
		switch( msg.what )
		{
			case 1000:
			aResponse = RouterLoginManager.getInstance().sendWelcomeCommand();
			break;
			case 1001:
			
			if( applyCheckLoginMode( parameters ) )
			{
				System.out.println("--KT--自动登陆！"+RouterManager.getDefaultSetting());
				int count = 1;
				ArrayList values = getRetryConfig( "1001" );
				
				try{
					// A non-numeric count falls back to one try.
					count = ( values.size() > 0? Integer.parseInt( ((String)values.get(0)) ): 1 );
				}catch(Exception ex)
				{
					count = 1;
				}
				
				boolean needBreak = false;
				String action = "1001";
				// Try 0 uses action "1001"; later tries append the index, for example "10011" and
				// "10012".
				for( int i = 0; i < count; ++ i )
				{
					if(i != 0){
						action = "1001" + i;						
					}
					aResponse = RouterLoginManager.getInstance().sendLoginCommand( parameters, action );
					if( ! aResponse.success )
					{
						// These codes end the retries at once; any other failure moves on to the
						// next try.
						switch( aResponse.errorCode )
						{
							case 10101:
							case 10103:
							case 10105:
							case 10106:
							case 10107:
							needBreak = true;
							break;
							default:
							needBreak = false;
							
						}
					}
					
					if( aResponse.success || needBreak )
					{
						break;
					}
				}
				
				// 登录成功或遇到确定的失败时直接返回结果
				if( aResponse.success || needBreak )
				{
					break;
				}
				// No break here, so this falls through to the local template fallback below.
				System.out.println("--KT--直接智能登录");
			}else
			{
				int outterCount = 1;
				int innerCount = 1;
				ArrayList values = getRetryConfig( "1001" );
				
				try{
					outterCount = ( values.size() > 0? Integer.parseInt( ((String)values.get(0)) ): 1 );
					// Example: ["2","a","b"] gives two rounds of two settings, "a" then "b".
					// Because the list always has two or more items, get(i + 1) stays in range.
					innerCount = ( values.size() >= 2? values.size() - 1: 1 );
				}catch(Exception ex)
				{
					outterCount = 1;
					innerCount = 1;
				}
				
				boolean needBreak = false;
				String action = "1001";
				for( int j = 0; j < outterCount; ++ j )
				{
					for( int i = 0; i < innerCount; ++ i )
					{
						RouterManager.setDefaultSetting( (String)values.get( i + 1 ) );
						
						
						if( j != 0 )
						{						
							// The action suffix follows the round, not the setting, so both
							// settings in round 1 use "10011".
							action = "1001" + j;
						}
						
						aResponse = RouterLoginManager.getInstance().sendLoginCommand( parameters, action );
						if( ! aResponse.success )
						{
							// Unlike the automatic branch, 10101 does not stop the retries here.
							switch( aResponse.errorCode )
							{

								case 10103:
								case 10105:
								case 10106:
								case 10107:
								needBreak = true;
								break;
								default:
								needBreak = false;
								
							}
						}
						
						if( aResponse.success || needBreak )
						{
							break;
						}
					}
					
					if( aResponse.success || needBreak )
					{
						break;
					}
				}
			}
			// Cleared so later config lookups stop falling back to the manufacturer entry.
			RouterManager.multiPage = false;
			if( !aResponse.success && LocalTemplate.hasTemplate() ){
				File localTemplate = LocalTemplate.findTemplateFile(false);
				if(localTemplate != null){
					FileInputStream is = null;
					try {
						is = new FileInputStream(localTemplate);
						// The cache is cleared before parsing, so the parsed template replaces any
						// earlier entries.
						ConfigCache.entries.clear();
						boolean parseSuc = (new ConfigParser(is)).parse();
						if(parseSuc){
							aResponse.success = true;
							aResponse.errorCode = 0;
						}else{
							aResponse.success = false;
							aResponse.errorCode = 10103;
						}
					} catch (FileNotFoundException e) {
						aResponse.success = false;
						aResponse.errorCode = 10103;
					} finally {
						HomeNetUtil.closeQuietly(is);
					}
				}else{
					aResponse.success = false;
					aResponse.errorCode = 10103;					
				}
			}
			break;
			case 1003:
			aResponse = RouterLoginManager.getInstance().checkSoftwareVersion( parameters );
			break;
			case 1140: {
			//查询自带模板，并解析运行
			String templateName = RouterManager.queryRouterInfo();
			AssetManager assetManager = AppContext.getInstance().getApplication().getAssets();
			InputStream assetIs = null;
			InputStream configIs = null;
			try {
				if(templateName!=null){
					System.out.println("---KT---加载内置模版名字不为空"+templateName);
					// Templates are read from the app assets and decrypted before parsing.
					assetIs = assetManager.open(templateName);
					configIs = new DesUtil().doDecryptFile(assetIs);
					if(configIs!=null){
						System.out.println("---KT---内置模版解密成功");
						ConfigCache.entries.clear();
						ConfigParser configParser = new ConfigParser(configIs);
						if(configParser.parse()){
							aResponse = new Response();
							aResponse.success = true;
						}else{
							aResponse = new Response();
							aResponse.success = false;
						}
					}else{
						aResponse = new Response();
						aResponse.success = false;
					}
				}else{
					aResponse = new Response();
					aResponse.success = false;
				}
			} catch (Exception e) {
				aResponse = new Response();
				aResponse.success = false;
			} finally {
				HomeNetUtil.closeQuietly(configIs);
				HomeNetUtil.closeQuietly(assetIs);
			}
			break;
		}
		case 2007: {
			// 等待（智能检测主线程）
			synchronized (TemplateMatchState.getInstance()) {
				try {
					if(!TemplateMatchThread.running){
					new TemplateMatchThread().start();
				}
					TemplateMatchState.getInstance().wait();
					System.out.println("--pv--返回主线程："+TemplateMatchState.getInstance().matchedTemplate);
					moduleName = TemplateMatchState.getInstance().matchedTemplate;
					System.out.println("---mrz---智能匹配返回的模版名称："+TemplateMatchState.getInstance().matchedTemplate);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}					
			}				
			
			//查询自带模板，并解析运行
			AssetManager assetManager = AppContext.getInstance().getApplication().getAssets();
			InputStream assetIs = null;
			InputStream configIs = null;
			try {
				// "TP2-v1.jar" is matched but never loaded from assets.
				if(moduleName!=null && !"TP2-v1.jar".equals(moduleName)){
					System.out.println("---mrz---加载内置模版名字不为空"+moduleName);
					assetIs = assetManager.open(moduleName);
					configIs = new DesUtil().doDecryptFile(assetIs);
					if(configIs!=null){
						System.out.println("---mrz---内置模版解密成功");
						ConfigCache.entries.clear();
						ConfigParser configParser = new ConfigParser(configIs);
						configParser.parse();
					}
				}else{
					aResponse = new Response();
					aResponse.success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				HomeNetUtil.closeQuietly(configIs);
				HomeNetUtil.closeQuietly(assetIs);
			}
			//发送1136命令
	      	System.out.println("---mrz---开始发送1136命令");
	      	// The response always comes from this query, whatever the template load returned.
	      	// Rewriting msg.what makes the dispatcher report 1136 rather than 2007.
	      	aResponse = RouterLoginManager.queryIfDeviceKnown(1136, null);
	      	msg.what=1136;
	      	break;
		}
		case 2009: {
			// 等待（智能检测主线程）
			synchronized (TemplateMatchState.getInstance()) {
				try {
					if(!TemplateMatchThread.running){
					new TemplateMatchThread().start();
				}
					TemplateMatchState.getInstance().wait();
					moduleName = TemplateMatchState.getInstance().matchedTemplate;
					System.out.println("---mrz---智能匹配返回的模版名称："+TemplateMatchState.getInstance().matchedTemplate);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}					
			}				
			//查询自带模板，并解析运行
			AssetManager assetManager = AppContext.getInstance().getApplication().getAssets();
			InputStream assetIs = null;
			InputStream configIs = null;
			try {
				if(moduleName!=null){
					System.out.println("---mrz---加载内置模版名字不为空"+moduleName);
					assetIs = assetManager.open(moduleName);
					configIs = new DesUtil().doDecryptFile(assetIs);
					if(configIs!=null){
						System.out.println("---mrz---内置模版解密成功");
						ConfigCache.entries.clear();
						ConfigParser configParser = new ConfigParser(configIs);
						configParser.parse();
					}
				}else{
					aResponse = new Response();
					aResponse.success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				HomeNetUtil.closeQuietly(configIs);
				HomeNetUtil.closeQuietly(assetIs);
			}
			//发送1139命令
	      	System.out.println("---mrz---开始发送1139命令");
	      	aResponse = RouterLoginManager.queryIfDeviceKnown(1139, null);
	      	// The dispatcher receives 1139 rather than 2009.
	      	msg.what=1139;
	      	break;
		}
		case 1225:
			try{
				// Blocks this handler thread for six seconds before the query.
				Thread.sleep( 6000 );
			}catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
			aResponse = RouterLoginManager.queryIfDeviceKnown( msg.what, parameters );
			break;
		case 2001:
		case 2002:
		case 2003:
		case 2004:
		case 2006:
		case 2008:
			aResponse = RouterLoginManager.getInstance().queryResult( msg.what, parameters );
			break;
		default:
			
			aResponse = RouterLoginManager.queryIfDeviceKnown( msg.what, parameters );
			break;
		}
		((ActivityRequest)msg.obj).response = aResponse;
		// The key is msg.what, which cases 2007 and 2009 rewrite.
		MessageDispatcher.getInstance().sendToMain( msg.what, msg.obj );
	}

}
