/*
 * Runs server requests on a looper thread, driven by numbered messages whose obj is an
 * SVR_Message, and answers the UI through OS.getInstance().SendToUI. Template work has two steps.
 * A query (102 or 104) fetches a template URL into a field. A start message (103 or 105) then
 * launches a TemplateDownloader for it and keeps the message, so that the result (202/203 or
 * 204/205) can answer it. Other messages handle statistics upload and saving, feedback and a web
 * list check. Each Send blocks this looper until it returns.
 */
package com.evletra.svrlib;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evletra.common.WebListParser;
import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.os.SVR_Message;
import com.evletra.os.SVR_Result;
import com.evletra.scan.ScanManager;
import com.evletra.userbehaviour.ExceptionCollect;
import com.evletra.userbehaviour.UserBehaviourStatistics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SVRHandler extends Handler {
	/**
	 * Period in milliseconds of the statistics save cycle, and the delay before that cycle starts
	 * after an upload.
	 */
	private final int DELAYTIME = 60 * 1000;
	/**
	 * Sent as the templength parameter of the 102 query.
	 */
	private final String TEMPLENO = "5";

	/**
	 * Set by the 102 query and read by 103. It is reset to null before each query, so a failed
	 * query cannot start a download from an older link.
	 */
	private String mTemplateLink;
	private String mGeneralTemplateLink;
	/**
	 * Message kept from 103 so that the later 202 or 203 result can be returned to the UI as a 103
	 * reply. general_template_msg plays the same role for 105 with 204/205.
	 */
	private SVR_Message template_msg;
	private SVR_Message general_template_msg;
	public SVRHandler(Looper looper){
		super(looper);
	}
	Runnable sendUBrunnable = new Runnable() {
		@Override
		public void run() {
			// Uploads the current counts once. When Send returns a ReturnCode other than -1, the
			// sent counts are subtracted. Either way this then posts saveUBrunnable, so each run
			// starts one more self-repeating save cycle.
			ArrayList<NameValuePair> mpost = new ArrayList<NameValuePair>();
			NameValuePair mnamepair = new BasicNameValuePair("StatContent",
					UserBehaviourStatistics.getInstance().getCounts());
			mpost.add(mnamepair);
			SVRClient mclient = new SVRClient(
					"http://server.example/SmartTV/homenetData_add.action",
					mpost);
			int mresult = mclient.Send();
			if (mresult != -1)/* 如果上传失败，则保留统计数据 */
			{
				UserBehaviourStatistics.getInstance().subBehaviourCount();

			} else {
				Log.i("SVRHandler", "send err");
			}
			SVRHandler.this.postDelayed(saveUBrunnable, DELAYTIME);

		}
	};

	Runnable saveUBrunnable = new Runnable() {
		@Override
		public void run() {
			// 每隔一分钟保存一次数据
			UserBehaviourStatistics.getInstance().save();
			// Reposting itself keeps saving every DELAYTIME until message 107 removes it.
			SVRHandler.this.postDelayed(this, DELAYTIME);
		}
	};
	
    @Override
    public void handleMessage(Message msg) {
    	
		// The cast runs for every message, so each what value must carry an SVR_Message or null in
		// obj.
		SVR_Message incoming_msg  =  (SVR_Message)msg.obj;
        switch(msg.what)
        {
        case  102:
        {
      	  ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
      	  // The query describes the template already on the device. Its fields and the app's
      	  // versionName become form parameters.
      	  TemplateInfo template_info = TemplateDownloader.getExistedTemplate(); 
      	  NameValuePair mvendor = new BasicNameValuePair("vendor", template_info.vendor);     	
      	  params.add(mvendor);
      	  NameValuePair mmodel = new BasicNameValuePair("model", template_info.model);
          params.add(mmodel);
          NameValuePair mfirmware = new BasicNameValuePair("firmware", template_info.firmware);
          params.add(mfirmware);
          NameValuePair mversion = new BasicNameValuePair("version", template_info.version);
          params.add(mversion);
          NameValuePair mgeneral = new BasicNameValuePair("general", "false");
          params.add(mgeneral);
          NameValuePair mtemplateno = new BasicNameValuePair("templateno", template_info.templateno);
          params.add(mtemplateno);
          NameValuePair mtemplength = new BasicNameValuePair("templength", TEMPLENO);
          params.add(mtemplength);

          PackageManager manager = AppContext.getInstance().getApplication().getPackageManager();
          PackageInfo info = null;
          try {
			info = manager.getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);
          } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		  } 
        		            		
          NameValuePair mvercode = new BasicNameValuePair("apkversion", ""+info.versionName);
          params.add(mvercode);
          
          SVRClient send = new SVRClient("http://server.example/homenet/smart_getAccurateMatch.action" , params);          		
          SVR_Result svr_result  = new  SVR_Result();  
          mTemplateLink = null;
          // Server codes map to a UI result. 200 with a tempURL gives success 3005. 200 without
          // one, or any unlisted code, gives 3001. 300 gives 3006, 100 gives 3007, and a failed
          // request gives 3000.
          if(send.Send() != -1)
          {
        	int returncode = send.getReturnCode();
          	switch(returncode)
            {
          	 
          	  case 200:
              {
                mTemplateLink  = send.getRenturnVal("tempURL");	 
                if(mTemplateLink != null)
                {
                  // The earlier-failure record is looked up by the BSSID from ScanManager, so this
                  // cleanup depends on the network currently in use.
                  String mac = ScanManager.getBssid();
                  /*如果之前智能模板下载失败过，则删除已有的模板*/
                  if(FrameEnv.hadEverSmartDownloadFail(mac))
                  {
                	FrameEnv.setSmartTemplateHasDownload(mac);
                	TemplateDownloader.deleteCPETemplates(true);
                   
                  }
                  svr_result.isSuccess   = true;
                  svr_result.ReturnCode =  3005;
                }
                else
                {
         		  svr_result.isSuccess =  false;
        		  svr_result.ReturnCode = 3001;
                }
        	    break;
              }
          	  case 202:
              {
          		// A 202 reply also turns FrameEnv.isSmartTemplete off, besides failing the query
          		// with 3001.
          		FrameEnv.isSmartTemplete = false;
          		svr_result.isSuccess =  false;
        		svr_result.ReturnCode = 3001;
        		break;
              }
          	
          	  case 300:
          	  {
          		svr_result.isSuccess =  false;
          		svr_result.ReturnCode = 3006;
          		break;
          	  }
          	  case 100:
          	  {
          		svr_result.isSuccess =  false;
        		svr_result.ReturnCode = 3007;
        		break;
          	  }
        	  default:
        	  {
          		svr_result.isSuccess =  false;
        		svr_result.ReturnCode = 3001;
        		break;
        	  }
		  	
            }
          }
          else
          {
        	svr_result.isSuccess =  false;
        	svr_result.ReturnCode = 3000;
          }

          incoming_msg.response = svr_result;
          // The reply reuses the request's what value, so the UI sees 102 answered with the
          // filled-in response.
          OS.getInstance().SendToUI( msg.what , incoming_msg );		  

          break;
        }
        case 103:
        // Without a link from an earlier successful 102, this answers 103 at once with failure
        // 3001. Otherwise the answer comes later, through 202 or 203.
        if(mTemplateLink != null)
        {
          new TemplateDownloader(mTemplateLink, false).Start();	
          template_msg = incoming_msg;
        }
        else
        {
      	  SVR_Result svr_result  = new  SVR_Result();  	
      	  svr_result.isSuccess =  false;
    	  svr_result.ReturnCode = 3001;
    	  incoming_msg.response = svr_result;
          OS.getInstance().SendToUI( msg.what , incoming_msg );
        }
        break;
        case 104:
        {
      	  ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
      	  // The general query sends only the stored general template version, general=true and the
      	  // app version. Reply codes map as in 102, except that 202 has no special case and falls
      	  // to 3001.
      	  String version = TemplateDownloader.getGeneralTemplateVersion();
          NameValuePair mversion = new BasicNameValuePair("version", version);
          params.add(mversion);
          NameValuePair mgeneral = new BasicNameValuePair("general", "true");
          params.add(mgeneral);
          PackageManager manager = AppContext.getInstance().getApplication().getPackageManager();
          PackageInfo info = null;
          try {
			info = manager.getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);
          } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		  } 
        		            		
          NameValuePair mvercode = new BasicNameValuePair("apkversion", ""+info.versionName);
          params.add(mvercode);
          
          SVRClient send = new SVRClient("http://server.example/homenet/smart_getGeneralTemplate.action" ,params);          		
          SVR_Result svr_result  = new  SVR_Result();  
          mGeneralTemplateLink = null;
          if(send.Send() != -1)
          {
        	int returncode = send.getReturnCode();
          	switch(returncode)
            {
          	 
          	  case 200:
              {
                mGeneralTemplateLink  = send.getRenturnVal("tempURL");	 
                if(mGeneralTemplateLink != null)
                {
                  svr_result.isSuccess   = true;
                  svr_result.ReturnCode =  3005;
                }
                else
                {
         		  svr_result.isSuccess =  false;
        		  svr_result.ReturnCode = 3001;
                }
        	    break;
              }
          	
          	  case 300:
          	  {
          		svr_result.isSuccess =  false;
          		svr_result.ReturnCode = 3006;
          		break;
          	  }
          	  case 100:
          	  {
          		svr_result.isSuccess =  false;
        		svr_result.ReturnCode = 3007;
        		break;
          	  }
        	  default:
        	  {
          		svr_result.isSuccess =  false;
        		svr_result.ReturnCode = 3001;
        		break;
        	  }
		  	
            }
          }
          else
          {
        	svr_result.isSuccess =  false;
        	svr_result.ReturnCode = 3000;
          }

          incoming_msg.response = svr_result;
          OS.getInstance().SendToUI( msg.what , incoming_msg );		  

          break;
        }
        case 105:
        
        // Same as 103 but for the general template link from 104. The result arrives later as 204
        // or 205.
        if(mGeneralTemplateLink != null)
        {
          new TemplateDownloader(mGeneralTemplateLink, true).Start();	
          general_template_msg = incoming_msg;
        }
        else
        {
      	  SVR_Result svr_result  = new  SVR_Result();  	
      	  svr_result.isSuccess =  false;
    	  svr_result.ReturnCode = 3001;
    	  incoming_msg.response = svr_result;
          OS.getInstance().SendToUI( msg.what , incoming_msg );
        }
        break;
        case  106:
        {
          // The first statistics upload runs after 5 seconds, while pending exception reports are
          // resent right away on this thread.
          this.postDelayed(sendUBrunnable, 5000);
          ExceptionCollect errjob = new ExceptionCollect();
          errjob.resendExceptionErr();
          break;	
        }
        case  107:
        {
          // Only the save cycle is cancelled. A sendUBrunnable still waiting in the queue will
          // start it again when it runs.
          this.removeCallbacks(saveUBrunnable);
          break;  
        }
        case  108:
        {
          // The request's own parameters are posted as the form body. A ReturnCode other than -1
          // is answered with 109; anything else gets 110.
          SVRClient mclient =new SVRClient(
	    			"http://server.example/homenet/homenetFeedback_UserFeedbackAction.action",
	    			incoming_msg.request);
	    	int mresult = mclient.Send();
	    	if (mresult != -1) {
	    		OS.getInstance().SendToUI(109, incoming_msg);
	    	} else {
	    		OS.getInstance().SendToUI(110, incoming_msg);  	
	        }
	    	
	    	break;
        }
       
       case  111:
       {
    	  ArrayList<NameValuePair> pos = new ArrayList<NameValuePair>();
    	  NameValuePair para = new BasicNameValuePair("TerminalWebList", "0");
    	  pos.add(para);	  
		  SVRClient mclient =new SVRClient("http://server.example/homenet/homenetFilter_checkContentFilterList.action",pos);
		  int mresult = mclient.Send();
		  // ReturnCode 100 answers 113 and 400 answers 114. 200 fetches the list at WebListLink
		  // before answering 112. Any other code, or a failed request, sends no reply.
		  if(mresult != -1)
		  {
			 if(mclient.getReturnCode()==100)
			 {
				 OS.getInstance().SendToUI(113, incoming_msg);
			 }  
			 else  if(mclient.getReturnCode()==200)
			 {
				 // Errors while fetching or parsing the list are caught and logged, so 112 is
				 // still sent when the download fails.
				 String returnUrl = mclient.getRenturnVal("WebListLink");
				 InputStream mInputStream = null;
			     try {
			          URL mUrl = new URL(returnUrl);
			          URLConnection mConn = mUrl.openConnection();
			    	  mInputStream = mConn.getInputStream();
			    	  WebListParser mSaxParse = new WebListParser();
			    	  ArrayList<String> netList;
			    	  netList = mSaxParse.parseWebList(mInputStream);	    	  
			    	  for(int i=0; i < netList.size();i++ )
			    	  {
			    		   		    		  
			    	  }
			    					    	 
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					if (mInputStream != null) {
						try {
							mInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				OS.getInstance().SendToUI(112, incoming_msg);
			 } 
			 else if(mclient.getReturnCode()==400)
			 {
				OS.getInstance().SendToUI(114, incoming_msg);  	
			 }
		  }     	
			break;  
       }    	
       
       case 202:
       case 203:
       {   
    	   // A result that arrives before any 103 download has started is dropped. Otherwise 203
    	   // marks failure and 202 success, and the stored message goes out as a 103 answer.
    	   // ReturnCode is not set here.
    	   if(template_msg != null)
    	   {
          	  SVR_Result svr_result  = new  SVR_Result();  
          	  svr_result.isSuccess = (msg.what != 203);
         	  template_msg.response = svr_result;
              OS.getInstance().SendToUI( 103 , template_msg );
    		  
    	   }
           break;     
    	  
       }  
       
       case 204:
       case 205:
       {   
    	   // Same pattern for the general template: 205 is failure and 204 success, answered as
    	   // 105.
    	   if(general_template_msg != null)
    	   {
          	  SVR_Result svr_result  = new  SVR_Result();  
          	  svr_result.isSuccess = (msg.what != 205);
         	  general_template_msg.response = svr_result;
              OS.getInstance().SendToUI( 105 , general_template_msg );
    		  
    	   }
           break;     
    	  
       }  
       
       default: 
    	 break; 
       }
    }         
}
