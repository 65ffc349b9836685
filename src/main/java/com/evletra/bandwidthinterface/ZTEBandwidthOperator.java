/*
 * Reads and changes a router's QoS bandwidth settings and collects per-device traffic rates
 * through webd tasks. Every operation follows the same pattern: build a task, call execute(), then
 * check whether the result is a success subtype. A QueryInstTask lists the instances under a
 * parent as "Count" plus keys "1".."Count" that hold instance IDs. A GetInstTask then fetches each
 * instance's fields. Per-device rules are found by MAC: the code lists every rule instance, then
 * fetches each one to compare its MACDev. The class holds no state, so each call talks to the
 * device afresh.
 */
package com.evletra.bandwidthinterface;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.evletra.os.ResultInfoData;
import com.evletra.ztelib.webd.DelInstTask;
import com.evletra.ztelib.webd.GetInstTask;
import com.evletra.ztelib.webd.GetInstTaskSuccessResult;
import com.evletra.ztelib.webd.QueryInstTask;
import com.evletra.ztelib.webd.QueryInstTaskSuccessResult;
import com.evletra.ztelib.webd.SetInstTask;
import com.evletra.ztelib.webd.TaskParam;
import com.evletra.ztelib.webd.WebdTaskFailureResult;
import com.evletra.ztelib.webd.WebdTaskResult;
import com.evletra.ztelib.webd.WebdTaskSuccessResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Has no fields. The public helpers and the lower-level task wrappers share only the object and
 * instance identifiers they pass to the tasks.
 */
public class ZTEBandwidthOperator {

	/**
	 * Only reverses the list in place and does not order by any key. For example, [a, b, c]
	 * becomes [c, b, a].
	 */
	public void Sort(ArrayList<SpeedData> devicedata) {
		Collections.reverse(devicedata);
	}

	/**
	 * Sends only the downlink max and min rates. Returns true only when the rule write succeeds on
	 * the first attempt or on the single retry; a null result or an interrupted pause gives false.
	 */
	public boolean AddBandwidth(DeviceBandwidthData bandwidthdata) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MACDev", bandwidthdata.devicemac);
		map.put("BandwithRateMax", bandwidthdata.maxdownbandwidth);
		map.put("BandwithRateMin", bandwidthdata.mindownbandwidth);
		// The rule's UserName is filled with the device MAC, the same value as MACDev.
		map.put("UserName", bandwidthdata.devicemac);
		ResultInfoData resultdata = AddBandwidthRule(map);
		if(resultdata!=null){
			
			// retry once after a short pause
			if(!resultdata.isSuccess){
				try {
					// Waits 500 ms before the only retry. If the sleep is interrupted, the method
					// gives up with false instead of retrying.
					Thread.sleep(500);
					resultdata = AddBandwidthRule(map);
					if(resultdata == null){
						return false;
					}
				} catch (InterruptedException e) {
					return false;
				}
			}
			
			return resultdata.isSuccess;
		}
		
		return false;
	}

	/**
	 * Runs two passes. It first deletes by each MAC in the given list, then reads back whatever
	 * rules remain on the device and deletes those too. It returns true whatever the individual
	 * deletions report. Each DelBandwidthRule call re-queries and fetches rule instances to find
	 * its MAC, so the number of tasks grows with the square of the rule count.
	 */
	public boolean DelAllBandwidth(ArrayList<DeviceBandwidthData> data) {
		for(int i=0;i<data.size();i++){
			this.DelBandwidthRule(data.get(i).devicemac);
		}
	
		ArrayList<DeviceBandwidthData> response = null;
		try {
			// If this pause is interrupted, the catch block runs the same read-back cleanup pass
			// and returns true.
			Thread.sleep(500);
			
		} catch (InterruptedException e) {
			response = this.GetBandwidthRules();
			if(response!=null && response.size()>0){
					for(int i=0;i<response.size();i++){
						this.DelBandwidthRule(response.get(i).devicemac);
				}
			}
			
			return true;
		}
		
		// delete whatever rules are still left on the device
		response = this.GetBandwidthRules();
		if(response!=null && response.size()>0){
				for(int i=0;i<response.size();i++){
					this.DelBandwidthRule(response.get(i).devicemac);
				}
		}
		
		return true;
	}
	
	public ArrayList<DeviceBandwidthData> GetBandwidthRule(){
		return this.GetBandwidthRules();
	}
	
	/**
	 * Returns "1" only when all of these hold: the QoS object reads successfully,
	 * DownBandwithTotal parses as an int of at least 100000, Enable is not "0" and Mode is not
	 * "1". Otherwise it returns "0". For example, Enable "1", Mode "2" and total "100000" give
	 * "1"; a total of "99999" or a Mode of "1" gives "0".
	 */
	public String GetBandwidthInfo() {
		String flag = "0";
		ResultInfoData response = GetQosBandInfo();
		
		if(response!=null){
			if(response.isSuccess && response.mArrayList!=null){
				
				// GetQosBandInfo adds exactly one map on success, so index 0 is that map.
				HashMap<String,String> hashmap = response.mArrayList.get(0);
				
				String DownBandwithTotal = hashmap.get("DownBandwithTotal");
				
				if(DownBandwithTotal!=null && !DownBandwithTotal.equals("")){
					
					int DownBandwithTotal_int = 0;
					
					try {
						
						// A non-numeric or out-of-int-range total ends the method with "0".
						DownBandwithTotal_int = Integer.parseInt(DownBandwithTotal);
					} catch (Exception e) {
						flag = "0";
						return flag;
					}
					
					if(DownBandwithTotal_int<100000){
						
						flag = "0";
						
					}else{
						if(hashmap.get("Enable")==null || hashmap.get("Mode")==null){
							flag ="0";
							return flag;
						}
						// Both tests must pass, so "1" requires Enable other than "0" and Mode
						// other than "1" at the same time.
						if(!(hashmap.get("Enable").toString().equals("0")) && !(hashmap.get("Mode").toString().equals("1"))){
							
							flag ="1";
							return flag;
							
						}
						flag ="0";
						return flag;
					}
				}else{
					flag ="0";
					return flag;
				}
				
			}
		}
		return flag;
	}

	/**
	 * Writes the fixed values that GetBandwidthInfo reports as "1": Mode 2, Enable 1 and a total
	 * of 100000. The write's result is discarded.
	 */
	public void SetBandwidthInfo() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Mode", "2");
		map.put("Enable", "1");
		map.put("DownBandwithTotal", "100000");
		
		this.SetQosBandInfo(map);
	}

	/**
	 * Concatenates the wired-port entries first and the wireless entries after them. Returns null
	 * if either lookup throws; otherwise returns the combined list, which may be empty.
	 */
	public ArrayList<SpeedData> GetDeviceRate() {
		ArrayList<SpeedData> mResultInfoData = new ArrayList<SpeedData>();
		ArrayList<SpeedData> templist = new ArrayList<SpeedData>();
		boolean issuccess = false;
		try {
			
			 templist= GetEthRate();
			 mResultInfoData.addAll(templist);
			
			 templist= GetWLANDeviceofMAC();
			 mResultInfoData.addAll(templist);
			 
			 issuccess = true;
			 
			 if(!issuccess){
				 mResultInfoData = null;
			 }
			 
		} catch (Exception e) {
			issuccess = false;
			
			if(!issuccess){
				 mResultInfoData = null;
			 }
		}
		finally{
			// The finally block nulls the list whenever issuccess stayed false, which happens only
			// when an exception skipped the assignment to true.
			if(!issuccess){
				 mResultInfoData = null;
			 }
		}
		
		return mResultInfoData;
	}

	/**
	 * Queries the ethernet port instances under "IGD" and fetches the access-device list once. It
	 * passes that list to every port lookup so that each port can be given a device MAC. If the
	 * query fails, an empty list is returned.
	 */
	public  ArrayList<SpeedData>  GetEthRate(){
		
		SpeedData mSpeedData = new SpeedData();
		
		ArrayList<SpeedData>  devicelanlist = new ArrayList<SpeedData>();
		
		QueryInstTask task = QueryInstTask.create("OBJ_ETH_ID", "IGD", new ArrayList<TaskParam>());
		
		WebdTaskResult result = task.execute();
		
		ArrayList<HashMap<String,String>> devicelist= GetDeviceListOfMAC();
		
		if(result instanceof QueryInstTaskSuccessResult){
			
			HashMap map= ((QueryInstTaskSuccessResult)result).getResults();
			
			Integer Count = (Integer)map.get("Count");
			
			// Count is unboxed here, and instance IDs are read from keys "1" through Count.
			for(int i=1;i<=Count;i++){
				String InstID = (String)map.get(String.valueOf(i));
				
				mSpeedData = GetEthRateInfo(InstID,devicelist);
				
				// only ports with an associated device MAC are kept
				if(!TextUtils.isEmpty(mSpeedData.mac)){
					devicelanlist.add(mSpeedData);
				}
			
			}
			
			return devicelanlist;
			
		}else{
			
			return devicelanlist;
		}
		
	}
	
	/**
	 * Lists the wireless associated-device instances under "IGD.LD1.WLAN1". Unlike GetEthRate, it
	 * adds every entry, even one whose fetch failed or that carries no MAC.
	 */
	public  ArrayList<SpeedData> GetWLANDeviceofMAC(){
		SpeedData mSpeedData = new SpeedData();
		QueryInstTask task = QueryInstTask.create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", new ArrayList<TaskParam>());
		
		WebdTaskResult result = task.execute();

		ArrayList<SpeedData>  devicelist = new  ArrayList<SpeedData>();
		
		if(result instanceof QueryInstTaskSuccessResult){
			
			HashMap map= ((QueryInstTaskSuccessResult)result).getResults();
			
			Integer Count = (Integer)map.get("Count");
			
			for(int i=1;i<=Count;i++){
				String InstID = (String)map.get(String.valueOf(i));
				
				mSpeedData = GetWLANRateInfo(InstID);
			
				devicelist.add(mSpeedData);;
			}
		
			return devicelist;
		}else{
			
			return devicelist;
		}

	}

	 /**
	  * Takes the rate from Throughput, using 0 when the field is missing or not an int. The mac
	  * comes from ADMACAddress and is left at SpeedData's default when that field is absent or the
	  * task fails.
	  */
	 public SpeedData GetWLANRateInfo(String InstID){

		 SpeedData deviceinfo = new SpeedData();
		 GetInstTask task=GetInstTask.create("OBJ_WLANAD_ID",InstID);
		 WebdTaskResult result=task.execute();
		 
		 if(result instanceof  GetInstTaskSuccessResult){
			 
			 HashMap map= ((GetInstTaskSuccessResult)result).getResults(); 
			 
			 if(map!=null){
				 try {
					 if(map.get("Throughput")!=null){
						 String data = map.get("Throughput").toString();
						 deviceinfo.rate = Integer.parseInt(data);
					 }else{
						 deviceinfo.rate = 0;
					 }
					} catch (NumberFormatException e) {
						deviceinfo.rate = 0;
					}
				 
				 if(map.get("ADMACAddress")!=null){
					  deviceinfo.mac = map.get("ADMACAddress").toString();
				 }
			 }
		 }
		return deviceinfo;
	}
	
	/**
	 * Returns one map per access device with the keys Interface, MACAddress, HostName, Ip and
	 * InstID; Ip is copied from IPAddress. Instances whose fetch fails are skipped silently, and a
	 * failed query gives an empty list.
	 */
	public  ArrayList<HashMap<String, String>> GetDeviceListOfMAC(){  
		 
		ArrayList<HashMap<String, String>> mResultInfoList=new ArrayList<HashMap<String,String>>();
 	    
 	    QueryInstTask QueryTask=QueryInstTask.create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList<TaskParam>());
 	    
 	    WebdTaskResult QueryResult=QueryTask.execute();  
 	    
 	    if(QueryResult instanceof QueryInstTaskSuccessResult){
 	    	 
 	    	HashMap QueryMap = ((QueryInstTaskSuccessResult)QueryResult).getResults();  
       
 	    	int instCount = (Integer) QueryMap.get("Count");
 	    	
 	    	for(int i=1; i<=instCount; i++)
 	    	{           

 	    		String inst = (String) QueryMap.get(String.valueOf(i));
 	    	
 	    		GetInstTask GetTask =GetInstTask.create("OBJ_ACCESSDEV_ID", inst);  
 		    	
 		    	WebdTaskResult GetResult=GetTask.execute();
 		    	
 		    	if(GetResult instanceof GetInstTaskSuccessResult){
 		    		
 		    		HashMap<String, String>  mHashMap = new HashMap<String,String>();
 	    			
 	    			HashMap GetMap=((GetInstTaskSuccessResult)GetResult).getResults();
 	    			
 	    			// Each of these four fields must be present in the result, because a null
 	    			// value would throw from toString() and end the whole method.
 	    			mHashMap.put("Interface", GetMap.get("Interface").toString());
 	    			
 	    			mHashMap.put("MACAddress", GetMap.get("MACAddress").toString());
 	    			
 	    			mHashMap.put("HostName", GetMap.get("HostName").toString());
 	    			
 	    			mHashMap.put("Ip", GetMap.get("IPAddress").toString());
 	    			
 	    			mHashMap.put("InstID", inst);
 	    			
 	    			mResultInfoList.add(mHashMap);
  
 		    	}
 		   
 	    	}      
 	
 	      return mResultInfoList;
 	    }
   
    return mResultInfoList;
	}
	
	@SuppressLint("DefaultLocale")
	private SpeedData  GetEthRateInfo(String InstID,ArrayList<HashMap<String, String>> devicelist){
		
		SpeedData mSpeedData = new SpeedData();
		
		GetInstTask task=GetInstTask.create("OBJ_ETH_ID",InstID);
		
		WebdTaskResult result=task.execute();
		
		if(result instanceof GetInstTaskSuccessResult ){
			 
			HashMap<String, String> map= ((GetInstTaskSuccessResult)result).getResults();  
			
			if(map!=null){

				try {
					
					//根据接口InstID获取该接口的速率
					
					 if(map.get("RealtimeSpeed")!=null){
						String data = map.get("RealtimeSpeed").toString();
						mSpeedData.rate = Integer.parseInt(data);
					 }else{
						 mSpeedData.rate = 0;
					 }
				} catch (NumberFormatException e) {
					mSpeedData.rate = 0;
				}
				
				//根据接口InstID获取该接口关联的MAC地址
				 for(int i=0;i<devicelist.size();i++){
					
					// The port "IGD.WD1.ETH1" is never matched to a device, so its mac stays ""
					// and GetEthRate never keeps it.
					if(!InstID.equalsIgnoreCase("IGD.WD1.ETH1")){
						// Locale.US keeps the uppercasing free of locale-specific case rules, such
						// as Turkish dotted and dotless i.
						if(InstID.equalsIgnoreCase("IGD.LD1."+devicelist.get(i).get("Interface").toUpperCase(Locale.US))){
							if(devicelist.get(i).get("MACAddress")!=null){
								mSpeedData.mac = devicelist.get(i).get("MACAddress").toString();
							}
							// The loop stops at the first device on this interface even if that
							// device has no MACAddress, in which case the mac becomes "" below.
							break;
						}
					}
				}
				//判断是否获取到关联的MAC地址
				 if(mSpeedData.mac==null){
					 // Normalizes "no linked device" to "" on ports whose fetch succeeded, so
					 // GetEthRate drops them.
					 mSpeedData.mac = "";
				 }
			}
		}
		
		return mSpeedData;
	}

	/**
	 * Uses the same query as GetDeviceListOfMAC but reports through ResultInfoData with the keys
	 * HostName, Ip, Mac and InstID. The first failed instance fetch stops the loop and returns
	 * isSuccess false. That result carries the entries gathered so far and the failure's error id
	 * and message.
	 */
	public ResultInfoData  GetDeviceList(){//获取设备列表
				
		ResultInfoData mResultInfoData=new ResultInfoData();
	    
	    QueryInstTask QueryTask=QueryInstTask.create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList<TaskParam>());
	    
	    WebdTaskResult QueryResult=QueryTask.execute();  
	    
	    if(QueryResult instanceof QueryInstTaskSuccessResult){
	    	 
	    	HashMap QueryMap = ((QueryInstTaskSuccessResult)QueryResult).getResults();  
	    	
	    	int instCount = (Integer) QueryMap.get("Count");
	    	
	    	for(int i=1; i<=instCount; i++)
	    	{           
		    	String inst = (String) QueryMap.get(String.valueOf(i));
		    	
		    	GetInstTask GetTask=GetInstTask.create("OBJ_ACCESSDEV_ID", inst);
		    	
		    	WebdTaskResult GetResult=GetTask.execute();
		    	
		    	if(GetResult instanceof GetInstTaskSuccessResult){
		    		
		    		HashMap<String, String>  mHashMap = new HashMap<String,String>();
		    		
		    		HashMap GetMap=((GetInstTaskSuccessResult)GetResult).getResults();
		    		
		    		mHashMap.put("HostName", GetMap.get("HostName").toString());
		    		
		    		mHashMap.put("Ip", GetMap.get("IPAddress").toString());
		    		
		    		mHashMap.put("Mac", GetMap.get("MACAddress").toString());
		    		
		    		mHashMap.put("InstID", inst);
		    		
		    		mResultInfoData.addInfoData(mHashMap);
		    	
		    	}else{
		    		
		    		mResultInfoData.isSuccess=false;
		    		
		    		// Any result that is not the success type is cast to WebdTaskFailureResult to
		    		// read its error details.
		    		mResultInfoData.errorNumber=((WebdTaskFailureResult)GetResult).getException().getErrorID();
		            
		    		mResultInfoData.errorString=((WebdTaskFailureResult)GetResult).getException().getErrorMessage().toString();
		    	
		    		return mResultInfoData;
		    	}
		   
	    	}      
	    	
	    	mResultInfoData.isSuccess=true;
	      return mResultInfoData;
	    }
	    else{
	    	
	    	mResultInfoData.isSuccess=false;
	    	
	    	mResultInfoData.errorNumber=((WebdTaskFailureResult)QueryResult).getException().getErrorID();
	        
	    	mResultInfoData.errorString=((WebdTaskFailureResult)QueryResult).getException().getErrorMessage().toString();
	    
	      return mResultInfoData;
	    }
	}
	
	/**
	 * Reads the single QoS bandwidth-control object under "IGD". On success it stores one map with
	 * Enable, DownBandwithTotal, Mode and UpBandwithTotal; each of these must be present, or
	 * toString() throws.
	 */
	public ResultInfoData  GetQosBandInfo(){   //获取设备带宽控制
		
		HashMap<String, String>  mHashMap = new HashMap<String,String>();
		
		ResultInfoData mResultInfoData=new ResultInfoData();
		
		GetInstTask task=GetInstTask.create("OBJ_QOS_BANDWITHCTL_ID","IGD");
		
		WebdTaskResult result=task.execute();
		
		if(result instanceof GetInstTaskSuccessResult){
		
			HashMap map=((GetInstTaskSuccessResult)result).getResults(); 
			
			 mHashMap.put("Enable", map.get("Enable").toString());
			 
			 mHashMap.put("DownBandwithTotal", map.get("DownBandwithTotal").toString());
			 
			 mHashMap.put("Mode", map.get("Mode").toString());
			 
			 mHashMap.put("UpBandwithTotal", map.get("UpBandwithTotal").toString());
			 
			 mResultInfoData.addInfoData(mHashMap);
			 
			 mResultInfoData.isSuccess=true;
			 
		}else{
			
			 mResultInfoData.isSuccess=false;
			 
			 mResultInfoData.errorNumber=((WebdTaskFailureResult)result).getException().getErrorID();
			 
	    	 mResultInfoData.errorString=((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
			 
		}
		return mResultInfoData;
		
	}
	
    /**
     * Writes only Enable, DownBandwithTotal and Mode; UpBandwithTotal is never sent. The map must
     * hold all three keys, since a missing one throws from toString() before any task runs.
     */
    public ResultInfoData  SetQosBandInfo(HashMap<String, String> mHashMap){  //设置终端带宽控制
        
        ResultInfoData mResultInfoData=new ResultInfoData();
        
        ArrayList<TaskParam> paramList=new ArrayList<TaskParam>();

        
        TaskParam param=new TaskParam("Enable",mHashMap.get("Enable").toString());
        
        paramList.add(param);
        
        TaskParam param1=new TaskParam("DownBandwithTotal",mHashMap.get("DownBandwithTotal").toString());
        
        paramList.add(param1);
        
        TaskParam param2=new TaskParam("Mode",mHashMap.get("Mode").toString());
        
        paramList.add(param2);
      
        SetInstTask task=SetInstTask.create("OBJ_QOS_BANDWITHCTL_ID","IGD",paramList);
        
        WebdTaskResult result=task.execute();
        
        // Success is tested against the general WebdTaskSuccessResult type rather than a
        // set-specific subtype.
        if(result instanceof WebdTaskSuccessResult){
        	
        	mResultInfoData.isSuccess=true;
        	
        }else{
        	
        	 mResultInfoData.isSuccess=false;
        	 
        	 mResultInfoData.errorNumber=((WebdTaskFailureResult)result).getException().getErrorID();
        	 
        	 mResultInfoData.errorString=((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        	 
        	 
        }
    
        return mResultInfoData;
    }
    
    /**
     * Issues one query plus one GetInstTask per rule through BandwidthControlInfo. Returns null
     * rather than an empty list when the query fails, and callers rely on that difference. If a
     * rule's fetch fails, the returned map is empty, so that entry gets a null devicemac and ""
     * rates.
     */
    public  ArrayList<DeviceBandwidthData>  GetBandwidthRules(){  //获取所有的设备带宽配置信息
    	
    	ArrayList<DeviceBandwidthData>  mResultInfoData = new ArrayList<DeviceBandwidthData>();
    	
    	ArrayList<TaskParam> paramList=new ArrayList<TaskParam>();

    	QueryInstTask task=QueryInstTask.create("OBJ_QOS_BCRULE_ID", "IGD",paramList);
    	
    	WebdTaskResult result=task.execute();
    	
    	if(result instanceof QueryInstTaskSuccessResult){
    		
    		HashMap map= ((QueryInstTaskSuccessResult)result).getResults();
    		
    		Integer Count = (Integer)map.get("Count");
    		
    		for(int i=1;i<=Count;i++){
    			
    			String InstID = (String)map.get(String.valueOf(i));
    			
    			HashMap<String, String>  mHashMap = this.BandwidthControlInfo(InstID);
    			
    			String tempratemax="";
    			
    			String tempratemin="";
    			
    			if(mHashMap.get("BandwithRateMax")!=null){
    				
    				tempratemax = mHashMap.get("BandwithRateMax");
    			
    			}
    			
    			if(mHashMap.get("BandwithRateMin")!=null){
    				
					tempratemin = mHashMap.get("BandwithRateMin");
				
				}
    			
    			DeviceBandwidthData bandwidthdata = new DeviceBandwidthData();
    			
    			bandwidthdata.devicemac = mHashMap.get("Mac");
    			
    			bandwidthdata.maxdownbandwidth = tempratemax;
    			
    			bandwidthdata.mindownbandwidth=tempratemin;
    			
    			mResultInfoData.add(bandwidthdata);
    		}
    		
    		return mResultInfoData;
    	}else{
    		
    		
    		return null;
    	}
    	
    }

    /**
     * Returns an empty map if the fetch fails. On success it returns Mac, both rates ("" when
     * absent) and InstID.
     */
    public HashMap<String, String>  BandwidthControlInfo(String InstID){
        
        HashMap<String, String>  mHashMap = new HashMap<String,String>();
        
        GetInstTask task=GetInstTask.create("OBJ_QOS_BCRULE_ID", InstID);
        
        WebdTaskResult result=task.execute();
        
        if(result instanceof GetInstTaskSuccessResult){
        	
            HashMap map=((GetInstTaskSuccessResult)result).getResults(); 
            // The MAC is uppercased with Locale.US; IsDeviceMac compares case-insensitively, so
            // these values still find their rule when passed back to DelBandwidthRule.
            mHashMap.put("Mac", map.get("MACDev").toString().toUpperCase(Locale.US));
            if(map.get("BandwithRateMax")!=null){
            	mHashMap.put("BandwithRateMax", map.get("BandwithRateMax").toString());
            }else{
            	mHashMap.put("BandwithRateMax", "");
            }
            
            if(map.get("BandwithRateMin")!=null){
            	mHashMap.put("BandwithRateMin", map.get("BandwithRateMin").toString());
            }else{
            	mHashMap.put("BandwithRateMin", "");
            }
            mHashMap.put("InstID", InstID);
            
        }
        
        return mHashMap;

    }

    /**
     * Deleting a rule takes two steps: find the rule instance whose MACDev matches, then delete
     * that instance. When no instance matches, it returns a failure with error number -131 and a
     * fixed message, without running any delete task.
     */
    public ResultInfoData DelBandwidthRule(String mac){
        
        ResultInfoData mResultInfoData=new ResultInfoData();    
        
        String targetinstID = GetBandwidthRulesOfInstID(mac);
        
        if(targetinstID!=null && !targetinstID.equals("")){
        	
            //DeleteInstance
           DelInstTask DelTask=DelInstTask.create("OBJ_QOS_BCRULE_ID", targetinstID);
           
           WebdTaskResult result=DelTask.execute();
           
           if(result instanceof WebdTaskSuccessResult ){
        	   
           mResultInfoData.isSuccess=true;
        
           }
           else{  
        	   
           mResultInfoData.isSuccess=false;
           
           mResultInfoData.errorNumber=((WebdTaskFailureResult)result).getException().getErrorID();
           
           mResultInfoData.errorString=((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
          
           }
           
        }else{
        	 mResultInfoData.isSuccess=false;
             mResultInfoData.errorNumber=-131;
             
             mResultInfoData.errorString="Can't find data!";
        }
        
        return mResultInfoData;   
    }
    
    /**
     * Scans the rule instances in order, fetching each one until MACDev matches. It returns the
     * first match, or "" when none matches or the query fails. A MAC with several rules therefore
     * needs repeated calls to remove them all.
     */
    public String GetBandwidthRulesOfInstID(String mac){
    	String InstID = "";
    	
    	ArrayList<TaskParam> paramList=new ArrayList<TaskParam>();

    	QueryInstTask task=QueryInstTask.create("OBJ_QOS_BCRULE_ID", "IGD",paramList);
    	
    	WebdTaskResult result=task.execute();
    	
    	if(result instanceof QueryInstTaskSuccessResult){
    		HashMap map= ((QueryInstTaskSuccessResult)result).getResults(); 
    		
    		Integer Count = (Integer)map.get("Count");
    		
    		for(int i=1;i<=Count;i++){
    			
    			String InstIDtemp = (String)map.get(String.valueOf(i));
    			
    			if(this.IsDeviceMac(mac,InstIDtemp)){
    				InstID = InstIDtemp;
    				return InstID;
    			}
    			
    			
    		}
    	}
    	
    	
    	return InstID;
    }
    
    /**
     * Returns false when the fetch fails or the MACs differ. A null mac also gives false, because
     * equalsIgnoreCase(null) returns false.
     */
    public boolean IsDeviceMac(String mac,String ID){
    	
    	boolean flag=false;
    	
    	 GetInstTask task=GetInstTask.create("OBJ_QOS_BCRULE_ID",ID);  
         
         WebdTaskResult result=task.execute(); 
         
         if(result instanceof GetInstTaskSuccessResult){
        	 
        	 HashMap map= ((GetInstTaskSuccessResult)result).getResults();
        	 
        	
        	 // MACDev must be present, or toString() throws here.
        	 String instmac = map.get("MACDev").toString();
        	
        	 if(instmac.equalsIgnoreCase(mac)){
        		 flag = true;
        	 }
         }
         return flag;
    }
    
    /**
     * Sends MACDev, BandwithRateMax, UserName and BandwithRateMin as one SetInstTask on the rule
     * object. All four keys must be in the map, or toString() throws before the task is built.
     */
    public ResultInfoData AddBandwidthRule(HashMap<String, String> mHashMap){
    
         
           ResultInfoData mResultInfoData=new ResultInfoData();
           
           ArrayList<TaskParam> paramList=new ArrayList<TaskParam>();
           
           TaskParam param=new TaskParam("MACDev",mHashMap.get("MACDev").toString());
           
           paramList.add(param);
           
           TaskParam param1=new TaskParam("BandwithRateMax",mHashMap.get("BandwithRateMax").toString());
           
           paramList.add(param1);
           
           TaskParam param2=new TaskParam("UserName",mHashMap.get("UserName").toString());
           
           paramList.add(param2);
           
           TaskParam param3=new TaskParam("BandwithRateMin",mHashMap.get("BandwithRateMin").toString());
           
           paramList.add(param3);
            
           SetInstTask task=SetInstTask.create("OBJ_QOS_BCRULE_ID","",paramList);  
           
           WebdTaskResult result=task.execute();  
           
           // On failure, the task's error id and message are copied so that AddBandwidth's retry
           // decision can rely on isSuccess.
           if(result instanceof WebdTaskSuccessResult){
        	   
        	   mResultInfoData.isSuccess=true;
        	   
           }
           else{
        	   
        	   mResultInfoData.isSuccess=false;
        	   
        	   mResultInfoData.errorNumber=((WebdTaskFailureResult)result).getException().getErrorID();
        	   
        	   mResultInfoData.errorString=((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        	   
           }
       
           return mResultInfoData;

        }


}
