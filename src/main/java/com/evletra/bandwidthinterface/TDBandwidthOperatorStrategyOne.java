/*
 * Sets and reads router rate limits by sending numbered commands through CmdUtil. AddBandwidth
 * packs one rule into a single comma-joined TerminalMAC value and retries once on failure.
 * DelAllBandwidth clears, waits, re-reads the table and clears again if rows remain.
 * GetBandwidthRule turns the columns of table 1 into records.
 */
package com.evletra.bandwidthinterface;

import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.os.InputParam;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;
import com.evletra.userbehaviour.ExceptionCollect;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 腾达的智能限速，按IP段设置速率
 */
public class TDBandwidthOperatorStrategyOne implements BandwidthOperator {

	@Override
	public boolean AddBandwidth(DeviceBandwidthData bandwidthdata) {
		int tempbandwidth1 = 1;
		int tempbandwidth2 = 12800;
		try {
			tempbandwidth1 = 1;
			// A null or non-numeric maxdownbandwidth leaves the upper value at 12800. The lower
			// value is always 1.
			tempbandwidth2 = Integer.parseInt(bandwidthdata.maxdownbandwidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Range 2 to 99 with maxdownbandwidth 1000 yields 80,2,99,1,1,1000,1,1. Only the range and
		// the upper value vary.
		String TerminalMACData = "80," + bandwidthdata.startip + "," + bandwidthdata.endip + ",1," + tempbandwidth1 + "," + tempbandwidth2 + ",1,1";
		ArrayList<InputParam> params = new ArrayList<InputParam>();
		InputParam inputParamName1 = new InputParam();
		inputParamName1.paramUIName = "TerminalMAC";
		inputParamName1.defaultvalue = TerminalMACData;
		params.add(inputParamName1);
		
		ResultData response = CmdUtil.sendOperateCMD(1305, params);
		boolean success = false;
		// A null first response returns false with no retry. A failed one is resent once after 500
		// ms, and an interrupt during that wait returns false.
		if(response != null) {
			if (!response.isSuccess) {
				// 失败时等待后再设置一次
				try {
					Thread.sleep(500);
					response = CmdUtil.sendOperateCMD(1305, params);
	    			if(response == null) {
	    				return false;
	    			}
				} catch (InterruptedException e) {
					return false;
				}
    			success = response.isSuccess;
			} else {
				success = response.isSuccess;
			}
		}
		return success;
	}
	
	/**路由器返回成功不一定代表删除成功，需要再同步一下列表，列表不为空则再删除一次*/
	@Override
	public boolean DelAllBandwidth() {
		// This send's result is ignored, and every path returns true, so the return value does not
		// tell whether rules were removed.
		CmdUtil.sendOperateCMD(1406, null);
		ResultData response = null;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// An interrupted wait runs the same table check at once, without the pause.
			response = CmdUtil.sendOperateCMD(1127, null);
			if(response == null || !response.isSuccess) {
				
				ExceptionCollect exsendlog = new ExceptionCollect();
				HashMap<String, String> maplog = new HashMap<String, String>();
				maplog.put("device_type:", FrameEnv.getNeType());
				maplog.put("device_version:", FrameEnv.getNeVersion());
				maplog.put("router_loginmode:", FrameEnv.getLoginMode());
				exsendlog.sendException(23, maplog);
				return true;
			}
			HashMap<String, ResultOfItem> item = response.getTableDatabyID(1);
			if(item == null) {
				return true;
			}
			ResultOfItem startipResult = item.get("StartIP");
			if(startipResult != null && startipResult.getVlueList() != null) {
				if(startipResult.getVlueList().size() > 0) {
					CmdUtil.sendOperateCMD(1406, null);
				}
			}
			return true;
		}
		response = CmdUtil.sendOperateCMD(1127, null);
		// If the table cannot be read, a report with code 23 carrying device type, version and
		// login mode is sent, and the method still returns true.
		if(response == null || !response.isSuccess) {
			ExceptionCollect exsendlog = new ExceptionCollect();
			HashMap<String, String> maplog = new HashMap<String, String>();
			maplog.put("device_type:", FrameEnv.getNeType());
			maplog.put("device_version:", FrameEnv.getNeVersion());
			maplog.put("router_loginmode:", FrameEnv.getLoginMode());
			exsendlog.sendException(23, maplog);
			return true;
		}
		HashMap<String, ResultOfItem> item = response.getTableDatabyID(1);
		if(item == null) {
			return true;
		}
		ResultOfItem startipResult = item.get("StartIP");
		// Only a non-empty StartIP column triggers the second clear, whose result is not checked.
		if(startipResult != null && startipResult.getVlueList() != null) {
			if(startipResult.getVlueList().size() > 0) {
				CmdUtil.sendOperateCMD(1406, null);
			}
		}
		return true;
	}

	@Override
	public void DelBandwidth(DeviceBandwidthData bandwidthdata) {
		
	}
	
  @Override
	public ArrayList<DeviceBandwidthData> GetBandwidthRule() {
		ResultData response = CmdUtil.sendOperateCMD(1127, null);
		ArrayList<DeviceBandwidthData> bandinwidthdata = new ArrayList<DeviceBandwidthData>();
		// A failed or empty read returns an empty list rather than null.
		if(response == null || !response.isSuccess) {
			return bandinwidthdata;
		}
		HashMap<String, ResultOfItem> item = response.getTableDatabyID(1);
		if(item == null) {
			return bandinwidthdata;
		}
		ResultOfItem startipResult = item.get("StartIP");
		ResultOfItem endipResult = item.get("EndIP");
		ResultOfItem mindownbandwidth = item.get("MinDownBandWidth");
		ResultOfItem maxdownbandwidth = item.get("MaxDownBandWidth");
		// The row count comes from the StartIP column, and the other columns are read at the same
		// index, so they must be at least as long. A missing column leaves its field null, and up
		// limits and mode are never filled.
		if(startipResult != null && startipResult.getVlueList() != null) {
			for(int j = 0; j < startipResult.getVlueList().size(); j++) {
				DeviceBandwidthData tempbinddevice = new DeviceBandwidthData();
				if(startipResult != null && startipResult.getVlueList() != null) {
					tempbinddevice.startip = startipResult.getVlueList().get(j);
				}
				if(endipResult != null && endipResult.getVlueList() != null) {
					tempbinddevice.endip = endipResult.getVlueList().get(j);
				}
				if(mindownbandwidth != null && mindownbandwidth.getVlueList() != null) {
					tempbinddevice.mindownbandwidth = mindownbandwidth.getVlueList().get(j);
				}
				if(maxdownbandwidth != null && maxdownbandwidth.getVlueList() != null) {
					tempbinddevice.maxdownbandwidth = maxdownbandwidth.getVlueList().get(j);
				}
				bandinwidthdata.add(tempbinddevice);
			}
		}
		return bandinwidthdata;
	}

  @Override
	public String GetBandwidthInfo() {
		// Returns a fixed "1" without asking the router.
		return "1";
	}

  @Override
	public void SetBandwidthInfo() {
		
	}
}
