/*
 * Holds the handler message codes, the state codes kept by the manager, and the download URL,
 * upload host and port used by the worker tasks.
 */
package com.evletra.speedtestinterface;

public class MessageInfo {
	public final static int MSG_DOWNLINK_TEST_RESULT_ONCE=1001;    //每1/2秒返回一次下载链路速度
	
	public final static int MSG_UPLINK_TEST_RESULT_ONCE=1002;	//每秒返回一次上传链路速度	
	
	public final static int MSG_DOWNLINK_TEST_STOP=1003;   //下载链路测试完毕

	public final static int MSG_UPLINK_TEST_STOP=1004;   //上传链路测试完毕	
	
	public final static int MSG_UPLINK_TEST_START=1005;
	
	public final static int UN_WORK_STATE=0;     //初始化状态
	
	public final static int DOWNLOAD_TEST_STATE=2;  //正在下载测速状态
	
	public final static int DOWNLOAD_TEST_STOP_STATE=3;  //下载测速完成状态
	
	public final static int UPLOAD_TEST_STATE=4;  //正在上传测速状态
	
	public final static int UPLOAD_TEST_STOP_STATE=5;  //上传测速完成状态	
	
	public final static int WORK_STOP_STATE=6;   //测速结束
	
	public final static String DOWNLOADURL="http://dlsw.baidu.com/sw-search-sp/soft/1d/10375/udashi_3.0.1393831545.exe";   //下载测速链接地址
	
	/**
	 * A host name, resolved to an address by GetIPByName before the upload socket opens.
	 */
	public final static String UPLOADURL="speedtest.example";  //测速服务器地址
	
	
	public final static int UPLOADPORT=60080;
}
