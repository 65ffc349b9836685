/*
 * Manages a device's bandwidth rules and QoS switch by building named InputParam lists, sending
 * them through CmdUtil.sendOperateCMD under numeric command codes, and reading replies from table
 * 1 of the returned ResultData. AddBandwidth submits one rule and retries once. DelAllBandwidth
 * clears all rules, waits, reads the rule list back to check that it is empty, and sends the clear
 * command once more if rows remain. GetBandwidthRule turns the rule table's parallel columns back
 * into DeviceBandwidthData objects, while GetBandwidthInfo and SetBandwidthInfo read and set the
 * QoS state. The class holds no fields; DelAllBandwidth depends on the total bandwidth held by the
 * BandwidthControlData singleton.
 */
package com.evletra.bandwidthinterface;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.os.InputParam;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;
import com.evletra.userbehaviour.ExceptionCollect;

import java.util.ArrayList;
import java.util.HashMap;

public class TPBandwidthOperatorStrategyOne implements BandwidthOperator {

	/**
	 * Returns true only if the first send or the single retry reports isSuccess. A null reply
	 * leaves the result false, and an interrupted pause returns false without a retry.
	 */
	@Override
	public boolean AddBandwidth(DeviceBandwidthData bandwidthdata) {
		boolean exerlst=false;
		ArrayList<InputParam> parameterlst=new ArrayList<InputParam>();
		InputParam startip =new InputParam();
		startip.paramUIName="StartIP";
		startip.defaultvalue=bandwidthdata.startip;
		parameterlst.add(startip);
		
		InputParam endip =new InputParam();	
		endip.paramUIName="EndIP";
		endip.defaultvalue=bandwidthdata.endip;
		parameterlst.add(endip);
		
		InputParam State =new InputParam();
		State.paramUIName="State";
		// State is fixed to "1" for every added rule instead of being taken from bandwidthdata.
		State.defaultvalue="1";
		parameterlst.add(State);
		
		InputParam mode =new InputParam();
		mode.paramUIName="Mode";
		mode.defaultvalue=bandwidthdata.mode;
		parameterlst.add(mode);
		
		InputParam bandwidth =new InputParam();
		bandwidth.paramUIName="BandWidth";
		// Only maxdownbandwidth is sent, as BandWidth; the other bandwidth fields of bandwidthdata
		// are not used here.
		bandwidth.defaultvalue=bandwidthdata.maxdownbandwidth;
		parameterlst.add(bandwidth);
		
		ResultData res_data=CmdUtil.sendOperateCMD(1305,parameterlst);
		if(res_data==null){
		}else if(res_data.isSuccess){
			exerlst=res_data.isSuccess;
		}else{
			// retry once after a short pause
			try {
				Thread.sleep(500);
				// The retry reuses the same parameter list, so the device receives identical
				// values.
				res_data=CmdUtil.sendOperateCMD(1305,parameterlst);
				if(res_data==null){
				}else{
					exerlst=res_data.isSuccess;
				}
			} catch (InterruptedException e) {
			}
		}
		
		return exerlst;
	}

	@Override
	public void DelBandwidth(DeviceBandwidthData bandwidthdata) {
		
	}

	/**
	 * Every path returns true, even when the read-back fails or rows remain, so the return value
	 * cannot tell callers whether deletion finished; a failed read-back is reported through
	 * ExceptionCollect instead.
	 */
	@Override
	public boolean DelAllBandwidth() {
		ArrayList<InputParam> parameterlst=new ArrayList<InputParam>();
        //删除可能有不完全的情况，加重试
        InputParam TotalbandWidth=new InputParam();
        TotalbandWidth.paramUIName="TotalbandWidth";
        // The total is read from the singleton at call time and sent along with the clear command.
        TotalbandWidth.defaultvalue=BandwidthControlData.GetInstance().getTotalbandWidth();
        parameterlst.add(TotalbandWidth);
        CmdUtil.sendOperateCMD(1406,parameterlst);

        ResultData res_data;
        // The 500 ms pause gives the clear command time to take effect, and the read-back sits in
        // finally so it also runs if the sleep is interrupted.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }finally {
            res_data=CmdUtil.sendOperateCMD(1127,null);
            // A null or failed read-back sends a log with the device type, version and login mode,
            // then returns without checking whether any rules remain.
            if(res_data==null||!res_data.isSuccess){
                //发送失败日志
                ExceptionCollect exsendlog=new ExceptionCollect();
                HashMap<String,String> maplog=new HashMap<String,String>();
                maplog.put("device_type:", FrameEnv.getNeType());
                maplog.put("device_version:", FrameEnv.getNeVersion());
                maplog.put("router_loginmode:", FrameEnv.getLoginMode());
                exsendlog.sendException(23,maplog);
                return true;
            }
        }

        HashMap<String,ResultOfItem> item=res_data.getTableDatabyID(1);
        if(item==null){
            //成功删除
            return true;
        }else{
            ResultOfItem startip_res=item.get("StartIP");
            // A missing or empty StartIP column counts as all rules deleted.
            if(startip_res==null||startip_res.getVlueList()==null||startip_res.getVlueList().size()<=0){
                //成功删除
                return true;
            }
        }
        //如果走到这里，说明彻底删除失败，再试一次
        CmdUtil.sendOperateCMD(1406,parameterlst);
		return true;
	}

	@Override
	public ArrayList<DeviceBandwidthData> GetBandwidthRule() {
		ResultData res_data=CmdUtil.sendOperateCMD(1127,null);
		ArrayList<DeviceBandwidthData> bandinwidthdata =new ArrayList<DeviceBandwidthData>();
		if(res_data==null){
			return bandinwidthdata;
		}else if(!res_data.isSuccess){
			return bandinwidthdata;
		}else{
			HashMap<String,ResultOfItem> item=res_data.getTableDatabyID(1);
			if(item==null){
				return bandinwidthdata;
			}
			ResultOfItem bandwidth=item.get("BandWidth");
			ResultOfItem startip=item.get("StartIP");
			ResultOfItem endip=item.get("EndIP");
			ResultOfItem modestate=item.get("Mode");
			for (int j = 0; startip!=null&&j < startip.getVlueList().size(); j++) {
				DeviceBandwidthData tempbinddevice=new DeviceBandwidthData();
				if(startip!=null&&startip.getVlueList()!=null){
					tempbinddevice.startip=startip.getVlueList().get(j);
				}
				if(endip!=null&&endip.getVlueList()!=null){
					tempbinddevice.endip=endip.getVlueList().get(j);
				}
				if(bandwidth!=null&&bandwidth.getVlueList()!=null){
					tempbinddevice.maxdownbandwidth=bandwidth.getVlueList().get(j);
				}
				if(modestate!=null&&modestate.getVlueList()!=null){
					tempbinddevice.mode=modestate.getVlueList().get(j);
				}
				
				bandinwidthdata.add(tempbinddevice);
			}
			return bandinwidthdata;
		}
	}

	@Override
	public String GetBandwidthInfo() {
		ResultData res_data=CmdUtil.sendOperateCMD(1130,null);
		String qosstart=null;
		if(res_data==null){
			return null;
		}else if(!res_data.isSuccess){
			return null;
		}else{
			HashMap<String,ResultOfItem> item=res_data.getTableDatabyID(1);
			if(item==null){
				return null;
			}
			ResultOfItem qosctrlres1=item.get("QoSCtrl");
			if(qosctrlres1==null){
				return qosstart;
			}
			String qosctrl=qosctrlres1.getValueStr();
			if(!"1".equals(qosctrl)){
				return qosstart;
			}

            ResultOfItem bandwidth=item.get("TotalbandWidth");
			if(bandwidth==null){
				return qosstart;
			}
			String totalbandwidth=bandwidth.getValueStr();
            int bandidthcheck=0;
			try {
                bandidthcheck=Integer.parseInt(totalbandwidth);
				if(bandidthcheck<100000){
					return qosstart;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			qosstart="1";
		}
		return qosstart;
	}

	@Override
	public void SetBandwidthInfo() {
		ArrayList<InputParam> parameterlst=new ArrayList<InputParam>();
		InputParam TotalbandWidth=new InputParam();
		TotalbandWidth.paramUIName="TotalbandWidth";
		TotalbandWidth.defaultvalue = "100000";
		parameterlst.add(TotalbandWidth);
		
		InputParam startip =new InputParam();
		startip.paramUIName="StartIP";
		startip.defaultvalue="";
		parameterlst.add(startip);
		
		InputParam endip =new InputParam();	
		endip.paramUIName="EndIP";
		endip.defaultvalue="";
		parameterlst.add(endip);
		
		InputParam mode =new InputParam();
		mode.paramUIName="Mode";
		mode.defaultvalue="";
		parameterlst.add(mode);
		
		InputParam bandwidth =new InputParam();
		bandwidth.paramUIName="BandWidth";
		bandwidth.defaultvalue="";
		parameterlst.add(bandwidth);
		
		InputParam detail =new InputParam();
		detail.paramUIName="Detail";
		detail.defaultvalue="";
		parameterlst.add(detail);
		
		InputParam State =new InputParam();
		State.paramUIName="State";
		State.defaultvalue="";
		parameterlst.add(State);
		
		CmdUtil.sendOperateCMD(1330,parameterlst);
	}


}
