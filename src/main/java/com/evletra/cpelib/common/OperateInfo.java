/*
 * Describes one operation as a serializable bean that only stores what callers set and performs no
 * processing. Scalar settings are kept as strings, so flags, page size and login count start as
 * the text "false", "0" or "1" rather than as booleans or numbers. The attached input parameter
 * list, output parameter table, result and conversion rules all start as null until a setter
 * supplies them. Only the two count methods compute anything, and both treat a missing collection
 * as zero.
 */
package com.evletra.cpelib.common;

import com.evletra.os.InputParam;

import java.io.Serializable;
import java.util.ArrayList;

public class OperateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String operateName="";// 操作名称
	private String cmdNo="";// 操作编号
	/**
	 * Kept as text, so callers test it by comparing strings; any value other than "false" is not
	 * normalised here.
	 */
	private String isAyn="false";
	private String isNeedReboot="false";//是否需要重启，默认不重启
	private String operateType="";// 操作类型
	private String preoperation="";//获取操作依赖的操作名称
	//循环参数值
	private String loopinparam="";
	//继承实例化号的参数
	private String inheritParam="";
	private String requestURL="";//请求URL
	/**
	 * Held as a string, so a caller that needs a number must parse it and handle text that is not
	 * numeric.
	 */
	private String pageSize="0";//单页大小
	private String combineoperation="";
	private String inheritsoperation="";
	//登录次数
	private String loginsize="1";
	/**
	 * Stays null until setInputParam runs, which getInputParamsNum allows for.
	 */
	private ArrayList<InputParam> inputParam = null;// 输入参数
	private OutputParamTable outputParamTable = null;// 输出参数
	private OperationResult operationResult = null;// 操作结果
	private ConversionRules conversionRules = null;// 转换规则
	public ArrayList<InputParam> getInputParam(){
		return inputParam;
	}
	/**
	 * The caller's list reference is stored as is, so later changes the caller makes to that list
	 * show through getInputParam.
	 */
	public void setInputParam(ArrayList<InputParam> inputParams){
		this.inputParam = inputParams;
	}
	public String getOperateName(){
		return operateName;
	}
	public void setOperateName(String operateName){
		this.operateName = operateName;
	}
	public String getCmdNo(){
		return cmdNo;
	}
	public void setCmdNo(String cmdNo){
		this.cmdNo=cmdNo;
	}
	public String getIsAyn(){
		return isAyn;
	}
	public void setIsAyn(String isAyn){
		this.isAyn=isAyn;
	}
	public String getOperateType(){
		return operateType;
	}
	public void setOperateType(String operateType){
		this.operateType = operateType;
	}
	public String getRequestURL() {
		return requestURL;
	}
	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}
	public OutputParamTable getOutputParam(){
		return outputParamTable;
	}
	public void setOutputParam(OutputParamTable outputParam){
		this.outputParamTable=outputParam;
	}
	/**
	 * Returns 0 when no list has been set, so callers can ask for the count without a null check
	 * first.
	 */
	public int getInputParamsNum(){
		return(inputParam==null)?0:inputParam.size();
	}
	/**
	 * Counts the named tables, not the parameters inside them; for example, two tables holding
	 * three parameters each give 2, and no table set gives 0.
	 */
	public int getoutputParamsNum(){
		return(outputParamTable==null)?0:outputParamTable.getAllOutputParamTable().size();
	}
	public OperationResult getOperationResult(){
		return operationResult;
	}
	public void setOperationResult(OperationResult operationResult){
		this.operationResult=operationResult;
	}
	public String getPreoperation() {
		return preoperation;
	}
	public void setPreoperation(String preoperation) {
		this.preoperation = preoperation;
	}
	public ConversionRules getConversionRules() {
		return conversionRules;
	}
	public void setConversionRules(ConversionRules conversionRules) {
		this.conversionRules = conversionRules;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}	
	public String getCombineoperation() {
		return combineoperation;
	}
	public void setCombineoperation(String combineoperation) {
		this.combineoperation = combineoperation;
	}
	public String getLoopinparam() {
		return loopinparam;
	}
	public void setLoopinparam(String loopinparam) {
		this.loopinparam = loopinparam;
	}
	public String getIsNeedReboot() {
		return isNeedReboot;
	}	
	public void setIsNeedReboot(String isNeedReboot) {
		this.isNeedReboot = isNeedReboot;
	}
	public String getInheritsoperation() {
		return inheritsoperation;
	}
	public void setInheritsoperation(String inheritsoperation) {
		this.inheritsoperation = inheritsoperation;
	}	
	public String getInheritParam() {
		return inheritParam;
	}
	public void setInheritParam(String inheritParam) {
		this.inheritParam = inheritParam;
	}
	public String getLoginsize() {
		return loginsize;
	}
	public void setLoginsize(String loginsize) {
		this.loginsize = loginsize;
	}
}
