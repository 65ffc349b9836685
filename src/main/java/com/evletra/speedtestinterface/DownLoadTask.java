/*
 * Downloads a fixed file on a worker thread and turns the byte count into a bytes-per-second speed
 * once per sample period. Each sample is written to this task's SpeedInfo and to the manager's
 * total SpeedInfo, then announced to the main-thread handler. The loop ends when the manager's
 * stop flag is set or the stream ends. The per-second listener task decides when the download
 * phase is over.
 */
package com.evletra.speedtestinterface;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadTask implements Runnable{
	private final int BUFFERSIZE=1024*8;
	
	private SpeedInfo m_netspeedinfo=null;
	
	/**
	 * Sample period in ms; the manager passes 500.
	 */
	private int simpletime=500;
	public DownLoadTask(SpeedInfo speedinfo,int simpletime)
	{
		m_netspeedinfo=speedinfo;
		this.simpletime=simpletime;
	}
	@Override
	public void run() {
		InputStream in=null;
		try {
			         URL url=null;
					try {
						url = new URL(MessageInfo.DOWNLOADURL);
					} catch (Exception e2) {
						 // A bad URL ends the task before any connection; the stream is still null
						 // when the finally block runs.
						 Log.e("exception : ",String.valueOf(e2.getMessage()));
						 return;
					}
			
			         URLConnection connection=url.openConnection();
			         connection.setConnectTimeout(20000);   // 设置连接主机超时（单位：毫秒）
			         connection.setReadTimeout(20000); // 设置从主机读取数据超时（单位：毫秒）
				     // getContentLength() returns -1 when the server sends no length (or more
				     // than 2 GB); totalBytes then holds no reachable count.
				     int tikemaxbytes=connection.getContentLength();
				     in=connection.getInputStream();
				     m_netspeedinfo.totalBytes=tikemaxbytes<0?Long.MAX_VALUE:tikemaxbytes;
				     
		             byte[] bytes =new byte[BUFFERSIZE];
		             // Holds the byte total at the previous sample, and is briefly reused for the
		             // delta inside the sample step.
		             long tempfinishbytes=0;
		             System.out.println("--YF--tatalBytes:"+tikemaxbytes);
		             long time=System.currentTimeMillis();
		             long pretime=time;
		             while(!SpeedTestManager.GetInstance().isStop)
		             {
		            	 int len=in.read(bytes);
		            	 // End of stream exits the loop; when the length was known, the listener's
		            	 // next tick sees hadFinishedBytes >= totalBytes.
		            	 if(len==-1)
		            	 {
		            		 break;
		            	 }
	            		 m_netspeedinfo.hadFinishedBytes=m_netspeedinfo.hadFinishedBytes+len;
			    		 time=System.currentTimeMillis()-pretime;
			    		 if(time>=simpletime)
			    		 {
			    			 // Example: 300000 bytes now, 100000 at the last sample and 500 ms
			    			 // elapsed give a delta of 200000 and a speed of 200000/500*1000 =
			    			 // 400000 bytes/s.
			    			 tempfinishbytes= m_netspeedinfo.hadFinishedBytes-tempfinishbytes;
			    			 m_netspeedinfo.speed=(long)((double)tempfinishbytes/time*1000);
			    			 tempfinishbytes=m_netspeedinfo.hadFinishedBytes;
			    			 SpeedTestManager.GetInstance().GetTotalSpeedinfo().speed=m_netspeedinfo.speed;
			    			 // The message carries no data; the handler reads the total
			    			 // SpeedInfo's speed when it runs.
			    			 SpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(MessageInfo.MSG_DOWNLINK_TEST_RESULT_ONCE);
			    			 pretime=System.currentTimeMillis();
			    		 }
		             }

		            
		  } catch (Exception t) {
			 Log.e("exception : ", String.valueOf(t.getMessage()));
		  } finally {
			  if(in != null){
				  try {
					  in.close();
				  } catch (Exception e) {
					  Log.e("exception : ", e.getMessage());
				  }
			  }
		  }
		
		
	}

}
