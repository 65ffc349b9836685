/*
 * Describes one input parameter as a bean: its name, UI label, default value, several rule strings
 * and flags, read and written through getters and setters, with paramUIName and defaultvalue also
 * public. CopyParam overwrites each listed field from another instance. The class implements
 * Serializable with a fixed UID, so instances can be written and read with Java serialization.
 */
package com.evletra.os;

import java.io.Serializable;

public class InputParam implements Serializable{
	/**
	 * Changing this value makes streams written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long 	serialVersionUID 	= 1L;
	
	//参数的名字，标识用
	private String 	paramName = null;
	//参数UI显示的名字
	public String 	paramUIName = null;
	//参数解释
	private String 	desc = null;
	//参数类型
	private String 	dataType = null;
	//参数在检查对比时的交互类型
	private String 	exchangetype	= "";
	//参数的默认值
	public  String 	defaultvalue	= "";
	//参数取值规则
	private	String	attachrule		= "";
	//参数取值验证规则
	private String	valuerule		= "";
	//参数的被赋值规则
	private	String	postattachrule	= "";
	//参数的预先赋值模式
	private String preassignmentmode = "";
	//是否是KEY参数
	private boolean isKey = false;
	//是否在本地保存
	private	boolean isSave = false;
	//是否获取数据
	private boolean	isAttach = true;
	//是否需要转换数据，如wifi传输速率会转化为带宽在界面显示
	private boolean isNeedConversion = false;
	//循环联系的表格ID信息，诊断时用于遍历联系到下一条记录的各个参数
	private String 	loopcontact = "";
	//联系表格ID的字段名
	private String 	loopcontactmark = "";
	//参数前缀，区分不同界面的同一个参数
	private String 	prefix = "";
	//联合诊断设置参数，组合多个参数进行联合诊断
	private String 	Conbineinputparam = "";

    /**
     * The no-argument constructor leaves paramName, paramUIName, desc and dataType null, while the
     * other strings start empty and isAttach starts true, so code reading the first group must
     * handle null.
     */
    public InputParam(){

    }
	
	/**
	 *  从另外一个对象拷贝数据到本对象
	 * @param inputparam
	 */
	public void CopyParam(InputParam inputparam){
		// Throws NullPointerException if inputparam is null. Every field is overwritten, so values
		// set earlier on this object are lost; a field added to the class must also be added here,
		// or copies keep its old value.
		this.paramName 			 = inputparam.getParamName();
		this.paramUIName		 = inputparam.getParamUIName();
		this.desc 				 = inputparam.getDesc();
		this.dataType 			 = inputparam.getDataType();
		this.exchangetype 		 = inputparam.getExchangetype();
		this.defaultvalue 		 = inputparam.getDefaultvalue();
		this.attachrule 		 = inputparam.getAttachrule();
		this.postattachrule 	 = inputparam.getPostattachrule();
		this.preassignmentmode	 = inputparam.getPreassignmentmode(); 
		// The boolean properties are read through isKey, isSave, isAttach and isNeedConversion
		// rather than get methods, following the JavaBeans naming for booleans.
		this.isKey 				 = inputparam.isKey();
		this.isSave 			 = inputparam.isSave();
		this.isAttach 			 = inputparam.isAttach();
		this.isNeedConversion 	 = inputparam.isNeedConversion();
		this.loopcontact 		 = inputparam.getLoopcontact();
		this.loopcontactmark 	 = inputparam.getLoopcontactmark();
		this.prefix				 = inputparam.getPrefix();
		this.Conbineinputparam	 = inputparam.getConbineinputparam();
		// valuerule is copied last but belongs with the other rules; the order of these
		// assignments does not matter because each one is independent.
		this.valuerule			 = inputparam.getValuerule();
	}
	
	public boolean isNeedConversion() {
		return isNeedConversion;
	}

	/**
	 * The parameter shadows the field of the same name, so this is required; without it the
	 * assignment would only change the parameter.
	 */
	public void setNeedConversion(boolean isNeedConversion) {
		this.isNeedConversion = isNeedConversion;
	}	
	
	public String getPreassignmentmode() {
		return preassignmentmode;
	}

	public void setPreassignmentmode(String preassignmentmode) {
		this.preassignmentmode = preassignmentmode;
	}	
	
	public String getLoopcontact() {
		return loopcontact;
	}

	public void setLoopcontact(String loopcontact) {
		this.loopcontact = loopcontact;
	}
	
	public String getLoopcontactmark() {
		return loopcontactmark;
	}

	public void setLoopcontactmark(String loopcontactmark) {
		this.loopcontactmark = loopcontactmark;
	}
	
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExchangetype() {
		return exchangetype;
	}

	public void setExchangetype(String exchangetype) {
		this.exchangetype = exchangetype;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public boolean isAttach() {
		return isAttach;
	}

	public void setAttach(boolean isAttach) {
		this.isAttach = isAttach;
	}

	public String getParamUIName() {
		return paramUIName;
	}

	public void setParamUIName(String paramUIName) {
		this.paramUIName = paramUIName;
	}

	public String getAttachrule() {
		return attachrule;
	}

	public void setAttachrule(String attachrule) {
		this.attachrule = attachrule;
	}

	public boolean isKey() {
		return isKey;
	}

	public void setKey(boolean isKey) {
		this.isKey = isKey;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getConbineinputparam() {
		return Conbineinputparam;
	}

	public void setConbineinputparam(String conbineinputparam) {
		// No this is needed here because the field name starts with a capital letter and so
		// differs from the parameter.
		Conbineinputparam = conbineinputparam;
	}

	public String getPostattachrule() {
		return postattachrule;
	}

	public void setPostattachrule(String postattachrule) {
		this.postattachrule = postattachrule;
	}

	public String getValuerule() {
		return valuerule;
	}

	public void setValuerule(String valuerule) {
		this.valuerule = valuerule;
	}	
}
