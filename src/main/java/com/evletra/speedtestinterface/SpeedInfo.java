package com.evletra.speedtestinterface;

//网络速度测试
public class SpeedInfo {
	/**
	 * Static, so all SpeedInfo instances share one value.
	 */
	public static String delaytime=""; //时延信息
	
	public long speed=0;  //临时变量记录某个线程的速度（bytes/s）
	
	public long hadFinishedBytes=0;   //某个线程下载下来的字节数
	
	/**
	 * The download task overwrites this with the content length.
	 */
	public long totalBytes=1024; //某个线程总共的字节数，预先默认1024，马上会被某个线程改变
	
	public int downloadPercent=0;  //下载百分比
	
	public long currentUpdateSpeed=0;   //上传速度（kbits/s）
	
	public long currentDownloadSpeed=0; //下载速度（kbits/s）
}
