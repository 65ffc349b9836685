/*
 * Runs server work one message at a time on the Looper it is given: template queries and
 * downloads, a statistics upload, feedback, and a web-list fetch. Each request carries an
 * ActivityCommand; its response is filled in and sent to the main side through MessageDispatcher.
 * 102 stores templateUrl and 104 stores generalTemplateUrl, which 103 and 105 then download, so
 * each download message must follow its query. A started download keeps its command in
 * pendingTemplateMsg or pendingGeneralMsg until LocalTemplate reports 202 to 205; the handler then
 * answers it as 103 or 105.
 */
package com.evletra.template;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.app.ActivityCommand;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultData;
import com.evletra.common.WebListParser;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ServerHandler extends Handler{

	private String templateUrl;
	private String generalTemplateUrl;
	private ActivityCommand pendingTemplateMsg;
	private ActivityCommand pendingGeneralMsg;
	private final int intervalMs = 1000 * 60;
	public ServerHandler(Looper looper) {
		super(looper);
		// Both tasks are built once, so 106 posts, and 107 removes, the same heartbeatTask
		// instance that StatUploadTask schedules.
		statTask = new StatUploadTask(this);
		heartbeatTask = new HeartbeatTask(this);
	}

	/**
	 * Sent as templength with each accurate-match query.
	 */
	private final String templateLength = "5";
	@Override
	public void handleMessage(Message msg) {
		final ActivityCommand ac = (ActivityCommand) msg.obj;
		switch(msg.what) {
		case 102:
		{
			final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The server fields differ from DeviceInfo's names: vendor carries the scan lookup
			// result, and model carries dev.vendor.
			DeviceInfo dev = LocalTemplate.getDeviceInfo();
			params.add(new BasicNameValuePair("vendor", dev.scanResult));
			params.add(new BasicNameValuePair("model", dev.vendor));
			params.add(new BasicNameValuePair("firmware", dev.firmware));
			params.add(new BasicNameValuePair("version", dev.version));
			params.add(new BasicNameValuePair("general", "false"));
			params.add(new BasicNameValuePair("templateno", dev.templateNo));
			params.add(new BasicNameValuePair("templength", templateLength));
			
            PackageManager manager = AppContext.getInstance().getApplication().
            		getPackageManager();
            PackageInfo info = null;
			try {
	            info = manager.getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {	
	            e.printStackTrace();
            }   
			params.add(new BasicNameValuePair("apkversion", "" + info.versionName));
			ServerRequest request = new ServerRequest(
					"http://server.example/homenet/smart_getAccurateMatch.action", params);
			ResultData rst = new ResultData();
			// Cleared before each query, so a failed or unmatched query leaves 103 with nothing to
			// download.
			templateUrl = null;
			// send returns the reply's ReturnCode, or -1 on a network, HTTP or parse failure; -1
			// maps to 3000.
			if (request.send() != -1) {
				// 200 with a tempURL gives 3005, 100 gives 3007, 300 gives 3006, and any other
				// code gives 3001.
				switch (request.getReturnCode()) {
				case 200:
				{
					templateUrl = request.getValue("tempURL");
					if (null != templateUrl)
					{
						String bssid = ScanManager.getBssid();
						// When restoreSmartRouter reports true for this BSSID, that record is
						// cleared and the stored accurate templates are deleted before the
						// download.
						if (RouterManager.restoreSmartRouter(bssid))
						{
							RouterManager.clearSmartRouter(bssid);
							LocalTemplate.deleteTemplates(true);
						}
						rst.success = true;
						rst.code = 3005;
					} else {
						rst.success = false;
						rst.code = 3001;
					}
		
				}
				break;
				
				case 100:
				{ 
					rst.success = false;
					rst.code = 3007;
				}
				break;
				
				case 300:
				{
					rst.success = false;
					rst.code = 3006;
				}
				break;
				
				case 202:
				{
					// ReturnCode 202 also releases RouterManager.busy before reporting 3001.
					RouterManager.busy = false;
					rst.success = false;
					rst.code = 3001;
				}
				break;
				
				default:
				{
					rst.success = false;
					rst.code = 3001;
				}
				break;
				
				}
			} else {
				rst.success = false;
				rst.code = 3000;
			}
			ac.response = rst;
			MessageDispatcher.getInstance().sendToMain(msg.what, ac);
		}
			break;

		case 103:
		if (null != templateUrl)
		{
			LocalTemplate ft = new LocalTemplate(templateUrl, false);
			ft.startDownload();
			// This command is answered later, when the download reports 202 or 203.
			pendingTemplateMsg = ac;
		} else {
			// With no URL from an earlier 102, the handler answers at once with 3001.
			ResultData rst = new ResultData();
			rst.success = false;
			rst.code = 3001;
			ac.response = rst;
			MessageDispatcher.getInstance().sendToMain(msg.what, ac);			
		}
			break;
			
		case 104:
		{
			final ArrayList<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			// Sends the stored initialization file's version, or "0" when none is stored.
			String ver = LocalTemplate.getTemplateVersion() ;
			params1.add(new BasicNameValuePair("version", ver));
			params1.add(new BasicNameValuePair("general", "true"));
			PackageManager manager = AppContext.getInstance().getApplication().
            		getPackageManager();
            PackageInfo info = null;
			try {
	            info = manager.getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {	
	            e.printStackTrace();
            }   
			params1.add(new BasicNameValuePair("apkversion", "" + info.versionName));
			ServerRequest request1 = new ServerRequest(
					"http://server.example/homenet/smart_getGeneralTemplate.action", params1);
			ResultData rst1 = new ResultData();
			// Follows the same pattern as 102 on the general endpoint; ReturnCode 202 has no
			// special case here and falls to 3001.
			generalTemplateUrl = null;
			if (request1.send() != -1) {
				switch (request1.getReturnCode()) {
				case 200:
				{
					generalTemplateUrl = request1.getValue("tempURL");
					if (null != generalTemplateUrl)
					{
						rst1.success = true;
						rst1.code = 3005;
					} else {
						rst1.success = false;
						rst1.code = 3001;
					}
				}
				break;
				case 300:
				{
					rst1.success = false;
					rst1.code = 3006;
				}
				break;
				
				case 100:
				{
					rst1.success = false;
					rst1.code = 3007;
				}
				break;
				default:
				{
					rst1.success = false;
					rst1.code = 3001;
				}
				break;
				}
			} else {
				rst1.success = false;
				rst1.code = 3000;
			}
			ac.response = rst1;
			MessageDispatcher.getInstance().sendToMain(msg.what, ac);
		}
			break;
			
		case 105:			
			if (null != generalTemplateUrl)
			{
				LocalTemplate ft = new LocalTemplate(generalTemplateUrl, true);
				ft.startDownload();			
				// This command is answered when the download reports 204 or 205.
				pendingGeneralMsg = ac;					
			} else {
				ResultData rst1 = new ResultData();
				rst1.success = false;
				rst1.code = 3001;
				ac.response = rst1;
				MessageDispatcher.getInstance().sendToMain(msg.what, ac);							
			}
			break;			
			
		case 106:
			// The stat upload runs five seconds later and then schedules the one-minute heartbeat,
			// which reposts itself until 107 removes it.
			postDelayed(statTask, 1000 * 5);
			new ExceptionReporter().resend();
			break;
			
		case 107:
			this.removeCallbacks(heartbeatTask);
			break;
			
		case 108:
		{
			// Forwards the command's own parameters; 109 reports that the post returned a
			// ReturnCode, and 110 that it did not.
			final ServerRequest request2 = new ServerRequest(
					"http://server.example/homenet/homenetFeedback_UserFeedbackAction.action",
					ac.parameters);				
			if (request2.send() != -1) {
				MessageDispatcher.getInstance().sendToMain(109, ac);
			} else {
				MessageDispatcher.getInstance().sendToMain(110, ac);
			}
		}
			break;
			
		case 111:
		{
			final ArrayList<BasicNameValuePair> paramslist = new ArrayList<BasicNameValuePair>();
			paramslist.add(new BasicNameValuePair("TerminalWebList", "0"));
			final ServerRequest request3 = new ServerRequest(
					"http://server.example/homenet/homenetFilter_checkContentFilterList.action", paramslist);
			if (request3.send() != -1) {
				switch (request3.getReturnCode()) {
				case 100:
				{
					MessageDispatcher.getInstance().sendToMain(113, ac);
				}
				
				break;
				
				case 200:
				{
					// The reply only says where the list lives; the list is fetched and parsed
					// over a separate plain URLConnection.
					String webUrl = request3.getValue("WebListLink");
					URL url;
					URLConnection con;
					InputStream input = null;
					ResultData listRst = new ResultData();
					try {
						url = new URL(webUrl);
						con = url.openConnection();
						input = con.getInputStream();
						WebListParser parser = new WebListParser();
						final ArrayList<String> lists = parser.parseWebList(input);
						for(int i=0; i < lists.size(); i++) {
							listRst.items.add(lists.get(i));
						}
						// Reached only when fetching and parsing both succeed; after any exception
						// 112 is still sent, with success left unset and whatever items were
						// already added.
						listRst.success = true;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					ac.response = listRst;
					MessageDispatcher.getInstance().sendToMain(112, ac);
				}
				
				break;
				
				case 400:
				{
					MessageDispatcher.getInstance().sendToMain(114, ac);
				}
				
				break;				
				
				// Other ReturnCodes, and a failed post, send nothing back to the main side.
				default:
					break;
				
				}
			}
		}
			break;
			
		case 202:
		case 203:
			if (null != pendingTemplateMsg) {
				ResultData rst2 = new ResultData();
				// 202 means success and 203 failure; the reply goes out as 103, the message that
				// started the download.
				rst2.success = msg.what != 203;
				pendingTemplateMsg.response = rst2;
				MessageDispatcher.getInstance().sendToMain(103, pendingTemplateMsg);
			}
			break;
	
		case 204:
		case 205:
			if (null != pendingGeneralMsg) {
				ResultData rst3 = new ResultData();
				// Likewise, 204 means success and 205 failure, and the reply goes out as 105.
				rst3.success = msg.what != 205;
				pendingGeneralMsg.response = rst3;
				MessageDispatcher.getInstance().sendToMain(105, pendingGeneralMsg);
			}
			break;
			
		default:
			break;
		}
	}
	
	Runnable statTask;
	Runnable heartbeatTask;
}
