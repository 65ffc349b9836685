/*
 * Manages bandwidth rules on a device that exchanges addresses as numbers. AddBandwidth joins the
 * router prefix from BandwidthControlData to each host part, converts the result to a long and
 * sends four bandwidth values; GetBandwidthRule converts the numbers back and keeps only the last
 * octet, so rules are handed back as host parts. DelAllBandwidth sends a clear command without
 * parameters, waits, verifies the result through the startIP column, and clears once more if rows
 * remain. GetBandwidthInfo reports the QoS state, and SetBandwidthInfo sends one command and then
 * sets the total bandwidth.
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

public class TPBandwidthOperatorStrategyThree implements BandwidthOperator {

	/**
	 * Returns true only if the first send or the single retry reports isSuccess; a null reply on
	 * either attempt gives false.
	 */
	@Override
	public boolean AddBandwidth(DeviceBandwidthData bandwidthdata) {
		boolean exerlst=false;
		// the router expects full addresses as numeric values: router prefix + host part
		String tempstartip=""+BandwidthControlData.GetInstance().GetIpToLong(BandwidthControlData.GetInstance().GetRouterIp()+bandwidthdata.startip);
		String tempendip=""+BandwidthControlData.GetInstance().GetIpToLong(BandwidthControlData.GetInstance().GetRouterIp()+bandwidthdata.endip);
		
		ArrayList<InputParam> parameterlst=new ArrayList<InputParam>();
		InputParam startip =new InputParam();
		startip.paramUIName="StartIP";
		startip.defaultvalue=tempstartip;
		parameterlst.add(startip);
		
		InputParam endip =new InputParam();	
		endip.paramUIName="EndIP";
		endip.defaultvalue=tempendip;
		parameterlst.add(endip);
		
		InputParam mindownbandwidth =new InputParam();
		mindownbandwidth.paramUIName="BandWidthOne";
		// BandWidthOne is fixed to "1"; mindownbandwidth from bandwidthdata is not sent.
		mindownbandwidth.defaultvalue="1";
		parameterlst.add(mindownbandwidth);
		
		// The slots map as Two to maxdownbandwidth, Three to maxupbandwidth and Four to
		// minupbandwidth, so a change to the order here must match what the device expects in each
		// slot.
		InputParam mazdownbandwidth =new InputParam();
		mazdownbandwidth.paramUIName="BandWidthTwo";
		mazdownbandwidth.defaultvalue=bandwidthdata.maxdownbandwidth;
		parameterlst.add(mazdownbandwidth);
		
		InputParam maxupbandwidth =new InputParam();
		maxupbandwidth.paramUIName="BandWidthThree";
		maxupbandwidth.defaultvalue=bandwidthdata.maxupbandwidth;
		parameterlst.add(maxupbandwidth);
		
		InputParam minupbandwidth =new InputParam();
		minupbandwidth.paramUIName="BandWidthFour";
		minupbandwidth.defaultvalue=bandwidthdata.minupbandwidth;
		parameterlst.add(minupbandwidth);
		
		ResultData res_data=CmdUtil.sendOperateCMD(1305,parameterlst);
		if(res_data==null){
		}else if(res_data.isSuccess){
			exerlst=res_data.isSuccess;
		}else{
			// retry once after a short pause
			try {
				Thread.sleep(500);
				res_data=CmdUtil.sendOperateCMD(1305,parameterlst);
				if(res_data==null){
					return false;
				}
				exerlst=res_data.isSuccess;
			} catch (InterruptedException e) {
				// This branch is reached only after the first reply failed, so res_data is still
				// that failed reply and the result stays false.
				if(res_data==null){
				}else{
					exerlst=res_data.isSuccess;
				}
			}
		}
		
		return exerlst;
	}

	@Override
	public void DelBandwidth(DeviceBandwidthData bandwidthdata) {
		
	}

	/**
	 * Every path returns true, even when the read-back fails or rows remain; a failed read-back is
	 * reported through ExceptionCollect instead.
	 */
	@Override
	public boolean DelAllBandwidth() {
        CmdUtil.sendOperateCMD(1406,null);

        ResultData res_data;
        try {
            // The pause gives the clear command time to take effect, and finally makes the
            // read-back run even if the sleep is interrupted.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }finally {
            res_data=CmdUtil.sendOperateCMD(1127,null);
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
            // The column is looked up as "startIP", the same key GetBandwidthRule reads; a missing
            // or empty column counts as all rules deleted.
            ResultOfItem startip_res=item.get("startIP");
            if(startip_res==null||startip_res.getVlueList()==null||startip_res.getVlueList().size()<=0){
                //成功删除
                return true;
            }
        }
        //如果走到这里，说明彻底删除失败，再试一次
        CmdUtil.sendOperateCMD(1406,null);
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
            ResultOfItem startip = item.get("startIP");
            ResultOfItem endip = item.get("endIP");
            ResultOfItem mindownbandwidth = item.get("MinDownBandWidth");
            ResultOfItem maxdownbandwidth = item.get("MaxDownBandWidth");
            ResultOfItem minupbandwidth = item.get("MinUpBandWidth");
            ResultOfItem maxupbandwidth = item.get("MaxUpBandWidth");
			if(startip!=null){
				for (int j = 0; j < startip.getVlueList().size(); j++) {
					DeviceBandwidthData tempbinddevice=new DeviceBandwidthData();
					// keep only the last octet of the address
					if(startip!=null&&startip.getVlueList()!=null){
						tempbinddevice.startip=BandwidthControlData.GetInstance().GetIpToSting(startip.getVlueList().get(j));
						tempbinddevice.startip=tempbinddevice.startip.substring(tempbinddevice.startip.lastIndexOf(".")+1);
					}
					if(endip!=null&&endip.getVlueList()!=null){
						tempbinddevice.endip=BandwidthControlData.GetInstance().GetIpToSting(endip.getVlueList().get(j));
						tempbinddevice.endip=tempbinddevice.endip.substring(tempbinddevice.endip.lastIndexOf(".")+1);
					}
					if(mindownbandwidth!=null&&mindownbandwidth.getVlueList()!=null){
						tempbinddevice.mindownbandwidth=mindownbandwidth.getVlueList().get(j);
					}
					if(maxdownbandwidth!=null&&maxdownbandwidth.getVlueList()!=null){
						tempbinddevice.maxdownbandwidth=maxdownbandwidth.getVlueList().get(j);
					}
					if(minupbandwidth!=null&&minupbandwidth.getVlueList()!=null){
						tempbinddevice.minupbandwidth=minupbandwidth.getVlueList().get(j);
					}
					if(maxupbandwidth!=null&&maxupbandwidth.getVlueList()!=null){
						tempbinddevice.maxupbandwidth=maxupbandwidth.getVlueList().get(j);
					}
					bandinwidthdata.add(tempbinddevice);
				}
			}
		}
		return bandinwidthdata;
	}

	@Override
	public String GetBandwidthInfo() {
		ResultData res_data=CmdUtil.sendOperateCMD(1130,null);
		String qosstart=null;
		if(res_data==null){
			return qosstart;
		}else if(!res_data.isSuccess){
			return qosstart;
		}else{
			HashMap<String,ResultOfItem> item=res_data.getTableDatabyID(1);
			if(item==null){
				return qosstart;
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
		// Command 1230 is sent first with no parameters and its reply is ignored; only then is
		// TotalbandWidth set to "100000", the smallest value GetBandwidthInfo accepts.
		CmdUtil.sendOperateCMD(1230,null);
		ArrayList<InputParam> parameterlst=new ArrayList<InputParam>();
		InputParam TotalbandWidth=new InputParam();
		TotalbandWidth.paramUIName="TotalbandWidth";
		TotalbandWidth.defaultvalue = "100000";
		parameterlst.add(TotalbandWidth);
		
		CmdUtil.sendOperateCMD(1330,parameterlst);
	}

}
