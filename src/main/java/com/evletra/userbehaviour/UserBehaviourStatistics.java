/*
 * A process-wide singleton that counts user actions by id, keeps the counts in the
 * SharedPreferences file "ub", and also holds device-info messages. getCounts builds the report
 * text and records a snapshot of every count; subBehaviourCount subtracts that snapshot and saves.
 * Because only the reported amounts are subtracted, actions counted after getCounts are kept.
 * Every change to the lists happens while holding this object's monitor.
 */
package com.evletra.userbehaviour;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletra.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;

public class UserBehaviourStatistics {
	//用户行为定义
	public static final int SAOYISAO = 1001;//扫一扫/扫一组/查看详情，每调用一次记1次
	public static final int SETDISABLE = 1002;//禁用设备(只有禁用列表是开的才记录)
	public static final int INITSTARTOK = 1003;//开机成功，每次记1次
	public static final int REBOOT_ROUTER = 1004;//路由器重启
	public static final int WANTYPE_SETTING = 1005;//设置wan口类型
	public static final int BANDWIDTHSETWITHNETWORK = 1006;//设置限速(直接设置限速)
	public static final int BANDWIDTHDELWITHNETWORK = 1007;//删除全部限速列表(直接操作删除)
	public static final int SETBANDWIDTHFROMCALLSTART = 1008;//开局指导设置限速
	public static final int SETBANDWIDTHFROMCALLEND = 1009;//开局指导设置限速提示完成
	public static final int SCAN_CHECK_INFO = 1010;//扫描页点击查看信息，每点击一次记1次
	public static final int SCAN_SET_NAME = 1011;//设置名称页面(只针对当前设备)
	public static final int BANDWIDTH = 1012;//进入到限速页(整个页面一直处于打开状态的次数：只有进到这页中了才记录，配置失败还在这页上不算)
	public static final int SETSTATE = 1013;//进入到禁用页(整个页面一直处于打开状态的次数)
	public static final int ROUTER =1014;//路由器详情(整个页面一直处于打开状态的次数)
	public static final int EXITROUTER = 1015;//退出路由器
	public static final int MODIFYSSID = 1016;//修改路由器ssid(1次)
	public static final int MODIFYKEY = 1017;//修改路由器密匙（1次）
	public static final int MODIFYADMINKEY = 1018;//修改路由器管理员密码(1次)
	public static final int SCAN_REFRESH = 1019;//扫描页点击刷新按钮的次数(进入扫描页不算，点击才算)
	public static final int BACKUP = 1020;;//备份
	public static final int HOMENET_START = 1021;//首页图标点击次数
	public static final int DIGNOSE_NETWORK = 1022;//网络诊断详决页面的点击次数，每点一次记1次
	public static final int STARTLOCALDIGNOSE = 1023;//网络详决中点击本地网络诊断
	public static final int STARTDISTANCEDIGNOSE = 1024;//网络详决中点击远程故障诊断
	public static final int DISNETDIGNOSE = 1025;//因断网引起的远程网络诊断,每调用一次接口，记1次
	public static final int RATETIPSCALLEND = 1026;//开局指导进入到限速提示的最高位置
	public static final int OPTIMIZATIONFROMCALLEND = 1027;//开局指导进入到优化的最高位置
	public static final int REBOOTCALLEND = 1028;//开局指导进入到重启的最高位置
	public static final int DIAGNOSE_SAOYISAO = 1029;//网络诊断扫一扫结果页面点配置的次数，每点一次记1次
	public static final int OPTIMIZATION = 1030;//网络优化页的点击次数((如果有故障的话，可能会调用两次接口，算调用一次)）
	public static final int DIAGNOSE_REBOOT = 1031;//网络诊断中路由器重启页面(整个页面一直处于打开状态的次数)，每进一次记1次
	public static final int WANSETFROMDIGNOSE = 1032;//网络诊断中拨号故障页面的点击次数,每点一次记1次
	public static final int DELBANDWIDTHFROMDIGNOSE = 1033;//网络诊断中删除过载设备的设置(只有点击删除才能记录)
	//用户行为标识同步到服务器的key值定义
	public static final int PHONEMODEL = 3001;//手机型号
	public static final int IMEI = 3000;//用户Id
	public static final int MAC = 3002;//手机mac
	public static final int BRAND = 3003;//手机品牌
	public static final int MODEL = 3004;//手机型号
	private static UserBehaviourStatistics sInstance = null;
	static {
		sInstance = new UserBehaviourStatistics();
	}
	public static UserBehaviourStatistics getInstance() {
		return sInstance;
	}

	/**
	 * 1033 - 1001 + 1 = 33, one snapshot slot for each entry in mCountList.
	 */
	private static final int mTotal = DELBANDWIDTHFROMDIGNOSE - SAOYISAO + 1;
	/**
	 * Runs during construction, which the static block triggers at class load, so the AppContext
	 * application must exist before first use.
	 */
	private SharedPreferences mSp = AppContext.getInstance().getApplication().getSharedPreferences("ub", Context.MODE_APPEND);
	private ArrayList<UserBehaviour> mCountList;
	private ArrayList<UserBehaviour> mInfoList;
	
	
	private UserBehaviourStatistics() {
		mCountList = new ArrayList<UserBehaviour>();
		mInfoList  = new  ArrayList<UserBehaviour>();
		// Saved counts are read back under the decimal id as the key, for example "1001", with 0
		// if none is stored.
		for (int i = SAOYISAO; i < DELBANDWIDTHFROMDIGNOSE + 1; ++i) {
			UserBehaviour ub = new UserBehaviour(i,
					mSp.getInt(Integer.toString(i), 0));
			mCountList.add(ub);
		}
		//手机信息和编号
		for (int i = IMEI; i < MODEL + 1; ++i) {
			// Info entries start with count -1; only their message goes into reports.
			UserBehaviour ub = new UserBehaviour(i, -1);
			mInfoList.add(ub);
		}
		mSubcount = new int[mTotal];
	}
		
	public void setBehaviourMessage(int behaviourId,String behaviourMessage){
		synchronized (this) {
			// For example, MAC (3002) maps to position 2; an id outside 3000 to 3004 makes get
			// throw IndexOutOfBoundsException.
			mInfoList.get(behaviourId-IMEI).setmBehaviourMessage(behaviourMessage);
		}
	}
	public void behaviourCount(int behaviourid) {
		synchronized (this) {
			// For example, BANDWIDTH (1012) maps to position 11; an id outside 1001 to 1033 makes
			// get throw.
			mCountList.get(behaviourid-SAOYISAO).add();
		}
	}
	//要发送给服务器的用户行为报文
	public String getCounts() {
		String StaContent = "";
		synchronized (this) {
			int i = 0;

			//记录本次上报的计数，供subBehaviourCount扣减
			for (UserBehaviour ub : mCountList) {
				// Every count is recorded in the snapshot, zeros included, so positions stay
				// aligned with mCountList for subBehaviourCount.
				mSubcount[i] = ub.getmBehaviourCount();
				i++;
				// Only counts above zero are reported, giving text like "1001:3,1012:1,".
				if(ub.getmBehaviourCount() > 0) {
					StaContent += "" + ub.getmBehaviour() + ":"
							+ ub.getmBehaviourCount() + "," ;
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append(StaContent);
		sb.append(getPostMessage());
		
		return sb.toString();
	
	}
	/**
	 * 获取的是imei，手机品牌，手机型号，手机mac
	 */
	private String getPostMessage() {
		String StaContent = "";
		synchronized (this) {
			// Every info entry is included; one with no message set prints "null".
			for (UserBehaviour ub : mInfoList) {
				StaContent += "" + ub.getmBehaviour() + ":"
						+ ub.getmBehaviourMessage() + "," ;
			}
		}
		return StaContent;
	}
	/**
	 * 从统计数据中减去上次getCounts上报的计数，并保存
	 */
	public void subBehaviourCount() {
		synchronized (this) {
			int i = 0;
			for (UserBehaviour ub : mCountList) {
				// For example, 3 reported and 2 more counted since gives 5 - 3 = 2 kept; if
				// getCounts has not run since the last subtraction, the snapshot is all zeros and
				// nothing changes.
				int count = ub.getmBehaviourCount() - mSubcount[i];
				ub.setmBehaviourCount(count);
				++i;
			}
			// Clearing the snapshot means a repeated call without a new getCounts subtracts
			// nothing.
			Arrays.fill(mSubcount, 0);
		}//临界区结束
		// Called after the block ends; save takes the same monitor itself.
		save();
	}
	/**
	 * 将统计次数保存到SharedPreferences
	 */
	public void save() {
		synchronized (this) {
			SharedPreferences.Editor editor = mSp.edit();
			for (UserBehaviour ub : mCountList) {
				editor.putInt(Integer.toString(ub.getmBehaviour()), ub.getmBehaviourCount());
			}
			
			// commit writes to storage before it returns.
			editor.commit();
		}
	
	}
	/**
	 * Declared here but set up in the constructor with mTotal slots.
	 */
	private int[] mSubcount;
}
