package com.evletra.homenetspeedinterface;

import com.evletra.speedtestinterface.SpeedInfo;

import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes fixed-size packets to port 60080 until isStop is set. About once a second it publishes
 * the rate.
 */
public class HomenetUpLoadSocketTask implements Runnable{
	private final long BUFFERSIZE = 1448;	//	缓冲区的大小为1448	
	private SpeedInfo m_netspeedinfo = null;		//网络测速结构体，将网络的实时速度写入其中
	private String serverurl = "";			//测速server服务器域名
	public HomenetUpLoadSocketTask(SpeedInfo netspeedinfo,String url) {
		m_netspeedinfo = netspeedinfo;
		serverurl = url;
	}
	@Override
	public void run() {
				Socket socket = null;
				OutputStream out = null;
				try {
					socket = new Socket(serverurl, 60080);	//连接socket服务器
					byte sendBytes[] = new byte[(int)BUFFERSIZE];	//发送的数据缓冲区，内容为全零，以换行结尾
					for (long i = 0; i < BUFFERSIZE - 1; i++) {
						sendBytes[(int)i] = (byte) 0x00;
					}
					sendBytes[(int)BUFFERSIZE - 1] = (byte) 0x0a;
					long starttime = System.currentTimeMillis();	//发送前的系统时间
					long endTime = starttime;	//当前系统时间
					long bytenumber = 0;	//一秒内发送数据的包的个数（1448个字节为一个包）
					out = socket.getOutputStream();
					while (true) {
						if (HomeNetSpeedTestManager.GetInstance().isStop){	//如果测速停止
							break;
						}
						out.write(sendBytes);	//发送数据
						out.flush();
						bytenumber++;	//一秒内发送数据的包数+1
						long intervalTime = System.currentTimeMillis() - endTime;	//一秒内发送所有数据包后，计算一秒内发送的数据总包数，用于计算发送速度
						if (intervalTime >= 1000) {    
							// Each 1448-byte write is counted as 1516 bytes, which is 68 more than
							// the payload.
							long bytetempnumbet = 1516 * bytenumber;	//一秒内发送的数据总量（按每包1516字节计）
							// Bytes per millisecond times 1000 gives B/s. Example: 100 packets in
							// 1000 ms gives 151600 B/s.
							m_netspeedinfo.speed = (long)((double)bytetempnumbet / intervalTime * 1000);	//计算发送速度，返回发送速度的B/s数值			

							// The shared value must be written before 1002 is posted, because the
							// handler reads it from there.
							HomeNetSpeedTestManager.GetInstance().GetTotalSpeedinfo().speed=m_netspeedinfo.speed;	//发给主线程的消息是管理器的全局变量，记录的是上传速度
							HomeNetSpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(1002);
							
							bytenumber = 0;
							endTime=System.currentTimeMillis();	//重置上一次发送时刻的系统时间数据
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {        
						// The end marker is still sent after an exception, as long as the stream
						// was opened; the socket is closed even when that write fails.
						byte charend[] = new byte[]{(byte) 0x62 , (byte) 0x0a};
						try {
							if (out != null) {
								out.write(charend);   //发送发包结束的标志   
								out.flush(); 
								out.close();
							}
						} finally {
							if (socket != null) {
								socket.close();
							}	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
	}
}
