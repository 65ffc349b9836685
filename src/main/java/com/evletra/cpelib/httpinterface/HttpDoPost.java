/*
 * Sends HTTP POST requests to a gateway's web interface and wraps the status code and reply text
 * in HttpResultData. doHttpPost turns an InputParam list into form pairs, rewriting some values by
 * login mode, ne type and command number, builds a header map the same way, and hands both to
 * doPost (HttpClient) or doURLConnPost (HttpURLConnection). doHttpTextPost instead posts the raw
 * text of a "(Content)" parameter through doTextPost or HttpFileByHttpURlConnection. Both paths
 * read session values from FrameEnv, and doPost writes cookie values back into FrameEnv on some
 * replies while AppContext is not ready, so requests that send those cookies depend on an earlier
 * call having stored them. The static gaokecmdno carries the last command number from doHttpPost
 * into doPost's error handling.
 */
package com.evletra.cpelib.httpinterface;

import android.util.Base64;

import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.HttpResultData;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.os.InputParam;
import com.evletra.app.AppContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HttpPost方式请求网络数据以及http请求返回结果封装进HttpResultData bean对象
 *
 */
public class HttpDoPost {
	//记录当前命令号，用于高科设备的异常处理
	static String gaokecmdno = "0"; 

	/**
	 * Private constructor: every member is static, so the class is only used through its static
	 * methods.
	 */
	private HttpDoPost() {}

	/**
	 * 基于HttpClient
	 * 根据httpURL以及相关参数，向IPTV网关发起http请求，目前这里支持http的post请求
	 * @param httpPostURL 待访问的URL地址
	 * @param InputParamList 请求需要的参数 输入参数必须是从HtmlFileFramework类中获取参数列表
	 * @return  HttpResultData 返回请求结果数据封装
	 */
	public static HttpResultData doHttpPost(String httpPostURL, List<InputParam> InputParamList, OperateInfo operateInfo) {
		
		// The command number goes into the shared static field before any request is sent, and
		// doPost's catch block reads it to decide whether a refused connection becomes a
		// login-page reply. Each call replaces the value left by the previous one.
		if(operateInfo != null)
			gaokecmdno = operateInfo.getCmdNo();
		if(FrameEnv.getLoginMode().equals("8")&&!operateInfo.getCmdNo().equals("1001"))
		{
			//获取 ; 在URL中的位置。
			int startIndex = httpPostURL.indexOf(";");
			int endIndex = httpPostURL.length();//获取url的长度。
			String httpGetURLTemp = httpPostURL.substring(startIndex+1, endIndex);
			//此处包含Cookie 登陆验证码。
			httpPostURL = "http://" + FrameEnv.getIP() + "/" + "cgi-bin/turbo/;"+ FrameEnv.getStok() + httpGetURLTemp;				
		}
		
		// When the URL or the parameter list is null, nothing is sent and the method falls through
		// to return null at its end.
		if(httpPostURL != null && InputParamList != null){
			//存放httpPost方式请求需要的构造参数列表
			List<NameValuePair> nameValuePairParamsList = new ArrayList<NameValuePair>();
			
			// Credentials are read once from FrameEnv. login_pass feeds the password encoding for
			// the ne type tested below, password feeds the login mode 20 encoding, and login_n is
			// sent as the login name on command 1210.
			String loginMode = FrameEnv.getLoginMode();
			String adminstring = FrameEnv.getEnvValue("login_n");
			String pawwWordString = FrameEnv.getEnvValue("login_pass");
			String pawwWordString1 = FrameEnv.getEnvValue("password");
			
			// passwordencoding stays empty unless one of the two branches below fills it, so a
			// branch that sends it when no password is stored sends an empty value.
			String passwordencoding="";
			if(FrameEnv.getNeType().equals("DIR615") ){
				if(pawwWordString!=null && !pawwWordString.equals("")){	
				    // Base64 without line breaks, then every '=' padding character is replaced by
				    // 'A'. Example: 'abcd' encodes to 'YWJjZA==' and is sent as 'YWJjZAAA'.
				    passwordencoding = Base64.encodeToString(pawwWordString.getBytes(), Base64.NO_WRAP);
					if(passwordencoding.contains("="))
					{	
						passwordencoding = passwordencoding.replace("=", "A");
					}
			    }
		    }else if(FrameEnv.getLoginMode().equals("20")){ 
		    	if(pawwWordString1!=null && !pawwWordString1.equals("")){	
				    // Login mode 20 keeps the standard Base64 form with its padding, unlike the
				    // branch above.
				    passwordencoding = Base64.encodeToString(pawwWordString1.getBytes(), Base64.NO_WRAP);
		    	}
		    }
			
			// Each non-null parameter becomes one name/value pair, in list order. The first
			// matching branch decides the value and the later branches are skipped. Branches that
			// rewrite a value also store it back into the caller's InputParam through
			// setDefaultvalue, so after the call the list holds the values that were sent, and
			// doURLConnPost, which reads that list, sees them as well.
			int j = InputParamList.size();
			for(int i = 0; i < j; i++){
				InputParam inputParam = InputParamList.get(i);
				if(inputParam != null){
					NameValuePair pair = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
					// A parameter named curTime always gets the current time as milliseconds since
					// the epoch, written as a decimal string, whatever value it held. This check
					// runs before every device-specific branch.
					if (pair.getName().equals("curTime"))
					{
						String currenttime = String.valueOf(System.currentTimeMillis());
						inputParam.setDefaultvalue(currenttime);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}	
	                else if(FrameEnv.getNeType().equals("DIR615")&&inputParam.getParamName().equals("login_pass"))
					{	
						// For this ne type, the login_pass parameter gets the encoding of the
						// stored login_pass with padding turned into 'A', not its own value.
						inputParam.setDefaultvalue(passwordencoding);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					
					else if(FrameEnv.getNeType().equals("DIR615")&&inputParam.getParamName().equals("config.password")&&operateInfo.getCmdNo().equals("1004"))   
	                {	
						// Command 1004 encodes the parameter's own value with standard Base64 and
						// keeps the padding. Command 1210 below instead sends the encoding of the
						// stored login_pass.
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					else if(FrameEnv.getNeType().equals("DIR615")&&inputParam.getParamName().equals("config.password")&&operateInfo.getCmdNo().equals("1210"))   
	                {	
						inputParam.setDefaultvalue(passwordencoding);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					else if(FrameEnv.getNeType().equals("DIR615")&&inputParam.getParamName().equals("config.login_name")&&operateInfo.getCmdNo().equals("1210"))   
	                {	
						// The login name for command 1210 comes from the login_n environment
						// value, and the parameter's own value is discarded.
						inputParam.setDefaultvalue(adminstring);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					
					else if(FrameEnv.getLoginMode().equals("20")&&inputParam.getParamName().equals("password")&&operateInfo.getCmdNo().equals("1001"))   
	                {	
						// Login mode 20, command 1001: the password parameter is replaced by the
						// Base64 of the stored password computed above.
						inputParam.setDefaultvalue(passwordencoding);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					else if(FrameEnv.getLoginMode().equals("20")&&inputParam.getParamName().equals("admpass")&&operateInfo.getCmdNo().equals("1004"))   
	                {	
						// admpass, and admpass2nd in the next branch, are each encoded on command
						// 1004 from their own current value, padding kept.
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					else if(FrameEnv.getLoginMode().equals("20")&&inputParam.getParamName().equals("admpass2nd")&&operateInfo.getCmdNo().equals("1004"))   
	                {	
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					}
					else if(FrameEnv.getLoginMode().equals("22") && inputParam.getParamName().equals("Password") && operateInfo.getCmdNo().equals("1001")) {	
						// Login mode 22 encodes its own password fields from their current values:
						// Password on command 1001, oldpwd and Enewpwd on 1004, and Enewpwd on
						// 2003.
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					} else if(FrameEnv.getLoginMode().equals("22") && inputParam.getParamName().equals("oldpwd") && operateInfo.getCmdNo().equals("1004")) {	
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					} else if(FrameEnv.getLoginMode().equals("22") && inputParam.getParamName().equals("Enewpwd") && operateInfo.getCmdNo().equals("1004")) {	
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					} else if(FrameEnv.getLoginMode().equals("22") && inputParam.getParamName().equals("Enewpwd") && operateInfo.getCmdNo().equals("2003")) {
						String passwordencoding1 = Base64.encodeToString(inputParam.getDefaultvalue().getBytes(), Base64.NO_WRAP);
						inputParam.setDefaultvalue(passwordencoding1);
						pair  = new BasicNameValuePair(inputParam.getParamName(), inputParam.getDefaultvalue());
						nameValuePairParamsList.add(pair);
					} else{
						// Every other parameter is sent unchanged, with the name and value read
						// above.
						nameValuePairParamsList.add(pair);
					}												
				}
			}
			//需要重新登录时，登录url为template.lua
			if(FrameEnv.isneedrelogin && FrameEnv.getNeType() != null && FrameEnv.getNeType().equalsIgnoreCase("ZXHNE5501")){
				// When FrameEnv asks for a relogin on the ne type tested above, command 1001 is
				// posted to template.lua at the device IP instead of its given URL. Other commands
				// keep their URL.
				if("1001".equalsIgnoreCase(operateInfo.getCmdNo())){
					httpPostURL = "http://" + FrameEnv.getIP() + "/template.lua";
				}
			}
			
			//构造HttpPost方式中的Header参数
			HashMap<String,String> hsHeadParameter = new HashMap<String,String>();
			String refererString = "http://" + FrameEnv.getIP() + "/";
			
			// Headers are chosen by login mode. At most one branch of this chain runs, and a mode
			// not listed gets only the User-Agent added after the chain, apart from the ne type
			// case further down.
			if(loginMode.equals("0")){
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");			
				// HTTP Basic credentials: the user name and password are joined with ':' and
				// Base64 encoded, so 'u:p' gives 'Basic dTpw'. Modes 7, 9, 12, 14 and 19 build the
				// header the same way.
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
				hsHeadParameter.put("Authorization", "Basic " + encoding);			
			}else if((loginMode.equals("3"))){
				hsHeadParameter.put("Referer", refererString);
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				// Mode 3 puts only the password, with no user name, into a cookie named
				// Authorization rather than into a header.
				String credit =  pawwWordStringString;
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Cookie", "Authorization=Basic " + encoding);
			}else if(loginMode.equals("5")){
				// Command 2003 uses a page-specific Referer and an explicit form Content-Type,
				// while the other commands of mode 5 use the root Referer. Both send the same
				// fixed language cookie.
				if (operateInfo.getCmdNo().equals("2003")) {
					hsHeadParameter.put("Referer", "http://" +  FrameEnv.getIP() + "/system_password.asp");//修改密码走特殊匹配名称修改
					hsHeadParameter.put("Cookie", "admin:language=cn");
					hsHeadParameter.put("Content-Type", "application/x-www-form-urlencoded");
				}else {
					hsHeadParameter.put("Referer", refererString);
					hsHeadParameter.put("Cookie", "admin:language=cn");	
				}
			}else if((loginMode.equals("7"))){
				hsHeadParameter.put("Referer", refererString+ "index.htm");
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Authorization", "Basic " + encoding);
			}else if(loginMode.equals("8")){
				// Mode 8 sends a JSON Accept header, a form Content-Type and a Host header. For
				// commands other than 1000 and 1001 it also sends the sysauth cookie that doPost
				// stored, followed by two fixed cookie pairs.
				hsHeadParameter.put("Accept","application/json, text/javascript, */*; q=0.01");
				hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
				hsHeadParameter.put("Host",FrameEnv.getIP());
				//命令1000和1001不需要增加Cookie 
			    if(!operateInfo.getCmdNo().equals("1000")&&!operateInfo.getCmdNo().equals("1001")){
			    	hsHeadParameter.put("Cookie",FrameEnv.getSysauth() + "; tomato_bw_rtab=br-lan; is_mobile=0");
			    }
			}else if(loginMode.equals("9")){
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Authorization", "Basic " + encoding);
				// In mode 9, only command 1008 carries a Referer.
				if(operateInfo.getCmdNo().equals("1008")){
					hsHeadParameter.put("Referer", refererString+ "tools_system.asp");
				}
			}else if (loginMode.equals("11") || FrameEnv.getLoginMode().equals("15")) {
				hsHeadParameter.put("Cookie", "uid=" + FrameEnv.getDlinkCookie());
				hsHeadParameter.put("Content-Type", "application/x-www-form-urlencoded");
				if(operateInfo.getCmdNo().equals("1008")){
					hsHeadParameter.put("Referer", refererString + "tools_system.php");
				}
			}
			else if(loginMode.equals("12")){
				// Mode 12 sends this fixed cookie string as it stands, together with Basic
				// credentials.
				hsHeadParameter.put("Cookie", "sessionid=5b436a5b; auth=ok; expires=Sun, 15-May-2112 01:45:46 GMT; sessionid=5b436a5b; auth=ok; expires=Mon, 31-Jan-2112 16:00:00 GMT");
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Authorization", "Basic " + encoding);
			}else if(loginMode.equals("14")){
				hsHeadParameter.put("Content-Type", "text/plain");
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Authorization", "Basic " + encoding);
			} 
			else if(loginMode.equals("19")){
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Authorization", "Basic " + encoding);
			}
			else if(loginMode.equals("21")){
				if(operateInfo.getCmdNo().equals("1008")){ 
					hsHeadParameter.put("Referer",refererString+"saveconf.htm");
				}
				hsHeadParameter.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; TCO_20140925135406)");
			}
			else if (loginMode.equals("17")) {
				// The command number must parse as an int here, because Integer.parseInt throws
				// NumberFormatException otherwise and this method does not catch it. Commands 1001
				// and 1004 get page-specific Referers, and every command gets the form
				// Content-Type.
				switch (Integer.parseInt(operateInfo.getCmdNo())) {
				case 1001:
					hsHeadParameter.put("Referer", "http://" + FrameEnv.getIP() + "/index.html#login");
					break;
				case 1004:
					hsHeadParameter.put("Referer","http://"+ FrameEnv.getIP()+ "/index.html#password_management");
					break;
				default:
					break;
				}	
				hsHeadParameter.put("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
			}else if(loginMode.equals("22")){
				if(FrameEnv.getEnvValue("Password") == null){
				}
				// Mode 22 sends the cookie that doPost saved from a 302 reply, except on commands
				// 1000 and 1001, which are sent without it.
				if (operateInfo.getCmdNo().equals("1000") || operateInfo.getCmdNo().equals("1001"))
				{
					
				}
				else{
					hsHeadParameter.put("Cookie", FrameEnv.TendaCookie);
				}
			}
			// This User-Agent is put after the login-mode chain for every request, and HashMap.put
			// replaces any User-Agent a branch above stored.
			hsHeadParameter.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; TCO_20140122094343)");
			
			HttpResultData httpResultData = new HttpResultData();
			// For the ne type tested here, commands 1210 and 1410 go through HttpURLConnection,
			// with a form body built from the InputParam list itself and three headers that
			// replace any of the same name set above. Every other command, and every other ne
			// type, uses doPost with the prepared pairs. parseInt again needs a numeric command
			// number.
			if(FrameEnv.getNeType() != null && FrameEnv.getNeType().equalsIgnoreCase("DIR_612")){  				
		   		int cmdno =Integer.parseInt(operateInfo.getCmdNo());
		   		switch(cmdno){
		   		    case 1210:
		   		    case 1410:  
		   		    	hsHeadParameter.put("Referer",refererString+"acl.htm");
		   		    	hsHeadParameter.put("Content-Type", "application/x-www-form-urlencoded");
		   		    	hsHeadParameter.put("Cookie", "SessionID=");
			   			// doURLConnPost reads the InputParam objects, so it sends the values
			   			// rewritten in the loop above, such as curTime.
			   			httpResultData = doURLConnPost(httpPostURL,hsHeadParameter,InputParamList);
			   		    break;
		   		    default:
		   		    	httpResultData = doPost(httpPostURL,hsHeadParameter,nameValuePairParamsList);
		   		    	break;
		   		}
			}else{
				httpResultData =doPost(httpPostURL,hsHeadParameter,nameValuePairParamsList);
			}
			return httpResultData;
		}		
		// Reached only when the URL or the parameter list is null.
		return null;
	}
	/**
	 * 基于HttpURLConnection
	 * 根据httpURL以及相关参数，向IPTV网关发起http请求，目前这里支持http的post请求
	 * @param httpPostURL 待访问的URL地址
	 * @param InputParamList 请求需要的参数 输入参数必须是从HtmlFileFramework类中获取参数列表
	 * @return  HttpResultData 返回请求结果数据封装
	 */
	private static HttpResultData doURLConnPost(String httpPostURL, HashMap<String, String> hsHttpPostHeadParameter, List<InputParam> InputParamList) {
		// Returns this object filled on success, the same object with nothing set when an
		// exception is caught, and null when the URL or the list is null.
		HttpResultData httpResultData = new HttpResultData();
		if(httpPostURL != null && InputParamList != null){
			HttpURLConnection connection = null;
			try{
				URL postUrl = new URL(httpPostURL);
	            connection = (HttpURLConnection) postUrl.openConnection();
	            // Output must be enabled before getOutputStream is called. Here HttpURLConnection
	            // follows redirects itself, unlike in HttpFileByHttpURlConnection.
	            connection.setDoOutput(true);
	            connection.setDoInput(true);
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setInstanceFollowRedirects(true);
	            // Headers must be applied before connect(), because setRequestProperty throws once
	            // the connection is open.
	            httpURLConnPostSetHead(connection, hsHttpPostHeadParameter);	            	           
	            connection.connect();
	            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
	            String content = "";
	            // Builds an application/x-www-form-urlencoded body by hand. Values are URL-encoded
	            // as UTF-8, names are written as they are, and pairs are joined with '&'. Example:
	            // a=1 and b='x y' give 'a=1&b=x+y'.
	            int j = InputParamList.size();
	            for(int i = 0; i < j; i++){
	            	InputParam inputParam = InputParamList.get(i);
				    if(inputParam != null){
				    	if(i < j -1){
				    		content = content + inputParam.getParamName() + "=" + URLEncoder.encode(inputParam.getDefaultvalue(), "utf-8") + "&";	
				    	}else{
				    		content = content + inputParam.getParamName() + "=" + URLEncoder.encode(inputParam.getDefaultvalue(), "utf-8");	
				    	}
				    					
				    }
				}
	            // writeBytes keeps only the low byte of each char, which is enough for the values
	            // because URL encoding leaves only ASCII in them.
	            out.writeBytes(content);
	            out.flush();
	            out.close();
	            // The reply is read line by line, decoded with the platform default charset, and
	            // joined without line breaks. A status of 400 or above makes getInputStream throw
	            // an IOException, which the catch below turns into the empty result.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            String line = "";
	            StringBuffer stringBuffer = new StringBuffer();
	            
	            while((line=reader.readLine()) != null){
	            	stringBuffer.append(line);
	            }	
	            reader.close();	            
	            // The status is read after the body, and the body is stored only for 200, 301 and
	            // 302.
	            int returnCode = connection.getResponseCode();
	            httpResultData.setHttpStatus(returnCode);
	            if((returnCode == 200) || (returnCode == 302) || (returnCode == 301)){
		            httpResultData.setHttpRetrunStr(stringBuffer.toString());				
				}
	            return httpResultData;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(connection != null){
					// disconnect runs on both success and failure, after the return value is
					// already fixed.
					connection.disconnect();
				}
			}
		}else{
			httpResultData = null;
		}
		
		return httpResultData;	
    }
	
	/**
	 * 基于HttpPost
	 * 根据httpURL以及相关参数，向IPTV网关发起http请求，目前这里支持http的post请求
	 * @param httpPostURL 待访问的URL地址
	 * @param nameValuePairParamsList 请求需要的参数列表
	 * @return  HttpResultData 返回请求结果数据封装
	 */
	private static HttpResultData doPost(String httpPostURL, HashMap<String, String> hsHttpPostHeadParameter, List<NameValuePair> nameValuePairParamsList) {
		// Returns a filled result when a response arrives. A caught exception or OutOfMemoryError
		// returns null, except for the refused-connection case below. A null URL or null pair list
		// also returns null.
		HttpResultData httpResultData = new HttpResultData();
		if(httpPostURL != null && nameValuePairParamsList != null){	
			HttpPost httpPost = new HttpPost(httpPostURL);
			try {
				//设置HttpPost方式中的Header参数
				httpPostSetHead(httpPost,  hsHttpPostHeadParameter);	
				//设置请求参数,并且设置以UTF-8编码格式发送到网关
				HttpEntity he = new UrlEncodedFormEntity(nameValuePairParamsList, "UTF-8");
				// UrlEncodedFormEntity URL-encodes both names and values as UTF-8 and joins them
				// with '&', so callers pass values unescaped.
				httpPost.setEntity(he);
				
				// A new client is created for each call, so no cookies or pooled connections carry
				// over between calls, and session state lives only in FrameEnv.
				DefaultHttpClient httpClient = new DefaultHttpClient();
				//httpPost请求时使用自定义的重定向处理
				RedirectHandler redirectHandler = new RedirectHandler();
			    httpClient.setRedirectHandler(redirectHandler);															
				//网络连接超时以及读取数据超时设置				
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,CONNECTION_TIMEOUT);
				// Connect and read timeouts are both 6000 ms, and the socket buffer is 1 MiB, from
				// the constants at the end of the class.
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
				// 设置缓冲大小
				httpClient.getParams().setParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE);
				// 不使用 Expect: 100-Continue
				HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);	
								
				// With Expect: 100-Continue turned off just above, the body goes out right after
				// the headers instead of waiting for an interim 100 reply.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				final int httpStatus = httpResponse.getStatusLine().getStatusCode();
				// On a 200 reply, for the ne type compared here and while AppContext is not ready,
				// the first Set-Cookie header is split into the sysauth and stok parts that
				// doHttpPost later uses in login mode 8. Example: 'sysauth=abc; stok=xyz;
				// httponly' stores 'sysauth=abc' and 'stok=xyz', each with its name prefix.
				if((httpStatus == 200) && FrameEnv.getNeType().equals("HIWIFI") && !AppContext.getInstance().isReady())
				{
					final String cookieFields = httpResponse.getHeaders("Set-Cookie")[0].getValue();
					final int startIndex = cookieFields.indexOf("sysauth=");     
			    	final int endIndex = cookieFields.indexOf(";");
			    	
			    	final int startIndex1 = cookieFields.indexOf("stok=");     
			    	final int endIndex1 = cookieFields.indexOf("; httponly");
			    	
			    	final String Sysauth = cookieFields.substring(startIndex, endIndex);
			    	final String Stok = cookieFields.substring(startIndex1, endIndex1);
			        FrameEnv.setSysauth(Sysauth);
			        FrameEnv.setStok(Stok);	
				}
				//Tenda 未登录时返回302，保存Cookie
				if ((httpStatus == 302) && !AppContext.getInstance().isReady()
				&& "Tenda".equals(FrameEnv.getNeType()))
				{
					// For this ne type, a 302 while AppContext is not ready saves the first
					// Set-Cookie value up to and including its first ';'. For example, 'id=7;
					// path=/' keeps 'id=7;', which login mode 22 then sends as its Cookie header.
					// A value with no ';' gives an empty string, because indexOf returns -1.
					final String cookieFields = httpResponse.getHeaders("Set-Cookie")[0].getValue();
					if(cookieFields != null)
					{
						FrameEnv.TendaCookie = cookieFields.substring(0,cookieFields.indexOf(";") +1);
					}
					System.out.println("--YF--COOKE:" + FrameEnv.TendaCookie);
				}
				// The status is always recorded. The body is stored only for 200, 301 and 302, and
				// only when the response has a Content-Type header with at least one element;
				// otherwise the return string is left unset.
				httpResultData.setHttpStatus(httpStatus);
				if((httpStatus == 200) || (httpStatus == 302) || (httpStatus == 301)){
					HttpEntity entity = httpResponse.getEntity();
					Header header = entity.getContentType();
					String retrunStr = "";
					if (header != null) {
						HeaderElement[] elements = header.getElements();
						if (elements.length > 0) {
							String charset = null;
							// The charset comes from the first Content-Type element, so
							// 'text/html; charset=ISO-8859-1' gives 'ISO-8859-1'.
							NameValuePair param = elements[0].getParameterByName("charset");
							if (param != null) {
								charset = param.getValue();
							}
							// A declared charset parameter goes to handleEntity, which decodes an
							// empty one with the default charset. Without one the body is decoded
							// as UTF-8.
							if(charset != null && entity != null){
								retrunStr = FrameEnv.handleEntity(entity,charset);
							}else if(entity != null){
								retrunStr = EntityUtils.toString(entity, "UTF-8");
							}						
							httpResultData.setHttpRetrunStr(retrunStr);
						}
					}						
				}		
				return httpResultData;						
			}catch(Exception e){
				// 高科设备连接被拒绝时，按登录页返回处理
				if("16".equals(FrameEnv.getLoginMode()) && e.getMessage() != null && e.getMessage().contains("refused")
						&& gaokecmdno != null && gaokecmdno.equals("1219")){
					// Reached in login mode 16 when the last command recorded by doHttpPost is
					// 1219 and the exception message contains 'refused'. The caller gets status
					// 200 and this fixed title, the same as a login page, instead of null.
					String retrunStr = "<title>GAOKE Wireless Access Point</title>"; //登录页标识。
					httpResultData.setHttpStatus(200);
					httpResultData.setHttpRetrunStr(retrunStr);
					return httpResultData;
				}
				e.printStackTrace();
				return null;
			}catch(OutOfMemoryError er){
				// An OutOfMemoryError, for example from a very large body, is caught as well and
				// also returns null.
				er.printStackTrace();
				return null;
			}finally{
				// abort releases the connection on every outcome. By then the body has already
				// been read into a String, so the returned result is unaffected.
				if(httpPost != null){//与释放内存有关
					httpPost.abort();
				}
			}
		}
		return null;
	}
	
	
	//***************************************Text*********************************************************************************************
	static boolean flag =false;
	/**
	 * 基于HttpClient,采用与网关json方式交互的Post请求
	 * 根据httpURL以及相关参数，向IPTV网关发起http请求，目前这里支持http的post请求
	 * @param httpPostURL 待访问的URL地址
	 * @param InputParamList 请求需要的参数 输入参数必须是从HtmlFileFramework类中获取参数列表
	 * @return  HttpResultData 返回请求结果数据封装
	 */
	public static HttpResultData doHttpTextPost(String httpPostURL, List<InputParam> InputParamList, OperateInfo operateInfo) {
		// A null URL or list returns null. Otherwise the command number must be numeric, because
		// Integer.parseInt throws on anything else before a request is built.
		if(httpPostURL != null && InputParamList != null){
			String loginMode = FrameEnv.getLoginMode();	
			// content stays empty unless a parameter named '(Content)', matched ignoring case,
			// supplies it. In that case doTextPost posts an empty body.
			String content = "";
			int cmdNo = Integer.parseInt(operateInfo.getCmdNo());
			
			//构造HttpPost方式中的Header参数
			HashMap<String,String> hsHeadParameter = new HashMap<String,String>();
			// Command 2002 sends no parameters. The stored passWord is Base64 encoded and appended
			// to the URL as it is, so 'abcd' adds 'YWJjZA==', padding included.
			if (cmdNo == 2002) {
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit =  pawwWordStringString;
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
				httpPostURL +=encoding;
				
			}else {
				// For every other command, the list is only searched for the '(Content)'
				// parameter, and if several exist the last one wins.
				int j = InputParamList.size();
				for(int i = 0; i < j; i++){
					InputParam inputParam = InputParamList.get(i);
					if(inputParam != null){
						if (operateInfo.getCmdNo().equals("2002")) {
							String tempdefault = inputParam.getDefaultvalue();
							
								tempdefault = Base64.encodeToString(tempdefault.getBytes(), Base64.NO_WRAP);
								httpPostURL += tempdefault;
							
						} else if(inputParam.getParamName().equalsIgnoreCase("(Content)")){
							content = inputParam.getDefaultvalue();
						}	
					}
				}
				
			// 每个 TC_RULE 在url后追加一段 "4&"
			if (cmdNo  == 1406 && ("3".equals(FrameEnv.getLoginMode()) || "14".equals(FrameEnv.getLoginMode()))) {
				// For command 1406 in modes 3 and 14, one '4&' is appended for each TC_RULE in the
				// body, and then the final '&' is removed. A body containing TC_RULE twice adds
				// '4&4' to the URL. A body without TC_RULE leaves the URL unchanged.
				int beginIndex = content.indexOf("TC_RULE");
			
				while ( beginIndex != -1) {
					httpPostURL += "4" + "&"; // 添加重复url
					// The search resumes just past the match it found, so matches cannot overlap,
					// and the loop ends when indexOf returns -1.
					beginIndex = beginIndex + "TC_RULE".length();	
					beginIndex = content.indexOf("TC_RULE", beginIndex);
				}
				if (content.indexOf("TC_RULE") != -1) {
					httpPostURL = httpPostURL.substring(0, httpPostURL.length()-1); //去除最后结尾的  &
				}
			}
			
			// This block is inside the non-2002 branch, so the mode 3 cookie and text/plain type
			// are set only for other commands. The mode 3 headers further down are added for every
			// command.
			if(loginMode.equals("3")&& !operateInfo.getCmdNo().equals("2002")){
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit =  pawwWordStringString;
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Cookie", "Authorization=Basic " + encoding);
				hsHeadParameter.put("Content-Type", "text/plain");
			}
			}
			String refererString = "http://" + FrameEnv.getIP() + "/";
			// Mode 4 sends the root Referer, Basic credentials and text/plain for every command.
			if(FrameEnv.getLoginMode().equals("4")){
				hsHeadParameter.put("Referer", refererString);
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
				hsHeadParameter.put("Authorization", "Basic " + encoding);
				hsHeadParameter.put("Content-Type", "text/plain");
			}
			// Mode 3 adds keep-alive, compression, no-cache and language headers and a fixed
			// User-Agent, on top of any cookie set above.
			if(loginMode.equals("3")){
				hsHeadParameter.put("Referer", refererString);
				hsHeadParameter.put("Connection", "Keep-Alive");
				hsHeadParameter.put("Accept-Encoding", "gzip, deflate");
				hsHeadParameter.put("Cache-Control", "no-cache");
				hsHeadParameter.put("Accept-Language", "zh-cn");
				hsHeadParameter.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; TCO_20131205143536)");
			}else if(loginMode.equals("14")){
				hsHeadParameter.put("Content-Type", "text/plain");
				String userNameString = FrameEnv.getEnvValue("userName");
				String pawwWordStringString = FrameEnv.getEnvValue("passWord");				
				String credit = userNameString + ":" + pawwWordStringString ;	
				String encoding = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);			
				hsHeadParameter.put("Authorization", "Basic " + encoding);
			}
			HttpResultData httpResultData = new HttpResultData();
			// Modes 11 and 15 choose the Referer, the Content-Type and the transport by command
			// number. A command number not listed goes to doTextPost with only the headers set so
			// far.
			if(loginMode.equals("11")){
				hsHeadParameter.put("Connection", "Keep-Alive");
				hsHeadParameter.put("Accept-Encoding", "gzip, deflate");
				hsHeadParameter.put("Cache-Control", "no-cache");
				hsHeadParameter.put("Accept-Language", "zh-cn");
				// Mode 11 also sends keep-alive, compression, no-cache and language headers, which
				// mode 15 does not.
				hsHeadParameter.put("Cookie", "uid=" + FrameEnv.getDlinkCookie());
				switch (cmdNo) {
					case 1100:
					case 1101:
					case 1102:
					case 1116:
					case 1200:
					case 1201:
					case 1214:
					case 1216:
					case 11021: //为了兼容11和15,内容相同，添加重复语句段
				    	 hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
						 hsHeadParameter.put("Referer", refererString +"bsc_wlan.php");
						 httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						 break;
					case 10041:
					case 12101: //XML 请求
						 hsHeadParameter.put("Content-Type","text/xml; charset=utf-8");
						 hsHeadParameter.put("Referer", refererString +"tools_admin.php");
						 httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						 break;
					case 1110	:
					case 1210	:
					case 1004	:
					case 10042:
						 hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
						 hsHeadParameter.put("Referer", refererString +"tools_admin.php");
						 httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						 break;
					case 1003:
						hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
						hsHeadParameter.put("Referer",refererString + "status.php");
						httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						break;	
					// These four commands post XML through HttpFileByHttpURlConnection, which does
					// not follow redirects and decodes the reply as UTF-8.
					case 12161:
					case 12141:
					case 12011:		
					case 12001:
						flag =true;
					    hsHeadParameter.put("Content-Type","text/xml; charset=utf-8");
					    hsHeadParameter.put("Referer",refererString + "bsc_wlan.php");
					    httpResultData = HttpFileByHttpURlConnection(httpPostURL, hsHeadParameter, content);
						break;
					default:
					    httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
					    break;
				}
	        }else if(FrameEnv.getLoginMode().equals("15")){
	        	// Mode 15's switch has the same cases and headers as mode 11's, except its default
	        	// case, which adds a form Content-Type.
	        	hsHeadParameter.put("Cookie", "uid=" + FrameEnv.getDlinkCookie());
	        	switch (cmdNo) {  
					case 1100:
					case 1101:
					case 1102:
					case 1116:
					case 1200:
					case 1201:
					case 1214:
					case 1216:
					case 11021: 
				    	 hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
						 hsHeadParameter.put("Referer", refererString +"bsc_wlan.php");
						 httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						 break;
					case 10041:
					case 12101: //XML 请求
						 hsHeadParameter.put("Content-Type","text/xml; charset=utf-8");
						 hsHeadParameter.put("Referer", refererString +"tools_admin.php");
						 httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						 break;
					case 1110	:
					case 1210	:
					case 1004	:
				    case 10042:
						 hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
						 hsHeadParameter.put("Referer", refererString +"tools_admin.php");
						 httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						 break;
					case 1003:
						hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
						hsHeadParameter.put("Referer",refererString + "status.php");
						httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
						break;	
					case 12161:
					case 12141:
					case 12011:		
					case 12001:	
					flag =true;
				    hsHeadParameter.put("Content-Type","text/xml; charset=utf-8");
				    hsHeadParameter.put("Referer",refererString + "bsc_wlan.php");
					httpResultData = HttpFileByHttpURlConnection(httpPostURL, hsHeadParameter, content);
						break; 		
					default:
					    hsHeadParameter.put("Content-Type","application/x-www-form-urlencoded");
					    httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
					    break;
	        	}
	        }
			else{
				// Every other login mode posts with only the headers added above, which may be
				// none.
				httpResultData = doTextPost(httpPostURL,hsHeadParameter,content);
			}			
			return httpResultData;
		}		
		return null;
	}

	/**
	 * 基于HttpClient
	 * 根据httpURL以及相关参数，向IPTV网关发起http请求，目前这里支持http的post请求
	 * @param httpPostURL 待访问的URL地址
	 * @param content 请求的文本内容
	 * @return  HttpResultData 返回请求结果数据封装
	 */
	private static HttpResultData doTextPost(String httpPostURL, HashMap<String, String> hsHttpPostHeadParameter, String content) {
		// Returns null when the URL or content is null. It also returns null when no 200 body was
		// read, that is on any other status or any caught exception, because stringBuffer is only
		// created on 200, so the stored status reaches the caller only with a 200.
		HttpResultData httpResultData = new HttpResultData();
		if(httpPostURL != null && content != null){	
			BufferedReader reader = null;
			StringBuffer stringBuffer = null;
			// One client is made per call and shut down in finally, with the same timeouts and
			// buffer size as doPost. Expect: 100-Continue is left at the client's default here.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			//httpPost请求时使用自定义的重定向处理
			RedirectHandler redirectHandler = new RedirectHandler();
		    httpClient.setRedirectHandler(redirectHandler);	
			//网络连接超时以及读取数据超时设置
			httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,CONNECTION_TIMEOUT);
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
			// 设置缓冲大小
			httpClient.getParams().setParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE);
			HttpPost httppost = new HttpPost(httpPostURL);
				
			//设置HttpPost方式中的Header参数
			httpPostSetHead(httppost,hsHttpPostHeadParameter);
			try {
				// The body is encoded as UTF-8.
				StringEntity myEntity = new StringEntity(content, "UTF-8");
				httppost.setEntity(myEntity);
				HttpResponse response = httpClient.execute(httppost);	
	            httpResultData.setHttpStatus(response.getStatusLine().getStatusCode()); //返回状态码，在testcase层使用
	            if(response.getStatusLine().getStatusCode() == 200){
	            	// The reply is read line by line with the platform default charset, and the
	            	// lines are joined with no separator, so line breaks in the reply are lost.
	            	reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	            	String line = ""; 
	            	stringBuffer = new StringBuffer();
	            	while((line=reader.readLine()) != null){
	            		stringBuffer.append(line);
	            	}
	            	httpResultData.setHttpRetrunStr(stringBuffer.toString());	    
	            }
			} catch (Exception e) {	
				//向网关发送请求而没有得到返回的情况，将抛出异常	而有些命令是不需要返回值的（如恢复出厂，故不在这里处理异常,在testcase层进行处理）
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}finally{
				try {
					if(reader != null){
						reader.close();
						reader = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shutting down the connection manager closes this client's connections whether or
				// not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}
	        	
			if(stringBuffer == null){//向网关发送请求，网关不返回错误码情况 例如恢复出厂设置
				return null;
			}
			return httpResultData;
		}		
		return null;
	}
	
	/**
	 * 设置httpPost的Header参数
	 * @param httpPost 封装好URL和InputParamList的HttpPost对象
	 */
	private static void httpPostSetHead(HttpPost httpPost,HashMap<String,String> hsHttpPostHeadParameter) {
		// Copies each entry whose name and value are both non-null onto the request, and setHeader
		// replaces any existing header of the same name. A null request or a null map leaves the
		// request unchanged.
		if((httpPost != null) && (hsHttpPostHeadParameter != null)){
			Iterator<Map.Entry<String,String>> iterator = hsHttpPostHeadParameter.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String,String> entry = iterator.next();
	            String headParameterName = entry.getKey();
	            String headParameterValue = entry.getValue();
	            if(headParameterName != null && headParameterValue != null){
	            	httpPost.setHeader(headParameterName, headParameterValue);
	            }	                               	           
	         }		
			return;
		}
		return;
		
	}
	
	/**
	 * 设置URLConn提交的Header参数
	 * @param connection
	 * @param hsHttpPostHeadParameter
	 */
	private static void httpURLConnPostSetHead(HttpURLConnection connection,
			HashMap<String, String> hsHttpPostHeadParameter) {
		// Does the same as httpPostSetHead, but for HttpURLConnection. It must run before
		// connect(), and setRequestProperty replaces any earlier value for the same key.
		if(connection != null && hsHttpPostHeadParameter != null){
			Iterator<Map.Entry<String,String>> iterator = hsHttpPostHeadParameter.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String,String> entry = iterator.next();
	            String headParameterName = entry.getKey();
	            String headParameterValue = entry.getValue();
	            if(headParameterName != null && headParameterValue != null){
	            	connection.setRequestProperty(headParameterName, headParameterValue);
	            }	                               	           
	         }		
			return ;
		}
		return ;		
	}
	
	
	/**
	 * 基于HttpURLConnection，以POST方式直接上传文本内容
	 *  @param  httpPostURL
	 *  @param  hsHttpPostHeadParameter
	 *  @param  content
	 *  
	 * */
	public static HttpResultData HttpFileByHttpURlConnection(String httpPostURL, HashMap<String, String> hsHttpPostHeadParameter, String content)
	{
	    // Returns null for a null URL or null content and the filled result on success. On an
	    // IOException it returns the result with whatever was set before the failure, such as the
	    // status when the reply is an error.
	    HttpResultData httpResultData = new HttpResultData();
	    if(httpPostURL != null && content != null)
		   {
	    	HttpURLConnection conn = null;
	    	InputStream input = null;
	    	try {
				String urlServer = httpPostURL; 
				// URL对象
				URL url = new URL(urlServer);
				conn = (HttpURLConnection) url.openConnection();
				// 超时设置
			    conn.setReadTimeout(6000);
			    // Read and connect timeouts are 6000 ms each, matching the constants used by the
			    // HttpClient paths.
			    conn.setConnectTimeout(6000);
			
				conn.setDoInput(true); // 允许从服务器读取内容
				conn.setDoOutput(true); // 允许向服务器写入内容
				conn.setUseCaches(false);  //关闭缓存空间
				// Redirects are not followed, so a 301 or 302 reply comes back as it is, with its
				// status.
				conn.setInstanceFollowRedirects(false); //关闭自动重定向
				conn.setRequestMethod("POST");
				// Content-Length counts UTF-8 bytes, not chars, so a body with one two-byte
				// character and three ASCII characters is 5 bytes long. It is set before the
				// header map is applied, so a Content-Length entry in the map would replace it.
				conn.setRequestProperty("Content-Length", String.valueOf(content.getBytes("UTF-8").length));  
				
			
				httpURLConnPostSetHead(conn, hsHttpPostHeadParameter);
			
				// 连接过程
				conn.connect();
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				// This block runs whenever the connection opened, since content was checked above,
				// and the return inside it is the success path.
				if(content != null)
				{  
					dos.write(content.getBytes("UTF-8"));
					dos.flush();
					dos.close();
					// 取得状态代码
					int res = conn.getResponseCode();
					System.out.println("--YF--修改：" + res);
					// The status is stored before the body is read, so it survives the IOException
					// that getInputStream throws on statuses of 400 and above.
					httpResultData.setHttpStatus(res);
			    	input = conn.getInputStream();
			        ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
			        int ss;
			        // The bytes are collected first and decoded as UTF-8 once the body is
			        // read.
			        while ((ss = input.read()) != -1) {
			            sb1.write(ss);
			        }
			        httpResultData.setHttpRetrunStr(sb1.toString("UTF-8"));
				    return httpResultData;  
			    	
				}
			}
	    	catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream and the connection are released on every path, and a failure to close
				// the stream is only printed.
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
	    } 
	    else 
		{
		    httpResultData = null;
	    }
		return httpResultData;

	}
	
	
	
	//***************************************Text*********************************************************************************************
	static final int SO_TIMEOUT = 6000;
	/**
	 * Connect timeout in milliseconds for the HttpClient paths, paired with SO_TIMEOUT for reads.
	 */
	static final int CONNECTION_TIMEOUT = 6000;
	/**
	 * 1048576 is 1024 × 1024 bytes, a 1 MiB socket buffer for the HttpClient paths.
	 */
	static final int SOCKET_BUFFER_SIZE = 1048576;

}
