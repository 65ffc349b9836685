/*
 * Runs router configuration and status commands on the thread of the looper it is built with.
 * handleMessage takes the caller's request map out of msg.obj and picks a method by msg.what. It
 * stores that method's ResultInfoData as the response on the same object and hands it back to the
 * UI through OS. Each method builds webd tasks (get, query, set, multi-set, delete, login,
 * restart) against named router objects and instances and runs them synchronously. A success
 * result becomes isSuccess=true plus string maps, and a failure result becomes its error ID and
 * message. List methods first query an object for a Count and instance names stored under the keys
 * "1" to Count, then fetch each instance, and the rate lookups also set the static isSurportRate
 * flag.
 */
package com.evletra.ztelib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evletra.devicebandrate.BandwidthData;
import com.evletra.os.OS;
import com.evletra.os.ResultInfoData;
import com.evletra.os.ZTE_Message;
import com.evletra.scan.ScanManager;
import com.evletra.ztelib.webd.DelInstTask;
import com.evletra.ztelib.webd.GetInstTask;
import com.evletra.ztelib.webd.GetInstTaskSuccessResult;
import com.evletra.ztelib.webd.LoginTask;
import com.evletra.ztelib.webd.QueryInstTask;
import com.evletra.ztelib.webd.QueryInstTaskSuccessResult;
import com.evletra.ztelib.webd.RestartTask;
import com.evletra.ztelib.webd.SetInstTask;
import com.evletra.ztelib.webd.SetMultInstTask;
import com.evletra.ztelib.webd.TaskParam;
import com.evletra.ztelib.webd.WebdAdapter;
import com.evletra.ztelib.webd.WebdTaskFailureResult;
import com.evletra.ztelib.webd.WebdTaskResult;
import com.evletra.ztelib.webd.WebdTaskSuccessResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Because every task's execute() result is used on the spot, each router call blocks the looper
 * thread, so one slow command delays every command queued behind it.
 */
public class ZTEHandler extends Handler {

	public ZTEHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Expects msg.obj to be the request/response message type cast below; any other object throws
	 * ClassCastException before anything is dispatched or sent back. Exceptions thrown by the
	 * called methods outside their own catch blocks also escape here, and then no response is sent
	 * to the UI.
	 */
	public void handleMessage(Message msg) {
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		// This is the caller's own request map, not a copy. Setter methods read keys from it with
		// get(...).toString(), so a key the UI left out throws NullPointerException rather than
		// producing a failure result.
		mHashMap = ((ZTE_Message) (msg.obj)).resquest;
		// Default response for any msg.what without a case: the untouched object is still returned
		// to the UI so the caller gets a reply.
		ResultInfoData mResultInfoData = new ResultInfoData();

		// Read-only commands ignore the request map, and commands that change or look up one item
		// pass it through unchanged. Each case only picks the method; building the result is left
		// to that method.
		switch (msg.what) {

		case 5000:
			System.out.println("--YF--GETWELCOMEINFOMATION!");
			mResultInfoData = GetWelcomeInformation();
			break;
		case 5001:
			System.out.println("--YF--GERNALROUTERLOGIN!");
			mResultInfoData = GernalRouterLogin(mHashMap);
			break;

		case 5003:
			mResultInfoData = GetCpeBasicInfo();
			break;
		case 5004:
			mResultInfoData = SetCpeAdminLogin(mHashMap);
			break;

		case 5009:
			mResultInfoData = GetSSIDInfo();
			break;
		case 5010:
			mResultInfoData = SetSSIDName(mHashMap);
			break;
		case 5011:
			mResultInfoData = GetSSIDHideInfo();
			break;
		case 5012:
			mResultInfoData = SetSSIDHideInfo(mHashMap);
			break;
		case 5013:
			System.out.println("--YF--GETWIFIPASSWORD!");
			mResultInfoData = GetWIFIPassWord();
			break;
		case 5014:
			mResultInfoData = SetWIFIWithoutPassWord();
			break;
		case 5015:
			mResultInfoData = SetWIFIWithWPAPassWord();
			break;

		case 5016:
			System.out.println("--YF--GetDisterMinalList!");
			mResultInfoData = GetDisterMinalList();
			System.out.println("--YF--GetDisterMinalList!");
			break;
		case 5017:
			mResultInfoData = GetFilterState();
			break;
		case 5018:
			mResultInfoData = SetDisterMinalFilter(mHashMap);
			break;

		case 5019:
			mResultInfoData = AddFilterMinal(mHashMap);
			break;

		case 5020:
			mResultInfoData = DelTerminalMACFilterWithMAC(mHashMap);
			break;
		case 5021:
			mResultInfoData = GetFireWallConf();
			break;
		case 5022:
			mResultInfoData = SetFireWallConf(mHashMap);
			break;
		case 5025:
			mResultInfoData = GetSSIDChannelInfo();
			break;
		case 5026:
			mResultInfoData = SetSSIDChannelInfo(mHashMap);
			break;
		case 5027:
			mResultInfoData = GetParentControlList();
			break;
		case 5028:
			mResultInfoData = SetPControlEnable(mHashMap);
			break;
		case 5029:
			mResultInfoData = ModifyPControlInfo(mHashMap);
			break;
		case 5030:
			mResultInfoData = AddParentControlInfo(mHashMap);
			break;
		case 5031:
			mResultInfoData = DelParentControlInfo(mHashMap);
			break;
		case 5034:
			mResultInfoData = SetFilterState(mHashMap);
			break;
		case 5035:

			mResultInfoData = GetDeviceRate();

			break;
		case 5036:

			mResultInfoData = GetQosBandInfo();

			break;
		case 5037:

			mResultInfoData = SetQosBandInfo(mHashMap);

			break;
		case 5038:

			mResultInfoData = AddBandwidthRule(mHashMap);

			break;
		case 5039:

			// Passing null asks for every rule at once, summed into rulesbandwidth and keyed by
			// MAC in mDataMap, rather than for the single-device map in mArrayList that
			// GetBandwidthWithMac relies on.
			mResultInfoData = GetBandwidthRules(null);

			break;
		case 5040:

			mResultInfoData = DelBandwidthRule(mHashMap);

			break;
		case 5041:

			mResultInfoData = ModifyBandwidthRule(mHashMap);

			break;
		case 5042:

			mResultInfoData = GetBandwidthWithMac(mHashMap);

			break;
		case 5043:

			mResultInfoData = GetSpecifiedDeviceBandwidth();

			break;
		case 5500:
			mResultInfoData = GetFirstLoginState();
			break;
		case 5501:
			mResultInfoData = SetWANConfig(mHashMap);
			break;
		case 5502:
			mResultInfoData = GetWANInfo();
			break;
		case 5503:
			mResultInfoData = CreatWANCPPP(mHashMap);
			break;
		case 5504:
			mResultInfoData = ModifyWANCPPP(mHashMap);
			break;
		case 5505:
			mResultInfoData = DelWANCPPP(mHashMap);
			break;
		case 5506:
			mResultInfoData = CreatWANCDHCP();
			break;

		case 5507:
			mResultInfoData = DelWANCDHCP(mHashMap);
			break;
		case 5508:
			mResultInfoData = CreatWANCSTATIC(mHashMap);
			break;
		case 5509:
			mResultInfoData = ModifyWANCSTATIC(mHashMap);
			break;
		case 5510:
			mResultInfoData = DelWANCSTATIC(mHashMap);
			break;
		case 5511:
			mResultInfoData = SetWifiPassWord(mHashMap);
			break;
		case 5512:
			mResultInfoData = GetSoftwareVerion();
			break;
		case 5513:
			System.out.println("--YF--GET_DEVICELIST_CMD!");
			// May quietly fall back to the plain access-device list, so the rows the UI receives
			// can lack RealtimeSpeed and Type; the static isSurportRate flag tells which kind of
			// list came back.
			mResultInfoData = GetDeviceRatelist();
			System.out.println("--YF--GET_DEVICELIST_CMD_BACK!");
			break;
		case 5514:
			mResultInfoData = DelWANCInst();
			break;
		case 5515:
			mResultInfoData = IfNeedInitialize();
			break;

		case 5516:
			mResultInfoData = GetDHCPConnStatus();
			break;
		case 5517:
			mResultInfoData = GetRemoteAcceStatus();
			break;
		case 5518:
			mResultInfoData = SetRemoteAcceStatus(mHashMap);
			break;
		case 5519:
			mResultInfoData = GetPControlEnable();
			break;
		case 5520:
			mResultInfoData = DeviceRestart();
			break;
		case 5521:
			mResultInfoData = SetWifiConfig(mHashMap);
			break;
		case 5522:
			mResultInfoData = SetWifiPassWordEncrypt(mHashMap);
			break;
		case 5524:
			mResultInfoData = SetWANTypeAutoDetect();
			break;
		
		case 5525:
			mResultInfoData = GetWANTypeAutoDetect();
			break;
		default:
			break;
		}

		System.out.println("--YF--ZTECMDBACK!");
		((ZTE_Message) (msg.obj)).response = mResultInfoData;
		
		// The original msg.what is reused as the reply code, so the UI side sees the same number
		// it sent.
		OS.getInstance().SendToUI(msg.what, msg.obj);

	}
	
	/**
	 * Builds one flat map from upper-case MAC to live speed by merging the Ethernet and WLAN
	 * per-device lookups. Each helper returns either such a map or a map that holds errorNumber
	 * and errorString.
	 */
	public ResultInfoData GetSpecifiedDeviceBandwidth(){
		ResultInfoData mResultInfoData = new ResultInfoData();

		HashMap<String, String> templist = new HashMap<String, String>();
		HashMap<String, String> tempwlanlist = new HashMap<String, String>();
		try {
			templist = GetEthDeviceRate();
			tempwlanlist = GetWLANDeviceRate();
			
			// Counts as success when at least one of the two lookups came back without an error
			// entry. putAll lets a WLAN entry replace an Ethernet entry that has the same MAC key.
			if((templist.get("errorNumber") == null)||(tempwlanlist.get("errorNumber") == null)){
				templist.putAll(tempwlanlist);
				mResultInfoData.mArrayList.add(templist);
				mResultInfoData.isSuccess = true;
			}
			else{
				// Reached only when both lookups failed, and the Ethernet error is the one
				// reported. Example: an Ethernet errorNumber of "5" with WLAN also failing gives
				// errorNumber 5 and the Ethernet errorString.
				mResultInfoData.errorNumber = Integer.parseInt(templist.get("errorNumber").toString());
				mResultInfoData.errorString = templist.get("errorString").toString();
				mResultInfoData.isSuccess = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any runtime exception from the tasks or from the number parse ends here with the
			// fixed errorNumber 0 and text, replacing whatever partial data was collected.
			mResultInfoData.errorNumber = 0;
			mResultInfoData.errorString = "wrong versons";
			mResultInfoData.isSuccess = false;
		}
			
	
		return mResultInfoData;		
	}

	/**
	 * Combines the stored rule for one device with its live speed. GetBandwidthRules(mac) supplies
	 * Mac and both rate limits, blank when no rule exists, and the Ethernet or WLAN lookup
	 * supplies RealtimeSpeed. Requires Mac and Type in the request: Type "lan" takes the Ethernet
	 * path, and any other value takes the WLAN path.
	 */
	public ResultInfoData GetBandwidthWithMac(HashMap<String, String> mHashMap){
		String deviceMac = mHashMap.get("Mac").toString();
		String deviceType = mHashMap.get("Type").toString();	
		// Called outside the try. If the rule query fails, its mArrayList stays empty, so the
		// get(0) below throws once a speed is found and control lands in the catch, which
		// overwrites the rule error with errorNumber 0.
		ResultInfoData result = GetBandwidthRules(deviceMac);
		ArrayList<HashMap<String, String>> templist = new ArrayList<HashMap<String, String>>();
		
		try {
			if(deviceType.equals("lan"))
				templist = GetEthRate(deviceMac);
			else
				templist = GetWLANDeviceofMAC(deviceMac);
		
			// With a MAC, both helpers stop at the first match, so the list holds at most that one
			// device or a single error map. An empty list, meaning no device with that MAC, leaves
			// result exactly as GetBandwidthRules returned it.
			if((templist.size()>0)&&(templist.get(0).get("RealtimeSpeed") != null)){
				result.mArrayList.get(0).put("RealtimeSpeed", templist.get(0).get("RealtimeSpeed"));
				result.isSuccess = true;
	
			}
			else if((templist.size()>0)&&(templist.get(0).get("errorNumber") != null)){
				result.errorNumber = Integer.parseInt(templist.get(0).get("errorNumber").toString());
				result.errorString = templist.get(0).get("errorString").toString();
				result.isSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.errorNumber = 0;
			result.errorString = "wrong versons";
			result.isSuccess = false;
		}
		
		return  result;		
	}

	/**
	 * Finds the rule instance whose MACDev equals mac, ignoring case, by querying every
	 * OBJ_QOS_BCRULE_ID instance and fetching each one through IsDeviceMac. It returns the initial
	 * blank value when the query fails or nothing matches, which is the value the modify and
	 * delete callers test for.
	 */
	public String GetBandwidthRulesOfInstID(String mac){
		String InstID = "";
		ResultInfoData mResultInfoData = new ResultInfoData();
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

		QueryInstTask task = QueryInstTask.create("OBJ_QOS_BCRULE_ID", 
				"IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof QueryInstTaskSuccessResult)
        {
        	HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        	Integer Count = (Integer) map.get("Count");
        	
        	// Instance names sit under the string keys "1" to Count. Each needs its own get
        	// request, so a lookup costs one query plus up to Count fetches, and it stops at the
        	// first match.
        	for(int i=1; i<=Count; i++)
        	{
        		String InstIDtemp = (String) map.get(String.valueOf(i));
        		if(IsDeviceMac(mac,InstIDtemp)){
        			InstID = InstIDtemp;
        			break;
        		}
        	}
        }
	
		return InstID;		
	}
	
	/**
	 * Fetches one rule instance and compares its MACDev with mac, ignoring case. A failed fetch
	 * counts as no match, while a successful result without MACDev throws NullPointerException
	 * from toString().
	 */
	public boolean IsDeviceMac(String mac,String ID){
		GetInstTask task = GetInstTask.create("OBJ_QOS_BCRULE_ID", ID);
		WebdTaskResult result = task.execute();
		if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
        	if(mac.equalsIgnoreCase(map.get("MACDev").toString())){
        		
        		return true;
        	}
        }		
		return false;				
	}
	
	/**
	 * Rewrites the rule that already exists for MACDev: it builds the four parameters from the
	 * request, resolves the instance by MAC, and then sets them on that instance. MACDev,
	 * BandwithRateMax, UserName and BandwithRateMin all have to be present in the request, or
	 * toString() throws.
	 */
	public ResultInfoData ModifyBandwidthRule(HashMap<String, String> mHashMap){
		ResultInfoData mResultInfoData = new ResultInfoData();

		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("MACDev", mHashMap.get("MACDev").toString());
		paramList.add(param);
		param = new TaskParam("BandwithRateMax", mHashMap.get("BandwithRateMax").toString());
		paramList.add(param);
		
		param = new TaskParam("UserName", mHashMap.get("UserName").toString());
		paramList.add(param);
		
		param = new TaskParam("BandwithRateMin", mHashMap.get("BandwithRateMin").toString());
		paramList.add(param);

		// The parameters are built before this lookup, so a missing request key fails before any
		// router traffic. The lookup itself costs one query plus one fetch per rule.
		String InstID = GetBandwidthRulesOfInstID(mHashMap.get("MACDev").toString());
		
		
		if((InstID!=null)&&(!InstID.equals(""))){
			
			
		    try {
				// Blocks the looper thread for one second between the lookup and the write, and
				// every other queued command waits through it. An interrupt only prints a trace
				// and the write still proceeds.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			SetInstTask task = SetInstTask.create("OBJ_QOS_BCRULE_ID", InstID,paramList);
			WebdTaskResult result = task.execute();
			if (result instanceof WebdTaskSuccessResult)
			{
				mResultInfoData.isSuccess = true;
			}
			else
			{
				mResultInfoData.isSuccess = false;
				// Any result that is not a success is cast to the failure type, and its exception
				// supplies the numeric error ID and the message that the UI receives.
				mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
				mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();

			}

		}
		else{
			mResultInfoData.isSuccess = false;
			// No rule matched this MAC, so no write is attempted and the fixed code -131 with its
			// text is reported instead of a router error.
			mResultInfoData.errorNumber = -131;
			mResultInfoData.errorString = "Can't find data!";
		}

		return mResultInfoData;		
	}

	/**
	 * Deletes by MAC rather than by instance name. MACDev is resolved to the rule instance first,
	 * and when none matches the result is the -131 error, so deleting an absent rule is reported
	 * as a failure rather than as success.
	 */
	public ResultInfoData DelBandwidthRule(HashMap<String, String> mHashMap){
		ResultInfoData mResultInfoData = new ResultInfoData();

		String targetinstID = GetBandwidthRulesOfInstID(mHashMap.get("MACDev").toString());

		if((targetinstID!=null)&&(!targetinstID.equals(""))){

		DelInstTask DelTask = DelInstTask.create("OBJ_QOS_BCRULE_ID", targetinstID);
		WebdTaskResult result = DelTask.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();

		}

		}
		else{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = -131;
			mResultInfoData.errorString = "Can't find data!";
		}

		return mResultInfoData;		
	}

	/**
	 * Has two modes. With a MAC it puts one map in mArrayList: the matching rule, or that MAC with
	 * blank limits when no rule exists, so a successful call always has an entry at index 0. With
	 * null it fills mDataMap from upper-case MAC to BandwidthData and sums the BandwithRateMax
	 * values into rulesbandwidth.
	 */
	public ResultInfoData GetBandwidthRules(String devicemac){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

		QueryInstTask task = QueryInstTask.create("OBJ_QOS_BCRULE_ID", "IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof QueryInstTaskSuccessResult)
        {
        	HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        	Integer Count = (Integer) map.get("Count");
        	String InstID;
			if(devicemac != null){
				boolean isexist = false;
				for(int i=1; i<=Count; i++)
				{

					InstID = (String) map.get(String.valueOf(i));
					// One get request per instance through BandwidthControlInfo, which upper-cases
					// Mac, so the case-insensitive compare below matches either spelling the
					// caller sends.
					mHashMap = BandwidthControlInfo(InstID);
					
					if((mHashMap.get("Mac")!=null)&&(mHashMap.get("Mac").toString().equalsIgnoreCase(devicemac))){
					mResultInfoData.addInfoData(mHashMap);
					isexist = true;
					break;
				}
				}
				
				// No rule exists for this device, so the requested MAC is returned with blank
				// limits, letting the UI show the device as unrestricted instead of as an error.
				if(!isexist){
					mHashMap.put("Mac", devicemac);
					mHashMap.put("BandwithRateMax", "");
					mHashMap.put("BandwithRateMin", "");
					mResultInfoData.addInfoData(mHashMap);
					
				}

			}
			else{
				
		        BandwidthData bandwidthdata;
		        // Sum of every rule's BandwithRateMax. Values that are not integers are skipped by
		        // the catch below, so "200", "abc" and "300" give 500.
		        int bandwidthtotal = 0;


		        
		        for(int i=1; i<=Count; i++)
		        {
		        	InstID = (String) map.get(String.valueOf(i));
					mHashMap = BandwidthControlInfo(InstID);
					
					String tempratemax ="";
					String tempratemin ="";

					// Missing limits become blank strings, so BandwidthData never receives null
					// text, even for an instance whose fetch failed.
					if(mHashMap.get("BandwithRateMax")!=null)
						tempratemax = mHashMap.get("BandwithRateMax");
					
					if(mHashMap.get("BandwithRateMin")!=null)
						tempratemin = mHashMap.get("BandwithRateMin");
					
					bandwidthdata = new BandwidthData(
							tempratemax,
							tempratemin,
							0
							);
					
					// Keyed by the upper-cased Mac, so two rules for the same MAC leave only the
					// later one in the map. A failed instance fetch yields an empty map, and its
					// blank entry goes under a null key.
					mResultInfoData.mDataMap.put(mHashMap.get("Mac"), bandwidthdata);
					
	    			try {
	    				if(mHashMap.get("BandwithRateMax")!=null)
	    					bandwidthtotal += Integer.parseInt(mHashMap.get("BandwithRateMax").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
		        mResultInfoData.rulesbandwidth = bandwidthtotal;

			}
			
		    // Set once the query succeeded, whatever happened to the individual instance fetches,
		    // which only show up as blank or missing entries.
		    mResultInfoData.isSuccess = true;		
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	// Same failure handling as every other method here: the non-success result is treated
        	// as the failure type and its exception supplies the code and text.
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
	
		return mResultInfoData;		
	}
		
	/**
	 * Reads one rule instance into Mac, the two rate limits (blank when absent) and InstID. A
	 * failed fetch returns an empty map, which callers see as a null Mac.
	 */
	public HashMap<String, String> BandwidthControlInfo(String InstID){

		HashMap<String, String> mHashMap = new HashMap<String, String>();
		
			GetInstTask task = GetInstTask.create("OBJ_QOS_BCRULE_ID", InstID);
	        WebdTaskResult result = task.execute();
            if (result instanceof GetInstTaskSuccessResult)
            {
            	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
                // Upper-casing with Locale.US keeps the key the same on devices whose default
                // locale changes letter casing. A result without MACDev throws
                // NullPointerException here.
                mHashMap.put("Mac", map.get("MACDev").toString().toUpperCase(Locale.US));
                
                if(map.get("BandwithRateMax") != null)
                mHashMap.put("BandwithRateMax", map.get("BandwithRateMax").toString());
                else
                mHashMap.put("BandwithRateMax", "");	
                if(map.get("BandwithRateMin") != null)
                mHashMap.put("BandwithRateMin", map.get("BandwithRateMin").toString());
                else
                mHashMap.put("BandwithRateMin", "");	
	            mHashMap.put("InstID", InstID);

            }

		
		
		return mHashMap;		
	}

	/**
	 * Creates a rule from MACDev, BandwithRateMax, UserName and BandwithRateMin. All four keys
	 * have to be present in the request, or toString() throws before the router is contacted.
	 */
	public ResultInfoData AddBandwidthRule(HashMap<String, String> mHashMap){
		ResultInfoData mResultInfoData = new ResultInfoData();

		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("MACDev", mHashMap.get("MACDev").toString());
		paramList.add(param);
		param = new TaskParam("BandwithRateMax", mHashMap.get("BandwithRateMax").toString());
		paramList.add(param);
		
		param = new TaskParam("UserName", mHashMap.get("UserName").toString());
		paramList.add(param);
		
		param = new TaskParam("BandwithRateMin", mHashMap.get("BandwithRateMin").toString());
		paramList.add(param);

		// Unlike ModifyBandwidthRule, no existing instance is looked up first, so this method does
		// not check whether the MAC already has a rule.
		SetInstTask task = SetInstTask.create("OBJ_QOS_BCRULE_ID", "",paramList);
		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();

		}
		
		return mResultInfoData;	
	}

	/**
	 * Writes the overall bandwidth-control switch, the downstream total and the mode onto the
	 * single IGD instance. UpBandwithTotal, which GetQosBandInfo also returns, is not sent from
	 * here.
	 */
	public ResultInfoData SetQosBandInfo(HashMap<String, String> mHashMap){
		ResultInfoData mResultInfoData = new ResultInfoData();

		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("Enable", mHashMap.get("Enable").toString());
		paramList.add(param);
		param = new TaskParam("DownBandwithTotal", mHashMap.get("DownBandwithTotal").toString());
		paramList.add(param);
		
		param = new TaskParam("Mode", mHashMap.get("Mode").toString());
		paramList.add(param);
		

		SetInstTask task = SetInstTask.create("OBJ_QOS_BANDWITHCTL_ID", "IGD",paramList);
		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();

		}
		
		return mResultInfoData;		

	}
	
	/**
	 * Reads the four bandwidth-control fields into one map; a successful result missing any of
	 * them throws NullPointerException from toString().
	 */
	public ResultInfoData GetQosBandInfo(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
		GetInstTask task = GetInstTask.create("OBJ_QOS_BANDWITHCTL_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            HashMap<String, String> map = ((GetInstTaskSuccessResult)result).getResults();
            mHashMap.put("Enable", map.get("Enable").toString());
            mHashMap.put("DownBandwithTotal", map.get("DownBandwithTotal").toString());
            mHashMap.put("Mode", map.get("Mode").toString());
            mHashMap.put("UpBandwithTotal", map.get("UpBandwithTotal").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		return mResultInfoData;		
	}

	/**
	 * Lists connected devices with live speed from the Ethernet and WLAN rate objects. It falls
	 * back to the plain access-device list when both fail or anything throws. isSurportRate is set
	 * true when at least one rate source answered and false on the exception path; otherwise it is
	 * left as it was.
	 */
	public ResultInfoData GetDeviceRatelist(){
		ResultInfoData mResultInfoData = new ResultInfoData();
		ArrayList<HashMap<String, String>> templist = new ArrayList<HashMap<String, String>>();
		boolean bisethrateok = true;
		boolean biswalanrateok = true;
		
		try {
			templist = GetEthRate(null);
			// Each helper signals failure as a single map holding errorNumber. An empty list makes
			// get(0) throw IndexOutOfBoundsException, which sends control to the catch and its
			// fallback.
			if((templist.get(0) != null)&&(templist.get(0).get("errorNumber")!= null)){
				bisethrateok = false;
			}
			else
				mResultInfoData.mArrayList.addAll(templist);
			
			templist = GetWLANDeviceofMAC(null);
			if((templist.get(0) != null)&&(templist.get(0).get("errorNumber")!= null)){
				biswalanrateok = false;
			}
			else
				mResultInfoData.mArrayList.addAll(templist);
			
			
			if((bisethrateok)||(biswalanrateok)){
				ZTEContent.isSurportRate = true;
				mResultInfoData.isSuccess = true;
			}
			else{
				// Both sources failed, so GetDeviceList replaces the whole result and the rows
				// carry Mac, Ip, HostName and InstID but no speed.
				mResultInfoData = GetDeviceList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including the empty-list case above, discards the rows gathered so
			// far and falls back to the plain list while marking rates as unsupported.
			mResultInfoData = GetDeviceList();
			ZTEContent.isSurportRate = false;
		}
		
		
		for(int i=0;i<mResultInfoData.mArrayList.size();i++){
			System.out.println("--YF--在线设备："+mResultInfoData.mArrayList.get(i).get("Mac"));
			System.out.println("--YF--IP:"+mResultInfoData.mArrayList.get(i).get("Ip"));
		}
		
		
		return mResultInfoData;
		
	}

	
	/**
	 * Builds the same device rows as GetDeviceRatelist but without a fallback, then annotates each
	 * row with its bandwidth rule limits, which are blank when the MAC has no rule. Any exception
	 * turns the whole result into a failure and clears isSurportRate.
	 */
	public ResultInfoData GetDeviceRate(){
		ResultInfoData mResultInfoData = new ResultInfoData();

		ArrayList<HashMap<String, String>> templist = new ArrayList<HashMap<String, String>>();
		int i,j;

		try {
			templist = GetEthRate(null);
			mResultInfoData.mArrayList.addAll(templist);

			
			templist = GetWLANDeviceofMAC(null);
			mResultInfoData.mArrayList.addAll(templist);

			
			// With null the rules come back in mDataMap, keyed by MAC, and are listed here as maps.
			templist = new ArrayList<HashMap<String, String>>();
			// With null, the rule query reports through mDataMap only, so each entry is rebuilt
			// here as a map with Mac and the two limits to keep the matching loop below simple.
			for(Map.Entry<String, BandwidthData> rule : GetBandwidthRules(null).mDataMap.entrySet()){
				HashMap<String, String> ruleMap = new HashMap<String, String>();
				ruleMap.put("Mac", rule.getKey());
				ruleMap.put("BandwithRateMax", rule.getValue().maxbandwidth);
				ruleMap.put("BandwithRateMin", rule.getValue().minbandwidth);
				templist.add(ruleMap);
			}

			// For each device row, the inner loop scans the rules for a MAC match, ignoring case.
			// Comparing i with templist.size() afterwards is how "no rule found" is detected,
			// because break leaves i below the size.
			for(j=0;j<mResultInfoData.mArrayList.size();j++){
					for(i=0;i<templist.size();i++){
						if(mResultInfoData.mArrayList.get(j).get("Mac").toString().equalsIgnoreCase(templist.get(i).get("Mac"))){
							mResultInfoData.mArrayList.get(j).put("BandwithRateMax", templist.get(i).get("BandwithRateMax").toString());
							mResultInfoData.mArrayList.get(j).put("BandwithRateMin", templist.get(i).get("BandwithRateMin").toString());
							break;
						}
	
				}
					// Example: rules for AA and BB with device CC leave i at 2, which equals the
					// size, so CC gets blank limits; device BB breaks at i=1 and keeps its limits.
					if(i==templist.size()){
						mResultInfoData.mArrayList.get(j).put("BandwithRateMax", "");
						mResultInfoData.mArrayList.get(j).put("BandwithRateMin", "");
					}
					
					// These log lines call toString() on Ip, RealtimeSpeed, Type and InstID. A row
					// missing any of them, or missing Mac at the comparison above (such as a
					// helper's error map), throws and fails the whole call.
					System.out.println("--YF--"+"Mac:"+mResultInfoData.mArrayList.get(j).get("Mac").toString());
					System.out.println("--YF--"+"Ip:"+mResultInfoData.mArrayList.get(j).get("Ip").toString());
					System.out.println("--YF--"+"RealtimeSpeed:"+mResultInfoData.mArrayList.get(j).get("RealtimeSpeed").toString());
					System.out.println("--YF--"+"Type:"+mResultInfoData.mArrayList.get(j).get("Type").toString());
					System.out.println("--YF--"+"InstID:"+mResultInfoData.mArrayList.get(j).get("InstID").toString());

			}
		
		mResultInfoData.isSuccess = true;
		} 	
		catch (Exception e) {
			mResultInfoData.isSuccess = false;
			ZTEContent.isSurportRate = false;
		}
		

			
		
		return mResultInfoData;		
	}
	
	/**
	 * Maps one WLAN associated-device instance to the row shape shared with Ethernet rows:
	 * Throughput becomes RealtimeSpeed, DeviceName HostName, ADMACAddress Mac and ADIPAddress Ip,
	 * with Type "wlan". A failed fetch returns an empty map.
	 */
	public HashMap<String, String> GetWLANRateInfo(String InstID){
		HashMap<String, String> deviceinfo = new HashMap<String, String>();

		GetInstTask task = GetInstTask.create("OBJ_WLANAD_ID", InstID);
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap<String, String> map = ((GetInstTaskSuccessResult)result).getResults();
        	
			deviceinfo.put("RealtimeSpeed", map.get("Throughput").toString());
            deviceinfo.put("InstID", InstID);
            deviceinfo.put("HostName", map.get("DeviceName").toString());
            deviceinfo.put("Mac", map.get("ADMACAddress").toString());
            deviceinfo.put("Ip", map.get("ADIPAddress").toString());
            deviceinfo.put("Type", "wlan");
		}
		

	
		return deviceinfo;		
	}

	/**
	 * Queries the devices under IGD.LD1.WLAN1. With a MAC it returns at most the first match and
	 * stops fetching. With null it returns every instance's map, including empty maps for failed
	 * fetches, and a failed query returns one error map.
	 */
	public ArrayList<HashMap<String, String>> GetWLANDeviceofMAC(String deviceMac){
		HashMap<String, String> mHashMap = new HashMap<String, String>();

        QueryInstTask task = QueryInstTask.create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", new ArrayList<TaskParam>());
        WebdTaskResult result = task.execute();
        
        ArrayList<HashMap<String, String>> devicelist = new ArrayList<HashMap<String, String>>();

        if (result instanceof QueryInstTaskSuccessResult)
        {
        HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        Integer Count = (Integer) map.get("Count");
        
		if(deviceMac != null){
        	for(int i=1; i<=Count; i++)
            {
            	String InstID = (String) map.get(String.valueOf(i));
            	
    			mHashMap = GetWLANRateInfo(InstID);

    			// The null check skips instances whose fetch failed, because their maps have no
    			// Mac.
    			if((mHashMap.get("Mac") != null)&&(deviceMac.equalsIgnoreCase(mHashMap.get("Mac").toString()))){
    				devicelist.add(mHashMap);

    				break;
    			}
    		}
        }
        else{
        	for(int i=1; i<=Count; i++)
            {
            	String InstID = (String) map.get(String.valueOf(i));
            	
    			mHashMap = GetWLANRateInfo(InstID);
				devicelist.add(mHashMap);
            }
        }
        
        }
        else{
			mHashMap.put("errorNumber", Integer.toString(((WebdTaskFailureResult)result).getException().getErrorID()));
        	mHashMap.put("errorString", ((WebdTaskFailureResult)result).getException().getErrorMessage().toString());
        	devicelist.add(mHashMap);
        }

		return devicelist;		
	}
	
	/**
	 * Same WLAN walk as GetWLANDeviceofMAC, flattened to upper-case MAC to speed for
	 * GetSpecifiedDeviceBandwidth. Instances missing either value are skipped, and on query
	 * failure the error map itself becomes the return value.
	 */
	public HashMap<String, String> GetWLANDeviceRate(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();

        QueryInstTask task = QueryInstTask.create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", new ArrayList<TaskParam>());
        WebdTaskResult result = task.execute();
        
        HashMap<String, String> devicelist = new HashMap<String, String>();

        if (result instanceof QueryInstTaskSuccessResult)
        {
        HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        Integer Count = (Integer) map.get("Count");

        	for(int i=1; i<=Count; i++)
            {
            	String InstID = (String) map.get(String.valueOf(i));
            	
    			mHashMap = GetWLANRateInfo(InstID);
            	if((mHashMap.get("Mac") != null)&&(mHashMap.get("RealtimeSpeed") != null))
            	devicelist.put(mHashMap.get("Mac").toString().toUpperCase(Locale.US),
            			mHashMap.get("RealtimeSpeed").toString());
            }

        
        }
        else{
			mHashMap.put("errorNumber", Integer.toString(((WebdTaskFailureResult)result).getException().getErrorID()));
        	mHashMap.put("errorString", ((WebdTaskFailureResult)result).getException().getErrorMessage().toString());
        	devicelist = mHashMap;
        }

		return devicelist;		
	}

	/**
	 * Fetches every access-device instance with Interface, MACAddress, HostName, Ip and InstID.
	 * The Ethernet lookups use this list to attach a device to each port. A failed instance fetch
	 * is skipped silently, and a failed query gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> GetDeviceListOfMAC(){

		ArrayList<HashMap<String, String>> mResultInfoList = new ArrayList<HashMap<String, String>>();

        QueryInstTask QueryTask = QueryInstTask.create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult QueryResult = QueryTask.execute();
        
        if (QueryResult instanceof QueryInstTaskSuccessResult)
        {
        	
        	HashMap QueryMap = ((QueryInstTaskSuccessResult)QueryResult).getResults();
            int instCount = (Integer)QueryMap.get("Count");
            	
            
            for (int i = 1; i <= instCount; i++ )
            {
                String inst = (String)QueryMap.get(String.valueOf(i));
                
                GetInstTask GetTask = GetInstTask.create("OBJ_ACCESSDEV_ID", inst);
                WebdTaskResult GetResult = GetTask.execute();
                if(GetResult instanceof GetInstTaskSuccessResult)
                {
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    HashMap GetMap = ((GetInstTaskSuccessResult)GetResult).getResults();
					mHashMap.put("Interface", GetMap.get("Interface").toString());
					mHashMap.put("MACAddress", GetMap.get("MACAddress").toString());
                    mHashMap.put("HostName", GetMap.get("HostName").toString());
                    mHashMap.put("Ip", GetMap.get("IPAddress").toString());
                    mHashMap.put("InstID", inst);
                    mResultInfoList.add(mHashMap);
                }
               
               
            }


        }
        
    return mResultInfoList;		   
	}
	
	
    /**
     * Reads one Ethernet port's RealtimeSpeed and works out which device it belongs to. The port
     * IGD.WD1.ETH1 takes its own MACAddress, the gateway address from ScanManager and Type "wan".
     * A LAN port takes the MAC, Ip and Interface of the first device whose Interface maps to its
     * instance name.
     */
    private HashMap<String, String> GetEthRateInfo(String InstID, ArrayList<HashMap<String, String>> devicelist){
    	HashMap<String, String> mHashMap = new HashMap<String, String>();

        GetInstTask task = GetInstTask.create("OBJ_ETH_ID", InstID);
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap<String, String> map = ((GetInstTaskSuccessResult)result).getResults();
        	
			mHashMap.put("RealtimeSpeed", map.get("RealtimeSpeed").toString());
            mHashMap.put("InstID", InstID);

            // The WAN test sits inside this loop, so the WAN port is only filled in when
            // devicelist has at least one entry, and it is rewritten on every pass.
            for(int i=0;i<devicelist.size();i++){
                if(InstID.equalsIgnoreCase("IGD.WD1.ETH1")){
                    mHashMap.put("Mac", map.get("MACAddress").toString());
     				mHashMap.put("Ip", ScanManager.getGatewayIp());
    				mHashMap.put("Type", "wan");
                }
                else if(InstID.equalsIgnoreCase("IGD.LD1."+devicelist.get(i).get("Interface").toUpperCase())){
                    mHashMap.put("Mac", devicelist.get(i).get("MACAddress").toString());
    				if(map.get("HostName") != null)
    					mHashMap.put("HostName", map.get("HostName").toString());
    				else
    					mHashMap.put("HostName", "");

    				mHashMap.put("Ip", devicelist.get(i).get("Ip"));
                    mHashMap.put("Type", devicelist.get(i).get("Interface").toString());
                	break;
                }
            }
            
            // Ports with no matched device get a blank Mac, which is the value GetEthRate and
            // GetEthDeviceRate test to drop them.
            if(mHashMap.get("Mac") == null)
            	mHashMap.put("Mac", "");

        }
        else
        {
 			// The error is stored as text inside the row itself, so callers tell a failed port
 			// from a real one by the presence of errorNumber.
 			mHashMap.put("errorNumber", Integer.toString(((WebdTaskFailureResult)result).getException().getErrorID()));
        	mHashMap.put("errorString", ((WebdTaskFailureResult)result).getException().getErrorMessage().toString());
        }
    	
    	return mHashMap;	
    }
    
    /**
     * Queries all Ethernet port instances plus the access-device list and builds one row per port
     * through GetEthRateInfo. With a MAC it returns the first row whose Mac matches, ignoring
     * case. With null it keeps only rows with a non-blank Mac, dropping ports with nothing
     * attached.
     */
    public ArrayList<HashMap<String, String>> GetEthRate(String deviceMac){
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		ArrayList<HashMap<String, String>> devicelanlist = new ArrayList<HashMap<String, String>>();

        QueryInstTask task = QueryInstTask.create("OBJ_ETH_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult result = task.execute();
        
        // Fetched once per call and shared by every port lookup, and fetched even when the port
        // query has already failed.
        ArrayList<HashMap<String, String>> devicelist  = GetDeviceListOfMAC();

        if (result instanceof QueryInstTaskSuccessResult)
        {
        HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        Integer Count = (Integer) map.get("Count");

        
		// A failed port fetch yields a map without Mac, so it can never match and is passed over
		// rather than reported.
		if(deviceMac != null){
        	for(int i=1; i<=Count; i++)
            {
            	String InstID = (String) map.get(String.valueOf(i));
            	
    			mHashMap = GetEthRateInfo(InstID,devicelist);
    			
    			if((mHashMap.get("Mac") != null)&&(deviceMac.equalsIgnoreCase(mHashMap.get("Mac").toString()))){
    				devicelanlist.add(mHashMap);

    				break;
    			}
    		}
        }
        else{
        	for(int i=1; i<=Count; i++)
            {
            	String InstID = (String) map.get(String.valueOf(i));
            	
    			mHashMap = GetEthRateInfo(InstID,devicelist);
    			//取得终端后在返回
    			if((mHashMap.get("Mac") != null)&&(!mHashMap.get("Mac").equals("")))
    				devicelanlist.add(mHashMap);

            }
        }        
        }
        else{
			// mHashMap is still the fresh empty map here, so the single returned row holds only
			// the error fields.
			mHashMap.put("errorNumber", Integer.toString(((WebdTaskFailureResult)result).getException().getErrorID()));
			mHashMap.put("errorString", ((WebdTaskFailureResult)result).getException().getErrorMessage().toString());
        	devicelanlist.add(mHashMap);
        }

		return devicelanlist;		
	}
    
    /**
     * Same port walk as GetEthRate, flattened to upper-case MAC to RealtimeSpeed for
     * GetSpecifiedDeviceBandwidth. On query failure the error map is returned in place of the
     * device map, which is how the caller recognises it.
     */
    public HashMap<String, String> GetEthDeviceRate(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		HashMap<String, String> devicelanmap = new HashMap<String, String>();

        QueryInstTask task = QueryInstTask.create("OBJ_ETH_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult result = task.execute();
        
        ArrayList<HashMap<String, String>> devicelist  = GetDeviceListOfMAC();

        if (result instanceof QueryInstTaskSuccessResult)
        {
        HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        Integer Count = (Integer) map.get("Count");

		
        	for(int i=1; i<=Count; i++)
            {
            	String InstID = (String) map.get(String.valueOf(i));
            	
    			mHashMap = GetEthRateInfo(InstID,devicelist);
    			//取得終端后在返回
    			if((mHashMap.get("Mac") != null)&&(!mHashMap.get("Mac").equals("")))
    			devicelanmap.put(mHashMap.get("Mac").toString().toUpperCase(Locale.US),
    					mHashMap.get("RealtimeSpeed").toString());

            }
        }
        else{
			mHashMap.put("errorNumber", Integer.toString(((WebdTaskFailureResult)result).getException().getErrorID()));
        	mHashMap.put("errorString", ((WebdTaskFailureResult)result).getException().getErrorMessage().toString());
        	devicelanmap = mHashMap;
        }

		return devicelanmap;		
	}
    
	/**
	 * Reads only ModelName from the device-info instance; a successful result without it throws
	 * NullPointerException from toString().
	 */
	public ResultInfoData GetWelcomeInformation(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_DEVINFO_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("ModelName", ((GetInstTaskSuccessResult)result).getResults().get("ModelName").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}
	
	/**
	 * Logs in with CPELoginID and CPELoginPW from the request through a new WebdAdapter. Only
	 * success or the router's error comes back, and nothing from the login result is copied into
	 * the response.
	 */
	public ResultInfoData GernalRouterLogin(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		LoginTask task = LoginTask.create(new WebdAdapter(),
				"OBJ_LOGIN_ID",
				map.get("CPELoginID").toString(),
				map.get("CPELoginPW").toString());
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	System.out.println("--YF--ResultInfoData--true");
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}

	
	/**
	 * Collects the hardware and software versions, the bridge MAC and LAN address, and a WAN
	 * address, stopping at the first failed step with that step's error. The WAN address comes
	 * from the fixed PPP instance when it can be read, otherwise from the fixed IP instance.
	 */
	public ResultInfoData GetCpeBasicInfo(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();

		GetInstTask DevTask = GetInstTask.create("OBJ_DEVINFO_ID", "IGD");
        WebdTaskResult DevResult = DevTask.execute();
        if (DevResult instanceof GetInstTaskSuccessResult)
        {
            HashMap map = ((GetInstTaskSuccessResult)DevResult).getResults();
        	mHashMap.put("CPEHardwareNo", map.get("HardwareVer").toString());
        	mHashMap.put("CPESoftwareNo", map.get("SoftwareVer").toString());
        	
            GetInstTask BrgTask = GetInstTask.create("OBJ_BRGRP_ID", "IGD.LD1");
            WebdTaskResult BrgResult = BrgTask.execute();
            if (BrgResult instanceof GetInstTaskSuccessResult)
            {
	            map = ((GetInstTaskSuccessResult)BrgResult).getResults();
	        	mHashMap.put("CPEMAC", map.get("BRMAC").toString());
	        	mHashMap.put("CPEInbandIP", map.get("IPAddr").toString());

            	QueryInstTask ETHWanCTask = QueryInstTask.create("OBJ_ETHWANC_ID", "IGD", new ArrayList<TaskParam>());
		        WebdTaskResult ETHWanCResult = ETHWanCTask.execute();
		        if (ETHWanCResult instanceof QueryInstTaskSuccessResult)
		        {
		            map = ((QueryInstTaskSuccessResult)ETHWanCResult).getResults();
		            int instCount = (Integer)map.get("Count");
		            if(instCount == 0)
		            {
			        	mHashMap.put("CPEOutBandIP", "0.0.0.0");
    	                mResultInfoData.isSuccess = true;
    	                mResultInfoData.addInfoData(mHashMap);
		            }
		            else
		            {

		                GetInstTask ETHWanCPPPTask = GetInstTask.create("OBJ_ETHWANCPPP_ID", "IGD.WD1.WCD1.WCPPP1");
		                WebdTaskResult ETHWanCPPPResult = ETHWanCPPPTask.execute();
		                if(ETHWanCPPPResult instanceof GetInstTaskSuccessResult)
		                {
		                    HashMap MapPPP = ((GetInstTaskSuccessResult)ETHWanCPPPResult).getResults();
				        	mHashMap.put("CPEOutBandIP", MapPPP.get("IPAddress").toString());

		                }
		                else
		                {
			                // A failed PPP read is not reported; it only moves the lookup on to
			                // the IP instance, and only this second failure ends the call.
			                GetInstTask ETHWanCIPTask = GetInstTask.create("OBJ_ETHWANCIP_ID", "IGD.WD1.WCD1.WCIP1");
			                WebdTaskResult ETHWanCIPResult = ETHWanCIPTask.execute();
			                if(ETHWanCIPResult instanceof GetInstTaskSuccessResult)
			                {
			                    HashMap MapIP = ((GetInstTaskSuccessResult)ETHWanCIPResult).getResults();
					        	mHashMap.put("CPEOutBandIP", MapIP.get("IPAddress").toString());
			                }
			                else
			                {

		    	                mResultInfoData.isSuccess = false;
		    	                mResultInfoData.errorNumber = ((WebdTaskFailureResult)ETHWanCIPResult).getException().getErrorID();
		    	                mResultInfoData.errorString = ((WebdTaskFailureResult)ETHWanCIPResult).getException().getErrorMessage().toString();
		    	                // Returns early with the IP instance's error, discarding the
		    	                // version and bridge fields already collected in mHashMap.
		    	                return mResultInfoData;
			                }
		                }
	                mResultInfoData.addInfoData(mHashMap);
	                mResultInfoData.isSuccess = true;
		            }
		        }
		        else
		        {
	                mResultInfoData.isSuccess = false;
	                mResultInfoData.errorNumber = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorID();
	                mResultInfoData.errorString = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorMessage().toString();
		        }
            }
            else
            {
                mResultInfoData.isSuccess = false;
                mResultInfoData.errorNumber = ((WebdTaskFailureResult)BrgResult).getException().getErrorID();
                mResultInfoData.errorString = ((WebdTaskFailureResult)BrgResult).getException().getErrorMessage().toString();
            }

            
        }
        else
        {
            mResultInfoData.isSuccess = false;
            mResultInfoData.errorNumber = ((WebdTaskFailureResult)DevResult).getException().getErrorID();
            mResultInfoData.errorString = ((WebdTaskFailureResult)DevResult).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}

	/**
	 * Writes the new user name and password from CPELoginIDNew and CPELoginPWNew, together with a
	 * fixed Right of "1", onto instance IGD.AU1.
	 */
	public ResultInfoData SetCpeAdminLogin(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("Right", "1");
		paramList.add(param);
		param = new TaskParam("Username", map.get("CPELoginIDNew").toString());
		paramList.add(param);
		param = new TaskParam("Password", map.get("CPELoginPWNew").toString());
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_USERINFO_ID", "IGD.AU1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}
	
	/**
	 * Reads the SSID and encryption type from the WLAN configuration, then the passphrase through
	 * GetWIFIPassWord. A BeaconType other than "11i" or "None" leaves EncryptionType out of the
	 * map. A failed passphrase read fails the whole call even though the SSID was read.
	 */
	public ResultInfoData GetSSIDInfo(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
        	mHashMap.put("SSID", map.get("ESSID").toString());
        	if((map.get("BeaconType").equals("11i"))&&(map.get("BeaconType").equals("11i")))
        		mHashMap.put("EncryptionType", "WPA2-PSK-AES");
        	else if(map.get("BeaconType").equals("None"))
        		mHashMap.put("EncryptionType", "None");
    		
        	// A second router request; its success result is known to carry one map at index 0, so
        	// get(0) below is safe.
        	ResultInfoData GetPassWordResult = GetWIFIPassWord();
        	if(GetPassWordResult.isSuccess){
        		HashMap<String, String> GetPassWordMap = GetPassWordResult.mArrayList.get(0);
        		if(GetPassWordMap.get("pskSecret") == null)
        			mHashMap.put("PassWord", "");
        		else
        			mHashMap.put("PassWord", GetPassWordMap.get("pskSecret"));
        		
        		mResultInfoData.addInfoData(mHashMap);
        		mResultInfoData.isSuccess = true;
        	}
        	else{
        		mResultInfoData.isSuccess = false;
        		mResultInfoData.errorNumber = GetPassWordResult.errorNumber;
        		mResultInfoData.errorString = GetPassWordResult.errorString;        		
        	}

        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}

	/**
	 * Writes the request's SSID to ESSID on the same WLAN instance that GetSSIDInfo reads.
	 */
	public ResultInfoData SetSSIDName(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("ESSID", map.get("SSID").toString());
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Returns ESSIDHideEnable under the key SSIDHide, the same key SetSSIDHideInfo expects in its
	 * request.
	 */
	public ResultInfoData GetSSIDHideInfo(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("SSIDHide", ((GetInstTaskSuccessResult)result).getResults().get("ESSIDHideEnable").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}

	/**
	 * Passes the SSIDHide value through unchanged, so the UI has to send the router's own
	 * representation.
	 */
	public ResultInfoData SetSSIDHideInfo(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("ESSIDHideEnable", map.get("SSIDHide").toString());
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Reads KeyPassphrase of the fixed PSK1 instance and returns it as pskSecret. Both the 5013
	 * command and GetSSIDInfo use it.
	 */
	public ResultInfoData GetWIFIPassWord(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("pskSecret", ((GetInstTaskSuccessResult)result).getResults().get("KeyPassphrase").toString());
            mResultInfoData.addInfoData(mHashMap);
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}

	public ResultInfoData SetWIFIWithoutPassWord(){
		//配置APSSIH信息，设置无线加密为无
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		// Only BeaconType changes here; this method sends nothing to the PSK instance.
		param = new TaskParam("BeaconType", "None");
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	public ResultInfoData SetWIFIWithWPAPassWord(){
		//配置wpa-psk、aes加密
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		// The same three values go out in the multi-sets of SetWifiConfig and
		// SetWifiPassWordEncrypt, and GetSSIDInfo reports BeaconType "11i" back as WPA2-PSK-AES.
		param = new TaskParam("BeaconType", "11i");
		paramList.add(param);
		
		param = new TaskParam("11iAuthMode", "PSKAuthentication");
		paramList.add(param);
		
		param = new TaskParam("11iEncryptType", "AESEncryption");
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Lists every ACL entry. If the WLAN ACL policy could be read, it appends one more map holding
	 * only Enable, so the last row differs in shape from the entry rows.
	 */
	public ResultInfoData GetDisterMinalList(){
	    // Fetched first; its failure does not fail the list, it only leaves out the trailing
	    // Enable row.
	    ResultInfoData resultdata = GetDisterMinalFilter();
	    HashMap<String, String> resultmap = new HashMap<String, String>();
	    if(resultdata.isSuccess) resultmap = resultdata.mArrayList.get(0);
	    
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

		QueryInstTask task = QueryInstTask.create("OBJ_ACLCFG_ID", "IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof QueryInstTaskSuccessResult)
        {
        	HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        	Integer Count = (Integer) map.get("Count");
        	
    		for(int i=1; i<=Count; i++)
    		{
	        	String InstID = (String) map.get(String.valueOf(i));
	        	// A failed instance fetch still adds an empty map, so row count always equals
	        	// Count plus the optional Enable row.
	        	mHashMap = GetDisterMinalInfo(InstID);
	        	mResultInfoData.addInfoData(mHashMap);
    		}
    		//附加过滤开关状态
    		if(resultmap.get("Enable") !=null)
    		mResultInfoData.addInfoData(resultmap);
    		mResultInfoData.isSuccess = true;	
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}
	
	/**
	 * Maps one ACL instance: Enable becomes TerminalStatus, Description TerminalName and
	 * MACAddress TerminalMAC, along with its InstID for later deletion.
	 */
	public HashMap<String, String> GetDisterMinalInfo(String InstID){
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		GetInstTask task = GetInstTask.create("OBJ_ACLCFG_ID", InstID);
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
            mHashMap.put("TerminalStatus", map.get("Enable").toString());
            mHashMap.put("TerminalName", map.get("Description").toString());
            mHashMap.put("TerminalMAC", map.get("MACAddress").toString());
            mHashMap.put("InstID", InstID);

        }
    	
    	return mHashMap;		
	}

	/**
	 * A read that can also write. It returns UrlFilterEnable, and when UrlFilterTarget reads "1"
	 * it sets that field to "0" before answering. If that write fails, the call fails even though
	 * the result already carries the UrlFilterEnable row.
	 */
	public ResultInfoData GetFilterState(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_FWBASE_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
        	
            mHashMap.put("UrlFilterEnable", map.get("UrlFilterEnable").toString());
            mResultInfoData.addInfoData(mHashMap);
            
            //**************若初始为白名单，则改为黑名单
            if(map.get("UrlFilterTarget").equals("1")){
            	ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
        		
        		TaskParam param;
        		param = new TaskParam("UrlFilterTarget", "0");
        		paramList.add(param);
        		
        		SetInstTask WhiteListEnableTask = SetInstTask.create(
        				"OBJ_FWBASE_ID", "IGD",paramList);
        		WebdTaskResult WhiteListEnableResult = WhiteListEnableTask.execute();
        		if (WhiteListEnableResult instanceof WebdTaskSuccessResult)
        		{
        	        
        		}
        		else
        		{
        	        mResultInfoData.isSuccess = false;
        	        mResultInfoData.errorNumber = ((WebdTaskFailureResult)WhiteListEnableResult).getException().getErrorID();
        	        mResultInfoData.errorString = ((WebdTaskFailureResult)WhiteListEnableResult).getException().getErrorMessage().toString();
        	        
        	        return mResultInfoData;
        		}

            }
            //**************若初始为白名单，则改为黑名单
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}

	
	/**
	 * Turns the WLAN ACLPolicy into an Enable flag: "Ban" gives "1", while "Disabled" and any
	 * other policy give "0". SetDisterMinalFilter writes the reverse mapping.
	 */
	public ResultInfoData GetDisterMinalFilter(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
        	
        	if(map.get("ACLPolicy").equals("Disabled"))
        		mHashMap.put("Enable", "0");
        	else if(map.get("ACLPolicy").equals("Ban"))
        		mHashMap.put("Enable", "1");
        	else
        		mHashMap.put("Enable", "0");

            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}

	public ResultInfoData SetDisterMinalFilter(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		// Enable "0" maps to Disabled and "1" to Ban. Any other value leaves paramList empty, and
		// the set task still runs with no parameters.
		if(map.get("Enable").equals("0")){
			TaskParam param;
			param = new TaskParam("ACLPolicy", "Disabled");
			paramList.add(param);
		}
		else if(map.get("Enable").equals("1")){
			TaskParam param;
			param = new TaskParam("ACLPolicy", "Ban");
			paramList.add(param);
		}

		SetInstTask task;
		task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}


	/**
	 * Creates an ACL entry from TerminalStatus, TerminalName and TerminalMAC with a fixed
	 * Interface of "0". The key names match the rows from GetDisterMinalInfo, so a listed row can
	 * be sent back as-is.
	 */
	public ResultInfoData AddFilterMinal(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("Enable", map.get("TerminalStatus").toString());
		paramList.add(param);
		
		param = new TaskParam("Description", map.get("TerminalName").toString());
		paramList.add(param);
		
		param = new TaskParam("MACAddress", map.get("TerminalMAC").toString());
		paramList.add(param);
		
		param = new TaskParam("Interface", "0");
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_ACLCFG_ID", "", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;			
	}
	
	/**
	 * Deletes one ACL entry directly by the InstID in the request, with no lookup by MAC.
	 */
	public ResultInfoData DelTerminalMACFilter(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		DelInstTask DelTask = DelInstTask.create("OBJ_ACLCFG_ID", map.get("InstID").toString());
		WebdTaskResult result = DelTask.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		return mResultInfoData;		
	}
	
	
	/**
	 * Resolves TerminalMAC to an instance by re-reading the whole ACL list through
	 * GetDisterMinalList, then deletes the first match. When no entry matches, the result fails
	 * with no error number or message set.
	 */
	public ResultInfoData DelTerminalMACFilterWithMAC(HashMap<String, String> map){
		String instID = null;
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ResultInfoData request = GetDisterMinalList();
		if(request.isSuccess){
			for(int i=0;i<request.mArrayList.size();i++){
				HashMap<String, String> resultmap = request.mArrayList.get(i);
				// The trailing Enable-only row has no TerminalMAC; equalsIgnoreCase(null) returns
				// false, so that row never matches.
				if(map.get("TerminalMAC").toString().equalsIgnoreCase(resultmap.get("TerminalMAC"))){
					instID = resultmap.get("InstID");
					break;
				}
			}
			
			if(instID!=null){
				DelInstTask DelTask = DelInstTask.create("OBJ_ACLCFG_ID", instID);
				WebdTaskResult result = DelTask.execute();
				if (result instanceof WebdTaskSuccessResult)
				{
					mResultInfoData.isSuccess = true;
				}
				else
				{
					mResultInfoData.isSuccess = false;
					mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
					mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
				}
			}
			else{
				mResultInfoData.isSuccess = false;
			}
		}
		else{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = request.errorNumber;
			mResultInfoData.errorString = request.errorString;
		}
				
		return mResultInfoData;		
	}
	
	/**
	 * Collapses four router flags into one level by precedence. All four "0" gives "0"; otherwise
	 * IsSPI "1" gives "3", else IsPsd "1" gives "2", else "1". Example: IsSPI "0", IsPsd "1",
	 * IsWanPing "0" gives "2".
	 */
	public ResultInfoData GetFireWallConf(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_FW_SECURITY_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();

        	if((map.get("IsSPI").equals("0"))&&
        	   (map.get("IsPsd").equals("0"))&&
        	   (map.get("IsWanPing").equals("0"))&&
        	   (map.get("IsAnti").equals("0")))
        		mHashMap.put("FirewallConf", "0");
        	else if(map.get("IsSPI").equals("1"))
        		mHashMap.put("FirewallConf", "3");
        	else if(map.get("IsPsd").equals("1"))
        		mHashMap.put("FirewallConf", "2");
        	else if((map.get("IsWanPing").equals("1"))||
        	   	   (map.get("IsAnti").equals("1")))
            	mHashMap.put("FirewallConf", "1");
        	else
        		mHashMap.put("FirewallConf", "1");

            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}
	
	public ResultInfoData SetFireWallConf(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;

		// Each level sends a superset of the flags of the level below, so what is written reads
		// back through GetFireWallConf as the same level. A value outside "0" to "3" sends an
		// empty parameter list.
		if(map.get("FirewallConf").equals("0")){
			param = new TaskParam("IsSPI", "0");
			paramList.add(param);
			param = new TaskParam("IsPsd", "0");
			paramList.add(param);
			param = new TaskParam("IsWanPing", "0");
			paramList.add(param);
			param = new TaskParam("IsAnti", "0");
			paramList.add(param);
		}
		else if(map.get("FirewallConf").equals("1")){
			param = new TaskParam("IsSPI", "0");
			paramList.add(param);
			param = new TaskParam("IsPsd", "0");
			paramList.add(param);
			param = new TaskParam("IsWanPing", "1");
			paramList.add(param);
			param = new TaskParam("IsAnti", "1");
			paramList.add(param);
		}
		else if(map.get("FirewallConf").equals("2")){
			param = new TaskParam("IsSPI", "0");
			paramList.add(param);
			param = new TaskParam("IsPsd", "1");
			paramList.add(param);
			param = new TaskParam("IsWanPing", "1");
			paramList.add(param);
			param = new TaskParam("IsAnti", "1");
			paramList.add(param);
		}
		else if(map.get("FirewallConf").equals("3")){
			param = new TaskParam("IsSPI", "1");
			paramList.add(param);
			param = new TaskParam("IsPsd", "1");
			paramList.add(param);
			param = new TaskParam("IsWanPing", "1");
			paramList.add(param);
			param = new TaskParam("IsAnti", "1");
			paramList.add(param);
		}

		SetInstTask task;
		task = SetInstTask.create("OBJ_FW_SECURITY_ID", "IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Returns the current Channel only; whether automatic selection is on is not read back.
	 */
	public ResultInfoData GetSSIDChannelInfo(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("Channel", ((GetInstTaskSuccessResult)result).getResults().get("Channel").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}
	
	public ResultInfoData SetSSIDChannelInfo(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("Channel", map.get("Channel").toString());
		paramList.add(param);
		// Sent in the same set as the channel, so both fields change together or the call fails as
		// a whole.
		param = new TaskParam("AutoChannelEnabled", "0");
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Lists every parental-control user entry. A failed instance fetch still adds an empty map,
	 * and the success flag depends only on the query.
	 */
	public ResultInfoData GetParentControlList(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

		QueryInstTask task = QueryInstTask.create("OBJ_FWPCTRLUSER_ID", "IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof QueryInstTaskSuccessResult)
        {
        	HashMap map = ((QueryInstTaskSuccessResult)result).getResults();
        	Integer Count = (Integer) map.get("Count");
        	
    		for(int i=1; i<=Count; i++)
    		{
	        	String InstID = (String) map.get(String.valueOf(i));
	        	mHashMap = ParentControlInfo(InstID);
	        	mResultInfoData.addInfoData(mHashMap);
    		}
    		
    		mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;			
	}

	/**
	 * Returns the fields that ModifyPControlInfo and AddParentControlInfo send, except UserMode,
	 * plus the InstID that modify and delete need.
	 */
	public HashMap<String, String> ParentControlInfo(String InstID){
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		GetInstTask task = GetInstTask.create("OBJ_FWPCTRLUSER_ID", InstID);
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	HashMap map = ((GetInstTaskSuccessResult)result).getResults();
            mHashMap.put("UserName", map.get("UserName").toString());
            mHashMap.put("RelTime1", map.get("RelTime1").toString());
            mHashMap.put("RelTime2", map.get("RelTime2").toString());
            mHashMap.put("Day", map.get("Day").toString());
            mHashMap.put("MAC", map.get("MAC").toString());
            mHashMap.put("InstID", InstID);
        }
    	
    	return mHashMap;		
	}

	/**
	 * Reads PCtrlEnable but returns it under the key Enable, while SetPControlEnable expects the
	 * key PCtrlEnable in its request.
	 */
	public ResultInfoData GetPControlEnable(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
        
		GetInstTask task = GetInstTask.create("OBJ_FWBASE_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("Enable", ((GetInstTaskSuccessResult)result).getResults().get("PCtrlEnable").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}

	public ResultInfoData SetPControlEnable(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("PCtrlEnable", map.get("PCtrlEnable").toString());
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_FWBASE_ID", "IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		return mResultInfoData;	
	}

	/**
	 * Needs InstID plus UserMode, UserName, RelTime1, RelTime2, Day and MAC in the request; a
	 * missing key throws before the router is contacted.
	 */
	public ResultInfoData ModifyPControlInfo(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("UserMode", map.get("UserMode").toString());
		paramList.add(param);
		
		param = new TaskParam("UserName", map.get("UserName").toString());
		paramList.add(param);
		
		param = new TaskParam("RelTime1", map.get("RelTime1").toString());
		paramList.add(param);
		
		param = new TaskParam("RelTime2", map.get("RelTime2").toString());
		paramList.add(param);
		
		param = new TaskParam("Day", map.get("Day").toString());
		paramList.add(param);
		
		param = new TaskParam("MAC", map.get("MAC").toString());
		paramList.add(param);


		SetInstTask task;
		task = SetInstTask.create("OBJ_FWPCTRLUSER_ID",
				map.get("InstID").toString(), paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Sends the same six fields as ModifyPControlInfo, with no instance looked up first.
	 */
	public ResultInfoData AddParentControlInfo(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		
		TaskParam param;
		param = new TaskParam("UserMode", map.get("UserMode").toString());
		paramList.add(param);
		
		param = new TaskParam("UserName", map.get("UserName").toString());
		paramList.add(param);
		
		param = new TaskParam("RelTime1", map.get("RelTime1").toString());
		paramList.add(param);
		
		param = new TaskParam("RelTime2", map.get("RelTime2").toString());
		paramList.add(param);
		
		param = new TaskParam("Day", map.get("Day").toString());
		paramList.add(param);
		
		param = new TaskParam("MAC", map.get("MAC").toString());
		paramList.add(param);

		SetInstTask task;
		task = SetInstTask.create("OBJ_FWPCTRLUSER_ID", "", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;			
	}

	/**
	 * Deletes by the InstID taken from a row of GetParentControlList.
	 */
	public ResultInfoData DelParentControlInfo(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		DelInstTask DelTask = DelInstTask.create("OBJ_FWPCTRLUSER_ID", map.get("InstID").toString());
		WebdTaskResult result = DelTask.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		return mResultInfoData;		
	}
	
	/**
	 * Always writes UrlFilterTarget "0" together with the requested UrlFilterEnable, the same
	 * target value that GetFilterState enforces on read.
	 */
	public ResultInfoData SetFilterState(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		TaskParam param;
		param = new TaskParam("UrlFilterEnable", map.get("UrlFilterEnable").toString());
		paramList.add(param);
		
		param = new TaskParam("UrlFilterTarget", "0");
		paramList.add(param);
		

		SetInstTask task;
		task = SetInstTask.create("OBJ_FWBASE_ID", "IGD", paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;	
	}

	/**
	 * Returns IsAutoShowWizard from the user-interface object as the first-login indicator.
	 */
	public ResultInfoData GetFirstLoginState(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_USERIF_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("IsAutoShowWizard", ((GetInstTaskSuccessResult)result).getResults().get("IsAutoShowWizard").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}

	public ResultInfoData SetWANConfig(HashMap<String, String> map){
		//配置WAN口上网方式
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		TaskParam param;
		SetInstTask task;
		// Chooses the target object by WANType: PPPoE writes the PPP object, while DHCP and Static
		// write the IP object. Any other value sends nothing and returns the untouched result.
		if(map.get("WANType").equals("PPPoE")){

			param = new TaskParam("TransType", map.get("WANType").toString());
			paramList.add(param);
			
			param = new TaskParam("UserName", map.get("UserName").toString());
			paramList.add(param);

			param = new TaskParam("Password", map.get("Password").toString());
			paramList.add(param);
		
			task = SetInstTask.create("OBJ_ETHWANCPPP_ID", "", paramList);
		     
		    WebdTaskResult result = task.execute();
		    if (result instanceof WebdTaskSuccessResult)
		    {
		    	mResultInfoData.isSuccess = true;
		    }
		    else
		    {
		    	mResultInfoData.isSuccess = false;
		    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
		    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		    }
		}
		else if(map.get("WANType").equals("DHCP")){
			
			// The WANType text itself becomes Addressingtype, so the request must spell it exactly
			// as the branch test does.
			param = new TaskParam("Addressingtype", map.get("WANType").toString());
			paramList.add(param);
			
			param = new TaskParam("WANCName", "WRT");
			paramList.add(param);
			
			
			param = new TaskParam("Enable", "1");
			paramList.add(param);

		    task = SetInstTask.create("OBJ_ETHWANCIP_ID", "", paramList);
        
		    WebdTaskResult result = task.execute();
		    if (result instanceof WebdTaskSuccessResult)
		    {
		    	mResultInfoData.isSuccess = true;
		    }
		    else
		    {
		    	mResultInfoData.isSuccess = false;
		    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
		    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		    }
		}
		else if(map.get("WANType").equals("Static")){
			
			param = new TaskParam("Addressingtype", map.get("WANType").toString());
			paramList.add(param);
			
			param = new TaskParam("WANCName", "WRT");
			paramList.add(param);
			
			
			param = new TaskParam("Enable", "1");
			paramList.add(param);
			
			param = new TaskParam("IPAddress", map.get("IPAddress").toString());
			paramList.add(param);
			
			param = new TaskParam("SubnetMask", map.get("SubnetMask").toString());
			paramList.add(param);
			
			param = new TaskParam("GateWay", map.get("GateWay").toString());
			paramList.add(param);
			
			
			param = new TaskParam("DNS1", map.get("DNS1").toString());
			paramList.add(param);
			
			param = new TaskParam("DNS2", map.get("DNS2").toString());
			paramList.add(param);


		    task = SetInstTask.create("OBJ_ETHWANCIP_ID", "", paramList);
        
		    WebdTaskResult result = task.execute();
		    if (result instanceof WebdTaskSuccessResult)
		    {
		    	mResultInfoData.isSuccess = true;
		    }
		    else
		    {
		    	mResultInfoData.isSuccess = false;
		    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
		    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		    }
		}
		
		return mResultInfoData;
	
		
	}

	/**
	 * Sends a full PPPoE parameter set with fixed values plus the caller's UserName and Password.
	 * WANCName "WRT" is the name GetWANInfo and DelWANCInst later search for.
	 */
	public ResultInfoData CreatWANCPPP(HashMap<String, String> map){
		//配置WAN口上网方式
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

			TaskParam param;

			param = new TaskParam("TransType", "PPPoE");
			paramList.add(param);
			
			param = new TaskParam("WANCName", "WRT");
			paramList.add(param);

			param = new TaskParam("ConnTrigger", "AlwaysOn");
			paramList.add(param);

			param = new TaskParam("ConfigType", "0");
			paramList.add(param);

			param = new TaskParam("Enable", "1");
			paramList.add(param);

			param = new TaskParam("EnableDNS_PPPoE", "0");
			paramList.add(param);
			
			param = new TaskParam("TransDNSOverrideAllowed", "0");
			paramList.add(param);
			
			param = new TaskParam("mode", "PPPoE");
			paramList.add(param);
			
			param = new TaskParam("WANC_TYPE", "pppoe");
			paramList.add(param);
		
			param = new TaskParam("UserName", map.get("UserName").toString());
			paramList.add(param);

			param = new TaskParam("Password", map.get("Password").toString());
			paramList.add(param);
			
		    SetInstTask task = SetInstTask.create("OBJ_ETHWANCPPP_ID", "", paramList);
		     
		    WebdTaskResult result = task.execute();
		    if (result instanceof WebdTaskSuccessResult)
		    {
		    	mResultInfoData.isSuccess = true;
		    }
		    else
		    {
		    	mResultInfoData.isSuccess = false;
		    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
		    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		    }	
		    
		    return mResultInfoData;
	}
	
	/**
	 * Changes only TransType, UserName and Password on the instance named by InstID, leaving the
	 * other settings from CreatWANCPPP as they are.
	 */
	public ResultInfoData ModifyWANCPPP(HashMap<String, String> map){
		//配置WAN口上网方式
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

			TaskParam param;

			param = new TaskParam("TransType", "PPPoE");
			paramList.add(param);

			param = new TaskParam("UserName", map.get("UserName").toString());
			paramList.add(param);

			param = new TaskParam("Password", map.get("Password").toString());
			paramList.add(param);
			
		    SetInstTask task = SetInstTask.create("OBJ_ETHWANCPPP_ID",
		    		map.get("InstID").toString(), paramList);
		     
		    WebdTaskResult result = task.execute();
		    if (result instanceof WebdTaskSuccessResult)
		    {
		    	mResultInfoData.isSuccess = true;
		    }
		    else
		    {
		    	mResultInfoData.isSuccess = false;
		    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
		    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		    }	
		    
		    return mResultInfoData;
	}

	/**
	 * Deletes the PPP connection named by the request's InstID, as returned by GetWANInfo.
	 */
	public ResultInfoData DelWANCPPP(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		DelInstTask DelTask = DelInstTask.create("OBJ_ETHWANCPPP_ID", map.get("InstID").toString());
		WebdTaskResult result = DelTask.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}

		return mResultInfoData;		
	}

	public ResultInfoData CreatWANCDHCP(){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		TaskParam param;
		
		// WANCTYPE "dhcp/static" is the same tag GetWANInfo and DelWANCInst compare against, and
		// WANCName "WRT" is the name they search for.
		param = new TaskParam("WANCTYPE", "dhcp/static");
		paramList.add(param);
		
		param = new TaskParam("Addressingtype", "DHCP");
		paramList.add(param);
		
		param = new TaskParam("WANCName", "WRT");
		paramList.add(param);
		
		
		param = new TaskParam("Enable", "1");
		paramList.add(param);

		SetInstTask task = SetInstTask.create("OBJ_ETHWANCIP_ID", "", paramList);
    
		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}

		return mResultInfoData;
	}

	/**
	 * Deletes the IP connection named by the request's InstID; it serves both DHCP and static
	 * connections, since both live on the same object.
	 */
	public ResultInfoData DelWANCDHCP(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		DelInstTask DelTask = DelInstTask.create("OBJ_ETHWANCIP_ID", map.get("InstID").toString());
		WebdTaskResult result = DelTask.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}

		return mResultInfoData;		
	}

	/**
	 * Same fixed fields as CreatWANCDHCP with Addressingtype "Static", plus the five address
	 * fields, all of which the request has to supply.
	 */
	public ResultInfoData CreatWANCSTATIC(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		TaskParam param;
		
		param = new TaskParam("WANCTYPE", "dhcp/static");
		paramList.add(param);
		
		param = new TaskParam("Addressingtype", "Static");
		paramList.add(param);
		
		param = new TaskParam("WANCName", "WRT");
		paramList.add(param);
		
		
		param = new TaskParam("Enable", "1");
		paramList.add(param);
		
		param = new TaskParam("IPAddress", map.get("IPAddress").toString());
		paramList.add(param);
		
		param = new TaskParam("SubnetMask", map.get("SubnetMask").toString());
		paramList.add(param);
		
		param = new TaskParam("GateWay", map.get("GateWay").toString());
		paramList.add(param);
		
		
		param = new TaskParam("DNS1", map.get("DNS1").toString());
		paramList.add(param);
		
		param = new TaskParam("DNS2", map.get("DNS2").toString());
		paramList.add(param);


	    SetInstTask task = SetInstTask.create("OBJ_ETHWANCIP_ID", "", paramList);
    
	    WebdTaskResult result = task.execute();
	    if (result instanceof WebdTaskSuccessResult)
	    {
	    	mResultInfoData.isSuccess = true;
	    }
	    else
	    {
	    	mResultInfoData.isSuccess = false;
	    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
	    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
	    }

	    return mResultInfoData;
	}

	/**
	 * Changes only the five address fields on the instance named by InstID.
	 */
	public ResultInfoData ModifyWANCSTATIC(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
		TaskParam param;
		
		
		param = new TaskParam("IPAddress", map.get("IPAddress").toString());
		paramList.add(param);
		
		param = new TaskParam("SubnetMask", map.get("SubnetMask").toString());
		paramList.add(param);
		
		param = new TaskParam("GateWay", map.get("GateWay").toString());
		paramList.add(param);
		
		
		param = new TaskParam("DNS1", map.get("DNS1").toString());
		paramList.add(param);
		
		param = new TaskParam("DNS2", map.get("DNS2").toString());
		paramList.add(param);


	    SetInstTask task = SetInstTask.create("OBJ_ETHWANCIP_ID",
	    		map.get("InstID").toString(), paramList);
    
	    WebdTaskResult result = task.execute();
	    if (result instanceof WebdTaskSuccessResult)
	    {
	    	mResultInfoData.isSuccess = true;
	    }
	    else
	    {
	    	mResultInfoData.isSuccess = false;
	    	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
	    	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
	    }

	    return mResultInfoData;
	}

	/**
	 * Same delete as DelWANCDHCP; the two differ only in which command code reaches them.
	 */
	public ResultInfoData DelWANCSTATIC(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		DelInstTask DelTask = DelInstTask.create("OBJ_ETHWANCIP_ID", map.get("InstID").toString());
		WebdTaskResult result = DelTask.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		return mResultInfoData;		
	}
	
	/**
	 * Removes the WAN connection named WRT. This query returns per-instance maps holding WANCName,
	 * InstName and WANCType, not name strings, and the first map named "WRT" decides which object
	 * to delete from by its type.
	 */
	public ResultInfoData DelWANCInst(){
		ResultInfoData mResultInfoData = new ResultInfoData();

        QueryInstTask ETHWanCTask = QueryInstTask.create("OBJ_ETHWANC_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult ETHWanCResult = ETHWanCTask.execute();
        if (ETHWanCResult instanceof QueryInstTaskSuccessResult)
        {
            HashMap map = ((QueryInstTaskSuccessResult)ETHWanCResult).getResults();
            int instCount = (Integer)map.get("Count");
            // With no connections at all there is nothing to delete, and the call reports success.
            if(instCount == 0)
            {
                mResultInfoData.isSuccess = true;
            }
            else
            {
            	String InstID = null;
            	String WANCType = null;
            	for(int i=1; i<=instCount; i++){
            		HashMap mapInfo = (HashMap)map.get(String.valueOf(i));
            		// A map without WANCName throws NullPointerException here, which escapes the
            		// method.
            		if(mapInfo.get("WANCName").equals("WRT")){
            			InstID = mapInfo.get("InstName").toString();
            			WANCType = mapInfo.get("WANCType").toString();
            			break;
            		}
            	}
            	
            	// If no connection is named WRT, or its type is neither "pppoe" nor "dhcp/static",
            	// nothing is deleted and isSuccess keeps its initial value.
            	if("pppoe".equals(WANCType)){
	            	DelInstTask DelTask = DelInstTask.create("OBJ_ETHWANCPPP_ID", InstID);
	        		WebdTaskResult result = DelTask.execute();
	        		if (result instanceof WebdTaskSuccessResult)
	        		{
	        			mResultInfoData.isSuccess = true;
	        		}
	        		else
	        		{
	        			mResultInfoData.isSuccess = false;
	        			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
	        			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
	        		}
	
            	}
            	else if("dhcp/static".equals(WANCType)){
	            	DelInstTask DelTask = DelInstTask.create("OBJ_ETHWANCIP_ID", InstID);
	        		WebdTaskResult result = DelTask.execute();
	        		if (result instanceof WebdTaskSuccessResult)
	        		{
	        			mResultInfoData.isSuccess = true;
	        		}
	        		else
	        		{
	        			mResultInfoData.isSuccess = false;
	        			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
	        			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
	        		}
            		
            	}
            }
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorMessage().toString();
        }
    
    return mResultInfoData;

	}

	/**
	 * Answers "Yes" only when the router lists no WAN connections at all; any connection, named
	 * WRT or not, gives "No".
	 */
	public ResultInfoData IfNeedInitialize(){	
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();

        QueryInstTask ETHWanCTask = QueryInstTask.create("OBJ_ETHWANC_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult ETHWanCResult = ETHWanCTask.execute();
        if (ETHWanCResult instanceof QueryInstTaskSuccessResult)
        {
            HashMap map = ((QueryInstTaskSuccessResult)ETHWanCResult).getResults();
            int instCount = (Integer)map.get("Count");
            if(instCount == 0)
            {
            	mHashMap.put("NeedInitialize", "Yes");
            	mResultInfoData.addInfoData(mHashMap);
            }
            else
            {
            	mHashMap.put("NeedInitialize", "No");
            	mResultInfoData.addInfoData(mHashMap);
            }
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorMessage().toString();
        }
		return mResultInfoData;

	}
	
	public ResultInfoData SetWifiPassWord(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();

		//先设置为wpa-psk、aes加密，再设置密码
        ResultInfoData ResultWIFIType = SetWIFIWithWPAPassWord();
        
        // The encryption step's outcome is overwritten and never read; the returned result
        // reflects only the passphrase write below.
        ResultWIFIType.isSuccess = false;

            ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
            TaskParam param = new TaskParam("KeyPassphrase", map.get("PassWord").toString());
            paramList.add(param);
            SetInstTask task = SetInstTask.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1", paramList);
            WebdTaskResult result = task.execute();
            if (result instanceof WebdTaskSuccessResult)
            {
                mResultInfoData.isSuccess = true;
            }
            else
            {
                mResultInfoData.isSuccess = false;
                mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
                mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
            }
           
        
       	return mResultInfoData;
	}

	/**
	 * Reads only SoftwareVer from the device-info instance, under the same CPESoftwareNo key
	 * GetCpeBasicInfo uses.
	 */
	public ResultInfoData GetSoftwareVerion(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_DEVINFO_ID", "IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("CPESoftwareNo", ((GetInstTaskSuccessResult)result).getResults().get("SoftwareVer").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}

	/**
	 * Plain device list used as the rate fallback; rows carry HostName, Ip, Mac and InstID. Unlike
	 * GetDeviceListOfMAC, the first unreadable instance fails the call, and the rows already read
	 * stay in mArrayList.
	 */
	public ResultInfoData GetDeviceList(){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
        QueryInstTask QueryTask = QueryInstTask.create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult QueryResult = QueryTask.execute();
        
        
        if(QueryResult instanceof QueryInstTaskSuccessResult)
        {

            HashMap QueryMap = ((QueryInstTaskSuccessResult)QueryResult).getResults();
            int instCount = (Integer) QueryMap.get("Count");
            for (int i = 1; i <= instCount; i++ )
            {
                String inst = (String) QueryMap.get(String.valueOf(i));
                GetInstTask GetTask = GetInstTask.create("OBJ_ACCESSDEV_ID", inst);
                WebdTaskResult GetResult = GetTask.execute();
                if(GetResult instanceof GetInstTaskSuccessResult)
                {
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    HashMap GetMap = ((GetInstTaskSuccessResult)GetResult).getResults();
                    mHashMap.put("HostName", GetMap.get("HostName").toString());
                    mHashMap.put("Ip", GetMap.get("IPAddress").toString());
                    mHashMap.put("Mac", GetMap.get("MACAddress").toString());
                    mHashMap.put("InstID", inst);
                    mResultInfoData.addInfoData(mHashMap);
                }
                else
                {
                	mResultInfoData.isSuccess = false;
                	mResultInfoData.errorNumber = ((WebdTaskFailureResult)GetResult).getException().getErrorID();
                	mResultInfoData.errorString = ((WebdTaskFailureResult)GetResult).getException().getErrorMessage().toString();

                	return mResultInfoData;
                }
            }
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)QueryResult).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)QueryResult).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}
	

	/**
	 * Reads Enable from the fixed instance IGD.FWSC1, the same instance SetRemoteAcceStatus
	 * writes.
	 */
	public ResultInfoData GetRemoteAcceStatus(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_FWSC_ID", "IGD.FWSC1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            mHashMap.put("Enable", ((GetInstTaskSuccessResult)result).getResults().get("Enable").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;		
	}

	/**
	 * Sends one multi-set. Each map names its target through rpc_obj and rpc_inst, and its other
	 * entries are parameters: the rule instance gets the requested Enable with fixed source
	 * addresses, and the port instance gets ServPort "80" named WEB.
	 */
	public ResultInfoData SetRemoteAcceStatus(HashMap<String, String> map){
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<HashMap<String, String>>mArrayList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> MapRule = new HashMap<String, String>();
		MapRule.put("rpc_obj", "OBJ_FWSC_ID");
		MapRule.put("rpc_inst", "IGD.FWSC1");
		MapRule.put("Enable", map.get("Enable").toString());
		MapRule.put("MinSrcIp", "0.0.0.0");
		MapRule.put("MaxSrcIp", "0.0.0.0");
		mArrayList.add(MapRule);

		HashMap<String, String> MapPort = new HashMap<String, String>();
		MapPort.put("rpc_obj", "OBJ_FW_SERVPORT_ID");
		MapPort.put("rpc_inst", "IGD.PortControl1");
		MapPort.put("ServPort", "80");
		MapPort.put("ServName", "WEB");
		mArrayList.add(MapPort);
		
		SetMultInstTask task = SetMultInstTask.create(mArrayList);
    
		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		
		return mResultInfoData;	
	}

	public ResultInfoData DeviceRestart(){
		ResultInfoData mResultInfoData = new ResultInfoData();
	    
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();
        TaskParam param = new TaskParam("CmdId", "cmd_devrestart");
        paramList.add(param);

		RestartTask task = RestartTask.create(paramList);

		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		
		return mResultInfoData;	
	}

	public ResultInfoData SetWifiConfig(HashMap<String, String> map){
		//设置SSID　pass信息
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		// Unlike SetWifiPassWord, the SSID, encryption and passphrase go out as one
		// SetMultInstTask, so there is a single success or failure for all three. Missing SSID or
		// PassWord keys put null values into the maps instead of throwing here.
		ArrayList<HashMap<String, String>>mArrayList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> MapSSID = new HashMap<String, String>();
		MapSSID.put("rpc_obj", "OBJ_WLANCONFIG_ID");
		MapSSID.put("rpc_inst", "IGD.LD1.WLAN1");
		MapSSID.put("ESSID", map.get("SSID"));
		mArrayList.add(MapSSID);

		HashMap<String, String> MapEncrypt = new HashMap<String, String>();
		MapEncrypt.put("rpc_obj", "OBJ_WLANCONFIG_ID");
		MapEncrypt.put("rpc_inst", "IGD.LD1.WLAN1");
		MapEncrypt.put("BeaconType", "11i");
		MapEncrypt.put("11iAuthMode", "PSKAuthentication");
		MapEncrypt.put("11iEncryptType", "AESEncryption");
		mArrayList.add(MapEncrypt);

		HashMap<String, String> MapPassWord = new HashMap<String, String>();
		MapPassWord.put("rpc_obj", "OBJ_WLANPSK_ID");
		MapPassWord.put("rpc_inst", "IGD.LD1.WLAN1.PSK1");
		MapPassWord.put("KeyPassphrase", map.get("PassWord"));
		mArrayList.add(MapPassWord);
		

		SetMultInstTask task = SetMultInstTask.create(mArrayList);
    
		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		
		return mResultInfoData;
	
		
	}

	public ResultInfoData SetWifiPassWordEncrypt(HashMap<String, String> map){
		//设置加密方式及密码
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		// Same encryption and passphrase maps as SetWifiConfig without the SSID map, sent together
		// in one multi-set.
		ArrayList<HashMap<String, String>>mArrayList = new ArrayList<HashMap<String,String>>();
		
        HashMap<String, String> MapEncrypt = new HashMap<String, String>();
        MapEncrypt.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        MapEncrypt.put("rpc_inst", "IGD.LD1.WLAN1");
        MapEncrypt.put("BeaconType", "11i");
        MapEncrypt.put("11iAuthMode", "PSKAuthentication");
        MapEncrypt.put("11iEncryptType", "AESEncryption");
		mArrayList.add(MapEncrypt);

		HashMap<String, String> MapPassWord = new HashMap<String, String>();
		MapPassWord.put("rpc_obj", "OBJ_WLANPSK_ID");
		MapPassWord.put("rpc_inst", "IGD.LD1.WLAN1.PSK1");
		MapPassWord.put("KeyPassphrase", map.get("PassWord"));
		mArrayList.add(MapPassWord);
		

		SetMultInstTask task = SetMultInstTask.create(mArrayList);
    
		WebdTaskResult result = task.execute();
		if (result instanceof WebdTaskSuccessResult)
		{
			mResultInfoData.isSuccess = true;
		}
		else
		{
			mResultInfoData.isSuccess = false;
			mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
			mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
		}
		
		return mResultInfoData;
	
		
	}

	public ResultInfoData GetWANInfo(){
		//获取当前WAN口上网类型
		//首先获取WAN口类型，在获得该WAN口的信息
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		// The query lists connection maps (WANCName, InstName, WANCType) rather than name strings,
		// as in DelWANCInst.
		QueryInstTask ETHWanCTask = QueryInstTask.create("OBJ_ETHWANC_ID", "IGD", new ArrayList<TaskParam>());
        WebdTaskResult ETHWanCResult = ETHWanCTask.execute();
        if (ETHWanCResult instanceof QueryInstTaskSuccessResult)
        {
            HashMap map = ((QueryInstTaskSuccessResult)ETHWanCResult).getResults();
            int instCount = (Integer)map.get("Count");
            // No connections gives success with an empty mArrayList, which callers have to handle
            // apart from a failure.
            if(instCount == 0)
            {
                mResultInfoData.isSuccess = true;
            }
            else
            {
            	String InstID = null;
            	String WANCType = null;
            	for(int i=1; i<=instCount; i++){
            		HashMap mapInfo = (HashMap)map.get(String.valueOf(i));
            		if(mapInfo.get("WANCName").equals("WRT")){
            			InstID = mapInfo.get("InstName").toString();
            			WANCType = mapInfo.get("WANCType").toString();
            			break;
            		}
            	}
            	
            	// A PPPoE connection returns UserName and Password along with InstID. A
            	// "dhcp/static" connection returns its Addressingtype under WANCType instead of
            	// the tag. A connection not named WRT yields neither, and isSuccess keeps its
            	// initial value.
            	if("pppoe".equals(WANCType)){

	                GetInstTask task = GetInstTask.create("OBJ_ETHWANCPPP_ID", InstID);
	                WebdTaskResult result = task.execute();
	                if (result instanceof GetInstTaskSuccessResult)
	                {
	                    HashMap mapPPP = ((GetInstTaskSuccessResult)result).getResults();
	                    mResultInfoData.isSuccess = true;
	                    mHashMap.put("WANCType", "pppoe");
	                    mHashMap.put("InstID", InstID);
	                    mHashMap.put("UserName", mapPPP.get("UserName").toString());
	                    mHashMap.put("Password", mapPPP.get("Password").toString());
	                    mResultInfoData.addInfoData(mHashMap);
	                    mResultInfoData.isSuccess = true;
	                }
	                else
	                {
	                	mResultInfoData.isSuccess = false;
	                	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
	                	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
	                }
            	}
            	else if("dhcp/static".equals(WANCType)){

	                GetInstTask task = GetInstTask.create("OBJ_ETHWANCIP_ID", InstID);
	                WebdTaskResult result = task.execute();
	                if (result instanceof GetInstTaskSuccessResult)
	                {
	                    HashMap mapIP = ((GetInstTaskSuccessResult)result).getResults();
                    	mHashMap.put("InstID", InstID);
                    	mHashMap.put("WANCType", mapIP.get("Addressingtype").toString());
                    	mResultInfoData.addInfoData(mHashMap);
                    	mResultInfoData.isSuccess = true;
	                }
	                else
	                {
	                	mResultInfoData.isSuccess = false;
	                	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
	                	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
	                }
            		
            	}
            }
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)ETHWanCResult).getException().getErrorMessage().toString();
        }
    
    return mResultInfoData;

	}
	
	/**
	 * Reads ConnStatus from the fixed IP instance IGD.WD1.WCD1.WCIP1. "Connected" passes through
	 * and any other value becomes "UnConnected". A missing field throws NullPointerException at
	 * equals.
	 */
	public ResultInfoData GetDHCPConnStatus(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_ETHWANCIP_ID", "IGD.WD1.WCD1.WCIP1");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
        	String temp = (String)((GetInstTaskSuccessResult)result).getResults().get("ConnStatus");

        	if(temp.equals("Connected"))
        		mHashMap.put("ConnStatus", "Connected");
        	else
        		mHashMap.put("ConnStatus", "UnConnected");
        		
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}
	
	public ResultInfoData SetWANTypeAutoDetect(){
		//触发WAN口上网方式自动检测
		ResultInfoData mResultInfoData = new ResultInfoData();
		
		ArrayList<TaskParam> paramList = new ArrayList<TaskParam>();

	    // Sends an empty parameter list to the detection object; GetWANTypeAutoDetect later reads
	    // WanStatus and WanType from the same object and instance.
	    SetInstTask task = SetInstTask.create("OBJ_WANDETECT_RE_ID", "IGD",paramList);
        
        WebdTaskResult result = task.execute();
        if (result instanceof WebdTaskSuccessResult)
        {
        	mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	
		
	}
	
	/**
	 * Returns the router's WanStatus and WanType text unchanged; both fields have to be present,
	 * or toString() throws.
	 */
	public ResultInfoData GetWANTypeAutoDetect(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		ResultInfoData mResultInfoData = new ResultInfoData();
        
		GetInstTask task = GetInstTask.create("OBJ_WANDETECT_RE_ID","IGD");
        WebdTaskResult result = task.execute();
        if (result instanceof GetInstTaskSuccessResult)
        {
            HashMap map=((GetInstTaskSuccessResult)result).getResults();
            mHashMap.put("WanStatus", map.get("WanStatus").toString());
            mHashMap.put("WanType", map.get("WanType").toString());
            mResultInfoData.addInfoData(mHashMap);
            mResultInfoData.isSuccess = true;
        }
        else
        {
        	mResultInfoData.isSuccess = false;
        	mResultInfoData.errorNumber = ((WebdTaskFailureResult)result).getException().getErrorID();
        	mResultInfoData.errorString = ((WebdTaskFailureResult)result).getException().getErrorMessage().toString();
        }
		
		return mResultInfoData;
	}

}
