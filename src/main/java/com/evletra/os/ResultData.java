package com.evletra.os;

import java.util.HashMap;

/**
 * Result of one operation; table results are stored by numeric ID in a ResultTable.
 */
public class ResultData{
	//运行的设备的名称
	public String 		deviceName = null;
	//运行的设备的版本号
	public	String		deviceVersion = null;
	//运行设备的型号
	public	String		deviceType = null;
	//是否成功执行
	public 	boolean		isSuccess = false;
	//是否需要REBOOT
	public 	boolean		isNeedReboot = false;
	//是否要修改恢复管理员登陆密码
	public 	boolean		isNeedModifyAdminLogin = false;
	//执行的操作
	public	int			operate;
	//返回的错误码
	public	int			errorcode;
	//检测时使用的ResultTable对象类型
	public	ResultTable resultTable = null;
	//网页检测时识别出来的网页内容
	public  String		httpPageContent = null;	
	
	/**
	 * 构造ResultData对象
	 */
	public ResultData(){
		// Created here so the table methods never see a null resultTable.
		this.resultTable = new ResultTable();
	}
	
	/**
	 * 添加检测结果Table数据
	 * @param tableNo 填写Table的ID
	 * @param resultTable 结果数据
	 */
	public void addTableData(int tableNo, HashMap<String, ResultOfItem> resultTable){
		// The ID becomes a string key, so adding the same tableNo again replaces the earlier
		// table.
		this.resultTable.addTableResult(Integer.toString(tableNo), resultTable);
	}
	
	/**
	 * 获取Table的数量
	 * @return  数量
	 */
	public int getTablesNum(){
		return this.resultTable.getTableNum();
	}
	
	/**
	 * 通过ID获取具体的Table表数据
	 * @param tableNo Table的ID
	 * @return Table中存储的数据
	 */
	public HashMap<String, ResultOfItem> getTableDatabyID(int tableNo){
		// Returns null when no table has this ID.
		return this.resultTable.getTableResult(Integer.toString(tableNo));
	}
	
}
