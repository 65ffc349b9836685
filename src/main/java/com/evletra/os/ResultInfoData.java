/*
 * Collects the parsed outcome of one request: a success flag, an error code and text, key-value
 * records appended by addInfoData in arrival order, and a map of bandwidth results.
 */
package com.evletra.os;

import com.evletra.devicebandrate.BandwidthData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @introduce:将返回的数据解析为ResultInfoData数据格式
 */
public class ResultInfoData 
{
	//返回的错误码
	public int errorNumber = 0;	
	
	//是否成功
	public boolean isSuccess = false;
	//表示返回的错误信息
	public String   errorString = "";
	//带宽检测返回时的规则转化带宽
	public int      rulesbandwidth = 0;
	//返回的多条诊断结果
	public ArrayList<HashMap<String,String>> mArrayList = new ArrayList<HashMap<String,String>>();
	//返回的带宽结果
	public HashMap<String,BandwidthData> mDataMap = new HashMap<String,BandwidthData>();
	
	public void addInfoData(HashMap<String, String> _InfoData){
		mArrayList.add(_InfoData);
	}
}
