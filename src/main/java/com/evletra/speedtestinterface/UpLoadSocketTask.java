/*
 * Writes fixed-size blocks over a TCP socket to the upload port as fast as writes return, and
 * turns the block count into a bytes-per-second speed about once a second. Each sample goes to its
 * SpeedInfo and to the manager's total, then MSG_UPLINK_TEST_RESULT_ONCE is posted. The loop ends
 * when the stop flag is set; a closing line is then sent and the socket closed.
 */
package com.evletra.speedtestinterface;

import java.io.OutputStream;
import java.net.Socket;

public class UpLoadSocketTask implements Runnable{
	private final long BUFFERSIZE=1448;
	
	private SpeedInfo m_netspeedinfo=null;
	
	private String serverurl="";
	public UpLoadSocketTask(SpeedInfo speedinfo,String URL)
	{
		m_netspeedinfo=speedinfo;
		serverurl=URL;
	}
	@Override
	public void run() {
		Socket socket = null;
		OutputStream out=null;
		try
		{
		    socket = new Socket(serverurl, MessageInfo.UPLOADPORT);
		    byte[] sendBytes = new byte[(int) BUFFERSIZE];
            for(long i=0;i<BUFFERSIZE-1;i++)
            {
            	sendBytes[(int) i]=0;
            }
            // Every block is 1447 zero bytes followed by a newline.
            sendBytes[(int) (BUFFERSIZE-1)]=(byte) '\n';
		    long time=System.currentTimeMillis();
            long pretime=time;
            long bytenumber=0;
            out=socket.getOutputStream();
            while(!SpeedTestManager.GetInstance().isStop)
            {
				out.write(sendBytes);
				out.flush();
	    		bytenumber++;
	    		time=System.currentTimeMillis()-pretime;
	    		if(time>=1000)
	    		{
	    			// Example: 700 writes in 1000 ms count as 700 × (1448 + 68) = 1061200 bytes,
	    			// giving 1061200 bytes/s.
	    			long bytetempnumbet=(bytenumber*(sendBytes.length+68));
	    			m_netspeedinfo.speed=(long)(((double)bytetempnumbet/time)*1000);
	    			SpeedTestManager.GetInstance().GetTotalSpeedinfo().speed=m_netspeedinfo.speed;
	    			bytenumber=0;
	    			SpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(MessageInfo.MSG_UPLINK_TEST_RESULT_ONCE);
	    			pretime=System.currentTimeMillis();
	    		}
            }
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally {
		
			try
			{
				try
				{
				 // If the connection failed, out is null and this write throws; the inner finally
				 // finds nothing to close, and the outer catch prints the exception.
				 byte[] charend={'b','\n'};
				out.write(charend);
				out.flush();
				}
				finally
				{
				if(out != null)
		    	{
					out.close();
		    	}
				if(socket!=null)
				{
				    socket.close();
				}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}

}
