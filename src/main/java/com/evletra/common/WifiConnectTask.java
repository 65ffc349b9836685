/*
 * Joins the Wi-Fi network given by SSID, key and cipher while a dialog shows progress, then turns
 * the dialog into a result screen. onPreExecute builds the dialog on the UI thread. doInBackground
 * calls WifiConnector and keeps the outcome in m_bwificonnect, and onPostExecute reads that flag
 * to fill the dialog. A failure is also logged through ExceptionCollect, and the OK button can
 * start a new task as a retry.
 */
package com.evletra.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.common.WifiCipher;
import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.userbehaviour.ExceptionCollect;
import com.homenetseeyoutv.R;

import java.util.HashMap;

public class WifiConnectTask extends AsyncTask<String , Integer ,Integer> 
{

	public Context mContext=null;
	public String mSsid =null;
	public String mSsidPin =null;
	private Dialog connectDialog = null;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	private boolean m_bwificonnect = false;
	private WifiCipher m_wifitype = null;
	private TextView connectstate = null;
	private TextView connect_result_hint_text=null;
	private Button okButton = null;
	private Button  cancelButton = null;
	private ProgressBar progress = null;
	private ImageView resultImage = null;
	private LinearLayout confirm_relative = null;
	private View confirm_line = null;
	private RelativeLayout connect_result_hint = null;
	/**
	 * When true, a failure shows the hint about a mismatched QR code instead of the other hints.
	 */
	private boolean isQr = false;
	private WifiConnectTask mtask = null;
	
	public WifiConnectTask(Context context,String ssid, String ssidpin, WifiCipher type,boolean qrconfirm)
	{
		mContext = context;
		mSsid = ssid;
		mSsidPin = ssidpin;
		m_wifitype = type;
		isQr = qrconfirm;
	}
	
    
	@Override  
    protected void onPreExecute()  
    {  
        // Touching outside does not close the dialog; only the two buttons do.
        connectDialog = new Dialog(mContext, R.style.CustomDialog);  
        View view = LayoutInflater.from(mContext).inflate(R.layout.reconnect_wifi, null);  
        connectDialog.setContentView(view);  
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.show();  
        connectstate = (TextView)view.findViewById(R.id.connect_state);
        connectstate.setText("正在连接WiFi: " + mSsid);
        okButton  = (Button)view.findViewById(R.id.yes);
        cancelButton = (Button)view.findViewById(R.id.cancel);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        resultImage = (ImageView)view.findViewById(R.id.connect_result_image);
        confirm_relative = (LinearLayout) view.findViewById(R.id.confirm_relative);
        confirm_line = view.findViewById(R.id.confirm_line);
        connect_result_hint=(RelativeLayout)view.findViewById(R.id.connect_result_hint_relative);
        connect_result_hint_text=(TextView)view.findViewById(R.id.connect_result_hint);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// cancel(true) interrupts doInBackground, and onPostExecute is then not called. So
				// the dialog is dismissed here, and the AppContext flag reset at the end of
				// onPostExecute is skipped on this path.
				cancel(true);
				connectDialog.dismiss();
			}
		});
    } 


	
     
     
    
	/**
	 * The returned 0 carries nothing; the result is passed in m_bwificonnect.
	 */
	@Override
    protected Integer doInBackground(String... params) 
	{
		m_bwificonnect = WifiConnector.getInstance().connectWifi(mSsid, mSsidPin, m_wifitype);
		return 0;
	}
    
     
    @Override
    protected void onCancelled(Integer result)
    {  
        super.onCancelled(result);  
    }  
     
    @Override
    protected void  onPostExecute(Integer result)
    {   
    	super.onPostExecute(result);  
		progress.setVisibility(View.GONE);
    	if(!m_bwificonnect)
    	{
    		// Both failure branches set the same views and differ only in the OK label: after a
    		// past smart-download failure for cpeLoginMac it only closes the dialog, and otherwise
    		// it carries the label that triggers a retry.
    		if(FrameEnv.hadEverSmartDownloadFail(FrameEnv.cpeLoginMac))
    		{
    			resultImage.setVisibility(View.VISIBLE);
    			resultImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.badimage));
        		connectstate.setText("连接失败");
        		confirm_relative.setVisibility(View.VISIBLE);
        		confirm_line.setVisibility(View.VISIBLE);
        		connect_result_hint.setVisibility(View.VISIBLE);
        		okButton.setText("确定");
    		}
    		else
    		{
    			resultImage.setVisibility(View.VISIBLE);
    			resultImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.badimage));
        		connectstate.setText("连接失败");
        		confirm_relative.setVisibility(View.VISIBLE);
        		confirm_line.setVisibility(View.VISIBLE);
        		connect_result_hint.setVisibility(View.VISIBLE);
        		okButton.setText("重新尝试");
    		}
    		ExceptionCollect exsendlog = new ExceptionCollect();
			HashMap<String, String> maplog = new HashMap<String, String>();
			maplog.put("device_type:", FrameEnv.getNeType());
			maplog.put("device_version:", FrameEnv.getNeVersion());
			maplog.put("router_loginmode:", FrameEnv.getLoginMode());
			// Failure report with code 12, holding the device type, version and router login mode.
			exsendlog.sendException(12,maplog);
    		// Hint priority: the QR case first, then a past smart-download failure, then the
    		// generic hint.
    		if(isQr)
    		{
    			connect_result_hint_text.setText("对方生成的二维码可能与实际不符合，请重新尝试！");
    		}
    		else if(FrameEnv.hadEverSmartDownloadFail(FrameEnv.cpeLoginMac))
    		{
    			connect_result_hint_text.setText("您的设置可能需要手动重启路由器才能生效，请重新尝试！");
    		}
    		else
    		{
    			connect_result_hint_text.setText("您的密码错误或者路由器正在忙，请重新尝试！");
    		}
    	}
    	else
    	{
    		confirm_relative.setVisibility(View.VISIBLE);
    		confirm_line.setVisibility(View.VISIBLE);
    		resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goodimage));
    		connectstate.setText("连接成功");

    	}
    	
    	okButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v)
            {  
            	
            	// The label is compared with the text set on the retry branch; a match starts a
            	// new task with the WPA cipher and isQr false, so a retry never shows the QR hint.
            	// The dialog closes either way, and the new task shows its own.
            	if(okButton.getText().equals("重新尝试"))
            	{
            		m_wifitype = WifiCipher.WIFICIPHER_WPA;
            		mtask = new WifiConnectTask(mContext,mSsid, mSsidPin,m_wifitype,false);
                	mtask.execute();
            	}
            	connectDialog.dismiss();
            }  
        }); 
    	// Runs after each task that finishes without being cancelled, on success and on failure.
    	AppContext.getInstance().setLoginRequired(false);
	}  
     
	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
	}
}
