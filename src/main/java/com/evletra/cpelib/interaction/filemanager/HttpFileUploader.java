/*
 * Uploads a file from the app's internal files directory to the device at FrameEnv.getIP() as an
 * HTTP multipart POST, by one of three routes. The constructor takes the request path from
 * OperateInfo and copies the file name, port, boundary, content type and field names out of the
 * input parameter list into fields that the upload methods read later. upLoadHttpFileByHttpClient
 * uses Apache HttpClient with headers picked by login mode and parses the reply into a ResultData.
 * upLoadHttpFile writes the whole request by hand over a raw socket and judges success from the
 * status line. upLoadHttpFileByHttpURlConnection returns nothing and reports failure only through
 * FrameEnv.setDeviceError.
 */
package com.evletra.cpelib.interaction.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.evletra.cpelib.CpeCommonUtils;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.cpelib.interaction.httpprocessor.HttpPaserImpl;
import com.evletra.cpelib.interaction.httpprocessor.IHtmlPaser;
import com.evletra.os.InputParam;
import com.evletra.app.AppContext;
import com.evletra.os.ResultData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Suppresses lint warnings about inlined API constants and about hard-coded "data/data" style
 * paths, which appear in the multipart filename written by upLoadHttpFile.
 */
@SuppressLint({ "InlinedApi", "SdCardPath" })
public class HttpFileUploader {

   // Bare name of a file inside the app's private files directory; each upload method resolves it
   // there, either through getFilesDir() or context.openFileInput.
   private java.lang.String fileName;// 文件名
   private java.lang.String upLoadUrl;// 文件上传时的访问地址
   // Used only by upLoadHttpFile, which writes "--" before it on every part line and "--" after it
   // on the closing line.
   private java.lang.String boundary;// 边界符
   // Sent as the Content-Type of the file part by upLoadHttpFile; a "contentType" input parameter
   // replaces this default.
   private java.lang.String contentType = "application/octet-stream";
   // Form field name given to the file part in the hand-written request.
   private java.lang.String fileParamName; // 文件参数名
   // Name of the text field that upLoadHttpFile writes after the file part.
   private java.lang.String upgradeParamName;// 附加数据域的参数名
   private java.lang.String endAdditionalName; // 附加数据域的值
   
   // Used only by upLoadHttpFile for the socket connection; stays 80 when no "port" parameter is
   // given or its value does not parse as an int.
   private int port = 80; // 默认端口
   
   // Stream shared between the opening of the file and the writing loop in upLoadHttpFile; it
   // stays null when fileName is empty or the file is not found, and the request then carries an
   // empty file part.
   private FileInputStream inStream;
   private Context context;
   private OperateInfo operateInfo;
   private String cmdName;

   // Milliseconds; used as the connect timeout for HttpClient and HttpURLConnection, but only as a
   // relative weight in the socket performance preferences.
   static final int CONNECTION_TIMEOUT = 6000; // 连接超时
   // Milliseconds of read inactivity allowed before a read times out, in all three upload paths.
   static final int SO_TIMEOUT = 6000; // so_timeout 时间
   // 1,048,576 bytes, applied as the HttpClient socket buffer and the raw socket send buffer.
   static final int SOCKET_BUFFER_SIZE =1024 * 1024; 

   // Leaves every field at its default (port 80, contentType octet-stream, all other fields null),
   // so the upload methods need the other constructor to have meaningful values.
   public HttpFileUploader() {
   }

   /**
    * @param context
    * @param cmdName
    * @param operateInfo 提供上传地址和操作结果
    * @param fileUrl
    * @param inputParams 文件名、端口、边界符等上传参数
    * 构造函数
    */
   public HttpFileUploader(Context context, String cmdName, OperateInfo operateInfo, String fileUrl, ArrayList<InputParam> inputParams) {
	   // Both operateInfo and inputParams are dereferenced right away, so neither may be null.
	   upLoadUrl = operateInfo.getRequestURL();
	   this.context = context;
	   this.operateInfo = operateInfo;
	   this.cmdName = cmdName;
	   // Parameters are matched by UI name ignoring case; if a name appears twice, the later value
	   // wins because each match simply overwrites the field.
	   Iterator<InputParam> it = inputParams.iterator();
	   while(it.hasNext()){
		   InputParam inputParam = it.next();
		   if(inputParam.getParamUIName().equalsIgnoreCase("fileName")){
			  this.fileName = inputParam.getDefaultvalue();
		   }
		   if(inputParam.getParamUIName().equalsIgnoreCase("port")){
			   try {
				// A non-numeric value throws NumberFormatException, which is caught and printed,
				// so port keeps its previous value, 80 by default.
				port = Integer.parseInt(inputParam.getDefaultvalue());
				} catch (Exception e) {
					e.printStackTrace();
				}
		   }
		   if(inputParam.getParamUIName().equalsIgnoreCase("boundary")){
			  this.boundary = inputParam.getDefaultvalue();
		   }
		   if(inputParam.getParamUIName().equalsIgnoreCase("contentType")){
			  this.contentType = inputParam.getDefaultvalue();
		   }
		   if(inputParam.getParamUIName().equalsIgnoreCase("fileParamName")){
			  this.fileParamName = inputParam.getDefaultvalue();
		   }
		   if(inputParam.getParamUIName().equalsIgnoreCase("upgradeParamName")){
			  this.upgradeParamName = inputParam.getDefaultvalue();
		   }
		   if(inputParam.getParamUIName().equalsIgnoreCase("endAdditionalName")){
			  this.endAdditionalName = inputParam.getDefaultvalue();
		   }
	   }
   }

   /* 上传文件至Server的方法 */
   public ResultData upLoadHttpFileByHttpClient() {
       // Starts with isSuccess unset; it becomes true only when a response body arrives, or in one
       // device-type branch of the catch block.
       ResultData resultData = new ResultData();
       HttpResponse response = null;
       // create http client
       DefaultHttpClient httpclient = new DefaultHttpClient();
       // Turns on redirect following, uses HTTP/1.1, and disables "Expect: 100-continue" so the
       // body goes out with the headers instead of waiting for an interim reply.
       httpclient.setRedirectHandler(new DefaultRedirectHandler());
       httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
       HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
       
       String urlServer = "http://" + FrameEnv.getIP() + upLoadUrl;
       HttpPost httppost = new HttpPost(urlServer);
       // Default Referer; setHeader replaces it in the branches below that set their own Referer.
       httppost.setHeader("Referer", "http://"+ FrameEnv.getIP() +"/");
       String loginMode = FrameEnv.getLoginMode();
	
       // Login mode "2" sends the credentials as a cookie instead of a header, with user fixed to
       // "admin" and each "=" escaped as "%3D". Example: an 8-byte credential such as "admin:ab"
       // encodes to 12 Base64 characters ending in one "=", which becomes "%3D", giving 14
       // characters after "Basic%20".
       if (loginMode.equalsIgnoreCase("2")) {// 单用户名，密码登录
       	String userNameString = "admin";
           String pawwWordStringString = FrameEnv.getEnvValue("passWord");
	   String credit = userNameString + ":" + pawwWordStringString;
	   String authorization = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
           authorization = authorization.replaceAll("=", "%3D");
           httppost.setHeader("Cookie", "Authorization=Basic%20" + authorization);
       }else if (loginMode.equalsIgnoreCase("3")) {
          String pawwWordStringString = FrameEnv.getEnvValue("passWord");
          String credit = pawwWordStringString;
          String authorization = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
          httppost.setHeader("Cookie", "Authorization=Basic "+ authorization);
     	  httppost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; TCO_20131209113351)");
       }else if (FrameEnv.getLoginMode().equals("4")) {
           String userNameString = FrameEnv.getEnvValue("userName");
           String pawwWordStringString = FrameEnv.getEnvValue("passWord");
           String credit = userNameString + ":" + pawwWordStringString;
       	   String authorization = "Basic " + Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
           httppost.setHeader("Authorization", authorization);
           httppost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; TCO_20131209113351)");
       } else if (FrameEnv.getLoginMode().equals("9")) {
           String userNameString = FrameEnv.getEnvValue("userName");
           String pawwWordStringString = FrameEnv.getEnvValue("passWord");
           String credit = userNameString + ":" + pawwWordStringString;
           String authorization = "Basic " + Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
           httppost.setHeader("Authorization", authorization);
           httppost.setHeader("Referer", "http://"+ FrameEnv.getIP() +"/tools_system.asp");
       } else if (FrameEnv.getLoginMode().equals("5")) {
      	   httppost
    		 .setHeader("Referer", "http://"+ FrameEnv.getIP() +"/system_backup.asp");
      	   httppost.setHeader("Cookie", "admin:language=cn");
       } else if (FrameEnv.getLoginMode().equals("7")) { 
    	   if(FrameEnv.getNeType().equalsIgnoreCase("NI360")){
    		   httppost.setHeader("Referer", "http://"+ FrameEnv.getIP() +"/");
    	   }else{
          	   httppost.setHeader("Referer", "http://"+ FrameEnv.getIP() +"/backup.htm");	   
    	   }
           String userNameString = FrameEnv.getEnvValue("userName");
           String pawwWordStringString = FrameEnv.getEnvValue("passWord");
           String credit = userNameString + ":" + pawwWordStringString;
           String authorization = "Basic " + Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
           httppost.setHeader("Authorization", authorization);
           httppost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; TCO_20131209113351)");
       } else if (FrameEnv.getLoginMode().equals("10")) {
    	   httppost.setHeader("Cookie", "SessionID=");
   		   httppost.setHeader("Referer", "http://"+ FrameEnv.getIP() +"/saveconf.htm");
   		   httppost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; TCO_20140121093840)");	
       } else if (FrameEnv.getLoginMode().equals("11")||FrameEnv.getLoginMode().equals("15")) {
		   httppost.setHeader("Cookie", "uid="+FrameEnv.getDlinkCookie());
		   httppost
				 .setHeader("Referer", "http://"+ FrameEnv.getIP() +"/tools_system.php");
		   httppost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; TCO_20140121093840)");
		   
       } else if (FrameEnv.getLoginMode().equals("13")) {
    	   String username="admin";
    	   String pawwWordStringString = FrameEnv.getEnvValue("passWord");
    	   String credit = username + ":" + pawwWordStringString;
	    	  String authorization = "Authorization=Basic%20" + Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
	    	  httppost.setHeader("Referer", "http://"+ FrameEnv.getIP() +"/userRpm/BakNRestoreRpm.htm");
	    	  httppost.setHeader("Cookie", authorization+"; ChgPwdSubTag=" );
       } else if (loginMode.equals("14")) {
    	   String userNameString = FrameEnv.getEnvValue("userName");
    	   String pawwWordStringString = FrameEnv.getEnvValue("passWord");
    	   String credit = userNameString + ":" + pawwWordStringString;
    	   String authorization = "Basic " + Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
    	   httppost.setHeader("Authorization", authorization);
       }else {
           String userNameString = FrameEnv.getEnvValue("userName");
           String pawwWordStringString = FrameEnv.getEnvValue("passWord");
           String credit = userNameString + ":" + pawwWordStringString;
           String authorization = "Basic " + Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);
           httppost.setHeader("Authorization", authorization);
       }

      File filedir = AppContext.getInstance().getApplication().getFilesDir();
      // Resolves fileName in the app's internal files directory, so the file must already have
      // been saved there.
      String path = filedir.getAbsolutePath() + "/" + fileName;
      File file = new File(path);
      
		try {
			// Browser-compatible mode writes only the Content-Disposition and Content-Type headers
			// for each part.
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ContentBody cbFile = new FileBody(file);

			   // The form field name depends on the login mode: "filename" for modes 3, 4 and 14,
			   // "put_file" for 7, and otherwise "upfile" or "ConfigUpload" according to the
			   // device type.
			   if (loginMode.equalsIgnoreCase("3") || FrameEnv.getLoginMode().equals("4") || FrameEnv.getLoginMode().equals("14")) {
				   mpEntity.addPart("filename", cbFile);
		       }else if(FrameEnv.getLoginMode().equals("7")){
		    	   mpEntity.addPart("put_file", cbFile);
			   }else {
				   if(FrameEnv.getNeType().equals("DIR615")){
			    	   mpEntity.addPart("upfile", cbFile);
			       } else {
				   mpEntity.addPart("ConfigUpload", cbFile);
			       }
	   	   }
			
			// Parameters are set on the client just before execute, so they apply to this request.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE);
			
			httppost.setEntity(mpEntity);
			// Connection errors, timeouts and errors reading the file all throw here and jump to
			// the catch block.
			response = httpclient.execute(httppost);
			System.out.println("--YF--responsecode1:"+ response.getStatusLine().getStatusCode());
			HttpEntity resEntity = response.getEntity();
			// When a body arrives, success is set after parsing whatever the status code is; the
			// code is only printed.
			if (resEntity != null) {
				String httpHtmlStr = null;
				// Modes 3 and 4 decode the reply as GBK and all others as UTF-8, which matters for
				// any non-ASCII text the parser looks for.
				if (loginMode.equalsIgnoreCase("3") || FrameEnv.getLoginMode().equals("4")) {
					httpHtmlStr = EntityUtils.toString(resEntity, "gbk");
				} else {
					httpHtmlStr = EntityUtils.toString(resEntity, "utf-8");
				}
				IHtmlPaser htmlPaser = new HttpPaserImpl();
				// The parser receives the expected result text from OperateInfo and fills
				// resultData for this command name.
				htmlPaser.paserHtmlOperationResult(cmdName, httpHtmlStr, resultData, operateInfo.getOperationResult());
				resultData.isSuccess = true;
			}
			if (resEntity != null) {
				// Consumes the rest of the entity so its connection is released before the manager
				// shuts down.
				resEntity.consumeContent();
			}
		} catch (Exception e) {
			// Response is non-null only when the failure came after execute returned, so a status
			// code can be printed.
			if (response != null) {
				System.out.println("--YF--responsecode:"+ response.getStatusLine().getStatusCode());
			}
			// For one device type a failed upload still counts as success; every other type gets
			// failure code 10017.
			if(FrameEnv.getNeType().equalsIgnoreCase("NW604")){
			    resultData.isSuccess = true;
		    }else{
				resultData = CpeCommonUtils.setFailedResultData(10017);
		    }
			e.printStackTrace();
			// The device error flag is raised on every exception, even when the result is marked
			// as success.
			FrameEnv.setDeviceError(true);
			return resultData;
		} finally {
			// Runs on both normal and exception returns, closing every connection this client
			// opened.
			httpclient.getConnectionManager().shutdown();
		}

		return resultData;
   }

   // Builds the HTTP request text by hand, sends it over a raw socket to the device IP and the
   // configured port, and treats any status line containing "200" as success; exceptions from
   // connecting or writing reach the caller after the finally block closes the socket and the file
   // stream.
   public ResultData upLoadHttpFile() throws Exception {
       //设置上传参数
	   ResultData resultData = new ResultData();
	   if (!CpeCommonUtils.isNullorEmpty(fileName)) {
		try {
			// Opens the file from the app's private files directory; a missing file is only
			// printed, leaving inStream null and the file part empty.
			inStream = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
    	
    	// Content-Length is computed before anything is sent, so every byte written later must
    	// match these counts.
    	int fileLength = 0;
    	// Same part header as the one written later, plus an extra CRLF at the end that stands for
    	// the CRLF written after the file data.
    	StringBuilder fileEntity = new StringBuilder();
    	fileEntity.append("--");
    	fileEntity.append(boundary);
    	fileEntity.append("\r\n");
    	fileEntity.append("Content-Disposition: form-data;name=\"" + fileParamName + "\"; filename=\"\\data\\data\\" + fileName + "\"\r\n");
    	fileEntity.append("Content-Type: " + contentType + "\r\n\r\n");
    	fileEntity.append("\r\n");
    	// Adds the character count, which equals the byte count only while fileName and the other
    	// fields are plain ASCII.
    	fileLength += fileEntity.length();
    	
		if (inStream != null){
			// available() on a local file stream gives the bytes left to read, here the whole file
			// since nothing has been read yet.
			fileLength += inStream.available();
		}
		
    	// Text field sent after the file: the upgradeParamName field holding endAdditionalName.
    	StringBuilder textEntity = new StringBuilder();
    	textEntity.append("--");
    	textEntity.append(boundary);
    	textEntity.append("\r\n");
    	textEntity.append("Content-Disposition: form-data; name=\"" + upgradeParamName + "\"\r\n\r\n");
    	textEntity.append(endAdditionalName);
    	textEntity.append("\r\n");
    	String endline = "--" + boundary + "--\r\n";
    	// Example: boundary "AB" gives an endline of "--AB--\r\n", 8 bytes; that is added to the
    	// file part header with its trailing CRLF, the file size and the text part bytes.
    	int dataLength = fileLength + textEntity.toString().getBytes().length+endline.getBytes().length;
    	
    	// Both branches assign port, so the socket uses whatever the constructor parsed, 80 by
    	// default.
    	int uploadPort = 80;
    	if (port == 80) {
 		   uploadPort = port;
 		} else {
 		   uploadPort = port;
 		}
    	
    	StringBuilder sb = new StringBuilder();    	
    	Socket socket = new Socket();
    	try {
 	    SocketAddress socketAddress = new InetSocketAddress(FrameEnv.getIP(), uploadPort);
 	    // Connect may wait up to 600,000 ms (ten minutes); reads then time out after SO_TIMEOUT.
 	    socket.connect(socketAddress, 10*60*1000);
 	    socket.setSoTimeout(SO_TIMEOUT);
 	    socket.setSendBufferSize(SOCKET_BUFFER_SIZE);
 	    socket.setKeepAlive(true);
 	    // The three arguments are only relative weights for connection time, latency and
 	    // bandwidth, not timeouts.
 	    socket.setPerformancePreferences(10*60*1000, SO_TIMEOUT, CONNECTION_TIMEOUT);
 	    OutputStream outStream = socket.getOutputStream();
		// 准备执行第一步：添加数据域1
    	
           /**********************第一部分*******************************/
 	    
 	    String requestmethod = "POST " + upLoadUrl + " HTTP/1.1\r\n";
 	    // Header lines each end in CRLF; the empty line that ends the headers is appended after
 	    // authorization below.
 	    String accept = "Accept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
 	    String referer = "Referer: http://" + FrameEnv.getIP() +  "/userRpm/BakNRestoreRpm.htm\r\n";
 	    String language = "Accept-Language: zh-CN\r\n";
 	    String userAgent = "User-Agent: Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; MALC; InfoPath.2; CIBA; .NET CLR 1.1.4322; TCO_20130916121812)\r\n";
 	    // The header gives the boundary with "--" in front, while each part line also writes "--"
 	    // before boundary.
 	    String contenttype = "Content-Type: multipart/form-data; boundary=--" + boundary + "\r\n";
 	    String acceptEncoding = "Accept-Encoding: gzip, deflate\r\n";
 	    String host = "Host: " + FrameEnv.getIP() + "\r\n";
 	    // Uses dataLength, which must equal the body bytes written below for the server to read
 	    // the whole body.
 	    String contentlength = "Content-Length: " + dataLength + "\r\n";
 	    String alive = "Connection: Keep-Alive\r\n";
 	    String cacheControl = "Cache-Control: no-cache\r\n";
 	    String userNameString = FrameEnv.getEnvValue("userName");
 	    String pawwWordStringString = FrameEnv.getEnvValue("passWord");
 	    // Credentials come from FrameEnv userName and passWord, joined with a colon for Basic
 	    // authentication.
 	    String str = userNameString + ":" + pawwWordStringString; 
 	    String authorization = "Authorization: Basic " + Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
 	    
 	    // Headers, the blank line and the file part header go out in one write, ahead of the file
 	    // data.
 	    sb.append(requestmethod).append(accept).append(referer).append(language).append(userAgent)
 	      .append(contenttype).append(acceptEncoding).append(host).append(contentlength).append(alive)
 	      .append(cacheControl).append(authorization).append("\r\n");
           
           /**********************第二部分*********************************/
       StringBuilder fileEntity1 = new StringBuilder();
       fileEntity1.append("--");
       fileEntity1.append(boundary);
       fileEntity1.append("\r\n");
       fileEntity1.append("Content-Disposition: form-data;name=\"" + fileParamName + "\"; filename=\"\\data\\data\\" + fileName + "\"\r\n");
       fileEntity1.append("Content-Type: " + contentType + "\r\n\r\n");
       
       // Unlike fileEntity, this header has no trailing extra CRLF, since the file bytes come next
       // and the CRLF is written after them.
       sb.append(fileEntity1);
       outStream.write(sb.toString().getBytes());
       
       if (inStream != null) {
           /** 将文件数据全部写入输出流 */
           byte[] buffer = new byte[1024];
           while (true) {
               // Copies the file in chunks of up to 1024 bytes until read returns -1 at end of
               // file.
               int len = inStream.read(buffer, 0, 1024);
               if (len == -1) {
                   break;
               }
               outStream.write(buffer, 0, len);
           }
           inStream.close();
       }
     
       /*************************第三部分 **********************/
       
       outStream.write("\r\n".getBytes());
       //添加数据域2
       outStream.write(textEntity.toString().getBytes());
       
       // 添加数据域分隔符
       outStream.write(endline.getBytes());
       // Flushing and then shutting down output sends a FIN, so the server sees the request as
       // complete while the socket can still read the reply.
       outStream.flush();
       socket.shutdownOutput();
       
       BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
       // Only the status line is read, e.g. "HTTP/1.1 200 OK" contains "200" and counts as
       // success; a null line means the server closed without replying.
       String firstLine = reader.readLine();
       if(firstLine == null || firstLine.indexOf("200")==-1){
    	  resultData = CpeCommonUtils.setFailedResultData(10017);
       }else{
    	   resultData.isSuccess = true;
       }
       outStream.close();
       reader.close();
       socket.close();
       return resultData;
    	} finally {
    	    // Runs even when an exception is thrown, so the socket and file stream are closed on
    	    // every path.
    	    socket.close();
    	    if (inStream != null) {
    	        inStream.close();
    	    }
    	}
   }
	
   // Posts the file with HttpURLConnection, using a fixed boundary and part layout chosen by login
   // mode; it returns nothing and only sets the device error flag on a malformed URL or an I/O
   // error, while a non-200 reply is printed but not treated as failure.
   public void upLoadHttpFileByHttpURlConnection() {
       String urlServer = "http://" + FrameEnv.getIP() + upLoadUrl;
       String BOUNDARY = "";
       // Each of modes 12, 16 and 20 has its own fixed boundary and every other mode shares one;
       // the same string is used in the header, the part lines and the closing line.
       if (FrameEnv.getLoginMode().equals("12")) {
    	   BOUNDARY = "-----------------------------7de2b620504ee";
       }else if(FrameEnv.getLoginMode().equals("16")){
    	   BOUNDARY = "-----------------------------7de33523105bc";
       }else if(FrameEnv.getLoginMode().equals("20")){
    	   BOUNDARY = "---------------------------7de1f5020674";
       }else{
    	   BOUNDARY = "---------------------------7de7d33403b6";
       }
       String PREFIX = "--";
       String LINE_END = "\r\n";
       String CONTENT_TYPE = "multipart/form-data";

       String userNameString = FrameEnv.getEnvValue("userName");
       String pawwWordStringString = FrameEnv.getEnvValue("passWord");
       String credit = userNameString + ":" + pawwWordStringString;
       // Base64 of "userName:passWord", used for the Authorization header in mode 12 and in the
       // default mode.
       String authorization = Base64.encodeToString(credit.getBytes(), Base64.NO_WRAP);

		File filedir = AppContext.getInstance().getApplication().getFilesDir();
		String path = filedir.getAbsolutePath() + "/" + fileName;
		// Content-Length below reads this file's size, so it must be the same file that is
		// streamed.
		File file = new File(path);
       StringBuffer sb = new StringBuffer();
       
       sb.append(PREFIX);
       sb.append(BOUNDARY);
       sb.append(LINE_END);
       if(FrameEnv.getLoginMode().equals("12")){
           // Modes 12, 20 and the default send a single file part, differing in field name and
           // content type; the filename sent is the full absolute path.
           sb.append("Content-Disposition: form-data; name=\"mtenRestoreCfg\"; filename=\"" +  path+"\"" + LINE_END);
           sb.append("Content-Type: text/xml" + LINE_END);
           sb.append(LINE_END);
       }else if(FrameEnv.getLoginMode().equals("16")){
           // 先写入 CMD、GO、CCMD 三个数据域，再写入文件域
           sb.append("Content-Disposition: form-data; name=\"CMD\"" + LINE_END);
           sb.append(LINE_END);
           sb.append("SYS_CONF" + LINE_END);
           
           sb.append(PREFIX);
           sb.append(BOUNDARY);
           sb.append(LINE_END);
           
           sb.append("Content-Disposition: form-data; name=\"GO\"" + LINE_END);
           sb.append(LINE_END);
           sb.append("config.htm" + LINE_END);
   
           sb.append(PREFIX);
           sb.append(BOUNDARY);
           sb.append(LINE_END);
           
           sb.append("Content-Disposition: form-data; name=\"CCMD\"" + LINE_END);
           sb.append(LINE_END);
           sb.append("3" + LINE_END);
           
           sb.append(PREFIX);
           sb.append(BOUNDARY);
           sb.append(LINE_END);
           
           sb.append("Content-Disposition: form-data; name=\"files\"; filename=\"" +  path+"\"" + LINE_END);
           sb.append("Content-Type: text/plain" + LINE_END);
           sb.append(LINE_END);
       }else if(FrameEnv.getLoginMode().equals("20")){
           sb.append("Content-Disposition: form-data; name=\"nvfile\"; filename=\"" +  path+"\"" + LINE_END);
           sb.append("Content-Type: text/plain" + LINE_END);
           sb.append(LINE_END);
       }else{
           sb.append("Content-Disposition: form-data; name=\"nvfile\"; filename=\"" +  path+"\"" + LINE_END);
           sb.append("Content-Type: text/plain" + LINE_END);
           sb.append(LINE_END);
       }
       
		try {
           URL url = new URL(urlServer);
           HttpURLConnection conn = (HttpURLConnection) url.openConnection();
           // Reads wait up to 6000 ms; redirects are not followed, so a redirect reply ends the
           // exchange with its status code.
           conn.setReadTimeout(SO_TIMEOUT);
           conn.setConnectTimeout(CONNECTION_TIMEOUT);
           conn.setDoInput(true);
           conn.setDoOutput(true);
           conn.setUseCaches(false);
           conn.setInstanceFollowRedirects(false);
           conn.setRequestMethod("POST");

           conn.setRequestProperty("Connection", "Keep-Alive");
           // Set for all modes; mode 20 replaces it below with the same value plus a space after
           // the semicolon.
           conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
           conn.setRequestProperty("Accept-Language", "zh-cn");
           conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
           
           // The remaining headers depend on login mode; only modes 12 and the default send Basic
           // authorization.
           if(FrameEnv.getLoginMode().equals("12")){
               conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; TCO_20140221084329)");
               conn.setRequestProperty("Connection", "Keep-Alive");
               conn.setRequestProperty("Cache-Control", "no-cache");
               conn.setRequestProperty("Authorization", "Basic " + authorization);
               conn.setRequestProperty("Referer", "http://" + FrameEnv.getIP() + "/cgi-bin/webproc?getpage=html/page.htm&var:page=BAK_backup&var:menu=advanced&t=" + System.currentTimeMillis());
               conn.setRequestProperty("Cookie", "sessionid=5b436a5b; auth=ok; expires=Sun, 15-May-2112 01:45:46 GMT; sessionid=5b436a5b; auth=ok; expires=Mon, 31-Jan-2112 16:00:00 GMT");
           }else if(FrameEnv.getLoginMode().equals("16")){
               conn.setRequestProperty("Referer", "http://" + FrameEnv.getIP() + "/config.htm");
               conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; TCO_20140702101802)");
           }else if(FrameEnv.getLoginMode().equals("20")){
        	   conn.setRequestProperty("Referer", "http://" + FrameEnv.getIP() + "/sysCfg.html?t=" + System.currentTimeMillis());
        	   conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        	   conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; TCO_20140902085323)");
        	   conn.setRequestProperty("Host", FrameEnv.getIP());
        	   conn.setRequestProperty("Accept", "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        	   conn.setRequestProperty("Connection", "Keep-Alive");
        	   conn.setRequestProperty("Cache-Control", "no-cache");
           }else {
               conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; TCO_20140104141839)");
               conn.setRequestProperty("Connection", "Keep-Alive");
               conn.setRequestProperty("Cache-Control", "no-cache");
               conn.setRequestProperty("Authorization", "Basic " + authorization);
               conn.setRequestProperty("Referer", "http://" + FrameEnv.getIP() +  "/tools_system.asp");
           }
           // Encoded here only to measure the header part for Content-Length.
           byte[] b_start = sb.toString().getBytes("UTF-8");
           byte[] b_end;
           if(FrameEnv.getLoginMode().equals("16")){
               // Mode 16 ends without "--" before the boundary, matching the end_data it writes
               // later. Example: a boundary of L characters gives L+8 bytes here normally
               // ("\r\n--" + boundary + "--\r\n") and L+6 for mode 16.
               b_end   = ("\r\n" + BOUNDARY + PREFIX + "\r\n").getBytes("UTF-8");
           }else{
               b_end   = ("\r\n" + PREFIX +BOUNDARY+ PREFIX + "\r\n").getBytes("UTF-8");
           }
           // Sum of header part, file size and trailer; it must match the bytes written below
           // exactly.
           conn.setRequestProperty("Content-Length", String.valueOf(b_start.length + file.length() + b_end.length));
           conn.setRequestProperty("Host", FrameEnv.getIP());
           //********************** 开始建立连接 *************************/
           conn.connect();

		/************************** 第一部分 写入开始数据 *****************************/

           // 每次写入1024bytes
           DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
           int bytes = 0;
           if (file != null) {
               // Written with the platform default charset while the length used UTF-8; both agree
               // for the ASCII text built here.
               dos.write(sb.toString().getBytes()); // 数据的开始
               InputStream is = new FileInputStream(file);
               try {

               /************************** 第二部分 写入文件数据***************************/
               byte[] bytes_l = new byte[1024];
               // Streams the file in chunks of up to 1024 bytes; on an I/O error the output stream
               // is closed before the exception is rethrown to the outer catch.
               while ((bytes = is.read(bytes_l)) != -1) {
				    dos.write(bytes_l, 0, bytes);	
               }
               } catch (IOException e) {
                   dos.close();
                   throw e;
               } finally {
               is.close();
               }
           }

           /************************** 第三部分 写入数据分隔符 *****************************/
           dos.write(LINE_END.getBytes());
           byte[] end_data;
           if(FrameEnv.getLoginMode().equals("16")){
        	   end_data = (BOUNDARY + PREFIX + LINE_END).getBytes();
        	   sb.append(BOUNDARY + PREFIX + LINE_END);
           }else{
               end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        	   sb.append(PREFIX + BOUNDARY + PREFIX + LINE_END);
           }
           dos.write(end_data);

           /************************** 第四部分 读取服务器响应 *******************************/
           dos.flush();
           // Closing the output stream completes the request body before the response is
           // requested.
           dos.close();

           // Waits for the reply; the code is printed, and a 4xx or 5xx status makes
           // getInputStream throw an IOException, which ends up in the catch below.
           int res = conn.getResponseCode();
           System.out.println("--YF--上传文件："+ res);

           InputStream input = conn.getInputStream();
           StringBuffer sb1 = new StringBuffer();
           int ss;
		// Drains the response one byte at a time before disconnecting.
		while ((ss = input.read()) != -1) {
			sb1.append((char) ss);
		}
		conn.disconnect();
		return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Malformed URLs and I/O failures both set the device error flag, the only result this
			// method reports.
			FrameEnv.setDeviceError(true);
		} catch (IOException e) {
			e.printStackTrace();
			FrameEnv.setDeviceError(true);
		}
	}
}
